/*
 * Converts field values held as strings in both directions. showString and its handlers turn a
 * stored value into display text chosen by the field's type code, and setValue parses such a
 * string back into the typed value a DynamicObject property expects. Dates are epoch-millisecond
 * strings, booleans go through Boolean.parseBoolean, base data values are ids looked up through
 * HRBaseServiceHelper, and multi-select base data is a semicolon-separated id list. The display
 * methods fall back to the raw string or "-" instead of failing, while setValue throws
 * KDBizException for an unknown type or a value it cannot convert.
 */
package kd.sdk.hr.hspm.business.helper;

import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.entity.commonfield.ComboItem;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.common.enums.FieldTypeEnum;
import kd.sdk.hr.hspm.common.utils.ComboItemUtil;
import kd.sdk.hr.hspm.common.utils.PropertyHelper;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * 字段值的展示转换与赋值工具类
 *
 */
public class ValueConvertHelper {

    private static final Log LOGGER = LogFactory.getLog(ValueConvertHelper.class);

    /**
     * Base data lookups select just these two properties; name is preferred for display and number
     * is the fallback.
     */
    private static final String BASE_PROPS = "number,name";

    /**
     * Empty or null input shows as "-". When the type code resolves to nothing, or to a type
     * without a case, the raw string is returned unchanged. extraInfo is used only by the base
     * data cases, as the entity to look the id up in. Date and date-time values must be numeric
     * strings, otherwise Long.parseLong throws NumberFormatException out of this method.
     */
    public static String showString(String entityName, String fieldName, String fieldType, String extraInfo, String value) {
        if (HRStringUtils.isEmpty(value)) {
            return "-";
        }

        FieldTypeEnum fieldTypeEnum = FieldTypeEnum.geCodeByFieldType(fieldType);
        if (fieldTypeEnum != null) {
            switch (fieldTypeEnum) {
                case BILL_STATUS:
                case COMBO:
                    return handleCombo(entityName, fieldName, value);
                case DATE:
                case CREATE_DATE:
                case MODIFY_DATE:
                    return handleDate(value);
                case DATE_TIME:
                    // Takes the same epoch-millisecond input as handleDate but keeps the time of
                    // day, down to seconds.
                    return HRDateTimeUtils.format(new Timestamp(Long.parseLong(value)), "yyyy-MM-dd HH:mm:ss");
                case BOOLEAN:
                    return handleBoolean(value);
                case BASE_DATA:
                case CREATER:
                case MODIFIER:
                case USER:
                case CITY:
                case MAIN_ORG:
                case Currency:
                case ORGPROP:
                case QueryProp:
                case ADDRESSPROP:
                    return handleBaseData(value, extraInfo);
                case MULBASEDATAPROP:
                    return handleMulBaseData(value, extraInfo);
                default:
                    break;
            }
        }

        return value;
    }

    /**
     * Only the date part is kept, because the pattern drops the time within the day.
     */
    private static String handleDate(String value) {
        Date date = new Timestamp(Long.parseLong(value));
        return HRDateTimeUtils.format(date, "yyyy-MM-dd");
    }

    /**
     * Compares the stored value with the field's combo item values exactly and returns the first
     * matching caption in the current locale. An unknown value or a missing item list returns the
     * value itself.
     */
    public static String handleCombo(String entityName, String fieldName, String value) {
        List<ComboItem> items = ComboItemUtil.getComboItem(entityName, fieldName);
        if (!CollectionUtils.isEmpty(items)) {
            for (ComboItem comboItem : items) {
                if (value.equals(comboItem.getValue())) {
                    return comboItem.getCaption().getLocaleValue();
                }
            }
        }
        return value;
    }

    public static String handleBoolean(String value) {
        // Any string other than "true" in any letter case, including "1", shows as the false
        // caption; both captions are loaded as localized resources.
        return Boolean.parseBoolean(value) ? ResManager.loadKDString("是", "FieldShowHelper_0", "hr-hspm-business", new Object[0]) : ResManager.loadKDString("否", "FieldShowHelper_1", "hr-hspm-business", new Object[0]);
    }

    /**
     * An empty extraInfo skips the lookup and returns the id string. An id that matches no row
     * shows "-", a row with neither name nor number returns the id, and any exception, such as one
     * from a non-numeric id, is logged and the id is returned.
     */
    private static String handleBaseData(String value, String extraInfo) {
        if (HRStringUtils.isNotEmpty(extraInfo)) {
            try {
                HRBaseServiceHelper baseServiceHelper = new HRBaseServiceHelper(extraInfo);
                DynamicObject dynamicObject = baseServiceHelper.queryOne(BASE_PROPS, Long.valueOf(value));
                if (HRObjectUtils.isEmpty(dynamicObject)) {
                    return "-";
                }
                if (PropertyHelper.existProperty(dynamicObject, "name")) {
                    return dynamicObject.getString("name");
                } else if (PropertyHelper.existProperty(dynamicObject, "number")) {
                    return dynamicObject.getString("number");
                }
                return value;
            } catch (Exception exception) {
                LOGGER.error(ResManager.loadKDString("基础资料数据异常", "FieldShowHelper_2", "hr-hspm-business", new Object[0]), exception);
            }
        }
        return value;
    }

