// Stand-in for the host platform: the design metadata of an amount field.
package kd.bos.metadata.entity.businessfield;

import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.commonfield.DecimalField;

public class AmountField extends DecimalField {
    public void setCurrencyFieldId(String value) {
        set("currencyFieldId", value);
    }

    public void setEntityMetadata(EntityMetadata value) {
        set("entityMetadata", value);
    }
}
