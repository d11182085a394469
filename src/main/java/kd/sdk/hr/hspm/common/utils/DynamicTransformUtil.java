/*
 * Builds comma-separated property-name lists from entity metadata, which DynamicPropValidateUtil
 * uses to choose the properties it compares, and writes key/value pairs onto a dynamic object.
 * getDynamicPropString loads the MainEntityType, merges any caller ignore set with the fixed
 * ignoreSysList and keeps the names that pass checkFields. getAllDbPropString instead keeps every
 * persisted property except multilanguagetext. Both return "id" when the metadata lookup gives
 * null and turn any failure into a logged KDBizException. setLocalProp writes a value by name,
 * turning a Map into a LocaleString and also filling the "_id" property for base-data fields.
 */
package kd.sdk.hr.hspm.common.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.sdk.annotation.SdkPublic;

/**
 * <p> 简单 DynamicObject 转换工具类 </p>
 */
@SdkPublic
public class DynamicTransformUtil {

    private static final Log LOGGER = LogFactory.getLog(DynamicTransformUtil.class);

    /**
     * System and version fields that getDynamicPropString always leaves out; getIgnoreSet copies
     * these into a new set or adds them to the caller's set.
     */
    private static final List<String> ignoreSysList = Arrays.asList("multilanguagetext", "creator",
            "createtime", "modifier", "modifytime", "modifiertime", "description", "datastatus",
            "sourcevid", "iscurrentversion", "ismodify", "firstbsed" ,"changebsed","brfd");

    /**
     * <p> 转换owner表的字段属性(默认的实体字段中不包含状态前缀) </p>
     * @param entityName <p> 实体名称 </p>
     * @return <p> String 字段名称拼接字符串 </p>
     */
    public static String getDynamicPropString(String entityName) {
        return getDynamicPropString(entityName, null);
    }

    /**
     * <p> 转换owner表的字段属性(默认的实体字段中不包含状态前缀) </p>
     * @param entityName <p> 实体名称 </p>
     * @param ignoreKey <p> 不需要包含的字段 </p>
     * @return <p> String 字段名称拼接字符串 </p>
     */
    public static String getDynamicPropString(String entityName, Set<String> ignoreKey) {
        // The set returned may be the caller's own set, with ignoreSysList added to it.
        Set<String> ignore = getIgnoreSet(ignoreKey);
        String propString = null;
        try {
            MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(entityName);
            if (null != dataEntityType) {
                DataEntityPropertyCollection properties = dataEntityType.getProperties();
                List<String> propList = new ArrayList<>(properties.size());
                for (IDataEntityProperty property : dataEntityType.getProperties()) {
                    // For example, with properties id, number, org, org_id and creator, the list
                    // becomes "id,number,org": org_id fails the "_id" suffix rule and creator is
                    // in ignoreSysList.
                    if (checkFields(property.getName(), ignore)) {
                        propList.add(property.getName());
                    }
                }
                // An entity whose properties are all filtered out gives an empty string; "id" is
                // returned only when the metadata lookup gives null.
                propString = String.join(",", propList);
            }
        } catch (Exception ex) {
            // The cause is logged with the entity name and then replaced by a localized message,
            // so the original exception appears only in the log.
            LOGGER.error("getDynamicPropString entitName:{} error:{}", entityName, ex);
            throw new KDBizException(ResManager.loadKDString("获取属性失败!", "DynamicTransformUtil_1", "sdk-hr", new Object[0]));
        }
        return propString == null ? "id" : propString;
    }

    /*
     * @Description 获取基础资料的显示值：有名称字段时取名称，否则取id
     * @param baseDataDy
     * @Return java.lang.Object
     **/
    private static Object getBaseDataValue(DynamicObject baseDataDy) {
        // Falls back to id when the type has no "name" property; a localized name is reduced with
        // getLocaleValue(), and any other name value is returned unchanged.
        return baseDataDy.getDataEntityType().getProperties().get("name") == null ? baseDataDy.get("id") :
                baseDataDy.get("name") instanceof ILocaleString ? baseDataDy.getLocaleString("name").getLocaleValue()
                        : baseDataDy.get("name");
    }

