/*
 * Maps a page entity to its person-model classification and uses it to bind that page's rows to a
 * person, employee, company employee or department employee. getClassification loads the
 * "hrpi_personentityconf" table into a process-wide synchronized map and reuses it for two hours.
 * getQFilter and getQFilterForHeadArea use the classification to pick which id in the values map
 * filters the page. setPersonModelValue copies those same ids onto a business object whose type
 * has matching base-data fields.
 */
package kd.sdk.hr.hspm.common.utils;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.annotation.SdkPublic;
import kd.sdk.hr.hspm.common.enums.PersonModelClassificationEnum;

/**
 * @Description: 人员模型工具类
 */

@SdkPublic
public class PersonModelUtil {

    private static Log LOGGER = LogFactory.getLog(PersonModelUtil.class);

    /**
     * Shared by all threads; only the entity and classify columns are read through it.
     */
    private static final HRBaseServiceHelper PERSONENTITYCONF_HEPLER = new HRBaseServiceHelper("hrpi_personentityconf");

    /**
     * Holds cached classifications under the prefix plus an entity number, and one expiry Date
     * under the prefix plus "deadline". Entries are only added or overwritten, so rows loaded
     * earlier stay after a reload.
     */
    private static final Map<String, Object> PERSONMODEL_CACHE = Collections.synchronizedMap(new HashMap<>());

    private static final String ENTITY = "entity";

    private static final String CLASSIFY = "classify";

    /**
     * At most this many configuration rows are read per load. With that many or more a warning is
     * logged, and entities beyond the cap are not cached.
     */
    private static final int MAX_QUERY_PERSONENTITYCONF = 500;

    /**
     * The base-data field names that setPersonModelValue copies from the values map.
     */
    private static final String[] MODEL_LIST = new String[]{"person", "employee", "depemp", "cmpemp"};

    private static final String PERSONMODELCLASSIFICATION_CACHEKEY = "PERSONMODELCLASSIFICATION_CACHEKEY:";

    /**
     * 获取人员模块的分类
     *
     * @return
     */
    public static PersonModelClassificationEnum getClassification(String pageNumber) {

        if (HRStringUtils.isNotEmpty(pageNumber)) {
            String cacheKey = PERSONMODELCLASSIFICATION_CACHEKEY + pageNumber;

            //判断缓存是否存在
            String deadlineKey = PERSONMODELCLASSIFICATION_CACHEKEY + "deadline";
            // A cache hit needs both an expiry later than now and an entry for this page. A valid
            // expiry with a missing entry still reloads the whole table.
            Date deadline = (Date) PERSONMODEL_CACHE.get(deadlineKey);
            if (deadline != null && deadline.after(new Date())) {
                String classify = (String) PERSONMODEL_CACHE.get(cacheKey);
                if (classify != null) {
                    return PersonModelClassificationEnum.getByCode(classify);
                }
            }

            //查询全部
            QFilter entityFilter = new QFilter("id", ">", 0L);

            // Loads every row with a positive id, ordered by id, capped at
            // MAX_QUERY_PERSONENTITYCONF.
            DynamicObject[] dyArray = PERSONENTITYCONF_HEPLER.query(ENTITY + "," + CLASSIFY,
                    new QFilter[]{entityFilter}, "id", MAX_QUERY_PERSONENTITYCONF);

            // The expiry is reset to now plus two hours on every load.
            PERSONMODEL_CACHE.put(deadlineKey, HRDateTimeUtils.addHour(new Date(), 2L));

            if (dyArray != null && dyArray.length > 0) {
                if (dyArray.length >= MAX_QUERY_PERSONENTITYCONF) {
                    LOGGER.warn("Maybe more than MAX_QUERY_PERSONENTITYCONF");
                }
                for (DynamicObject dy : dyArray) {
                    String classify = dy.getString(CLASSIFY);
                    // Each row overwrites the earlier value for its entity, so duplicate entities
                    // keep the last row by id order.
                    PERSONMODEL_CACHE.put(PERSONMODELCLASSIFICATION_CACHEKEY + dy.getString(ENTITY), classify);
                }

                String classify = (String) PERSONMODEL_CACHE.get(cacheKey);
                if (classify != null) {
                    return PersonModelClassificationEnum.getByCode(classify);
                }
            } else {
                // An empty table stores "" for the requested page. Calls within two hours then
                // pass "" to getByCode instead of querying again.
                PERSONMODEL_CACHE.put(cacheKey, "");
            }
        }

        return null;
    }

