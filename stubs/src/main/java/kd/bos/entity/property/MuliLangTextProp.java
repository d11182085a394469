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

    private kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty localeProperty;
    private TextProp localeValueProperty;

    /** The type's multi-language rows and the text property that holds this field in them. */
    public void setLocaleProperty(kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty localeProperty, TextProp valueProperty) {
        this.localeProperty = localeProperty;
        this.localeValueProperty = valueProperty;
    }

    public kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty getLocaleProperty() {
        return localeProperty;
    }

    public TextProp getLocaleValueProperty() {
        return localeValueProperty;
    }
}
