/*
 * Tells whether an edited dynamic object differs from its stored copy by comparing a
 * comma-separated list of property names, and trims whitespace from its string values. The
 * two-argument forms build that list from entity metadata through
 * DynamicTransformUtil.getDynamicPropString, append "description", and pass it to the
 * three-argument forms. Only properties that exist on the stored object's type are compared, each
 * with CommonUtil.customObjectEquals using "yyyy-MM-dd". Any failure while comparing becomes a
 * KDBizException naming the property.
 */
package kd.sdk.hr.hspm.common.utils;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.exception.KDBizException;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.annotation.SdkPublic;

/**
 * 一些特殊的属性比较
 */
@SdkPublic
public class DynamicPropValidateUtil {

    /**
     * 忽略部分属性的之后的比较
     *
     * @param dataEntity
     * @param dbDy
     */
    public static boolean checkChanged(DynamicObject dataEntity, DynamicObject dbDy) {
        // The property list is looked up by the entity type's extend name here, while
        // checkChangedPropMap looks it up by getName.
        String dynamicPropString = DynamicTransformUtil.getDynamicPropString(dataEntity.getDataEntityType().getExtendName());
        // "description" is in DynamicTransformUtil's ignore list, so getDynamicPropString leaves
        // it out and it is joined back here so edits to it still count, e.g. "number,name" becomes
        // "number,name,description".
        dynamicPropString = String.join(",", dynamicPropString, "description");
        return checkChanged(dataEntity, dbDy, dynamicPropString);
    }


    /**
     * 比较部分基本类型字段
     *
     * @param dataEntity
     * @param dbDy
     * @param dynamicPropString
     * @return
     */
    public static boolean checkChanged(DynamicObject dataEntity, DynamicObject dbDy, String dynamicPropString) {
        DataEntityPropertyCollection dbDyProperties = dbDy.getDynamicObjectType().getProperties();
        String[] props = HRStringUtils.split(dynamicPropString, ",");
        // Stops at the first differing property and returns true, so later properties are not
        // read; an empty or fully matching list gives false.
        for (String prop : props) {
            try {
                // 仅比较数据库对象中存在的字段
                if (dbDyProperties.containsKey(prop) && !CommonUtil.customObjectEquals(dataEntity.get(prop), dbDy.get(prop), "yyyy-MM-dd")) {
                    return true;
                }
            } catch (Exception e) {
                // Wraps any failure from reading or comparing a property; the message carries only
                // the property name.
                throw new KDBizException(String.format(Locale.ROOT, "compare error. %s", prop));
            }
        }
        return false;
    }

    /**
     * 比较部分基本类型字段
     *
     * @param dataEntity
     * @param dbDy
     * @return
     */
    public static Map<String, List<String>> checkChangedPropMap(DynamicObject dataEntity, DynamicObject dbDy) {
        String dynamicPropString = DynamicTransformUtil.getDynamicPropString(dataEntity.getDataEntityType().getName());
        dynamicPropString = String.join(",", dynamicPropString, "description");
        return checkChangedPropMap(dataEntity, dbDy, dynamicPropString);
    }


    /**
     * 比较部分基本类型字段
     *
     * @param dataEntity
     * @param dbDy
     * @param dynamicPropString
     * @return
     */
    public static Map<String, List<String>> checkChangedPropMap(DynamicObject dataEntity, DynamicObject dbDy, String dynamicPropString) {
        DataEntityPropertyCollection dbDyProperties = dbDy.getDynamicObjectType().getProperties();
        String[] props = HRStringUtils.split(dynamicPropString, ",");
        // Yields two lists under fixed keys: hasChangedProps for properties whose values differ
        // and noChangedProps for those that match.
        Map<String, List<String>> result = Maps.newHashMapWithExpectedSize(16);
        List<String> hasChangedProps = new ArrayList<>(10);
        List<String> noChangedProps = new ArrayList<>(10);
        for (String prop : props) {
            try {
                // 仅比较数据库对象中存在的字段
                if (dbDyProperties.containsKey(prop)) {
                    if (!CommonUtil.customObjectEquals(dataEntity.get(prop), dbDy.get(prop), "yyyy-MM-dd")) {
                        hasChangedProps.add(prop);
                    } else {
                        noChangedProps.add(prop);
                    }
                    // Both keys are put only after a property found on the stored type, so if none
                    // of the listed properties exist there the map is returned empty and callers
                    // see neither key.
                    result.put("hasChangedProps", hasChangedProps);
                    result.put("noChangedProps", noChangedProps);
                }
            } catch (Exception e) {
                throw new KDBizException(String.format(Locale.ROOT, "compare error. %s", prop));
            }
        }
        return result;
    }

    /**
     * <p>
     * 去除动态对象所有字符串的首尾空格
     * </p>
     *
     * @param dataEntity 动态对象
     */
    public static void trim(DynamicObject dataEntity) {
        // Walks every property of the object's own type; String values are replaced by their
        // trimmed form and each non-null entry of an OrmLocaleValue is trimmed, while nulls and
        // other types are left as they are.
        DataEntityPropertyCollection properties = dataEntity.getDynamicObjectType().getProperties();
        for (IDataEntityProperty property : properties) {
            Object value = dataEntity.get(property);
            if (value == null) {
                continue;
            }
            if (value instanceof String) {
                dataEntity.set(property, value.toString().trim());
            } else if (value instanceof OrmLocaleValue) {
                OrmLocaleValue ormLocaleValue = (OrmLocaleValue) value;
                for (Map.Entry<String, String> entry : ormLocaleValue.entrySet()) {
                    if (entry.getValue() != null) {
                        String trimVal = entry.getValue().trim();
                        ormLocaleValue.put(entry.getKey(), trimVal);
                    }
                }
                // Sets the same OrmLocaleValue instance back on the property once its entries are
                // trimmed.
                dataEntity.set(property, ormLocaleValue);
            }
        }
    }
}
