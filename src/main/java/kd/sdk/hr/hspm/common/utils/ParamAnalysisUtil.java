/*
 * Reads the grouping parameters a form was opened with and answers questions about them. getParams
 * parses the form's JSON custom parameter into a map. getGroups and getFields then walk that map's
 * "groups" list and each group's "fields" list, and most other methods here build on those two to
 * find page entity numbers, group names, full field names and audit flags. Field maps are read
 * through the keys "pnumber" and "number". Several methods let a group's first field stand for the
 * page entity of the whole group. No state is kept between calls.
 */
package kd.sdk.hr.hspm.common.utils;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.annotation.SdkPublic;

/**
 * @Description: 信息维护分组参数解析使用工具类
 */
@SdkPublic
public class ParamAnalysisUtil {


    /**
     * 获取分组组参
     * @param formShowParameter
     * @return
     */
    public static Map<String, Object> getParams(FormShowParameter formShowParameter) {
        // A null parameter or a missing "params" entry gives null, not an empty map, so callers
        // must null-check the result.
        if (formShowParameter != null) {
            Object tabInfo = formShowParameter.getCustomParam("params");
            if (tabInfo != null) {
                String formId = formShowParameter.getFormId();
                // For these two form ids only, a non-empty "expParams" takes precedence over
                // "params". If it is empty, parsing falls through to "params" below.
                if ("hspm_pereduexp_mdg".equals(formId) || "hspm_pereduexp_pdg".equals(formId)) {
                    // "expParams" must be stored as a String, otherwise this cast throws
                    // ClassCastException.
                    String tabInfoNew = (String) formShowParameter.getCustomParam("expParams");
                    if (HRStringUtils.isNotEmpty(tabInfoNew)) {
                        return (Map<String, Object>) SerializationUtils.fromJsonString(tabInfoNew, Map.class);
                    }
                }
                // "params" may be any object: its toString() is parsed as JSON, and the unchecked
                // cast leaves the value types as the deserializer produced them.
                return (Map<String, Object>) SerializationUtils.fromJsonString(tabInfo.toString(), Map.class);
            }
        }
        return null;
    }

    /**
     * 获取分组信息
     * @param tabList
     * @return
     */
    public static List<Map<String, Object>> getGroups(Map<String, Object> tabList) {

        if (!CollectionUtils.isEmpty(tabList)) {
            // Any non-list value under "groups", including a missing one, yields null instead of a
            // ClassCastException. The element types of the list are not checked.
            if(tabList.get("groups") instanceof List) {
                return (List<Map<String, Object>>)tabList.get("groups");
            }
        }

        return null;
    }

    /**
     * 获取字段信息
     * @param group
     * @return
     */
    public static List<Map<String, Object>> getFields(Map<String, Object> group) {
        if (!CollectionUtils.isEmpty(group)) {
            if(group.get("fields") instanceof List) {
                return (List<Map<String, Object>>)group.get("fields");
            }
        }

        return null;
    }

    /**
     * 获取第一个字段的页面实体Id
     *
     * @param fields
     * @return
     */
    public static String getPageNumber(List<Map<String, Object>> fields) {
        if (!CollectionUtils.isEmpty(fields)) {
            // Only the first field is read, so a list whose first entry lacks "pnumber" returns
            // null even if later entries carry one.
            return (String) fields.get(0).get("pnumber");
        }

        return null;
    }

    /**
     * Same first-field rule as getPageNumber, but reads "dialogpagenumber".
     */
    public static String getDialogPageNumber(List<Map<String, Object>> fields) {
        if (!CollectionUtils.isEmpty(fields)) {
            return (String) fields.get(0).get("dialogpagenumber");
        }
        return null;
    }

    public static String getMappingFormId(Map<String, Object> tabList){
        // A null or empty map gives null.
        return CollectionUtils.isEmpty(tabList)?null:(String)tabList.get("mappingFormid");
    }

