/*
 * Looks up classification config rows from the hspm_infoclassifycnf entity by form key, list key
 * or query key, and copies one into a new DTO. Three static maps cache the rows of type 1, each
 * indexed by one of those keys. A lookup fills all three on first use when its map is empty, falls
 * back to a single-row query on that column when the key is still missing, and records that
 * result. initCacheMap and the lookup are both static synchronized, so cache loads and lookups run
 * one at a time on the class lock.
 */
package kd.sdk.hr.hspm.common.dto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * @description: 标准版七大分类 - 实体标识
 */
public class InfoClassifyEntityKeyDTO{
    private static final Log LOGGER = LogFactory.getLog(InfoClassifyEntityKeyDTO.class);
    /**
     * These maps start empty, which is what triggers the first load, and initCacheMap replaces
     * them wholesale rather than merging into them.
     */
    private static Map<String, DynamicObject> FORM_MAP = new HashMap<>(16);
    private static Map<String, DynamicObject> LIST_MAP = new HashMap<>(16);
    private static Map<String, DynamicObject> QUERY_MAP = new HashMap<>(16);
    private String formKey;
    private String queryKey;
    private String listKey;
    private String tabKey;
    private String sourceKey;
    private String defaultImportType;
    private List<String> defaultLockUIs = new ArrayList<>(10);
    private String importPlugin;

    public static synchronized void initCacheMap(){
        HRBaseServiceHelper cnfHelper = new HRBaseServiceHelper("hspm_infoclassifycnf");
        DynamicObject[] cnfDys = cnfHelper.loadDynamicObjectArray(new QFilter[]{new QFilter("type", "=", "1")});
        if(HRArrayUtils.isNotEmpty(cnfDys)) {
            // When two rows share a key the merge function keeps the first one met; if no rows are
            // found, the existing maps are left untouched.
            FORM_MAP = Arrays.stream(cnfDys).collect(Collectors.toMap(dy -> dy.getString("formkey"), dy -> dy, (k1,k2) -> k1));
            LIST_MAP = Arrays.stream(cnfDys).collect(Collectors.toMap(dy -> dy.getString("listkey"), dy -> dy, (k1,k2) -> k1));
            QUERY_MAP = Arrays.stream(cnfDys).collect(Collectors.toMap(dy -> dy.getString("querykey"), dy -> dy, (k1,k2) -> k1));
        }

        // The message is logged on every call, whether or not rows were found.
        LOGGER.warn("initCacheMapFinish");

    }

    private static DynamicObject queryByKey(String dbKey,String value){
        HRBaseServiceHelper cnfHelper = new HRBaseServiceHelper("hspm_infoclassifycnf");
        // Loads one row with no type filter, matching only the column named by dbKey.
        return cnfHelper.loadDynamicObject(new QFilter[]{new QFilter(dbKey, "=", value)});
    }

    private static InfoClassifyEntityKeyDTO setDyToDTO(DynamicObject cacheDy){
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = new InfoClassifyEntityKeyDTO();
        infoClassifyEntityKeyDTO.setFormKey(cacheDy.getString("formkey"));
        infoClassifyEntityKeyDTO.setQueryKey(cacheDy.getString("querykey"));
        infoClassifyEntityKeyDTO.setListKey(cacheDy.getString("listkey"));
        infoClassifyEntityKeyDTO.setTabKey(cacheDy.getString("tabkey"));
        infoClassifyEntityKeyDTO.setSourceKey(cacheDy.getString("sourcekey"));
        infoClassifyEntityKeyDTO.setDefaultImportType(cacheDy.getString("defaultimporttype"));
        // A comma list such as a,b becomes [a, b] through Arrays.asList, a fixed-size list; when
        // the column is empty the DTO keeps its own growable empty list.
        String lockUi = cacheDy.getString("defaultlockuis");
        if (HRStringUtils.isNotEmpty(lockUi)) {
            infoClassifyEntityKeyDTO.setDefaultLockUIs(Arrays.asList(lockUi.split(",")));
        }
        infoClassifyEntityKeyDTO.setImportPlugin(cacheDy.getString("importplugin"));

        return infoClassifyEntityKeyDTO;
    }

    /**
     * formKey here is the value to look up whatever the column, and queryKey names that column
     * (formkey, listkey or querykey), which both picks the fresh cache map after loading and
     * filters the fallback query.
     */
    private static synchronized InfoClassifyEntityKeyDTO queryDTOByKey(Map<String, DynamicObject> cacheMap,String formKey,String queryKey) {
        DynamicObject cacheDy = cacheMap.get(formKey);
        // The check runs after the first get, so the value read before a load is discarded and
        // re-read from the freshly built map.
        if(cacheMap.size()==0){
            initCacheMap();
            //初始化后，针对此次数据可去缓存中获取；若还不存在，则从表中获取
            if("formkey".equals(queryKey))
                cacheDy = FORM_MAP.get(formKey);
            else if("listkey".equals(queryKey))
                cacheDy = LIST_MAP.get(formKey);
            else if("querykey".equals(queryKey))
                cacheDy = QUERY_MAP.get(formKey);
        }
        if(cacheDy == null) {
            cacheDy = queryByKey(queryKey,formKey);
            // The fallback result is put under the key even when it is null; a null entry still
            // makes the map non-empty, and a later miss on it queries the table again.
            cacheMap.put(formKey,cacheDy);
        }
        // Each call returns a fresh DTO, so callers may change it without touching the cache; null
        // means no row matched.
        if(cacheDy != null)
            return setDyToDTO(cacheDy);
        return null;
    }


    public static InfoClassifyEntityKeyDTO getEntityKeyEnumByFormKey(String formKey) {
        return queryDTOByKey(FORM_MAP,formKey,"formkey");
    }

    public static InfoClassifyEntityKeyDTO getEntityKeyEnumByListKey(String listKey) {
        return queryDTOByKey(LIST_MAP,listKey,"listkey");
    }

    public static InfoClassifyEntityKeyDTO getEntityKeyEnumByQueryKey(String queryKey) {
        return queryDTOByKey(QUERY_MAP,queryKey,"querykey");
    }

    public String getFormKey() {
        return formKey;
    }

    public String getQueryKey() {
        return queryKey;
    }

    public String getListKey() {
        return listKey;
    }

    public String getTabKey() {
        return tabKey;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    public String getDefaultImportType() {
        return defaultImportType;
    }

    public List<String> getDefaultLockUIs() {
        return defaultLockUIs;
    }

    public String getImportPlugin() {
        return importPlugin;
    }

    public void setFormKey(String formKey) {
        this.formKey = formKey;
    }

    public void setQueryKey(String queryKey) {
        this.queryKey = queryKey;
    }

    public void setListKey(String listKey) {
        this.listKey = listKey;
    }

    public void setTabKey(String tabKey) {
        this.tabKey = tabKey;
    }

    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    public void setDefaultImportType(String defaultImportType) {
        this.defaultImportType = defaultImportType;
    }

    public void setDefaultLockUIs(List<String> defaultLockUIs) {
        this.defaultLockUIs = defaultLockUIs;
    }

    public void setImportPlugin(String importPlugin) {
        this.importPlugin = importPlugin;
    }
}
