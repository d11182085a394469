/*
 * Read-only lookups of hspm_ermanfile records, plus a few related base-data entities, built from
 * QFilter conditions. Many methods combine the same conditions: businessstatus "1",
 * iscurrentversion "1", datastatus "1" and QFilterUtil.getInitStatusFinish(). Primary-file lookups
 * share buildPrimaryFilter, and the two labor-relation listings and the count share
 * getErmanFilesByTypeclsAndStatusclsQFilter. Most queries use the shared HSPM_ERMANFILE helper.
 * The exceptions are the two paged listings, which use HSPMBusinessDataServiceHelper.load;
 * getNonProp, which builds its own helper; and the two base-data maps, which use loadFromCache.
 * The class has no mutable state.
 */
package kd.sdk.hr.hspm.business.repository;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.annotation.SdkService;
import kd.sdk.hr.hspm.business.helper.CachedLoadReferenceObjectManagerHelper;
import kd.sdk.hr.hspm.business.helper.CommonQFilterHelper;
import kd.sdk.hr.hspm.business.helper.HSPMBusinessDataServiceHelper;
import kd.sdk.hr.hspm.common.utils.DynamicTransformUtil;
import kd.sdk.hr.hspm.common.utils.QFilterUtil;

/**
 * 档案查询服务
 */
@SdkService(name = "档案查询服务")
public class ErmanFileRepository {

    private final static Log LOGGER = LogFactory.getLog(ErmanFileRepository.class);


    /**
     * A single static helper bound to the hspm_ermanfile entity, shared by every method that
     * queries or creates file records.
     */
    private static final HRBaseServiceHelper HSPM_ERMANFILE = new HRBaseServiceHelper("hspm_ermanfile");


    /**
     * Used with not_equals on filetype.erfiletypeassign to leave files of this type out of the
     * primary and postype lookups, and on filetype.erfiletypeassign.id to leave them out of
     * getAllErmanFileIdByEmporgRel.
     */
    public static final long QUIT_FILETYPE_CLS = 1030L;

    public static DynamicObject getErmanfile(Long ermanFileId) {
        // The selected property list is derived from the entity's own metadata, so it follows the
        // entity's fields without a hand-written list.
        final String dynamicPropString = DynamicTransformUtil.getDynamicPropString(HSPM_ERMANFILE.getEntityName());
        // queryOne looks up by primary key, with no status, version or init conditions, unlike
        // most lookups here.
        return HSPM_ERMANFILE.queryOne(dynamicPropString, ermanFileId);
    }

    public static DynamicObject[] listErmanFilesByDepempId(List<Long> depempIds) {
        final String dynamicPropString = DynamicTransformUtil.getDynamicPropString(HSPM_ERMANFILE.getEntityName());
        // The file's depemp reference must be in depempIds, and the file must also be active,
        // current, init-finished and have datastatus "1".
        final QFilter depeQf = new QFilter("depemp.id", QCP.in, depempIds);
        final QFilter statusQf = new QFilter("businessstatus", QCP.equals, "1");
        final QFilter currentQf = new QFilter("iscurrentversion", QCP.equals, "1");
        final QFilter dataStatusF=new QFilter("datastatus", QCP.equals, "1");
        // The query runs inside a lambda passed to
        // CachedLoadReferenceObjectManagerHelper.disabledCache, whose result is returned.
        return CachedLoadReferenceObjectManagerHelper.disabledCache(() -> HSPM_ERMANFILE
                .query(dynamicPropString, new QFilter[]{depeQf, statusQf, currentQf, QFilterUtil.getInitStatusFinish(),dataStatusF}));
    }

    public static DynamicObject getErmanfileInfo(Long ermanFileId) {
        String dynamicPropString = DynamicTransformUtil.getDynamicPropString(HSPM_ERMANFILE.getEntityName());
        // Same primary-key query as getErmanfile, but run through disabledCache.
        return CachedLoadReferenceObjectManagerHelper.disabledCache(() -> HSPM_ERMANFILE.queryOne(dynamicPropString, ermanFileId));
    }

