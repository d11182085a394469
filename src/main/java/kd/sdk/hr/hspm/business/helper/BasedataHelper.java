/*
 * Looks up base data in several ways: single records by id from cache, language certificates by
 * language type, and enabled records in status C, either one by name or all as a list of ids. It
 * can also mark an object's initstatus when that field exists.
 */
package kd.sdk.hr.hspm.business.helper;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.annotation.SdkService;

/**
 * 常用基础资料查询工具类
 */
@SdkService(name = "常用基础资料查询工具类")
public class BasedataHelper {
    /**
     * 根据pkId查询对应的基础资料
     * @param entityName 基础资料表单标识
     * @param pkId 基础资料id
     * @return   基础资料对象
     */
    public static DynamicObject getBasedataById(String entityName,long pkId){
        // The id comes before the entity name in loadSingleFromCache's argument order.
        return BusinessDataServiceHelper.loadSingleFromCache(pkId, entityName);
    }

    public static Map<Object, DynamicObject> getLanguagecertByLanguagetype(long languagetypeId){
        QFilter languagetypeFilter = new QFilter("languagetype", QCP.equals,languagetypeId);
        // Returns cached hbss_languagecert objects for the given language type, keyed by id, with
        // id as the selected field.
        return BusinessDataServiceHelper.loadFromCache("hbss_languagecert","id",new QFilter[]{languagetypeFilter});

    }

    /**
     * 根据名称查询基础资料（已审核数据）
     * @param entityName
     * @param name 基础资料名称
     * @return 基础资料
     */
    public static DynamicObject getAuditBaseDataByName(String entityName,String name){
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entityName);
        // The name must match exactly, and only records with enable 1 and status C are considered.
        QFilter qFilter = new QFilter("name",QCP.equals,name)
                .and("enable", QCP.equals, "1")
                .and("status", QCP.equals, "C");
        return helper.loadDynamicObject(qFilter);
    }

    /**
     * 获取已审核的基础资料id列表
     * @param entityName
     * @return
     */
    public static List<Long> queryAudisBasedataIdList(String entityName){
        QFilter qFilter = new QFilter("enable", QCP.equals, "1")
                .and( "status", QCP.equals, "C");
        Map<Object, DynamicObject> queryBasedataMap = BusinessDataServiceHelper.loadFromCache(entityName, qFilter.toArray());
        // The map keys are cast to Long, so the entity's primary key must be a long id. The list
        // order follows the map's key order.
        return queryBasedataMap.keySet().stream().map(pkId -> (Long)pkId).collect(Collectors.toList());
    }

    /**
     * 存在初始化状态字段时，将其设置为2
     */
    public static DynamicObject setInitData(DynamicObject desDy){
        // Entities without an initstatus field come back unchanged. The same object is returned
        // either way, so the call can be chained.
        if(desDy.getDataEntityType().getProperties().containsKey("initstatus")){
            desDy.set("initstatus", "2");
        }
        return desDy;
    }
}