    /**
     * 判断指定字段是否存在在分组数据中
     *
     * @param tabList
     * @param fields
     * @return
     */
    public static boolean exist(Map<String, Object> tabList, String... fields) {

        // Example: a group whose fields have pnumber "p1" and numbers "name" and "age" yields the
        // set {"p1.name", "p1.age"}. exist(tab, "p1.name") is then true, and exist(tab, "p1.name",
        // "p1.x") is false. Only the first group whose first field matches the entity of fields[0]
        // decides the answer.
        List<Map<String, Object>> groups = getGroups(tabList);
        if (groups == null || groups.size() <= 0) {
            return false;
        }

        if (fields == null || fields.length <= 0) {
            return false;
        }

        for (Map<String, Object> group : groups) {
            List<Map<String, Object>> fieldList = getFields(group);
            if (fieldList == null || fieldList.size() <= 0) {
                continue;
            }

            // This check runs only once a group with fields is reached, so a malformed argument
            // returns false rather than throwing when no group has fields. fields[0] must split
            // into exactly two parts on ".", and later entries are not validated.
            if (HRStringUtils.isEmpty(fields[0]) || fields[0].split("\\.").length != 2) {
                throw new KDBizException("param is invaild");
            }

            //判断参数的实体是否一致
            if (!fields[0].split("\\.")[0].equals(fieldList.get(0).get("pnumber"))) {
                continue;
            }

            Set<String> set = fieldList.stream().map(val -> {
                return getFullFieldName(val);
            }).collect(Collectors.toSet());

            for (String field : fields) {
                if (!set.contains(field)) {
                    return false;
                }
            }
            // Returns here without consulting later groups, even if another group has the same
            // entity.
            return true;
        }

        return false;
    }

    /**
     * 获取字段全名称
     *
     * @param field
     * @return
     */
    public static String getFullFieldName(Map<String, Object> field) {
        // A missing key is rendered as the text "null", for example "null.name".
        return field.get("pnumber") + "." + field.get("number");
    }

    /**
     * 判断是否存在审核字段
     * @param tabList
     * @return
     */
    public static boolean existAuditField(Map<String, Object> tabList) {
        List<Map<String, Object>> groups = getGroups(tabList);
        if (!CollectionUtils.isEmpty(groups)) {
            for (Map<String, Object> group: groups) {
                List<Map<String, Object>> fieldList = getFields(group);
                if (!CollectionUtils.isEmpty(fieldList)) {
                    for (Map<String, Object> field: fieldList) {
                        // Only a real Boolean true counts; a String "true" does not.
                        if(Boolean.TRUE.equals(field.get("isaudit"))){
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Unlike the one-argument overload, only fields whose pnumber equals entityName are checked.
     * entityName must be non-null.
     */
    public static boolean existAuditField(Map<String, Object> tabList,String entityName) {
        List<Map<String, Object>> groups = getGroups(tabList);
        if (!CollectionUtils.isEmpty(groups)) {
            for (Map<String, Object> group: groups) {
                List<Map<String, Object>> fieldList = getFields(group);
                if (!CollectionUtils.isEmpty(fieldList)) {
                    for (Map<String, Object> field: fieldList) {
                        if (entityName.equals(field.get("pnumber"))){
                            if(Boolean.TRUE.equals(field.get("isaudit"))){
                                return true;
                            }
                        }
                    }
                }
            }
        }

        return false;
    }


    /**
     * Collects the distinct non-empty pnumber values across all groups. The results of getGroups
     * and getFields are iterated directly, so tabList must hold a "groups" list and every group
     * must hold a "fields" list.
     */
    public static Set<String> getRelateOriginalPage(Map<String, Object> tabList){
        Set<String> pSet = new HashSet<>();
        List<Map<String, Object>> groups = getGroups(tabList);
        for (Map<String, Object> group: groups) {
            List<Map<String, Object>> fields = getFields(group);
            for (Map<String, Object> field:fields ) {
                String pNumer = (String)field.get("pnumber");
                if (HRStringUtils.isNotEmpty(pNumer)) {
                    pSet.add(pNumer);
                }
            }
        }
        return pSet;
    }

    /**
     * A null group gives "", but a group without "gname" gives null.
     */
    public static String getGroupName(Map<String, Object> group){
        if (group != null){
            return (String) group.get("gname");
        }else {
            return "";
        }
    }

    /**
     * Returns the name of the first group whose first field's pnumber equals entityName. Gives ""
     * when there are no groups or none matches.
     */
    public static String getGroupName(Map<String, Object> tabList,String entityName){
        List<Map<String, Object>> groups = getGroups(tabList);
        if (groups == null || groups.size() <= 0) {
            return "";
        }
        for (Map<String, Object> group :groups) {
            List<Map<String, Object>> fields = getFields(group);
            if (fields == null || fields.size() <= 0) {
                continue;
            }
            String pageNumber = getPageNumber(fields);
            if (entityName.equals(pageNumber)){
                return getGroupName(group);
            }
        }
        return "";
    }


}