    /**
     * 获取不需要查询的字段
     * @param ignoreKey 不需要查询的字段(包含可以为null)
     * @return
     */
    private static Set<String> getIgnoreSet(Set<String> ignoreKey) {
        // A non-empty caller set gets ignoreSysList added to it and is returned; a null or empty
        // set is replaced by a new HashSet built from ignoreSysList.
        if (null != ignoreKey  && !ignoreKey.isEmpty()) {
            ignoreKey.addAll(ignoreSysList);
        } else {
            ignoreKey = new HashSet<>(ignoreSysList);
        }
        return ignoreKey;
    }

    /**
     * 校验是否需要添加到查询条件
     * 1. 待查询的字段中不能包含 ignoreSet 中的值
     * 2. 字段名称不能是以 _id 结尾(此处是为了避免基础资料id重复查询)
     * 3. 不是多语言字段（此处是为了避免多语言字段而报错）
     * @param propName
     * @param ignoreSet
     * @return
     */
    private static boolean checkFields(String propName, Set<String> ignoreSet) {
        // For example, "org_id" and "creator" are rejected, while "org" is kept.
        return !ignoreSet.contains(propName) && !propName.endsWith("_id") && !"multilanguagetext".equals(propName);
    }

    /**
     * 不同类型设置值的转换
     * @param dataEntityType table：实体类
     * @param baseInstance table：需要设置值的动态源
     * @param keyValue table：保存的属性及其value
     */
    public static void setLocalProp(MainEntityType dataEntityType, DynamicObject baseInstance, Map.Entry<String, Object> keyValue) {
        // A key with no matching property on the entity type is skipped without error.
        IDataEntityProperty property = dataEntityType.findProperty(keyValue.getKey());
        if (property != null) {
            Object value = keyValue.getValue();
            // A Map value is read as language-to-text pairs and stored as a LocaleString; the cast
            // assumes String keys and values.
            if (value instanceof Map) {
                Map<String, String> langMap = (Map<String, String>) value;
                LocaleString localeString = LocaleString.fromMap(langMap );
                baseInstance.set(keyValue.getKey(), localeString);
            } else {
                baseInstance.set(keyValue.getKey(), keyValue.getValue());
            }
            if (property instanceof BasedataProp) {
                // For a base-data property the same raw value also goes to key_id, e.g. key "org"
                // with value 100 also sets "org_id" to 100.
                baseInstance.set(String.join("_", keyValue.getKey(), "id"), keyValue.getValue());
            }
        }
    }


    /**
     * @Description: 转换owner表的字段属性(默认的实体字段中不包含状态前缀)
     * @param entityName 实体名称:
     * @return
     * @Throws
     */
    public static String getAllDbPropString(final String entityName) {
        try {
            MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(entityName);
            if (null == dataEntityType) {
                return "id";
            }
            DataEntityPropertyCollection properties = dataEntityType.getProperties();
            List<String> propList = new ArrayList<>(properties.size());
            for (IDataEntityProperty property : dataEntityType.getProperties()) {
                // Unlike getDynamicPropString, no ignore list or "_id" rule applies here; only
                // properties marked DB-ignored and multilanguagetext are dropped.
                if (property.isDbIgnore() || "multilanguagetext".equals(property.getName())){
                    continue;
                }
                propList.add(property.getName());
            }
            return String.join(",", propList);
        } catch (Exception ex) {
            // Uses the same log text and message key as getDynamicPropString, so the log entry
            // alone does not show which method failed.
            LOGGER.error("getDynamicPropString entitName:{} error:{}", entityName, ex);
            throw new KDBizException(ResManager.loadKDString("获取属性失败!", "DynamicTransformUtil_1", "sdk-hr", new Object[0]));
        }
    }
}
