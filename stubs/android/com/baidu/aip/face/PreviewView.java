/* Stand-in for the Baidu face SDK's PreviewView (the camera preview, not served by any registry here):
   a plain view that shows the frames the camera stand-in delivers and maps frame rectangles onto itself. */
package com.baidu.aip.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class PreviewView extends FrameLayout {

    public enum ScaleType {
        FIT_WIDTH,
        FIT_HEIGHT
    }

    private final ImageView frameView;
    private ScaleType scaleType = ScaleType.FIT_WIDTH;
    private int frameWidth;
    private int frameHeight;

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        frameView = new ImageView(context);
        frameView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /** Maps a rectangle in frame coordinates onto this view, as the frame is shown here. */
    public void mapFromOriginalRectEx(RectF rect) {
        float ratio = ratio();
        if (ratio > 0) {
            rect.set(rect.left * ratio, rect.top * ratio, rect.right * ratio, rect.bottom * ratio);
        }
    }

    void showFrame(Bitmap frame) {
        frameWidth = frame == null ? 0 : frame.getWidth();
        frameHeight = frame == null ? 0 : frame.getHeight();
        frameView.setImageBitmap(frame);
        Matrix matrix = new Matrix();
        float ratio = ratio();
        if (ratio > 0) {
            matrix.setScale(ratio, ratio);
        }
        frameView.setImageMatrix(matrix);
    }

    private float ratio() {
        if (frameWidth <= 0 || frameHeight <= 0) {
            return 0;
        }
        return scaleType == ScaleType.FIT_HEIGHT ? getHeight() / (float) frameHeight : getWidth() / (float) frameWidth;
    }
}
