/*
 * Builds and caches the page layout of a multi-view configuration record (hspm_multiviewconfig).
 * The layout holds its head fields, its main-area and side-tab info groups with their fields, and
 * the registered page numbers for each client type. getInfoGroupConfig first checks that the
 * record matches the id and filters, then looks in the app cache under a key made from the source,
 * config id, modify time and language. On a miss it takes a distributed lock per config id and
 * rebuilds the layout through getConfigFromDB. That rebuild passes through childGroup,
 * parsePageRegConfigMainMap, handlerCommonGroup and setFieldPageNumber, all sharing local maps and
 * lists, while setCommonCustomParam separately copies a fixed set of custom parameters from a view
 * to a form about to be shown.
 */
package kd.sdk.hr.hspm.business.service;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dlock.DLock;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.lang.Lang;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.annotation.SdkService;
import kd.sdk.hr.hspm.business.helper.InfoGroupHelper;
import kd.sdk.hr.hspm.common.enums.ClientTypeEnum;
import kd.sdk.hr.hspm.common.enums.ConfigAreaEnum;
import kd.sdk.hr.hspm.common.utils.PropertyHelper;

@SdkService(name = "信息组服务")
public class PageRegConfigService {
    /**
     * Returned by getInstance; the instance holds no per-call state, since every method keeps its
     * working data in locals.
     */
    private static final PageRegConfigService pageRegConfigService = new PageRegConfigService();
    private static final Log logger = LogFactory.getLog(PageRegConfigService.class);
    /**
     * Segment placed in every cache key by getConfCacheKey; changing it makes keys written with
     * the old value unreachable.
     */
    private static final String CONFCACHEKEY_VERSION = "version0";

    public static PageRegConfigService getInstance() {
        return pageRegConfigService;
    }

    /**
     * Returns the built layout for cnfId, or null when no row matches the id and filters. A
     * non-empty preView drops the enable filter, so a disabled config can be previewed. A source
     * equal to the PC client code selects rows with employee "0"; any other source selects rows
     * with employee "1".
     */
    public Map<String, Object> getInfoGroupConfig(long cnfId, String source, String preView) {
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("hspm_multiviewconfig");
        QFilter qFilter = new QFilter("id", "=", cnfId);
        if (HRStringUtils.isEmpty(preView)) {
            QFilter statusFilter = new QFilter("enable", "=", "1");
            qFilter.and(statusFilter);
        }
        if (ClientTypeEnum.PC.getCode().equals(source)) {
            QFilter statusFilter = new QFilter("employee", "=", "0");
            qFilter.and(statusFilter);
        } else {
            QFilter statusFilter = new QFilter("employee", "=", "1");
            qFilter.and(statusFilter);
        }
        // Only modifytime is read; it goes into the cache key, so an edited config gets a new key
        // instead of a stale hit.
        DynamicObject cnfDy = hrBaseServiceHelper.queryOriginalOne("modifytime", new QFilter[]{qFilter});
        if (cnfDy == null) {
            return null;
        }
        String modTime = cnfDy.getString("modifytime");
        String cacheKey = getConfCacheKey(source, cnfId, modTime, RequestContext.get().getLang());
        // The cached value is a wrapper map keyed by the same cacheKey that holds the detail map;
        // when nothing is cached, an empty wrapper is started.
        Map<String, Map<String, Object>> cnfMap = (Map) HRAppCache.get("hspm").get(cacheKey, Map.class);
        Map<String, Object> cnfDetailMap = null;
        if (cnfMap == null) {
            cnfMap = new HashMap(16);
        }

        Map<String, Object> cacheMap = (cnfMap).get(cacheKey);
        // A hit also requires the stored detail's own modifytime to equal the one just queried.
        // The empty wrapper cached after a failed build has no entry, so it counts as a miss and
        // triggers another rebuild.
        if (cacheMap != null && modTime.equals(cacheMap.get("modifytime"))) {
            showLogForQuery("0", cnfMap.get(cacheKey), cacheKey, source);
            return cnfMap.get(cacheKey);
        } else {
            String key = "hspm_multiviewconfig/" + cnfId;
            // The lock key uses only the config id, so rebuilds of one config for different
            // sources or languages run one at a time.
            DLock dl = DLock.create(key);
            dl.lock();
            try {
                logger.info(MessageFormat.format("getInfoGroupConfig_required_Lock==>{0}", cacheKey));
                cnfDetailMap = getConfigFromDB(cnfId, source);
                cnfMap.put(cacheKey, cnfDetailMap);
                HRAppCache.get("hspm").put(cacheKey, cnfMap);
            } catch (Exception esc) {
                HRAppCache.get("hspm").put(cacheKey, new HashMap<>(16));
                logger.error("getInfoGroupConfigException==>", esc);
                return cnfDetailMap;
            } finally {
                // Runs on every path, including the return inside the catch block, so the lock is
                // released even after a failed build.
                showLogForQuery("1", cnfDetailMap, cacheKey, source);
                dl.unlock();
            }
            return cnfDetailMap;
        }

    }

