// Stand-in for the host platform: a multi-language text field; the object holds a LocaleString (an empty one until set).
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;

public class MuliLangTextProp extends FieldProp {
    private static final long serialVersionUID = 1L;
    private DynamicCollectionProperty localeProperty;
    private TextProp localeValueProperty;

    public MuliLangTextProp() {
        this(null);
    }

    public MuliLangTextProp(String name) {
        super(name, LocaleString.class, new OrmLocaleValue());
    }

    /** The type's multi-language rows and the text property that holds this field in them. */
    public void setLocaleProperty(DynamicCollectionProperty localeProperty, TextProp valueProperty) {
        this.localeProperty = localeProperty;
        this.localeValueProperty = valueProperty;
    }

    public DynamicCollectionProperty getLocaleProperty() {
        return localeProperty;
    }

    public TextProp getLocaleValueProperty() {
        return localeValueProperty;
    }
}
