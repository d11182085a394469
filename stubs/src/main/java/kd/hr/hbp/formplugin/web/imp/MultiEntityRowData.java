// Stand-in for the host platform: one sheet row of a multi-entity import.
package kd.hr.hbp.formplugin.web.imp;

import com.alibaba.fastjson.JSONObject;

public class MultiEntityRowData {
    private final JSONObject data;

    public MultiEntityRowData(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }
}