    public static DynamicObject[] listErmanfiles(Collection<Long> ermanFileIds) {
        QFilter qf = new QFilter("id", QCP.in, ermanFileIds);
        // This initstatus "2" literal is used here and in the next two methods, while other
        // lookups call QFilterUtil.getInitStatusFinish().
        final QFilter initFilter = new QFilter("initstatus", QCP.equals, "2");
        String dynamicPropString = DynamicTransformUtil.getDynamicPropString(HSPM_ERMANFILE.getEntityName());

        return CachedLoadReferenceObjectManagerHelper.disabledCache(() -> HSPM_ERMANFILE.query(dynamicPropString, new QFilter[]{qf, initFilter}));
    }

    public static DynamicObject[] loadOriginalErmanfiles(Collection<Long> ermanFileIds) {
        QFilter qf = new QFilter("id", QCP.in, ermanFileIds);
        final QFilter initFilter = new QFilter("initstatus", QCP.equals, "2");
        // getAllDbPropString is used instead of getDynamicPropString, and queryOriginalArray is
        // called directly, not through disabledCache.
        String dynamicPropString = DynamicTransformUtil.getAllDbPropString(HSPM_ERMANFILE.getEntityName());
        return HSPM_ERMANFILE.queryOriginalArray(dynamicPropString, new QFilter[]{qf, initFilter});

    }

    public static DynamicObject[] listErmanDepempfiles(List<Long> ermanFileIds) {
        final QFilter qf = new QFilter("id", QCP.in, ermanFileIds);
        final QFilter initFilter = new QFilter("initstatus", QCP.equals, "2");
        // Only the id, depemp and person fields are read, enough to map each file to its person,
        // position record and admin org.
        final String dynamicPropString = "id,depemp.adminorg,depemp.id,person.id";
        return CachedLoadReferenceObjectManagerHelper.disabledCache(() -> HSPM_ERMANFILE.queryOriginalArray(dynamicPropString, new QFilter[]{qf, initFilter}));
    }


    public static DynamicObject getPrimaryErmanFile(Long personId) {

        // The single id is wrapped in a list so the "in"-based primary filter can be shared with
        // listPrimaryErmanfFile.
        List<Long> personIds = Collections.singletonList(personId);
        QFilter[] filters = buildPrimaryFilter(personIds);
        return CachedLoadReferenceObjectManagerHelper.disabledCache(() -> HSPM_ERMANFILE
                .loadDynamicObject(filters));
    }

    /**
     * 根据人员和任职类型获取人员档案信息
     *
     * @param personId   personId
     * @param postypeId postypeId
     * @return dynamicObject
     */
    public static DynamicObject getErmanFileByPersonIdAndPostypeId(Long personId, Long postypeId) {
        final QFilter bussQf = new QFilter("businessstatus", QCP.equals, "1");
        // Matches on empposrel.postype instead of the isprimary flag used by buildPrimaryFilter;
        // the other conditions match the primary filter.
        final QFilter primaryStatusQf = new QFilter("empposrel.postype", QCP.equals, postypeId);
        final QFilter empQf = new QFilter("person.id", QCP.equals, personId);
        final QFilter currentQf = new QFilter("iscurrentversion", QCP.equals, "1");
        final QFilter notQuit = new QFilter("filetype.erfiletypeassign", QCP.not_equals, QUIT_FILETYPE_CLS);
        final QFilter dataStatusF=new QFilter("datastatus", QCP.equals, "1");
        final QFilter[] queryFilter = {bussQf, empQf, primaryStatusQf, currentQf, QFilterUtil.getInitStatusFinish(),
            notQuit,dataStatusF};
        // loadDynamicObject returns one object, so the filters are expected to narrow the person
        // to one file per position type.
        return CachedLoadReferenceObjectManagerHelper.disabledCache(() -> HSPM_ERMANFILE
                .loadDynamicObject(queryFilter));
    }

