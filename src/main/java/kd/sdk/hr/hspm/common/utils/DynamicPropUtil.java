/*
 * Builds comma-separated property-name lists for entity queries from entity metadata, and picks
 * the most recently modified of several objects. The getSelectProperties overloads walk the
 * property collection, lower-case each name, drop names ending in _id or text, and keep only names
 * the main collection also has. The longer overloads also drop compared and excluded names and
 * append extra fields.
 */
package kd.sdk.hr.hspm.common.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.annotation.SdkPublic;

/**
 * 动态实体属性工具类
 */
@SdkPublic
public class DynamicPropUtil {

    /**
     * 多个属性中选取1个，取modifytime最新时间的属性
     * @param dynamicObjectList
     * @return
     */
    public static DynamicObject getByMaxModifytime(List<DynamicObject> dynamicObjectList){

        // The comparator returns 1 only when HRDateTimeUtils.dayAfter holds for the first object's
        // modifytime, otherwise -1, and never 0; an empty list makes get() throw
        // NoSuchElementException.
        return dynamicObjectList.stream().max((dy1, dy2) -> {
            Date dy1Time = dy1.getDate("modifytime");
            Date dy2Time = dy2.getDate("modifytime");
            if(HRDateTimeUtils.dayAfter( dy1Time, dy2Time)){
                return 1;
            }else{
                return -1;
            }
        }).get();
    }


    /**
     *  历史记录显示属性
     * @return
     */
    public static String hisTimeProperties(){
        return "bsed,bsled,firstbsed,changebsed,bred,brled,brfd";
    }


    /**
     * getSelectProperties 获取对比属性
     * 根据实体对象的属性列表 ， 生成对应的所有下属属性列表
     * @param mainProperties 主表属性类别(需要获取的一个实体的属性对象, 是要获取是属性集合的源头)
     * @param compareProperties  用来对比的属性对象
     * @param properties 实体对象的属性列表
     * @param extraSelectProperties 需要额外获取的字段

     * @return java.lang.String 可以理解为： 源头 properties 和 extraSelectProperties 相交 mainProperties 并且去除 compareProperties 最终的结果
     */
    public static String getSelectProperties(
            DataEntityPropertyCollection mainProperties,
            DataEntityPropertyCollection compareProperties,
            DataEntityPropertyCollection properties,
            String extraSelectProperties) {
        // Delegates with an empty exclude string, so nothing extra is excluded.
        return getSelectProperties(mainProperties, compareProperties, properties, extraSelectProperties, "");
    }

    /**
     * getSelectProperties 获取对比属性
     * @param mainProperties 主表属性类别
     * @param compareProperties
     * @param properties
     * @param extraSelectProperties 需要额外获取的字段
     * @param excludeProperties
     * @return
     */
    public static String getSelectProperties(
            DataEntityPropertyCollection mainProperties,
            DataEntityPropertyCollection compareProperties,
            DataEntityPropertyCollection properties, String extraSelectProperties, String excludeProperties) {
        List<String> excludePropertiesList = new ArrayList<>();
        // Exclusions are split on commas without trimming, so "a, b" excludes "a" and " b".
        if (HRStringUtils.isNotEmpty(excludeProperties))
            excludePropertiesList.addAll(Arrays.asList(excludeProperties.split(",")));
        List<String> selectPropertiesList = new ArrayList<>();
        for (IDataEntityProperty prop : properties) {
            String propStr = prop.getName().toLowerCase(Locale.ROOT);
            // For example, with properties name, org_id and remark, main holding name and remark,
            // and compare holding remark, only name is kept.
            if (!propStr.endsWith("_id") && !propStr.endsWith("text") && (mainProperties.containsKey(propStr)
                    && !compareProperties.containsKey(propStr) && !excludePropertiesList.contains(propStr)))
                selectPropertiesList.add(propStr);
        }
        // Extra fields are added as given after the filtering, so they are not lower-cased or
        // checked, and may repeat a name already selected.
        if (HRStringUtils.isNotEmpty(extraSelectProperties))
            selectPropertiesList.addAll(Arrays.asList(extraSelectProperties.split(",")));
        // An empty selection gives an empty string.
        return String.join(",", selectPropertiesList);
    }

    /**
     * 获取properties中同时存在于mainProperties的属性
     * @param mainProperties 要判断「属性」是否在该「属性集合」中的 「属性集合」
     * @param properties 「属性集合」中所有的「属性」的源头
     * @return
     */
    public static String getSelectProperties(
            DataEntityPropertyCollection mainProperties,
            DataEntityPropertyCollection properties) {

        List<String> selectPropertiesList = new ArrayList<>();
        for (IDataEntityProperty prop : properties) {
            String propStr = prop.getName().toLowerCase(Locale.ROOT);
            // Uses the same filter without the compare, exclude or extra lists.
            if (!propStr.endsWith("_id") && !propStr.endsWith("text") && mainProperties.containsKey(propStr))
                selectPropertiesList.add(propStr);
        }
        return String.join(",", selectPropertiesList);
    }
}
