/*
 * Plain pair of a name and a code; toString returns the name, so the item can be shown directly as
 * text.
 */
package com.wellalio.education.province;

/**
 * 省、市或区的一项：名称和编号（省 ProSort、市 CitySort、区 ZoneID）
 */
public class DBAreaItem {

    private String name;
    private String pcode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPcode() {
        return pcode;
    }

    public void setPcode(String pcode) {
        this.pcode = pcode;
    }

    /**
     * 滚轮上显示的文字
     */
    @Override
    public String toString() {
        // A null name gives "" rather than the text "null".
        return name == null ? "" : name;
    }
}