    /**
     * 构建主人员档案过滤器
     *
     * @param personId personId
     * @return qFilter
     */
    private static QFilter[] buildPrimaryFilter(List<Long> personId) {

        final QFilter bussQf = new QFilter("businessstatus", QCP.equals, "1");
        // Only files whose position relation is marked primary are kept; together with the
        // version, status and file-type conditions this picks the person's primary file.
        final QFilter primaryStatusQf = new QFilter("empposrel.isprimary", QCP.equals, "1");
        // Uses "in" rather than "equals" so the same array serves single-person and multi-person
        // lookups.
        final QFilter empQf = new QFilter("person.id", QCP.in, personId);
        final QFilter currentQf = new QFilter("iscurrentversion", QCP.equals, "1");
        final QFilter notQuit = new QFilter("filetype.erfiletypeassign", QCP.not_equals, QUIT_FILETYPE_CLS);
        final QFilter dataStatusQf = new QFilter("datastatus", QCP.equals, "1");


        return new QFilter[]{bussQf, empQf, primaryStatusQf, currentQf,
            dataStatusQf,QFilterUtil.getInitStatusFinish(), notQuit};
    }


    /**
     * 人员list取主任职人员档案
     *
     * @param personIds 人员
     * @return 档案数组
     */
    public static DynamicObject[] listPrimaryErmanfFile(List<Long> personIds) {
        // Same filters as getPrimaryErmanFile, but loadDynamicObjectArray returns every match, so
        // a caller can get one primary file per person in the list.
        final QFilter[] qFilters = buildPrimaryFilter(personIds);
        return CachedLoadReferenceObjectManagerHelper
            .disabledCache(() -> HSPM_ERMANFILE.loadDynamicObjectArray(qFilters));
    }

    /**
     * @param personId 人员id
     * @return dy
     */
    public static DynamicObject getNonProp(Long personId) {
        // A fresh helper for the hrpi_pernontsprop entity is built on each call; it is not the
        // shared HSPM_ERMANFILE.
        final HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hrpi_pernontsprop");
        // Despite the variable name, this condition is on datastatus; the entity is filtered by
        // person, current version and init status with no businessstatus condition.
        final QFilter bussQf = new QFilter("datastatus", QCP.equals, "1");
        final QFilter empQf = new QFilter("person.id", QCP.equals, personId);
        final QFilter currentQf = new QFilter("iscurrentversion", QCP.equals, "1");
        return CachedLoadReferenceObjectManagerHelper.disabledCache(
            () -> serviceHelper.loadDynamicObject(new QFilter[]{bussQf, empQf, currentQf,QFilterUtil.getInitStatusFinish()}));
    }

    /**
     * 返回人员所拥有的人员档案信息
     *
     * @param personId id
     * @return []
     */
    public static DynamicObject[] getErmanFile(Long personId) {
        // Returns all of the person's active current files; there is no primary, file-type or
        // datastatus condition, so several rows can come back.
        final QFilter bussQf = new QFilter("businessstatus", QCP.equals, "1");
        final QFilter empQf = new QFilter("person.id", QCP.equals, personId);
        final QFilter currentQf = new QFilter("iscurrentversion", QCP.equals, "1");
        return CachedLoadReferenceObjectManagerHelper
            .disabledCache(() -> HSPM_ERMANFILE
                .loadDynamicObjectArray(new QFilter[]{bussQf, empQf, currentQf,QFilterUtil.getInitStatusFinish()}));
    }