    /**
     * Only the source is followed by a separator. For example, source "s", id 42 and modTime "m"
     * give "s:version042m" followed by the language tag. Both the cache entry and the inner
     * wrapper map use this string.
     */
    public static String getConfCacheKey(String source, Long cnfId, String modTime, Lang lang) {
        return new StringBuilder()
                .append(source)
                .append(":")
                .append(CONFCACHEKEY_VERSION)
                .append(cnfId)
                .append(modTime)
                .append(lang.getLangTag())
                .toString();
    }

    /**
     * type "0" marks a cache hit and "1" a rebuild; a null or empty detail map is logged apart
     * from a populated one.
     */
    private void showLogForQuery(String type, Map<String, Object> cnfDetailMap, String cacheKey, String source) {
        logger.info(MessageFormat.format("getInfoGroupConfig_release_Lock==>{0}==>{1}==>{2}", cacheKey, type, source));
        if (cnfDetailMap == null || cnfDetailMap.size() == 0) {
            logger.info(MessageFormat.format("getInfoGroupConfig_emptyMap==>{0}==>{1}", cacheKey, type));
        } else {
            String number = (String) cnfDetailMap.get("number");
            String name = (String) cnfDetailMap.get("name");
            String modifyTime = (String) cnfDetailMap.get("modifytime");
            logger.info(MessageFormat.format("getInfoGroupConfig_Key==>{0}==>{1}", number, name, modifyTime));
        }
    }

    /**
     * Reloads the full config row and assembles number, name, mainentry and tabentry (only when
     * the group entry has rows), headentity, modifytime and the localized erfiletype name.
     * modifytime is stored here so the next lookup in getInfoGroupConfig can compare against it.
     */
    private Map<String, Object> getConfigFromDB(long cnfId, String source) {
        HRBaseServiceHelper configHelper = new HRBaseServiceHelper("hspm_multiviewconfig");
        DynamicObject cnfDy = configHelper.loadDynamicObject(new QFilter("id", "=", cnfId));
        Map<String, Object> dbInfo = new HashMap(16);
        dbInfo.put("number", cnfDy.getString("number"));
        dbInfo.put("name", cnfDy.getString("name"));

        DynamicObjectCollection groupEntity = cnfDy.getDynamicObjectCollection("groupentity");
        if (!groupEntity.isEmpty()) {
            // Must run before setMultiLevelMenu, which reads the tabentry list this call stores in
            // dbInfo.
            parsePageRegConfigMainMap(dbInfo, groupEntity, source);
            // 多级菜单时，需要设置信息组的菜单名称
            if (InfoGroupHelper.enableMultiLevelMenu()) {
                setMultiLevelMenu(cnfDy, dbInfo);
            }
        }
        parsePageRegConfigHeadMap(dbInfo, cnfDy);
        dbInfo.put("modifytime", cnfDy.getString("modifytime"));
        String erFileName = PropertyHelper.setLanguage(cnfDy, "erfiletype", "name");
        dbInfo.put("erfiletype", erFileName);
        return dbInfo;
    }

