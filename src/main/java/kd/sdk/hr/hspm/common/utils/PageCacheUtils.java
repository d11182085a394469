/*
 * Finds the home page of a form view by walking up its parents until the entity id is
 * "hspm_moberhome" or "hspm_myermanfile". It returns either that view or its page cache.
 * updateTempData uses the home page cache to save staged records as a new history version. It then
 * patches the matching entries in the JSON entry list kept in that cache under
 * "<groupname>-entrycache".
 */
package kd.sdk.hr.hspm.common.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamBo;
import kd.hr.hbp.business.domain.service.impl.newhismodel.NoLineTimeHisVersionChangeService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.constants.newhismodel.EnumHisOperateType;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class PageCacheUtils {
    private static final Log logger = LogFactory.getLog(PageCacheUtils.class);

    public static IPageCache getHomePageCache(IFormView formView){

        // A home view returns its own cache without any parent lookup.
        if (formView.getEntityId().equals("hspm_moberhome") ||
                formView.getEntityId().equals("hspm_myermanfile")) {
            return formView.getPageCache();
        }
        logger.info("currentFormView=====:{}",formView.getEntityId());
        // The parent is looked up by page id. Recursion stops at a home view or at a view with no
        // parent, whose own cache is then returned.
        IFormView parentView = formView.getViewNoPlugin(formView.getFormShowParameter().getParentPageId());

        if (parentView != null) {
            if (!parentView.getEntityId().equals("hspm_moberhome") &&
                    !parentView.getEntityId().equals("hspm_myermanfile")) {
                return getHomePageCache(parentView);
            } else {
                return parentView.getPageCache();
            }
        }else {
            return formView.getPageCache();
        }



    }

    /**
     * Same walk through getParentView; when no home view is found, the topmost ancestor is
     * returned.
     */
    public static IFormView getHomePage(IFormView formView) {
        if (formView.getEntityId().equals("hspm_moberhome") ||
                formView.getEntityId().equals("hspm_myermanfile")) {
            return formView;
        }
        if (formView.getParentView() != null) {
            if (!formView.getParentView().getEntityId().equals("hspm_moberhome") &&
                    !formView.getParentView().getEntityId().equals("hspm_myermanfile")) {
                return getHomePage(formView.getParentView());
            } else {
                return formView.getParentView();
            }
        }
        return formView;
    }

    /**
     * Removes every entry whose dataid, fieldname and groupnumber all match. equals is
     * type-sensitive, so a dataid stored as an Integer never matches the Long boid.
     */
    public  static void removeDataIfNeedUpdate(List<HashMap<String, Object>> collection,Long boid,String fieldName,String groupNumber){
        Iterator<HashMap<String, Object>> iterator = collection.iterator();
        while (iterator.hasNext()){
            HashMap<String, Object> next = iterator.next();
            if (boid.equals(next.get("dataid")) &&
                    fieldName.equals(next.get("fieldname"))&&
                    groupNumber.equals(next.get("groupnumber"))){

                iterator.remove();
            }
        }
    }

    public static void updateTempData(DynamicObject[] tempInfo,Map<String, Object> resultMap, String field, Object newValue, String entityName,
                                      IFormView view, HRBaseServiceHelper helper){

        // resultMap must carry a Boolean "success"; unboxing a missing value throws
        // NullPointerException.
        if (!(Boolean)resultMap.get("success")){
            return;
        }
        Object pkId = view.getFormShowParameter().getCustomParam("pkid");
        if (pkId==null){
            logger.info("pkid_is_null===={}",view.getEntityId());
            return;
        }
        // Proceeds only if the row with id pkid has datastatus "-3" and its field value differs
        // from newValue; otherwise nothing is saved or patched.
        QFilter valueFilter = new QFilter(field,"!=",newValue);
        QFilter idFilter = new QFilter("id","=", Long.valueOf(pkId.toString()));
        QFilter statusFilter = new QFilter("datastatus","=", "-3");
        if (!helper.isExists(new QFilter[]{valueFilter,idFilter,statusFilter})) {
            return;
        }
        // A null or empty tempInfo leaves both the store and the cache untouched.
        if (tempInfo!=null &&tempInfo.length>0){
            // The ids are collected before the records are changed, so they can later select which
            // cache entries to patch.
            List<Long> longList = Arrays.stream(tempInfo).map(dynamicObject -> dynamicObject.getLong("id"))
                    .collect(Collectors.toList());
            for (DynamicObject dbDy: tempInfo) {
                dbDy.set(field,newValue);
                dbDy.set("boid",0);
            }
            HisVersionParamBo hisVersionParamBo = new HisVersionParamBo();
            hisVersionParamBo.setEffImmediately(false);
            hisVersionParamBo.setEntityNumber(entityName);
            hisVersionParamBo.setHisDyns(tempInfo);
            // The version is saved as not effective immediately, using the no-time save-version
            // operation.
            hisVersionParamBo.setOperateType(EnumHisOperateType.NO_TIME_SAVE_VERSION.getType());
            try {
                // A failure while saving the version is logged, and the page cache keeps its old value.
                NoLineTimeHisVersionChangeService.getInstance().handleNoLineData(hisVersionParamBo);
            }catch (Exception ex){
                logger.error("update_temp_data_error",ex);
                return;
            }
            FormShowParameter formShowParameter = view.getFormShowParameter();
            // The "params" JSON supplies groupname; for "hspm_pereduexp_mdg" it is replaced by the
            // "expParams" JSON.
            String tabInfo = (String)formShowParameter.getCustomParam("params");
            Map<String, Object> tabList = SerializationUtils.fromJsonString(tabInfo, Map.class);
            if (view.getEntityId().equals("hspm_pereduexp_mdg")){
                String tabInfoNew = (String)view.getFormShowParameter().getCustomParam("expParams");
                tabList = SerializationUtils.fromJsonString(tabInfoNew, Map.class);
            }
            // Example: a groupname of "g1" reads the key "g1-entrycache". A missing or empty value
            // leaves an empty list.
            String entrycache = getHomePageCache(view).get(tabList.get("groupname") + "-" + "entrycache");
            List<HashMap<String, Object>> collection = new ArrayList<>();
            if (HRStringUtils.isNotEmpty(entrycache)){
                 collection = SerializationUtils.fromJsonString(entrycache, List.class);
            }
            collection.stream().forEach(map ->{
               // Each cached entry must have a fieldname. An entry is patched only when the
               // deserialized dataid equals one of the collected Long ids.
               if (map.get("fieldname").equals(field) &&longList.contains(map.get("dataid"))){
                   map.put("newvalue",newValue);
               }
            });
            // A non-empty list is written back; an empty one has its key removed.
            if (collection.size()>0){
                getHomePageCache(view).put(tabList.get("groupname")+ "-" + "entrycache", SerializationUtils.toJsonString(collection));
            }else {
                getHomePageCache(view).remove(tabList.get("groupname")+ "-" + "entrycache");
            }
        }


    }
}