    /**
     * 获取数据
     *
     * @param numbers 员工编号
     * @return 根据员工编号获取数据
     */
    public static DynamicObject[] getErmanFileIdByEmporgRel(Set<String> numbers, Set<String> orgNums,
                                                            Set<String> positionNums, Set<String> stdPositionNums,
                                                            Set<String> jobNums) {
        // The log shows "null" both when numbers is null and when it is empty.
        LOGGER.info("getErmanFileIdByEmporgRel_numbers:{}", CollectionUtils.isEmpty(numbers) ? "null" : numbers.toString());
        final QFilter bussQfilter = new QFilter("businessstatus", QCP.equals, "1");
        final QFilter currentQfilter = new QFilter("iscurrentversion", QCP.equals, "1");
        final QFilter numberQfilter = new QFilter("number", QCP.in, numbers);

        // Employee number and admin-org number are always applied as "in" conditions; only the
        // position-like conditions are optional.
        final QFilter orgQfilter = new QFilter("depemp.adminorg.number", QCP.in, orgNums);
        QFilter positionQfilter = null;
        // positionNums, stdPositionNums and jobNums must be non-null because isEmpty is called on
        // each. Their non-empty conditions are joined with or, so a file matches if any one of
        // them matches. For example, positionNums {"P1"}, empty stdPositionNums and jobNums {"J1"}
        // give position in {P1} or job in {J1}.
        if (!positionNums.isEmpty()) {
            positionQfilter = new QFilter("depemp.position.number",
                    QCP.in, positionNums);
        }
        if (!stdPositionNums.isEmpty()) {
            QFilter qFilter = new QFilter("depemp.stdposition.number",
                    QCP.in, stdPositionNums);
            positionQfilter = positionQfilter == null ? qFilter : positionQfilter.or(qFilter);
        }
        if (!jobNums.isEmpty()) {
            QFilter qFilter = new QFilter("empposrel.job.number", QCP.in, jobNums);
            positionQfilter = positionQfilter == null ? qFilter : positionQfilter.or(qFilter);
        }
        try {
            // queryOriginalArray is given a fixed field list that covers the org, position,
            // standard position, job and labor-relation ids the caller needs to match imported
            // rows.
            final DynamicObject[] dys = HSPM_ERMANFILE.queryOriginalArray("person.id,depemp.id,depemp.postype,depemp.adminorg.id,depemp.adminorg.number," +
                            "depemp.position.id,depemp.position.number,depemp.stdposition.id,depemp.stdposition.number,employee.id,"+
                            "name,number,employee.laborrelstatus.id,employee.laborreltype.id,id,empposrel.job.number", new QFilter[]{bussQfilter, currentQfilter,
                            numberQfilter, orgQfilter, positionQfilter, QFilterUtil.getInitStatusFinish()});
            // The log records only the result count, or "0" when the array is null or empty.
            LOGGER.info("getErmanFileIdByEmporgRel_res:{}", ArrayUtils.isNotEmpty(dys) ? dys.length : "0");
            return dys;
        } catch (Exception ext) {
            LOGGER.error("getErmanFileIdByEmporgRel_error:", ext);
            throw new KDBizException(ext.getMessage());
        }

    }

    /**
     * 根据用工关系类型分类，用工关系状态分类查询生效中的人员档案
     *
     * @param labreltypeclsList   用工关系类型分类
     * @param labrelstatusclsList 用工关系状态分类
     * @param selectProperties    查询属性
     * @param start               开始条数
     * @param limit               最大条数
     * @return 符合条件的人员档案
     */
    public static DynamicObject[] listErmanFilesByTypeclsAndStatuscls(List<Long> labreltypeclsList,
                                                                      List<Long> labrelstatusclsList, String selectProperties,
                                                                      int start, int limit) {
        QFilter qFilter = getErmanFilesByTypeclsAndStatusclsQFilter(labreltypeclsList, labrelstatusclsList);
        // Offset paging: start and limit are passed with "id" to
        // HSPMBusinessDataServiceHelper.load under disabledCache.
        return CachedLoadReferenceObjectManagerHelper.disabledCache(() -> HSPMBusinessDataServiceHelper.load("hspm_ermanfile", selectProperties, qFilter.toArray(),"id",start, limit));
    }

    /**
     * Overload for id-based paging: instead of an offset it takes a lower id bound and a row cap.
     */
    public static DynamicObject[] listErmanFilesByTypeclsAndStatuscls(List<Long> labreltypeclsList, List<Long> labrelstatusclsList, String selectProperties, long id, int top) {
        QFilter qFilter = getErmanFilesByTypeclsAndStatusclsQFilter(labreltypeclsList, labrelstatusclsList);
        // The code relies on and() extending qFilter itself, since the return value is discarded.
        // Only files with an id above the given one qualify, so a caller can pass the largest id
        // already seen to fetch the next batch of at most top rows. Starting from 0 covers all
        // positive ids.
        qFilter.and(new QFilter("id", QCP.more_than, id));
        return CachedLoadReferenceObjectManagerHelper.disabledCache(() -> HSPMBusinessDataServiceHelper.load("hspm_ermanfile", selectProperties, qFilter.toArray(),"id",top));
    }

