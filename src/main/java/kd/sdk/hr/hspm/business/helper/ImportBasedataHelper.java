/*
 * Queries that check base data referenced during an import. Two lookups return only the ids that
 * match current-version records with datastatus 1, or language certificates of a named language
 * type. queryPersonBaseData narrows candidate person ids using their employment relations from
 * queryEmpByPersonIdList. It prefers people with an in-service relation, and otherwise keeps the
 * departed people whose relation ended last.
 */
package kd.sdk.hr.hspm.business.helper;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 导入基础资料业务校验
 */
public class ImportBasedataHelper {

    private static final Log LOGGER = LogFactory.getLog(ImportBasedataHelper.class);

    /**
     * 在职状态
     */
    private static final Long LABRELSTATUSPRD_ING = 1010L;
    /**
     * 离职状态
     */
    private static final Long LABRELSTATUSPRD_END = 1020L;

    /**
     * 根据id集合查询当前版本且可用的数据
     *
     * @param ids      id
     * @param entityId 业务实体标识
     * @return 数据集合
     */
    public static DynamicObjectCollection queryImportHisBaseData(List<Object> ids, String entityId) {
        // Only the id column is read, so the result shows which of the given ids exist as
        // current-version records with datastatus 1 in the entity.
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entityId);
        List<QFilter> qFilterList = new ArrayList<>(10);
        qFilterList.add(new QFilter("id", "in", ids));
        qFilterList.add(new QFilter("iscurrentversion", "=", "1"));
        qFilterList.add(new QFilter("datastatus", "=", "1"));
        return helper.queryOriginalCollection("id", qFilterList.toArray(new QFilter[0]));
    }

    /**
     * 根据id集合和语言类型名称查询语言证书
     *
     * @param ids          证书id
     * @param languageName 语言类型名称
     * @return DynamicObject集合
     */
    public static Map<Object, DynamicObject> queryLanguagecert(List<Object> ids, String languageName) {
        QFilter idFilter = new QFilter("id", "in", ids);
        QFilter languageFilter = new QFilter("languagetype.name", "=", languageName);
        // Results come through the cache, keyed by primary key, and include only certificates
        // whose language type name equals languageName.
        return BusinessDataServiceHelper.loadFromCache("hbss_languagecert",
                "id", new QFilter[]{idFilter, languageFilter});
    }

    /**
     * 查询人员id：只有一个人员时直接返回；存在在职雇佣关系时返回在职人员，
     * 否则对离职人员只取结束日期最晚的雇佣关系
     *
     * @param personIdList 查询人员id集合
     */
    public static List<Long> queryPersonBaseData(List<Object> personIdList) {
        // A single id is returned as a Long without any employment query, so its status is not
        // checked; for example, "123" becomes 123L.
        if (personIdList.size() == 1) {
            return personIdList.stream().map(personId -> Long.parseLong(String.valueOf(personId)))
                    .collect(Collectors.toList());
        }
        LOGGER.info("ImportBasedataHelper#queryPersonBaseData personIdList:{}.", personIdList);
        DynamicObject[] empDyArr = queryEmpByPersonIdList(personIdList);
        // Relations are grouped by labor relation status id, 1010 for in service and 1020 for
        // departed, as the constants say.
        Map<Long, List<DynamicObject>> empDyListMap = Stream.of(empDyArr)
                .collect(Collectors.groupingBy(empDy -> empDy.getLong("labrelstatusprd.id")));
        List<DynamicObject> empDyIngList = empDyListMap.get(LABRELSTATUSPRD_ING);
        // Any in-service relation wins: the person ids of all of them are returned and departed
        // ones are ignored. A person with several in-service relations appears once for each.
        if (!CollectionUtils.isEmpty(empDyIngList)) {
            return empDyIngList.stream().map(empDy -> empDy.getLong("person.id"))
                    .collect(Collectors.toList());
        }
        // 是否离职人员校验
        List<Long> resultPersonIdList = new ArrayList<>(empDyListMap.size());
        for (Map.Entry<Long, List<DynamicObject>> empDyListEntry : empDyListMap.entrySet()) {
            Long labrelstatusprdId = empDyListEntry.getKey();
            List<DynamicObject> empDyList = empDyListEntry.getValue();
            // Groups with any status other than departed are only logged and add nothing.
            if (Objects.equals(labrelstatusprdId, LABRELSTATUSPRD_END)) {
                if (empDyList.size() == 1) {
                    resultPersonIdList.add(empDyList.get(0).getLong("person.id"));
                    continue;
                }
                // With several departed relations, every person whose relation ended on the latest
                // end date is kept. For example, end dates E1 < E2 = E3 keep the persons of E2 and
                // E3, and drop E1.
                Optional<DynamicObject> maxEnddateDyOptional = empDyList.stream()
                        .max(Comparator.comparing(o -> o.getDate("enddate")));
                if (maxEnddateDyOptional.isPresent()) {
                    DynamicObject maxEnddateDy = maxEnddateDyOptional.get();
                    resultPersonIdList.addAll(empDyList.stream()
                            .filter(empDy -> empDy.getDate("enddate").compareTo(maxEnddateDy.getDate("enddate")) == 0)
                            .map(empDy -> empDy.getLong("person.id"))
                            .collect(Collectors.toList()));
                } else {
                    LOGGER.info("ImportBasedataHelper#queryPersonBaseData personIdList:{}, "
                            + "labrelstatusprdId {} has no max enddate.", personIdList, labrelstatusprdId);
                }
            } else {
                LOGGER.info("ImportBasedataHelper#queryPersonBaseData personIdList:{}, labrelstatusprdId not match. {}",
                        personIdList, labrelstatusprdId);
            }
        }
        return resultPersonIdList;
    }

    /**
     * 根据人员查询雇佣关系
     *
     * @param personIdList 查询人员id集合
     */
    public static DynamicObject[] queryEmpByPersonIdList(List<Object> personIdList) {
        HRBaseServiceHelper empHelper = new HRBaseServiceHelper("hrpi_empentrel");
        List<QFilter> qFilterList = Lists.newArrayList(
                new QFilter("person", "in", personIdList),
                new QFilter("iscurrentversion", "=", "1"),
                new QFilter("datastatus", "=", "1"));
        // Reads person, status, start and end dates of current-version relations with datastatus
        // 1, the fields queryPersonBaseData groups and compares.
        return empHelper.queryOriginalArray("person.id,labrelstatusprd.id,startdate,enddate",
                qFilterList.toArray(new QFilter[0]));
    }
}
