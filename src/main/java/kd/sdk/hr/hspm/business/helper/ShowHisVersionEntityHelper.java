/*
 * Collects business-object ids (boids) and parent ids from list query results, then looks up the
 * value stored on the matching history-version rows for each configured field. A caller first
 * builds an id map with either getShowHisVersionIdListMap overload, from a DataSet or from a
 * DynamicObjectCollection. It then passes that map, the same ShowHisVersionEntity list and a
 * status filter to queryHisVersionDysMap. That method sends each field to the standard lookup,
 * which queries the field's own entity directly, or to the entry lookup, which first resolves the
 * matching parent versions. Both lookups reduce their rows to one value per boid through
 * firstValueByBoid, and the helper keeps no mutable state.
 */
package kd.sdk.hr.hspm.business.helper;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.algo.util.Tuple2;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.dao.factory.HRBaseDaoFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.common.entity.ShowHisVersionEntity;

/**
 * 为标准历史版本展示提供的工具类
 *
 */
public class ShowHisVersionEntityHelper {
    /**
     * Used only by queryHisVersionDysMap, to log each field configuration it is about to query.
     */
    private static final Log LOGGER = LogFactory.getLog(ShowHisVersionEntityHelper.class);

    /**
     * 私有化构造函数
     */
    private ShowHisVersionEntityHelper() {
    }

    /**
     * 获取实例
     *
     * @return ShowHisVersionEntityHelper
     */
    public static ShowHisVersionEntityHelper getInstance() {
        // Returns the one instance created when Holder is first loaded; JVM class initialization
        // makes that creation lazy and thread-safe without explicit locking.
        return ShowHisVersionEntityHelper.Holder.INSTANCE;
    }

    /**
     * 静态内部类 获取实例
     */
    private static class Holder {
        static final ShowHisVersionEntityHelper INSTANCE = new ShowHisVersionEntityHelper();
    }
    
    /**
     * 将主表字段属性按listBoidName收集为映射
     *
     * @param showHisVersionEntityList 获取字段属性集合
     * @return 以listBoidName为key的主表字段属性映射
     */
    public Map<String, ShowHisVersionEntity> getMainEntityFieldListByBoidName(List<ShowHisVersionEntity> showHisVersionEntityList) {
        // 如果主表当前的字段属性的listBoidName存在，需要做一个关联的存储
        return showHisVersionEntityList.stream().filter(ShowHisVersionEntity::isMainEntityField).collect(Collectors.toMap(
                ShowHisVersionEntity::getListBoidName,
                showHisVersionEntity -> showHisVersionEntity, (k1, k2) -> k2));
    }