    /**
     * 获取用工关系类型，状态分类的人员档案查询条件
     *
     * @param labreltypeclsList   用工关系类型分类
     * @param labrelstatusclsList 用工关系状态分类
     * @return 人员档案查询条件
     */
    private static QFilter getErmanFilesByTypeclsAndStatusclsQFilter(List<Long> labreltypeclsList, List<Long> labrelstatusclsList) {
        // The conditions are built onto one QFilter and not into an array, so callers can add more
        // with and() and then call toArray().
        QFilter qFilter = new QFilter("iscurrentversion", QCP.equals, "1");
        qFilter.and(new QFilter("businessstatus", QCP.equals, "1"));
        // The labor-relation conditions are checked on the current empentrel version, so only the
        // file's present labor relation decides a match.
        qFilter.and(new QFilter("empentrel.iscurrentversion", QCP.equals, "1"));
        // CommonQFilterHelper turns the classification id lists into conditions on the empentrel
        // labor type and status fields.
        qFilter.and(CommonQFilterHelper.getLaborreltypeByClsList("empentrel.laborreltype", labreltypeclsList));
        qFilter.and(CommonQFilterHelper.getLaborrelstatusByClsList("empentrel.laborrelstatus", labrelstatusclsList));
        qFilter.and(QFilterUtil.getInitStatusFinish());
        return qFilter;
    }

    /**
     * 根据档案主键查询人员档案信息
     *
     * @param pkIds
     * @return DynamicObject[]
     */
    public static DynamicObject[] listErManFilesByPkIds(List<Long> pkIds) {

        // There is no status or version condition here; only the id list and the init-status
        // filter apply.
        QFilter qFilter = new QFilter("id", QCP.in, pkIds);
        return CachedLoadReferenceObjectManagerHelper.disabledCache(
            () -> HSPM_ERMANFILE.loadDynamicObjectArray(new QFilter[]{qFilter, QFilterUtil.getInitStatusFinish()}));

    }

    /**
     * Unlike getErmanFileIdByEmporgRel, this has no businessstatus or init-status condition and
     * also selects startdate. It excludes QUIT_FILETYPE_CLS by comparing it on
     * erfiletypeassign.id.
     */
    public static DynamicObject[] getAllErmanFileIdByEmporgRel(Set<String> numbers, Set<String> orgNums,
                                                               Set<String> positionNums, Set<String> stdPositionNums,
                                                               Set<String> jobNums){
        // The log shows "null" when numbers is null or empty, matching the other org-relation
        // lookup.
        LOGGER.info("getAllErmanFileIdByEmporgRel#numbers={}", CollectionUtils.isEmpty(numbers) ? "null" : numbers.toString());
        final QFilter currentQfilter = new QFilter("iscurrentversion", QCP.equals, "1");
        final QFilter numberQfilter = new QFilter("number", QCP.in, numbers);
        final QFilter dimissionFileQfilter = new QFilter("filetype.erfiletypeassign.id", QCP.not_equals, QUIT_FILETYPE_CLS);

        final QFilter orgQfilter = new QFilter("depemp.adminorg.number", QCP.in, orgNums);
        QFilter positionQfilter = null;
        // The same or-combination of position, standard position and job conditions as in
        // getErmanFileIdByEmporgRel; the three sets must again be non-null.
        if (!positionNums.isEmpty()) {
            positionQfilter = new QFilter("depemp.position.number",
                    QCP.in, positionNums);
        }
        if (!stdPositionNums.isEmpty()) {
            QFilter qFilter = new QFilter("depemp.stdposition.number",
                    QCP.in, stdPositionNums);
            positionQfilter = positionQfilter == null ? qFilter : positionQfilter.or(qFilter);
        }
        if (!jobNums.isEmpty()) {
            QFilter qFilter = new QFilter("empposrel.job.number", QCP.in, jobNums);
            positionQfilter = positionQfilter == null ? qFilter : positionQfilter.or(qFilter);
        }
        try {
            // Besides the other lookup's fields, startdate is read, and the file-type exclusion is
            // added to the filter array.
            final DynamicObject[] dys = HSPM_ERMANFILE.queryOriginalArray("person.id,depemp.id,depemp.postype,depemp.adminorg.id,depemp.adminorg.number," +
                            "depemp.position.id,depemp.position.number,depemp.stdposition.id,depemp.stdposition.number,employee.id,employee.laborrelstatus.id," +
                            "employee.laborreltype.id,name,number,id,startdate,empposrel.job.number", new QFilter[]{ currentQfilter,
                            numberQfilter, dimissionFileQfilter, orgQfilter, positionQfilter});
            LOGGER.info("getAllErmanFileIdByEmporgRel#result={}", ArrayUtils.isNotEmpty(dys) ? dys.length : "0");
            return dys;
        } catch (Exception ext) {
            // Failures are logged, then rethrown as KDBizException with only the message.
            LOGGER.error("getAllErmanFileIdByEmporgRel#error:",ext);
            throw new KDBizException(ext.getMessage());
        }

    }
    public static DynamicObject[] getPrimaryErmanFileIdByEmployeeId(List<Long> employeeIdList){
        // Matches by employee reference over the whole list and requires the primary position
        // flag.
        QFilter employeeIdFilter = new QFilter("employee", QCP.in, employeeIdList);
        employeeIdFilter.and(new QFilter("empposrel.isprimary", QCP.equals, "1"));
        // There is no explicit businessstatus condition; businessstatus is among the four selected
        // fields, so the caller can check it on each row.
        return CachedLoadReferenceObjectManagerHelper.disabledCache(() -> HSPM_ERMANFILE
                .query("id, employee, filetype, businessstatus",
                        new QFilter[]{employeeIdFilter, QFilterUtil.getInitStatusFinish(), QFilterUtil.getCurrentQf(),
                            QFilterUtil.getDataStatusFilter()}));
    }


