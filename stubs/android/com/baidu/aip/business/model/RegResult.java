/* Stand-in for the Baidu face SDK's RegResult (a JSON answer of the vendor's face cloud, not served by
   any registry here). */
package com.baidu.aip.business.model;

public class RegResult {

    private final String jsonRes;

    public RegResult(String jsonRes) {
        this.jsonRes = jsonRes;
    }

    public String getJsonRes() {
        return jsonRes;
    }
}
