// Stand-in for the host platform: the design metadata of a basedata field.
package kd.bos.metadata.entity.businessfield;

import kd.bos.entity.property.BasedataProp;
import kd.bos.metadata.entity.commonfield.Field;

public class BasedataField extends Field<BasedataProp> {
    @Override
    public BasedataProp createDynamicProperty() {
        BasedataProp prop = named(new BasedataProp());
        prop.setBaseEntityId((String) get("baseEntityNumber") != null ? (String) get("baseEntityNumber") : (String) get("baseEntityId"));
        return prop;
    }

    public void setBaseEntityId(String value) {
        set("baseEntityId", value);
    }

    public void setBaseEntityNumber(String value) {
        set("baseEntityNumber", value);
    }

    public void setDisplayProp(String value) {
        set("displayProp", value);
    }

    public void setDisplayStyle(int value) {
        set("displayStyle", value);
    }

    public void setEditSearchProp(String value) {
        set("editSearchProp", value);
    }

    public void setViewDetail(boolean value) {
        set("viewDetail", value);
    }
}
