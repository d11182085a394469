/*
 * Reads properties and multi-language text from business objects and looks up field metadata. The
 * lookups use either runtime entity types or stored entity metadata. getField keeps EntityMetadata
 * in a per-thread map keyed by origin page id. Repeated lookups for the same page in one thread
 * therefore read metadata once; entries are only added.
 */
package kd.sdk.hr.hspm.common.utils;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.annotation.SdkPublic;
import kd.sdk.hr.hspm.business.helper.InfoGroupHelper;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;

/**
 * @Description: 属性操作
 */
@SdkPublic
public class PropertyHelper {

    /**
     * 线程内缓存的实体元数据
     * <p>页面标识 -> EntityMetadata</p>
     */
    private static final  ThreadLocal<Map<String,EntityMetadata>> ENTITYMETADATA_TL = new ThreadLocal<Map<String,EntityMetadata>>();

    /**
     * 判断业务对象是否存在指定属性
     *
     * @param obj
     * @param key
     * @return
     */
    public static boolean existProperty(DynamicObject obj, String key) {
        boolean existProperty = false;
        // Returns false when the object, its type or its property collection is null. Only the
        // type's own properties are searched.
        if (obj != null && obj.getDataEntityType() != null && obj.getDataEntityType().getProperties() != null) {
            return obj.getDataEntityType().getProperties().containsKey(key);
        }
        return existProperty;
    }

    /**
     * 获取属性值
     *
     * @param obj
     * @param key
     * @return
     */
    public static Object getProperty(DynamicObject obj, String key) {

        // An empty key returns null without reading the object.
        if (obj != null && !HRStringUtils.isEmpty(key)) {
            return obj.get(key);
        }

        return null;
    }

    /**
     * 判断页面实体是否存在指定属性
     *
     * @param pageNumber
     * @param key
     * @return
     */
    public static boolean existProperty(String pageNumber, String key) {

        if (HRStringUtils.isNotEmpty(pageNumber) && HRStringUtils.isNotEmpty(key)) {
            // The entity type is dereferenced directly, so pageNumber must name an entity known to
            // metadata.
            Map<String, IDataEntityProperty> allFields = MetadataServiceHelper.getDataEntityType(pageNumber).getAllFields();
            if (allFields != null && allFields.containsKey(key)){
                return true;
            }
        }

        return false;
    }

    /**
     * 参照的原值代码
     * <p>其依赖业务对象字段 且带有多语言的区别处理</p>
     *
     * @param cnfDy     业务对象
     * @param langDbField   依赖字段
     * @param langField 字段
     * @return {@link String}
     */
    public static String setLanguage(DynamicObject cnfDy, String langDbField, String langField) {
        // Prefers the current locale's text and falls back to getString when it is empty. The
        // referenced object under langDbField must be non-null.
        String localeValue = cnfDy.getDynamicObject(langDbField).getLocaleString(langField).getLocaleValue();
        if (HRStringUtils.isEmpty(localeValue)) {
            return cnfDy.getDynamicObject(langDbField).getString(langField);
        }
        return localeValue;
    }

    /**
     * 参照的原值代码
     * <p>其依赖业务对象字段 且带有多语言的区别处理</p>
     *
     * @param cnfDy     业务对象
     * @param langDbField   依赖字段
     * @return {@link String}
     */
    public static String setLanguageField(DynamicObject cnfDy, String langDbField) {
        // Same fallback as setLanguage, but reads langDbField on cnfDy itself.
        String localeValue = cnfDy.getLocaleString(langDbField).getLocaleValue();
        if (HRStringUtils.isEmpty(localeValue)) {
            return cnfDy.getString(langDbField);
        }
        return localeValue;
    }

    /**
     * 获取多语属性值
     *
     * @param dy
     * @param fieldName
     * @return
     */
    public static String getMultiLanguageValue(DynamicObject dy, String fieldName) {
        if (dy != null){
            ILocaleString localeString = dy.getLocaleString(fieldName);
            // Unlike setLanguageField, a null object or a null locale string is tolerated here.
            if (localeString != null && HRStringUtils.isNotEmpty(localeString.getLocaleValue())) {
                return localeString.getLocaleValue();
            } else {
                return dy.getString(fieldName);
            }
        }
        return null;
    }

    /**
     * 获取组件
     * @param drawFormField
     * @return
     */
    public static Field getField(DrawFormFieldDto drawFormField) {

        if (drawFormField != null && !HRStringUtils.isEmpty(drawFormField.getOrigPageId())) {
            Map<String, EntityMetadata> entityMetadataMap  = ENTITYMETADATA_TL.get();
            // The map is created on a thread's first call and reused by later calls in that
            // thread.
            if (entityMetadataMap == null){
                entityMetadataMap = new HashMap<>(4);
                ENTITYMETADATA_TL.set(entityMetadataMap);
            }
            //从线程缓存中获取实体元数据
            EntityMetadata entityMetadata = entityMetadataMap.get(drawFormField.getOrigPageId());
            if (entityMetadata == null){
                //拿到组件表单id
                String id = MetadataDao.getIdByNumber(drawFormField.getOrigPageId(), MetaCategory.Form);
                // An unknown form number returns null and caches nothing.
                if (id == null) {
                    return null;
                }
                //读取运行时实体元数据
                entityMetadata = (EntityMetadata) MetadataDao.readRuntimeMeta(id, MetaCategory.Entity);
            }
            if (entityMetadata == null) {
                return null;
            }
            // Stored on both the cached and the freshly read path, so later calls in this thread
            // skip the metadata read.
            entityMetadataMap.put(drawFormField.getOrigPageId(), entityMetadata);
            String field = drawFormField.getField();
            boolean single = InfoGroupHelper.isSingleRowTpl(drawFormField.getOrigPageId());
            // Single-row template pages prefix field keys with the page id and a dash. Example:
            // page "p1" and field "p1-name" look up "name". Other pages use the field as given,
            // which must be non-null.
            String fieldKey = single?field.replace(drawFormField.getOrigPageId() + "-", ""):field;

            return entityMetadata.getFieldByKey(fieldKey);

        }
        return null;
    }
}