    /**
     * Each id is queried separately, and ids with no row are left out, so "1;2" where 2 is missing
     * shows only the first name. Unlike handleBaseData, an empty extraInfo gives an empty string
     * rather than the raw value.
     */
    public static String handleMulBaseData(String value, String extraInfo) {
        List<String> list = new ArrayList<>();
        if (HRStringUtils.isNotEmpty(extraInfo) && HRStringUtils.isNotEmpty(value)) {
            String[] split = value.split(";");
            // split never returns null; it returns an empty array only when the value holds
            // nothing but separators, such as ";;", since trailing empty parts are dropped.
            if (split == null || split.length == 0) {
                return "-";
            }
            try {
                HRBaseServiceHelper baseServiceHelper = new HRBaseServiceHelper(extraInfo);
                for (int i = 0; i < split.length; i++) {
                    DynamicObject dynamicObject = baseServiceHelper.queryOne(BASE_PROPS, Long.valueOf(split[i]));
                    if (!HRObjectUtils.isEmpty(dynamicObject)) {
                        if (PropertyHelper.existProperty(dynamicObject, "name")) {
                            list.add(dynamicObject.getString("name"));
                        } else if (PropertyHelper.existProperty(dynamicObject, "number")) {
                            list.add(dynamicObject.getString("number"));
                        }
                    }
                }
            } catch (Exception exception) {
                // A failing id, for example a non-numeric one, stops the loop, but the names
                // gathered so far are still joined and returned.
                LOGGER.error(ResManager.loadKDString("基础资料数据异常", "FieldShowHelper_2", "hr-hspm-business", new Object[0]), exception);
            }
        }
        return String.join(";", list);
    }

    /**
     * Works on already loaded multi-select rows, each either a DynamicObject or a Map whose
     * fbasedataid entry holds the referenced base data. A null or empty list shows "-", while a
     * list whose rows are all skipped yields an empty string.
     */
    public static String handleMulBaseData(List data) {
        List<String> list = new ArrayList<>();
        if (data != null && data.size() > 0) {
            for (Object dynamicObject : data) {
                DynamicObject fbasedataid = new DynamicObject();
                if (dynamicObject instanceof DynamicObject) {
                    // Rows without an fbasedataid property are skipped.
                    if (PropertyHelper.existProperty((DynamicObject) dynamicObject, "fbasedataid")) {
                        fbasedataid = ((DynamicObject) dynamicObject).getDynamicObject("fbasedataid");
                    } else {
                        continue;
                    }
                }
                if (dynamicObject instanceof Map) {
                    if (((Map) dynamicObject).containsKey("fbasedataid")) {
                        // For a Map, the entry must exist and hold a DynamicObject, otherwise the
                        // row is skipped.
                        if (((Map) dynamicObject).get("fbasedataid") instanceof DynamicObject) {
                            fbasedataid = (DynamicObject) ((Map) dynamicObject).get("fbasedataid");
                        } else {
                            continue;
                        }
                    } else {
                        continue;
                    }
                }
                if (PropertyHelper.existProperty(fbasedataid, "name")) {
                    list.add(fbasedataid.getString("name"));
                } else if (PropertyHelper.existProperty(fbasedataid, "number")) {
                    list.add(fbasedataid.getString("number"));
                }
            }
            return String.join(";", list);
        }
        return "-";
    }

