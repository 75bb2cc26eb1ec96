/*
 * Per-week cell shared by the class, room and teacher week views: a conflict flag, a total and a
 * map from day keys to counts. It is Serializable, so it can travel inside the Serializable class
 * row bean.
 */
package com.wellalio.education.bean.resp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

public class WeeksBean implements Serializable {
    @SerializedName("conflict")
    private boolean conflict;//是否有冲突
    @SerializedName("total")
    private int total;//总的总和

    /**
     * Starts as an empty HashMap, so it is non-null when "heatMap" is missing. Being a HashMap,
     * its day keys do not keep JSON order.
     */
    @SerializedName("heatMap")
    private HashMap<String,Integer> heatMap = new HashMap<>();//每天对应的统计


    public HashMap<String, Integer> getHeatMap() {
        return heatMap;
    }

    public void setHeatMap(HashMap<String, Integer> heatMap) {
        this.heatMap = heatMap;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isConflict() {
        return conflict;
    }

    public void setConflict(boolean conflict) {
        this.conflict = conflict;
    }
}