    /**
     * setting the boid-entryId map list　of show entity list
     *
     * @param dataSet 获取的结果集
     * @param queryFieldSet 获取的字段
     * @param showHisVersionEntityList 实体
     */
    public Map<String, List<Long>> getShowHisVersionIdListMap(DataSet dataSet, Set<String> queryFieldSet, List<ShowHisVersionEntity> showHisVersionEntityList) {
        // Keys are result column names: a field's listBoidName and, for entry fields, also its
        // listParentIdName. Each value collects that column's ids across every row, with
        // duplicates and row order kept.
        Map<String, List<Long>> showHisVersionIdListMap = Maps.newHashMap();

        // A field gets a boid key only if its columns were selected: a main-entity field needs its
        // real main field name in queryFieldSet, and any other field needs both its boid column
        // and its value column. A parent-id key is added separately for fields with a parent
        // entity, so one field can add two keys. Fields sharing a key share one list, because a
        // later put only replaces a still-empty list.
        for (ShowHisVersionEntity showHisVersionEntity : showHisVersionEntityList) {
            // 如果主表当前的字段属性的listBoidName存在，需要做一个关联的存储
            if (showHisVersionEntity.isMainEntityField() && queryFieldSet.contains(showHisVersionEntity.getRealMainEntityFieldName())) {
                showHisVersionIdListMap.put(showHisVersionEntity.getListBoidName(), Lists.newArrayListWithExpectedSize(16));
            } else if (queryFieldSet.contains(showHisVersionEntity.getListBoidName()) && queryFieldSet.contains(showHisVersionEntity.getListFieldName())) {
                showHisVersionIdListMap.put(showHisVersionEntity.getListBoidName(), Lists.newArrayListWithExpectedSize(16));
            }
            if (HRStringUtils.isNotEmpty(showHisVersionEntity.getParentEntityName()) && queryFieldSet.contains(showHisVersionEntity.getListParentIdName())) {
                showHisVersionIdListMap.put(showHisVersionEntity.getListParentIdName(), Lists.newArrayListWithExpectedSize(16));
            }
        }

        // get the ids list value from resultset
        for (Row row : dataSet) {
            // Each row is scanned once per registered key, so only columns that passed the checks
            // above are ever read from the row.
            for (Map.Entry<String, List<Long>> listListEntry : showHisVersionIdListMap.entrySet()) {
                String listIdName = listListEntry.getKey();
                List<Long> listIdValue = listListEntry.getValue();
                Object val = row.get(listIdName);
                // Null cells add nothing, so a list may be shorter than the row count, and lists
                // for different keys need not line up by index.
                if (val == null) {
                    continue;
                }
                // 主实体的基础资料执行值为DynamicObject对象
                if (val instanceof DynamicObject) {
                    // A base-data column yields the referenced object, so its primary key is
                    // taken. That key, like a plain cell value, must be a Long or the cast throws
                    // ClassCastException.
                    DynamicObject valDy = (DynamicObject) val;
                    listIdValue.add((Long) valDy.getPkValue());
                    continue;
                }
                // Plain id columns are cast directly; for example, cells 5, null, 5 in one column
                // give the list [5, 5].
                listIdValue.add((Long) val);
            }
        }
        return showHisVersionIdListMap;
    }

    /**
     * setting the boid-entryId map list　of show entity list
     *
     * @param collection       动态对象集合
     * @param showHisVersionEntityList 实体
     */
    public Map<String, List<Long>> getShowHisVersionIdListMap(DynamicObjectCollection collection, List<ShowHisVersionEntity> showHisVersionEntityList) {
        // Collects ids the same way as the DataSet overload, but a column counts as selected when
        // the collection's row type declares a property of that name, and each list is presized to
        // the row count.
        Map<String, List<Long>> showHisVersionIdListMap = Maps.newHashMap();

        // Keys depend only on the collection's type and not on its rows, so with no rows every key
        // maps to an empty list.
        DataEntityPropertyCollection properties = collection.getDynamicObjectType().getProperties();
        for (ShowHisVersionEntity showHisVersionEntity : showHisVersionEntityList) {
            // 如果主表当前的字段属性的listBoidName存在，需要做一个关联的存储
            if (showHisVersionEntity.isMainEntityField() && properties.containsKey(showHisVersionEntity.getRealMainEntityFieldName())) {
                showHisVersionIdListMap.put(showHisVersionEntity.getListBoidName(), Lists.newArrayListWithExpectedSize(collection.size()));
            } else if (properties.containsKey(showHisVersionEntity.getListBoidName()) && properties.containsKey(showHisVersionEntity.getListFieldName())) {
                showHisVersionIdListMap.put(showHisVersionEntity.getListBoidName(), Lists.newArrayListWithExpectedSize(collection.size()));
            }
            if (HRStringUtils.isNotEmpty(showHisVersionEntity.getParentEntityName()) && properties.containsKey(showHisVersionEntity.getListParentIdName())) {
                showHisVersionIdListMap.put(showHisVersionEntity.getListParentIdName(), Lists.newArrayListWithExpectedSize(collection.size()));
            }
        }

        // get the ids list value from collection
        collection.forEach(dynamicObject -> {
            for (Map.Entry<String, List<Long>> listListEntry : showHisVersionIdListMap.entrySet()) {
                String listIdName = listListEntry.getKey();
                List<Long> listIdValue = listListEntry.getValue();
                // Values are read by property name, and the same null skip and Long cast rules as
                // in the DataSet overload apply.
                Object val = dynamicObject.get(listIdName);
                if (val == null) {
                    continue;
                }
                // 主实体的基础资料执行值为DynamicObject对象
                if (val instanceof DynamicObject) {
                    DynamicObject valDy = (DynamicObject) val;
                    listIdValue.add((Long) valDy.getPkValue());
                    continue;
                }
                listIdValue.add((Long) val);
            }
        });

        return showHisVersionIdListMap;
    }

