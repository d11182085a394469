/*
 * Reads a combo field's options from entity metadata and converts them into ComboItem objects.
 * findByVaue builds on getComboItem, which uses changeToComboItem, to return the option whose
 * stored value matches.
 */
package kd.sdk.hr.hspm.common.utils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.ComboProp;
import kd.bos.metadata.entity.commonfield.ComboItem;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class ComboItemUtil {
    /**
     * 获取下拉组的值
     *
     * @param pageNumber     表单标识
     * @param field 字段标识
     * @return
     */

    public static List<ComboItem> getComboItem(String pageNumber, String field) {
        // Returns null when either argument is empty, or when the field is not a ComboProp, which
        // includes a field name not found in getAllFields.
        if (HRStringUtils.isNotEmpty(pageNumber) && HRStringUtils.isNotEmpty(field)) {
            IDataEntityProperty property = MetadataServiceHelper.getDataEntityType(pageNumber)
                    .getAllFields().get(field);
            if (property instanceof ComboProp) {
                ComboProp comboProp = (ComboProp) property;
                List<ValueMapItem> values = comboProp.getComboItems();
                return changeToComboItem(values);
            }

        }
        return null;
    }

    public static List<ComboItem> changeToComboItem(List<ValueMapItem> list) {
        // Never returns null: a null or empty input gives an empty list. Each item copies the name
        // as caption, along with the value and image key.
        List<ComboItem> items = new ArrayList<>();
        if (!CollectionUtils.isEmpty(list)) {
            for (ValueMapItem valueMapItem : list) {
                ComboItem item = new ComboItem();
                item.setCaption(valueMapItem.getName());
                item.setValue(valueMapItem.getValue());
                item.setImageKey(valueMapItem.getImageKey());
                items.add(item);
            }
        }
        return items;
    }

    /**
     * 通过字段实际值查找下拉组的名称
     *
     * @param pageNumber     表单标识
     * @param field 字段标识
     * @param value 字段实际值
     */
    public static ComboItem findByVaue(String pageNumber, String field ,String value) {
        // Returns the first option whose value equals the given one, or null when there are no
        // options or no match. value must be non-null whenever options exist.
        List<ComboItem> items = getComboItem(pageNumber,  field);
        if (!CollectionUtils.isEmpty(items)) {
            for (ComboItem item : items) {
                if (value.equals(item.getValue())) {
                    return item;
                }
            }
        }
        return null;
    }
}
