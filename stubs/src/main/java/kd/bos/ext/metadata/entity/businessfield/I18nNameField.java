// Stand-in for the host platform: the design metadata of a person-name field.
package kd.bos.ext.metadata.entity.businessfield;

import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.commonfield.MuliLangTextField;

public class I18nNameField extends MuliLangTextField {
    public void setSimpleModeId(boolean value) {
        set("simpleModeId", value);
    }

    public void setEntityMetadata(EntityMetadata value) {
        set("entityMetadata", value);
    }
}