    /**
     * 获取人员模型的头部区域过滤条件
     *
     * @param values
     * @param pageNumber
     * @return
     */
    public static QFilter getQFilterForHeadArea(String pageNumber, Map<String, Object> values) {

        // Returns null for an empty page number or empty values.
        if (HRStringUtils.isEmpty(pageNumber) || CollectionUtils.isEmpty(values)) {
            return null;
        }

        PersonModelClassificationEnum personModelClassificationEnum = PersonModelUtil.getClassification(pageNumber);
        // The classification picks the single key read from values. Example: classification
        // EMPATTACHED, values {"employee": 1001}, and a page with an "employee" field give the
        // filter employee = 1001.
        if (PersonModelClassificationEnum.DEPEMPATTACHED == personModelClassificationEnum) {
            if (validate(pageNumber, values, "depemp")) {
                // The id is parsed from toString(), so a Long, an Integer or a numeric String are
                // all accepted.
                Long dataId = Long.valueOf(values.get("depemp").toString());
                return new QFilter("depemp", "=", dataId);
            }
        } else if (PersonModelClassificationEnum.CMPEMPATTACHED == personModelClassificationEnum) {
            if (validate(pageNumber, values, "cmpemp")) {
                Long dataId = Long.valueOf(values.get("cmpemp").toString());
                return new QFilter("cmpemp", "=", dataId);
            }
        } else if (PersonModelClassificationEnum.EMPATTACHED == personModelClassificationEnum) {
            if (validate(pageNumber, values, "employee")) {
                Long dataId = Long.valueOf(values.get("employee").toString());
                return new QFilter("employee", "=", dataId);
            }
        } else if (PersonModelClassificationEnum.PERATTACHED == personModelClassificationEnum) {
            if (validate(pageNumber, values, "person")) {
                Long dataId = Long.valueOf(values.get("person").toString());
                return new QFilter("person", "=", dataId);
            }
        } else if (PersonModelClassificationEnum.PERSONMODEL == personModelClassificationEnum) {
            if ("hrpi_person".equals(pageNumber) && validateData(values, "person")) {
                Long dataId = Long.valueOf(values.get("person").toString());
                return new QFilter("id", "=", dataId);
            } else if ("hrpi_employee".equals(pageNumber) && validateData(values, "employee")) {
                Long dataId = Long.valueOf(values.get("employee").toString());
                return new QFilter("id", "=", dataId);
            } else if ("hrpi_cmpemp".equals(pageNumber) && validateData(values, "cmpemp")) {
                Long dataId = Long.valueOf(values.get("cmpemp").toString());
                return new QFilter("id", "=", dataId);
            } else if ("hrpi_depemp".equals(pageNumber) && validateData(values, "depemp")) {
                Long dataId = Long.valueOf(values.get("depemp").toString());
                return new QFilter("id", "=", dataId);
            }
        }

        return null;
    }

    /**
     * 根据 首个页面实体 获取人员模型组参
     *
     * @param values
     * @param pageNumber
     * @return
     */
    public static QFilter getQFilter(String pageNumber, Map<String, Object> values) {
        if (HRStringUtils.isEmpty(pageNumber) || CollectionUtils.isEmpty(values)) {
            return null;
        }

        //人员工作经历 对应任职表专用--特殊处理
        if("hrpi_empposorgrel".equals(pageNumber)){
            if (validate(pageNumber, values, "employee")) {
                Long dataId = Long.valueOf(values.get("employee").toString());
                return new QFilter("employee", "=", dataId);
            }
            return null;
        }

        return getQFilterForHeadArea(pageNumber, values);
    }

    private static boolean validate(String pageNumber, Map<String, Object> values, String key) {
        // The value is checked first, so the metadata lookup runs only for a positive id.
        return validateData(values, key) && PropertyHelper.existProperty(pageNumber, key);
    }

    private static boolean validateData(Map<String, Object> values, String key) {
        // A non-numeric value throws NumberFormatException; zero or a negative id gives false.
        return values.get(key) != null && Long.parseLong(values.get(key).toString()) > 0;
    }

    /**
     * 设置人员模型信息的值
     *
     * @param dynamicObject
     * @param values
     */
    public static void setPersonModelValue(DynamicObject dynamicObject, Map<String, Object> values) {

        if (dynamicObject == null || CollectionUtils.isEmpty(values)) {
            return;
        }

        String pageNumber = dynamicObject.getDataEntityType().getName();
        // An entity type that metadata cannot resolve makes the method return without changing the
        // object.
        if (MetadataServiceHelper.getDataEntityType(pageNumber) == null) {
            return;
        }

        Map<String, IDataEntityProperty> allFields = MetadataServiceHelper.getDataEntityType(pageNumber).getAllFields();

        for (String mode : MODEL_LIST) {
            IDataEntityProperty property = allFields.get(mode);
            // Only base-data properties with a non-null value in values are set. The value is
            // passed through unchanged, and other keys in values are ignored.
            if (property instanceof BasedataProp && values.get(mode)!= null){
                dynamicObject.set(mode, values.get(mode));
            }

        }
    }
}