    /**
     * 多级菜单时，需要设置信息组的菜单名称
     *
     * @param cnfDy 信息组
     * @param dbInfo 信息组的配置内容
     */
    private void setMultiLevelMenu(DynamicObject cnfDy, Map<String, Object> dbInfo) {
        // Maps each second-level group id to its first-level menu name, skipping menu rows that
        // have an empty name or no second-level entries; an id listed under two menus keeps the
        // later name. Only side-tab entries are then tagged with multilevelmenu; main entries are
        // left unchanged.
        DynamicObjectCollection dys = cnfDy.getDynamicObjectCollection("multilevelmenuentity");
        if (CollectionUtils.isEmpty(dys)) {
            return;
        }

        Map<Long, String> multiLevelMenuNameMap = new HashMap(dys.size() * 3);
        for (DynamicObject dy : dys) {
            String name = PropertyHelper.getMultiLanguageValue(dy, "onelevelmenu");
            if (HRStringUtils.isEmpty(name)) {
                continue;
            }
            DynamicObjectCollection dynamicObjects = dy.getDynamicObjectCollection("twolevelmenu");
            if (CollectionUtils.isEmpty(dynamicObjects)) {
                continue;
            }
            for (DynamicObject dynamicObject : dynamicObjects) {
                if (dynamicObject.getDynamicObject("fbasedataid") != null) {
                    Long id = dynamicObject.getDynamicObject("fbasedataid").getLong("id");
                    multiLevelMenuNameMap.put(id, name);
                }
            }
        }
        if (multiLevelMenuNameMap.size() > 0 && dbInfo.get("tabentry") instanceof List) {
            List<Map<String, Object>> tabList = (List) dbInfo.get("tabentry");
            for (Map<String, Object> map : tabList) {
                String groupId = (String) map.get("gid");
                String groupName;
                // gid holds a numeric group id, because setOneGroupField stores the parent id for
                // sub_ rows; Long.valueOf would throw on any other text.
                if (HRStringUtils.isNotEmpty(groupId) && HRStringUtils.isNotEmpty(groupName = multiLevelMenuNameMap.get(Long.valueOf(groupId)))) {
                    map.put("multilevelmenu", groupName);
                }
            }
        }
    }

    private void parsePageRegConfigHeadMap(Map<String, Object> dbInfo, DynamicObject cnfDy) {
        // Emits one map per head row, in row order. A row without fieldname still adds an empty
        // map, so the list length equals the head row count.
        List<Map<String, Object>> list = new ArrayList();
        DynamicObjectCollection headEntity = cnfDy.getDynamicObjectCollection("headentity");
        for (DynamicObject head : headEntity) {
            Map<String, Object> headMap = new HashMap(16);
            DynamicObject dynamicObject = head.getDynamicObject("fieldname");
            if (dynamicObject != null) {
                headMap.put("number", dynamicObject.getString("number"));
                headMap.put("name", dynamicObject.getString("name"));
                headMap.put("configurable", dynamicObject.getBoolean("configurable"));
                headMap.put("source", dynamicObject.getString("source.number"));
                headMap.put("istagshow", dynamicObject.getBoolean("istagshow"));
                headMap.put("isedit", head.getBoolean("headisedit"));
                headMap.put("isaudit", head.getBoolean("headisaudit"));
            }
            list.add(headMap);
        }
        dbInfo.put("headentity", list);
    }

