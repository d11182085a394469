// Stand-in for the host platform: the design metadata of a telephone field.
package kd.bos.metadata.entity.commonfield;

public class TelephoneField extends TextField {
    public void setValidateRule(boolean value) {
        set("validateRule", value);
    }
}
