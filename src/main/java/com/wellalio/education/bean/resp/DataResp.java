/*
 * Generic Gson envelope that adds a typed payload to the fields inherited from BaseResp, with a
 * nested holder for list-shaped payloads.
 */
package com.wellalio.education.bean.resp;

import com.google.gson.annotations.SerializedName;

public class DataResp <T> extends BaseResp{
    /**
     * Gson fills this from either a "data" or a "list" key, but writes it back only under "data".
     */
    @SerializedName(value = "data",alternate = {"list"})
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }


    public class List<T>{

        @SerializedName(value = "data",alternate = {"list"})
        public List<T> list;

        public List<T> getList() {
            return list;
        }

        public void setList(List<T> list) {
            this.list = list;
        }
    }




}