    /**
     * Turns group rows into entry maps for the main list (MAIN and COMMON areas) and the side-tab
     * list (SIDE area); rows of any other area produce nothing. A parent that owns sub_ rows
     * becomes one merged entry holding one group per sub-row, and the parent's own fields are not
     * emitted.
     */
    private void parsePageRegConfigMainMap(Map<String, Object> dbInfo, DynamicObjectCollection groupEntity, String source) {
        List<Map<String, Object>> tabTempList = new ArrayList();
        List<Map<String, Object>> mainTempList = new ArrayList();
        Map<String, String> groupMap = new HashMap(16);
        Set<String> childSet = new HashSet();
        Map<String, Object> subMap = new HashMap(16);
        // 已处理的高级信息组ID
        Set<Long> handlerIds = new HashSet();
        // 收集高级组的键、名称及其所有下级组
        childGroup(groupEntity, childSet, groupMap, subMap);

        // Record which parent keys already have an entry in the main list and in the side list, so
        // later sub-rows join that entry instead of creating another.
        Map<String, Object> mChildMap = new HashMap(16);
        Map<String, Object> tChildMap = new HashMap(16);
        // 把通用分组保存起来
        List<DynamicObject> commonDys = new ArrayList();

        for (DynamicObject dynamicObject : groupEntity) {
            // Skips sub-rows of a parent that has already been expanded, since that parent's pass
            // placed all of them. A sub-row that comes before its parent is not skipped and
            // becomes a standalone single entry.
            if (handlerIds.contains(dynamicObject.getLong("parentgroupid"))) {
                continue;
            }

            String configArea = dynamicObject.getString("configarea");
            // 信息组ID
            String cKey = dynamicObject.getString("groupid") + configArea;
            Map<String, Object> map = new HashMap(16);
            // 判断当前信息组是否为包含子信息组的父信息组
            if (childSet.contains(cKey)) {
                // subMap is keyed by the bare parent id, so this list can hold sub-rows from every
                // area. All of them are placed by the parent row's area.
                Object subData = subMap.get(dynamicObject.getString("groupid"));
                List<DynamicObject> alreadyData = (List) subData;
                if (alreadyData == null || alreadyData.size() == 0) {
                    continue;
                }
                for (DynamicObject subDy : alreadyData) {
                    // MAIN and COMMON parents feed the main list, and a COMMON parent's sub-rows
                    // are also queued for the side tabs; SIDE parents feed the side list.
                    if (!ConfigAreaEnum.MAIN.getValue().equals(configArea) && !ConfigAreaEnum.COMMON.getValue().equals(configArea)) {
                        if (ConfigAreaEnum.SIDE.getValue().equals(configArea)) {
                            setMultiGroupField(tChildMap, subDy, map, tabTempList, groupMap, ConfigAreaEnum.SIDE.getValue());
                        }
                    } else {
                        setMultiGroupField(mChildMap, subDy, map, mainTempList, groupMap, ConfigAreaEnum.MAIN.getValue());
                        if (ConfigAreaEnum.COMMON.getValue().equals(configArea)) {
                            // Prepending reverses the order, and handlerCommonGroup prepends
                            // again, which restores it. For example, rows A then B queue as [B, A]
                            // and end up as A, B at the front of the tabs.
                            commonDys.add(0, subDy);
                        }
                    }
                    // 将已经处理过的高级信息组ID添加
                    handlerIds.add(dynamicObject.getLong("groupid"));
                }
            } else {
                if (ConfigAreaEnum.COMMON.getValue().equals(configArea)) {
                    commonDys.add(0, dynamicObject);
                }
                // Rows without sub-rows become single entries built from their own fields.
                setOnlyOneGroupField(dynamicObject, map);
                addList(tabTempList, mainTempList, configArea, map);
            }
        }

        // Only PC output repeats the common groups in the side tabs.
        if (ClientTypeEnum.PC.getCode().equals(source)) {
            handlerCommonGroup(commonDys, tabTempList, childSet, groupMap);
        }
        setFieldPageNumber(mainTempList, tabTempList, dbInfo, source, subMap);
    }

    /**
     * MAIN and COMMON go to the main list and SIDE to the side list; any other area is dropped.
     */
    private void addList(List<Map<String, Object>> tabTempList, List<Map<String, Object>> mainTempList, String configArea, Map<String, Object> map) {
        if (ConfigAreaEnum.MAIN.getValue().equals(configArea) || ConfigAreaEnum.COMMON.getValue().equals(configArea)) {
            mainTempList.add(map);
        } else {
            if (ConfigAreaEnum.SIDE.getValue().equals(configArea)) {
                tabTempList.add(map);
            }
        }
    }

