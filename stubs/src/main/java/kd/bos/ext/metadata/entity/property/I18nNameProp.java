// Stand-in for the host platform: a person-name field.
package kd.bos.ext.metadata.entity.property;

public class I18nNameProp extends kd.bos.entity.property.TextProp {
    private static final long serialVersionUID = 1L;
}