    public static Map<Object, DynamicObject> getLaborrelStatus() {
        QFilter qf = new QFilter("enable", QCP.equals, "1");
        // Only rows of hbss_laborrelstatus with enable "1" are loaded, with the four listed
        // fields, through loadFromCache rather than a direct query.
        return BusinessDataServiceHelper.loadFromCache("hbss_laborrelstatus",
            "laborreltype,laborreltypecls,labrelstatuscls,labrelstatusprd",new QFilter[]{qf});
    }
    public static Map<Object, DynamicObject> getLaborrelType() {
        QFilter qf = new QFilter("enable", QCP.equals, "1");
        // Same cached approach for hbss_laborreltype, reading name, number and laborreltypecls of
        // enabled rows.
        return BusinessDataServiceHelper.loadFromCache("hbss_laborreltype",
            "name,number,laborreltypecls",new QFilter[]{qf});
    }

    public static DynamicObject[] listPrimaryErmanFilesByEmpnumber(List<String> empnumberList) {
        QFilter qFilter = new QFilter("number", QCP.in, empnumberList);
        qFilter.and(new QFilter("businessstatus", QCP.equals, "1"));
        qFilter.and(new QFilter("iscurrentversion", QCP.equals, "1"));
        qFilter.and(new QFilter("empposrel.isprimary",QCP.equals,"1"));
        // The file-type condition comes from CommonQFilterHelper here, instead of the
        // QUIT_FILETYPE_CLS exclusion used by buildPrimaryFilter.
        qFilter.and(CommonQFilterHelper.getErfiletypeMainErfiletypeassign("filetype"));
        qFilter.and(QFilterUtil.getInitStatusFinish());
        qFilter.and(new QFilter("datastatus", QCP.equals, "1"));
        // Every condition is chained onto one QFilter, and toArray() turns it into the array the
        // load call expects.
        return CachedLoadReferenceObjectManagerHelper.disabledCache(() -> HSPM_ERMANFILE.loadDynamicObjectArray(qFilter.toArray()));
    }

    /**
     * 根据用工关系类型分类和用工关系状态分类查询生效中的人员档案总数
     * @param labreltypeclsList 用工关系类型分类
     * @param labrelstatusclsList 用工关系状态分类
     * @return 人员档案总数
     */
    public static int countErmanFilesByTypeclsAndStatuscls(List<Long> labreltypeclsList, List<Long> labrelstatusclsList){
        QFilter qFilter = getErmanFilesByTypeclsAndStatusclsQFilter(labreltypeclsList, labrelstatusclsList);
        // Counts with the same condition as the labor-relation listings, so the count and the
        // paged results agree on which files qualify.
        return HSPM_ERMANFILE.count("hspm_ermanfile", qFilter.toArray());
    }


    public static DynamicObject generateDynamic(){
        // Returns an empty object of the hspm_ermanfile entity from the shared helper, with no
        // query run.
        return  HSPM_ERMANFILE.generateEmptyDynamicObject();
    }

}