    /**
     * Puts common groups at the front of the side-tab list, each with a fresh map. Sub-rows whose
     * parent key is in repSet merge under one entry per parent through setMultiGroupField with the
     * COMMON flag, which prepends both the entry and later groups. Other rows become single
     * entries at the front. Its own tChildMap means these entries never join side entries built
     * earlier.
     */
    private void handlerCommonGroup(List<DynamicObject> commonDy, List<Map<String, Object>> tabTempList, Set<String> repSet, Map<String, String> groupMap) {
        Map<String, Object> tChildMap = new HashMap(16);
        for (DynamicObject dynamicObject : commonDy) {
            Map<String, Object> map = new HashMap(16);
            String configArea = dynamicObject.getString("configarea");
            String parentKey = dynamicObject.getString("parentgroupid") + configArea;
            if (repSet.contains(parentKey)) {
                setMultiGroupField(tChildMap, dynamicObject, map, tabTempList, groupMap, ConfigAreaEnum.COMMON.getValue());
            } else {
                setOnlyOneGroupField(dynamicObject, map);
                List<Map<String, Object>> tempList = new ArrayList();
                tempList.add(map);
                tabTempList.addAll(0, tempList);
            }
        }
    }

    /**
     * Collects page ids (from each entry's gid) and page numbers (from each field's pnumber)
     * across both lists. It then fetches the matching hspm_infogrouppagereg rows in at most two
     * queries, writes page data into the entries, and stores both lists in dbInfo. When keys
     * collide, the first returned row wins; a skipped query leaves its map empty, so nothing is
     * matched through it.
     */
    private void setFieldPageNumber(List<Map<String, Object>> mainTempList, List<Map<String, Object>> tabTempList, Map<String, Object> dbInfo, String source, Map<String, Object> subMap) {
        Map<String, DynamicObject> pageNumberMap = new HashMap(16);
        Map<String, DynamicObject> numberMap = new HashMap(16);
        Set<Long> set = new HashSet(16);
        Set<String> numberSet = new HashSet(16);
        getPageNumber(mainTempList, source, subMap, set, numberSet, "maintab");
        getPageNumber(tabTempList, source, subMap, set, numberSet, "sidetab");
        // setCommonInfo and setViewAndDialogNumber read only these columns.
        String selectColumns = "number,name,pageinfo.number,pageinfo.name,pagetype,dyviewpc,dialogpc,dyviewmobile,dialogmobile";
        if (set.size() > 0) {
            HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hspm_infogrouppagereg");
            DynamicObject[] query = serviceHelper.query(selectColumns, new QFilter[]{new QFilter("id", "in", set)});
            pageNumberMap = Arrays.stream(query).collect(Collectors.toMap((dy) -> {
                return dy.getString("id");
            }, (dy) -> {
                return dy;
            }, (key1, key2) -> {
                return key1;
            }));
        }
        if (numberSet.size() > 0) {
            HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hspm_infogrouppagereg");
            DynamicObject[] query = serviceHelper.query(selectColumns, new QFilter[]{new QFilter("number", "in", numberSet)});
            numberMap = Arrays.stream(query).collect(Collectors.toMap((dy) -> {
                return dy.getString("number");
            }, (dy) -> {
                return dy;
            }, (key1, key2) -> {
                return key1;
            }));
        }
        setCommonInfo(mainTempList, source, pageNumberMap, numberMap);
        setCommonInfo(tabTempList, source, pageNumberMap, numberMap);

        dbInfo.put("mainentry", mainTempList);
        dbInfo.put("tabentry", tabTempList);
    }

    /**
     * Entries are matched by gid against registration ids, and fields by pnumber against
     * registration numbers. A matched field gets the linked page's number in pnumber plus view and
     * dialog numbers. A matched entry gets mappingFormid, pagetype, targetkey and view and dialog
     * numbers. Unmatched maps stay as built.
     */
    private void setCommonInfo(List<Map<String, Object>> mainTempList, String source, Map<String, DynamicObject> pageNumberMap, Map<String, DynamicObject> numberMap) {
        for (Map<String, Object> manMap : mainTempList) {
            List<Map<String, Object>> groups = (List) manMap.get("groups");
            for (Map<String, Object> group : groups) {
                List<Map<String, Object>> fields = (List) group.get("fields");
                for (Map<String, Object> fieldMap : fields) {
                    String pNumber = (String) fieldMap.get("pnumber");
                    DynamicObject mapNumber = numberMap.get(pNumber);
                    if (mapNumber != null) {
                        fieldMap.put("pnumber", mapNumber.getString("pageinfo.number"));
                        setViewAndDialogNumber(source, fieldMap, mapNumber);
                    }
                }
            }
            String gid = (String) manMap.get("gid");
            DynamicObject mapNumber = pageNumberMap.get(gid);
            if (mapNumber != null) {
                String pageType = mapNumber.getString("pagetype");
                String number = mapNumber.getString("number");
                setViewAndDialogNumber(source, manMap, mapNumber);
                manMap.put("mappingFormid", mapNumber.getString("pageinfo.number"));
                manMap.put("pagetype", pageType);
                manMap.put("targetkey", number);

            }
        }
    }

