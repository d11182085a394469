// Stand-in for the host platform: a multi-language value as the store holds it.
package kd.bos.dataentity.entity;

public class OrmLocaleValue extends LocaleString {
    private static final long serialVersionUID = 1L;

    public OrmLocaleValue() {
    }

    public OrmLocaleValue(String value) {
        super(value);
    }

    public OrmLocaleValue(LocaleString other) {
        super(other);
    }
}
