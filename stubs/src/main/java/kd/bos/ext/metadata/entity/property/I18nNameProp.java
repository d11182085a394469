// Stand-in for the host platform: a person-name field.
package kd.bos.ext.metadata.entity.property;

import kd.bos.entity.property.TextProp;

public class I18nNameProp extends TextProp {
    private static final long serialVersionUID = 1L;
}
