// Stand-in for the host platform: an operation a view runs: its key and the parameters its plug-ins set.
package kd.bos.form.operate;

import java.util.HashMap;
import java.util.Map;

public class FormOperate {
    private final String operateKey;
    private Map<String, Object> parameter = new HashMap<>();

    public FormOperate(String operateKey) {
        this.operateKey = operateKey;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public Map<String, Object> getParameter() {
        return parameter;
    }

    public void setParameter(Map<String, Object> parameter) {
        this.parameter = parameter;
    }
}
