// Stand-in for the host platform: a label control; keeps the text set on it.
package kd.bos.form.control;

public class Label extends Control {
    private String text;
    private String operationKey;

    public Label() {
    }

    public Label(String key) {
        super(key);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getOperationKey() {
        return operationKey;
    }

    public void setOperationKey(String operationKey) {
        this.operationKey = operationKey;
    }
}