    /**
     * PC and employee PC take the PC view and dialog columns, and employee mobile takes the mobile
     * ones; any other source leaves the map unchanged.
     */
    private void setViewAndDialogNumber(String source, Map<String, Object> manMap, DynamicObject mapNumber) {
        if (ClientTypeEnum.PC.getCode().equals(source) || ClientTypeEnum.EMPLOYEE_PC.getCode().equals(source)) {
            manMap.put("pagenumber", mapNumber.getString("dyviewpc"));
            manMap.put("dialogpagenumber", mapNumber.getString("dialogpc"));
        } else if (ClientTypeEnum.EMPLOYEE_MOBILE.getCode().equals(source)) {
            manMap.put("pagenumber", mapNumber.getString("dyviewmobile"));
            manMap.put("dialogpagenumber", mapNumber.getString("dialogmobile"));
        }
    }

    /**
     * For employee mobile the side list adds nothing, so its entries get page data only when their
     * gid or field pnumbers also appear in the main list. gid must be numeric; a non-numeric value
     * throws, and getInfoGroupConfig catches that and caches an empty wrapper.
     */
    private void getPageNumber(List<Map<String, Object>> mainTempList, String source, Map<String, Object> subMap, Set<Long> set, Set<String> numberSet, String mainTab) {
        if (ClientTypeEnum.EMPLOYEE_MOBILE.getCode().equals(source) && "sidetab".equals(mainTab)) {
            return;
        }
        if (mainTempList.size() == 0) {
            return;
        }

        for (Map<String, Object> manMap : mainTempList) {
            String groupId = (String) manMap.get("gid");
            if (HRStringUtils.isNotEmpty(groupId) && !groupId.startsWith("sub_")) {
                set.add(Long.parseLong(groupId));
            } else {
                Object subObj = subMap.get(groupId);
                if (subObj instanceof DynamicObject) {
                    DynamicObject subGroup = (DynamicObject) subObj;
                    set.add(Long.parseLong(subGroup.getString("parentgroupid")));
                }
            }
            List<Map<String, Object>> groups = (List) manMap.get("groups");
            for (Map<String, Object> group : groups) {
                List<Map<String, Object>> fields = (List) group.get("fields");
                for (Map<String, Object> field : fields) {
                    numberSet.add((String) field.get("pnumber"));
                }
            }
        }
    }

    /**
     * The parent key is parentgroupid plus the sub-row's area. The first sub-row for a key creates
     * an entry, prepended for COMMON and appended otherwise, and records the key in mChildMap.
     * Later sub-rows add their group to every non-single entry whose groupid equals the key, again
     * at the front for COMMON.
     */
    private void setMultiGroupField(Map<String, Object> mChildMap, DynamicObject dynamicObject, Map<String, Object> map, List<Map<String, Object>> allList, Map<String, String> groupMap, String value) {
        String configArea = dynamicObject.getString("configarea");
        String pKey = dynamicObject.getString("parentgroupid") + configArea;
        String cKey = dynamicObject.getString("groupid") + configArea;
        List<Map<String, Object>> groupList = new ArrayList();
        if (mChildMap.get(pKey) != null) {
            for (Map<String, Object> tempMap : allList) {
                if (!"1".equals(tempMap.get("single")) && cKey.startsWith("sub_") && pKey.equals(tempMap.get("groupid"))) {
                    tempMap.put("groupname", groupMap.get(pKey));
                    // oldList is read before setOneGroupField, because that call overwrites map's
                    // groups. When map is this same entry, as in parsePageRegConfigMainMap, the
                    // put below restores the accumulated list with the new group included.
                    List<Map<String, Object>> oldList = (List) tempMap.get("groups");
                    setOneGroupField(dynamicObject, groupList, map, pKey, "0", groupMap);
                    if (ConfigAreaEnum.COMMON.getValue().equals(value)) {
                        oldList.addAll(0, groupList);
                    } else {
                        oldList.addAll(groupList);
                    }
                    tempMap.put("groups", oldList);
                }
            }
        } else {
            setOneGroupField(dynamicObject, groupList, map, pKey, "0", groupMap);
            mChildMap.put(pKey, pKey);
            if (ConfigAreaEnum.COMMON.getValue().equals(value)) {
                List<Map<String, Object>> tempList = new ArrayList();
                tempList.add(map);
                allList.addAll(0, tempList);
            } else {
                allList.add(map);
            }
        }
    }

