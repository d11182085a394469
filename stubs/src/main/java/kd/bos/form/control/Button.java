// Stand-in for the host platform: a button control.
package kd.bos.form.control;

public class Button extends Control {
    private String operationKey;

    public Button() {
    }

    public Button(String key) {
        super(key);
    }

    public String getOperationKey() {
        return operationKey;
    }

    public void setOperationKey(String operationKey) {
        this.operationKey = operationKey;
    }
}
