// Stand-in for the host platform: the design metadata of an amount field.
package kd.bos.metadata.entity.businessfield;

public class AmountField extends kd.bos.metadata.entity.commonfield.DecimalField {
    public void setCurrencyFieldId(String value) {
        set("currencyFieldId", value);
    }

    public void setEntityMetadata(kd.bos.metadata.entity.EntityMetadata value) {
        set("entityMetadata", value);
    }
}
