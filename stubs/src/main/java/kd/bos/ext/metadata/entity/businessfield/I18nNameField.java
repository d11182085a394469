// Stand-in for the host platform: the design metadata of a person-name field.
package kd.bos.ext.metadata.entity.businessfield;

public class I18nNameField extends kd.bos.metadata.entity.commonfield.MuliLangTextField {
    public void setSimpleModeId(boolean value) {
        set("simpleModeId", value);
    }

    public void setEntityMetadata(kd.bos.metadata.entity.EntityMetadata value) {
        set("entityMetadata", value);
    }
}
