// Stand-in for the host platform: a multi-language text field; the object holds a LocaleString (an empty one until set).
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;

public class MuliLangTextProp extends FieldProp {
    private static final long serialVersionUID = 1L;

    public MuliLangTextProp() {
        this(null);
    }

    public MuliLangTextProp(String name) {
        super(name, LocaleString.class, new kd.bos.dataentity.entity.OrmLocaleValue());
    }
}