    /**
     * query the history version values of the show entity list
     *
     * @param showHisVersionEntityList 实体
     */
    public Map<String, Tuple2<String, Map<Long, Object>>> queryHisVersionDysMap(Map<String, List<Long>> hisVersionIdListMap, List<ShowHisVersionEntity> showHisVersionEntityList, QFilter dataStatusAndBsedFilter) {
        // The result maps each field's listBoidName to a pair of its list field name and a
        // boid-to-history-value map. A later field with the same listBoidName overwrites an
        // earlier entry.
        Map<String, Tuple2<String, Map<Long, Object>>> hisVersionDysMap = Maps.newHashMapWithExpectedSize(hisVersionIdListMap.size());
        for (ShowHisVersionEntity showHisVersionEntity : showHisVersionEntityList) {
            String listBoidName = showHisVersionEntity.getListBoidName();
            List<Long> listBoidValue = hisVersionIdListMap.get(listBoidName);
            // 如果source中没有这些值，或者不需要做历史版本处理查询，则不处理这部分数据
            if (CollectionUtils.isEmpty(listBoidValue)) {
                // Fields whose boid column was not collected, or that collected no ids, get no
                // entry at all, so callers must read a missing key as nothing to replace.
                continue;
            }

            LOGGER.info("queryStandardHisVersionDysMap, {}", showHisVersionEntity);

            // A fresh empty map is handed to the lookups, which return it unchanged when their
            // queries find no rows, so such a field still gets an entry with an empty map.
            Map<Long, Object> hisVersionMap = Maps.newHashMap();
            // 标准字段处理
            if (HRStringUtils.isEmpty(showHisVersionEntity.getParentEntityName())) {
                // Without a parent entity the field lives on a standalone entity and is queried
                // directly by boid.
                hisVersionMap =
                        queryStandardHisVersionDysMap(showHisVersionEntity, listBoidValue, hisVersionMap, dataStatusAndBsedFilter);
            } else {
                String listParentIdName = showHisVersionEntity.getListParentIdName();
                // Entry fields also need the parent ids collected under listParentIdName; if that
                // column was not collected, this list is null.
                List<Long> listParentIdValue = hisVersionIdListMap.get(listParentIdName);

                hisVersionMap =
                        queryEntryHisVersionDysMap(showHisVersionEntity, listBoidValue, listParentIdValue, hisVersionMap, dataStatusAndBsedFilter);
            }
            hisVersionDysMap.put(showHisVersionEntity.getListBoidName(), new Tuple2<>(showHisVersionEntity.getListFieldName(), hisVersionMap));
        }
        return hisVersionDysMap;
    }

    /**
     * query the history version values of a standard field
     *
     * @param showHisVersionEntity 显示信息
     * @param listBoidValue 动态属性boid值
     */
    public Map<Long, Object> queryStandardHisVersionDysMap(ShowHisVersionEntity showHisVersionEntity, List<Long> listBoidValue, Map<Long, Object> hisVersionMap, QFilter dataStatusAndBsedFilter) {
        DynamicObject[] hisVersionDys;
        // Selects only the boid and the field value, keeping rows that pass the caller's status
        // filter and whose boid is one of the collected ids.
        hisVersionDys =
                HRBaseDaoFactory.getInstance(showHisVersionEntity.getEntityName())
                        .query(String.join(",", showHisVersionEntity.getEntityBoidName(),
                                showHisVersionEntity.getEntityFieldName()), new QFilter[]{dataStatusAndBsedFilter, new QFilter(showHisVersionEntity.getEntityBoidName(), "in", listBoidValue)});
        // With no matching rows, the caller's map is returned as passed, and queryHisVersionDysMap
        // supplies it empty.
        if (ArrayUtils.isNotEmpty(hisVersionDys)) {
            hisVersionMap = firstValueByBoid(showHisVersionEntity, hisVersionDys);
        }
        return hisVersionMap;
    }

