package com.wellalio.education.bean;

public class BindingWechatQrBean {
    private ImageBufferBean imageBuffer;

    public ImageBufferBean getImageBuffer() {
        return imageBuffer;
    }

    public static class ImageBufferBean {
        /**
         * The image bytes, sent as a JSON number array ({"type":"Buffer","data":[...]}).
         */
        private byte[] data;

        public byte[] getData() {
            return data;
        }
    }
}