    /**
     * Flag "1" and a null parent-name map make setOneGroupField use the row's own group name and
     * mark the entry single.
     */
    private void setOnlyOneGroupField(DynamicObject dynamicObject, Map<String, Object> map) {
        String configArea = dynamicObject.getString("configarea");
        String parentKey = dynamicObject.getString("parentgroupid") + configArea;
        List<Map<String, Object>> groupList = new ArrayList();
        setOneGroupField(dynamicObject, groupList, map, parentKey, "1", null);
    }

    /**
     * Builds one group from the row's field entries into groupList, skipping entries without a
     * field reference, and fills map with the entry data.
     */
    private void setOneGroupField(DynamicObject dynamicObject, List<Map<String, Object>> groupList, Map<String, Object> map, String pKey, String pageFlag, Map<String, String> fatherGroupMap) {
        Map<String, Object> groupMap = new HashMap(16);
        List<Map<String, Object>> fieldList = new ArrayList();
        DynamicObjectCollection fieldDys = dynamicObject.getDynamicObjectCollection("fieldentity");
        for (DynamicObject field : fieldDys) {
            DynamicObject fieldDb = field.getDynamicObject("field");
            if (fieldDb == null) {
                continue;
            }
            int showNum = field.getInt("shownum");
            // A zero shown count becomes maxcount 1; for example, shownum 0 gives 1 and 3 stays 3.
            if (showNum == 0) {
                showNum = 1;
            }
            Map<String, Object> fieldMap = new HashMap(16);
            fieldMap.put("isedit", field.get("isedit"));
            fieldMap.put("isrequired", field.get("isrequired"));
            fieldMap.put("refkey", fieldDb.get("refkey"));
            fieldMap.put("tablename", fieldDb.get("tablename"));
            String value = PropertyHelper.setLanguageField(field, "displayname");
            // Falls back to the base field's name when the row has no display name of its own.
            if (HRStringUtils.isEmpty(value)) {
                fieldMap.put("displayname", PropertyHelper.setLanguageField(fieldDb, "name"));
            } else {
                fieldMap.put("displayname", value);
            }
            fieldMap.put("number", fieldDb.get("number"));
            fieldMap.put("type", fieldDb.get("type"));
            fieldMap.put("pnumber", fieldDb.getString("group.number"));
            String localName;
            // Prefers the localized group name and falls back to the plain value when no locale
            // string exists.
            ILocaleString localeString = fieldDb.getLocaleString("group.name");
            if (localeString != null) {
                localName = localeString.getLocaleValue();
            } else {
                localName = fieldDb.getString("group.name");
            }
            fieldMap.put("pname", localName);
            fieldMap.put("maxcount", showNum);
            fieldMap.put("scale", fieldDb.get("scale"));
            fieldMap.put("max", fieldDb.get("max"));
            fieldMap.put("min", fieldDb.get("min"));
            fieldMap.put("precision", fieldDb.get("precision"));
            fieldMap.put("isaudit", field.get("isaudit"));
            if (fieldMap.size() > 0) {
                fieldList.add(fieldMap);
            }
        }
        groupMap.put("fields", fieldList);
        groupMap.put("gname", PropertyHelper.setLanguageField(dynamicObject, "groupname"));
        groupList.add(groupMap);
        // Merged entries (flag "0" with a parent-name map) take the parent's name looked up by
        // pKey and single "0". All others take the row's own name and single "1".
        if (fatherGroupMap != null && "0".equals(pageFlag)) {
            map.put("groupname", fatherGroupMap.get(pKey));
            map.put("single", "0");
        } else {
            map.put("groupname", PropertyHelper.setLanguageField(dynamicObject, "groupname"));
            map.put("single", "1");
        }
        String groupId = dynamicObject.getString("groupid");
        // Sub-rows report the parent's id as gid, so page lookup and menu tagging act on the
        // parent. groupid keeps the parent key with area, which setMultiGroupField matches on.
        if (!groupId.startsWith("sub_")) {
            map.put("gid", groupId);
        } else {
            String pid = dynamicObject.getString("parentgroupid");
            map.put("gid", pid);
        }
        map.put("groupid", pKey);
        map.put("groups", groupList);
        map.put("seq", dynamicObject.getString("seq"));
    }