    /**
     * fieldType may be a numeric type code or a simple code, and NumberUtils.isCreatable picks
     * which lookup to use. The type is checked before the field, so an unknown type throws
     * KDBizException even when updateDy does not declare fieldName.
     */
    public static void setValue(DynamicObject updateDy, String fieldName,
                                String fieldType, String value) {
        FieldTypeEnum fieldTypeEnum;
        if (NumberUtils.isCreatable(fieldType)) {
            fieldTypeEnum = FieldTypeEnum.geCodeByFieldType(fieldType);
        } else {
            fieldTypeEnum = FieldTypeEnum.getFieldTypeBySimpleCode(fieldType);
        }
        if (fieldTypeEnum == null) {
            LOGGER.error(MessageFormat.format("cant not found the fieldtype[{0}]", fieldType));
            throw new KDBizException(ResManager.loadKDString("找不到该数据类型",
                    "InfoGroupUpdateApprovalOp_0", "hr-hspm-opplugin", new Object[]{}));
        }

        // 如果实体上不存在该字段直接跳出
        if (!PropertyHelper.existProperty(updateDy, fieldName)) {
            return;
        }

        // 如果设置的字段值为空 直接赋空值即可
        if (HRStringUtils.isEmpty(value)) {
            // Every type is cleared on empty input before any conversion, so no parser below ever
            // sees an empty string.
            updateDy.set(fieldName, null);
            return;
        }

        // Every conversion failure inside the switch, such as a non-numeric id or a
        // ClassCastException from a property cast, is rethrown as KDBizException naming the field.
        // Types without a case here, such as DATE_TIME or CREATE_DATE, fall to default and leave
        // the field unchanged.
        try {
            switch (fieldTypeEnum) {
                case COMBO:
                    // 枚举和标准字段处理  目前发现都是一样的
                    updateDy.set(fieldName, value);
                    break;
                case DATE:
                    updateDy.set(fieldName, new Timestamp(Long.parseLong(value)));
                    break;
                case BOOLEAN:
                    updateDy.set(fieldName, Boolean.parseBoolean(value));
                    break;
                case BASE_DATA:
                case CREATER:
                case MODIFIER:
                case USER:
                case CITY:
                case MAIN_ORG:
                case Currency:
                case ORGPROP:
                case QueryProp:
                case ADDRESSPROP:
                    // The base entity to query comes from the property metadata, so the field must
                    // be declared as base data. An id with no row sets null rather than failing.
                    BasedataProp prop = (BasedataProp) updateDy.getDynamicObjectType().getProperties().get(fieldName);
                    HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(prop.getBaseEntityId());
                    DynamicObject data = hrBaseServiceHelper.queryOne(BASE_PROPS, Long.valueOf(value));
                    if (HRObjectUtils.isEmpty(data)) {
                        updateDy.set(fieldName, null);
                        break;
                    }
                    updateDy.set(fieldName, data);
                    break;
                // The field's whole collection is replaced by one rebuilt from the id string.
                case MULBASEDATAPROP:
                    // 多选基础资料需要做字符串的拆分
                    updateDy.set(fieldName, getMulBaseDataCollection(updateDy, fieldName, value));
                    break;
                case MULILANG_TEXT:
                    // Updates the field's existing OrmLocaleValue through setLocaleValue instead
                    // of creating a new one, so the field must already hold such a value.
                    OrmLocaleValue ormLocaleValue = (OrmLocaleValue) updateDy.get(fieldName);
                    ormLocaleValue.setLocaleValue(value);
                    updateDy.set(fieldName, ormLocaleValue);
                    break;
                case TEXT:
                    updateDy.set(fieldName, value);
                    break;
                case LONG:
                case BIG_INT:
                    // Long.parseLong and Integer.parseInt reject out-of-range input, for example
                    // "3000000000" for INTEGER, and the error surfaces as the wrapped
                    // KDBizException.
                    updateDy.set(fieldName, Long.parseLong(value));
                    break;
                case INTEGER:
                    updateDy.set(fieldName, Integer.parseInt(value));
                    break;
                default:
                    break;
            }
        } catch (Exception exception) {
            throw new KDBizException(MessageFormat.format(ResManager.loadKDString("数据转换失败 fieldName:{0}",
                    "InfoGroupUpdateApprovalOp_1", "hr-hspm-formplugin", new Object[]{}),
                    fieldName));
        }
    }

    /**
     * Parses the semicolon-separated ids and loads all of them in one call from the base entity
     * named by the field's MulBasedataProp. Each loaded object is wrapped under fbasedataid in a
     * new row of the field's own collection type. An empty value gives an empty collection, and a
     * non-numeric id throws NumberFormatException to the caller.
     */
    public static MulBasedataDynamicObjectCollection getMulBaseDataCollection(
            DynamicObject updateDy, String fieldName, String value) {
        MulBasedataDynamicObjectCollection dynamicObjectCollection = new MulBasedataDynamicObjectCollection();
        if (HRStringUtils.isNotEmpty(value)) {
            String[] split = value.split(";");
            List<Long> idSet = Arrays.stream(split).map(arg -> Long.parseLong(arg)).collect(Collectors.toList());
            // New rows must use the row type of the field's existing collection, which is why
            // updateDy is needed and not just the ids.
            DynamicObjectType dynamicObjectType =
                    updateDy.getDynamicObjectCollection(fieldName).getDynamicObjectType();

            String entityId = ((MulBasedataProp) updateDy.getDynamicObjectType().getProperties().get(fieldName)).getBaseEntityId();
            HRBaseServiceHelper helper = new HRBaseServiceHelper(entityId);
            DynamicObject[] dynamicObjects = helper.loadDynamicObjectArray(idSet.toArray());
            // Adds one row per loaded object, in the order loadDynamicObjectArray returns them.
            for (DynamicObject dynamicObject : dynamicObjects) {
                DynamicObject addNew = new DynamicObject(dynamicObjectType);
                addNew.set("fbasedataid", dynamicObject);
                dynamicObjectCollection.add(addNew);
            }
        }
        return dynamicObjectCollection;
    }
}
