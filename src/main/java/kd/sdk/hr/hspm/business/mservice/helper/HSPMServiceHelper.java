/*
 * Static wrappers that forward each call to the hspm module's IHSPMService through
 * HRMServiceHelper.invokeHRService. Each call passes the remote method name as a string and packs
 * its own parameters into an Object array in declared order. The untyped result is then cast to
 * the declared return type. No state is kept, so the methods are independent and can be called in
 * any order.
 */
package kd.sdk.hr.hspm.business.mservice.helper;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.sdk.annotation.SdkService;

/**
 * 人员信息（hspm）模块服务
 *
 */
@SdkService(name = "人员信息服务")
public class HSPMServiceHelper {

    /**
     * 根据主键id获取人员档案对象
     *
     * @param ermanfileId
     * @return
     */
    public static Map<String, Object> getErmanfile(Long ermanfileId) {
        // Generic casts are unchecked, so only the Map type itself is tested here; key and value
        // types are checked only when entries are read.
        return (Map<String, Object>) HRMServiceHelper.invokeHRService("hspm", "IHSPMService", "getErmanfile",
                new Object[]{ermanfileId});
    }

    /**
     * 根据Id列表查找人员档案列表
     *
     * @param pkIds
     * @return
     */
    public static DynamicObject[] listErManFilesByPkIds(List<Long> pkIds) {
        // The whole id list is the single element of the argument array, so the remote method
        // receives one List argument rather than one argument per id.
        return (DynamicObject[]) HRMServiceHelper.invokeHRService("hspm", "IHSPMService",
                "listErManFilesByPkIds", new Object[]{pkIds});
    }

    /**
     * 根据人员返回主任职档案对象
     *
     * @param personId
     * @return
     */
    public static DynamicObject getPrimaryErmanfFile(Long personId) {
        // Casting null is legal in Java, so a null remote result is returned as null rather than
        // raising an exception here.
        return (DynamicObject) HRMServiceHelper.invokeHRService("hspm", "IHSPMService", "getPrimaryErmanfFile",
                new Object[]{personId});
    }

    /**
     * 人员Id列表查找主任职档案对象
     *
     * @param personIds
     * @return
     */
    public static Map<Long, DynamicObject> listPrimaryErmanFile(List<Long> personIds) {
        // As with the other list lookups, personIds is passed whole as one argument.
        return (Map<Long, DynamicObject>) HRMServiceHelper.invokeHRService("hspm", "IHSPMService",
                "listPrimaryErmanFile", new Object[]{personIds});
    }

    /**
     * 批量获取人员档案名片字段
     *
     * @param ermanfileId
     * @return
     */
    public static List<Map<String, Object>> getCardFields(List<Long> ermanfileId) {
        // Despite its singular name, ermanfileId is a list, and it is sent as one argument; a list
        // of field maps comes back.
        return (List<Map<String, Object>>) HRMServiceHelper.invokeHRService("hspm", "IHSPMService", "getCardFields",
                new Object[]{ermanfileId});
    }

    /**
     * 通过任职经历查询人员档案
     *
     * @param depempIds 任职经历ids
     * @return 人员档案
     */
    public static DynamicObject[] getErmanFileByDepempId(List<Long> depempIds) {
        // Lookup goes from position-history ids to file records; the result is a plain
        // DynamicObject array.
        return (DynamicObject[]) HRMServiceHelper.invokeHRService("hspm", "IHSPMService", "getErmanFileByDepempId",
                new Object[]{depempIds});
    }

    /**
     * 根据员工编号查找主任职人员档案
     * @param empnumberList list
     * @return
     */
    public static DynamicObject[] listPrimaryErmanFilesByEmpnumber(List<String> empnumberList) {
        // Employee numbers travel as strings, unlike the Long id lists of the other lookups.
        return (DynamicObject[]) HRMServiceHelper.invokeHRService("hspm", "IHSPMService", "listPrimaryErmanFilesByEmpnumber",
                new Object[]{empnumberList});
    }

    /**
     * importList is forwarded unchanged as one argument, and the result is cast to a list of maps.
     */
    public static List<Map<String, Object>> getErmanFileIdByEmporgRel(List<Map<String, Object>> importList){
        return (List<Map<String, Object>>) HRMServiceHelper.invokeHRService("hspm","IHSPMService","getErmanFileIdByEmporgRel",
                new Object[]{importList});
    }

    /**
     * 根据人员信息主键id查询人员档案详情页面参数
     * @param erFileId
     * @return
     */
    public static Map<String, Object> jumpErManFileDetail(long erFileId, String listFormId) {
        // Arguments are sent in the order erFileId, listFormId; the primitive long is autoboxed to
        // Long when placed in the Object array.
        return (Map<String, Object>) HRMServiceHelper.invokeHRService("hspm", "IHSPMService", "jumpErManFileDetail",
                new Object[]{erFileId, listFormId});
    }

    /**
     * 根据配置id获取信息组配置
     * @param cnfId
     * @return
     */
    public static Map<String, Object> getInfoGroupConfig(long cnfId, String preView) {
        // Arguments are sent in the order cnfId, preView; cnfId is autoboxed to Long.
        return (Map<String, Object>) HRMServiceHelper.invokeHRService("hspm", "IHSPMService", "getInfoGroupConfig",
                new Object[]{cnfId, preView});
    }

    /**
     * 根据用工关系类型分类和用工关系状态分类查询生效中的人员档案总数
     * @param labreltypeclsList 用工关系类型分类
     * @param labrelstatusclsList 用工关系状态分类
     * @return 人员档案总数
     */
    public static int countErmanFilesByTypeclsAndStatuscls(List<Long> labreltypeclsList, List<Long> labrelstatusclsList) {
        // The Object result is cast to Integer and then unboxed, so a null remote result throws
        // NullPointerException.
        return (int) HRMServiceHelper.invokeHRService("hspm", "IHSPMService", "countErmanFilesByTypeclsAndStatuscls",
                new Object[]{labreltypeclsList, labrelstatusclsList});
    }

    /**
     * 根据用工关系类型分类和用工关系状态分类查询生效中的人员档案
     * @param labreltypeclsList 用工关系类型分类
     * @param labrelstatusclsList 用工关系状态分类
     * @param selectProperties 查询属性
     * @param id 主键
     * @param top 总数
     * @return 人员档案
     */
    public static DynamicObject[] listErmanFilesByTypeclsAndStatuscls(List<Long> labreltypeclsList, List<Long> labrelstatusclsList,
                                                                      String selectProperties, long id, int top) {
        // The remote signature must accept these five values in exactly this order; id and top are
        // autoboxed to Long and Integer.
        return (DynamicObject[]) HRMServiceHelper.invokeHRService("hspm", "IHSPMService",
                "listErmanFilesByTypeclsAndStatuscls",
                new Object[]{labreltypeclsList, labrelstatusclsList, selectProperties, id, top});
    }

}
