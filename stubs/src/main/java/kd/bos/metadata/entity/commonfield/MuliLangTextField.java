// Stand-in for the host platform: the design metadata of a multi-language text field.
package kd.bos.metadata.entity.commonfield;

public class MuliLangTextField extends TextField {
    public void setDefValue(String value) {
        set("defValue", value);
    }

    public void setMutiLine(boolean value) {
        set("mutiLine", value);
    }
}