    /**
     * Single pass over the rows. Each sub_ row adds its parent key (parent id plus area) to repSet
     * and joins subMap's list under the bare parent id, in row order. Every other row stores its
     * localized name in groupMap under its own id plus area. For example, sub_1 under parent 10 in
     * area "A" adds "10A" to repSet and goes into the list at subMap["10"].
     */
    private void childGroup(DynamicObjectCollection groupEntity, Set<String> repSet, Map<String, String> groupMap, Map<String, Object> subMap) {
        for (DynamicObject dynamicObject : groupEntity) {
            String groupId = dynamicObject.getString("groupid");
            String parentGroupId = dynamicObject.getString("parentgroupid");
            String configArea = dynamicObject.getString("configarea");
            String pKey = parentGroupId + configArea;
            String cKey = groupId + configArea;
            if (groupId.startsWith("sub_")) {
                repSet.add(pKey);
                Object child = subMap.get(parentGroupId);
                if (child != null) {
                    List<DynamicObject> alreadyData = (List) child;
                    alreadyData.add(dynamicObject);
                    subMap.put(parentGroupId, alreadyData);
                } else {
                    List<DynamicObject> newData = new ArrayList();
                    newData.add(dynamicObject);
                    subMap.put(parentGroupId, newData);
                }
            } else {
                groupMap.put(cKey, PropertyHelper.setLanguageField(dynamicObject, "groupname"));
            }
        }
    }

    /**
     * When the target form id contains hspm_ermanfile, fixed entity-number and permission-item
     * parameters are set first. A fixed list of parameters is then copied from the current view's
     * show parameter, whether or not the view holds them.
     */
    public void setCommonCustomParam(FormShowParameter formShowParameter, IFormView view) {
        String formId = formShowParameter.getFormId();
        if (HRStringUtils.isNotEmpty(formId) && formId.contains("hspm_ermanfile")) {
            formShowParameter.setCustomParam("customHREntityNumber", "hspm_erfilequery");
            formShowParameter.setCustomParam("customHRPermItemId", "47150e89000000ac");
        }
        formShowParameter.setCustomParam("businessstatus", view.getFormShowParameter().getCustomParam("businessstatus"));
        formShowParameter.setCustomParam("name", view.getFormShowParameter().getCustomParam("name"));
        formShowParameter.setCustomParam("filetypenumber", view.getFormShowParameter().getCustomParam("filetypenumber"));
        formShowParameter.setCustomParam("filetype", view.getFormShowParameter().getCustomParam("filetype"));
        formShowParameter.setCustomParam("adminorgid", view.getFormShowParameter().getCustomParam("adminorgid"));
        formShowParameter.setCustomParam("empentrel", view.getFormShowParameter().getCustomParam("empentrel"));
        formShowParameter.setCustomParam("person", view.getFormShowParameter().getCustomParam("person"));
        formShowParameter.setCustomParam("employee", view.getFormShowParameter().getCustomParam("employee"));
        formShowParameter.setCustomParam("depemp", view.getFormShowParameter().getCustomParam("depemp"));
        formShowParameter.setCustomParam("cmpemp", view.getFormShowParameter().getCustomParam("cmpemp"));
        formShowParameter.setCustomParam("empposrel", view.getFormShowParameter().getCustomParam("empposrel"));
    }
}