    /**
     * query the history version values of an entry field through its parent entity
     *
     * @param showHisVersionEntity 显示信息
     * @param listBoidValue 动态属性boid值
     */
    public Map<Long, Object> queryEntryHisVersionDysMap(ShowHisVersionEntity showHisVersionEntity, List<Long> listBoidValue, List<Long> listParentIdValue, Map<Long, Object> hisVersionMap, QFilter dataStatusAndBsedFilter) {
        DynamicObject[] hisVersionDys;

        // Step one: load the parent rows that the list rows point at, reading only their parent
        // boid.
        DynamicObject[] parentBoidDys = HRBaseDaoFactory.getInstance(showHisVersionEntity.getParentEntityName())
                .query(showHisVersionEntity.getParentEntityBoidName(),
                        new QFilter[]{new QFilter("id", "in", listParentIdValue)});
        List<Long> listParentBoidValue = Arrays.stream(parentBoidDys).map(
                dynamicObject -> dynamicObject.getLong(showHisVersionEntity.getParentEntityBoidName())).collect(Collectors.toList());

        // Step two: find the parent versions that pass the status filter for those boids. The
        // filter is applied at this level only and not to the entry rows.
        DynamicObject[] parentHisVersionDys =
                HRBaseDaoFactory.getInstance(showHisVersionEntity.getParentEntityName())
                        .query("id", new QFilter[]{dataStatusAndBsedFilter, new QFilter(showHisVersionEntity.getParentEntityBoidName(), "in", listParentBoidValue)});
        // With no qualifying parent version there are no entry values, and the passed map is
        // returned.
        if (ArrayUtils.isNotEmpty(parentHisVersionDys)) {
            List<Long> parentHisIdList = Arrays.stream(parentHisVersionDys).map(
                    dynamicObject -> dynamicObject.getLong("id")).collect(Collectors.toList());

            // Step three: read entry rows under those parent versions whose boid is among the
            // collected ones. For example, a list row whose parent id 10 has parent boid 1 is
            // answered from entries under whichever version of boid 1 passes the filter, say id
            // 12, rather than under 10.
            hisVersionDys =
                    HRBaseDaoFactory.getInstance(showHisVersionEntity.getEntityName())
                            .query(String.join(",", showHisVersionEntity.getEntityBoidName(),
                                    showHisVersionEntity.getEntityFieldName()), new QFilter[]{new QFilter(showHisVersionEntity.getEntryEntityParentIdName(), "in", parentHisIdList),
                                    new QFilter(showHisVersionEntity.getEntityBoidName(), "in", listBoidValue)});
            if (ArrayUtils.isNotEmpty(hisVersionDys)) {
                hisVersionMap = firstValueByBoid(showHisVersionEntity, hisVersionDys);
            }
        }
        return hisVersionMap;
    }

    /**
     * The field value of each boid's first row. A null value is kept, which Collectors.toMap
     * would refuse.
     */
    private static Map<Long, Object> firstValueByBoid(ShowHisVersionEntity showHisVersionEntity, DynamicObject[] hisVersionDys) {
        // If several rows share a boid, the first one in the query's returned order wins and later
        // ones are ignored.
        Map<Long, Object> hisVersionMap = Maps.newHashMap();
        for (DynamicObject dynamicObject : hisVersionDys) {
            Long boid = dynamicObject.getLong(showHisVersionEntity.getEntityBoidName());
            // The check uses containsKey rather than a null test on get, so a stored null still
            // marks the boid as taken.
            if (!hisVersionMap.containsKey(boid)) {
                hisVersionMap.put(boid, dynamicObject.get(showHisVersionEntity.getEntityFieldName()));
            }
        }
        return hisVersionMap;
    }


}
