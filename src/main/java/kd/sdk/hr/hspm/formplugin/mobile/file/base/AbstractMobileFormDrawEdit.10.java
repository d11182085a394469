package kd.sdk.hr.hspm.formplugin.mobile.file.base;

import com.google.common.collect.Maps;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.service.KDDateUtils;
import kd.bos.service.operation.OperationServiceImpl;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRBaseUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.helper.ApprovalHelper;
import kd.sdk.hr.hspm.business.helper.ValueConvertHelper;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.constants.DynConfigConstants;
import kd.sdk.hr.hspm.common.constants.ScheduleDrawConstants;
import kd.sdk.hr.hspm.common.enums.BaseRefEnum;
import kd.sdk.hr.hspm.common.enums.PersonModelClassificationEnum;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;
import kd.sdk.hr.hspm.common.utils.CommonUtil;
import kd.sdk.hr.hspm.common.utils.HspmDateUtils;
import kd.sdk.hr.hspm.common.utils.PageCacheUtils;
import kd.sdk.hr.hspm.common.utils.ParamAnalysisUtil;
import kd.sdk.hr.hspm.common.utils.PersonModelUtil;
import kd.sdk.hr.hspm.common.utils.PropertyHelper;

public class AbstractMobileFormDrawEdit extends AbstractMobFormPlugin implements AfterF7SelectListener,
        DynConfigConstants, ScheduleDrawConstants, UploadListener {

    private final static Log logger = LogFactory.getLog(AbstractMobileFormDrawEdit.class);

    protected Map<String, Object> tabList = null;

    protected static String BTN_DELETE = "btn_delete";

    private static final HRBaseServiceHelper INFOAPPROVAL_HELPER = new HRBaseServiceHelper("hspm_infoapproval");


    /**
     * 校验起始日期和结束日期。
     */
    protected boolean validateStartEndDate() {
        //校验起始、结束日期需早于当前日期，且起始日期不能晚于结束日期
        Date startDate = getDateIfExist("startdate");
        Date endDate = getDateIfExist("enddate");
        boolean isTip = checkTipTime();
        // The dates must fall strictly before today's midnight, so a date of today fails.
        // checkTipTime only controls whether a tip is shown; the method returns false either way.
        if (startDate != null && !startDate.before(HspmDateUtils.getMidnight())) {
            if (isTip) {
                this.getView().showTipNotification(ResManager.loadKDString("开始日期需早于当前日期", "AbstractFormDrawEdit_12", "sdk-hr", new Object[0]));
            }
            return false;
        } else if (endDate != null && !endDate.before(HspmDateUtils.getMidnight())) {
            if (isTip) {
                this.getView().showTipNotification(ResManager.loadKDString("结束日期需早于当前日期", "AbstractFormDrawEdit_14", "sdk-hr", new Object[0]));
            }
            return false;
        } else if (startDate != null && endDate != null && !startDate.before(endDate) && !startDate.equals(endDate)) {
            if (isTip) {
                this.getView().showTipNotification(ResManager.loadKDString("开始日期需早于结束日期", "AbstractFormDrawEdit_13", "sdk-hr", new Object[0]));
            }
            return false;
        }
        return true;
    }

    /**
     * 校验begin是否小于end.
     *
     * @param before    起始日期.
     * @param after     结束日期.
     * @param isTip     是否提示.
     * @param tipString 提示语言.
     * @return boolean.
     */
    protected boolean validDate(Date before, Date after, boolean isTip, String tipString) {
        boolean valid = true;
        // Equal dates count as invalid, because before.before(after) is false when they are the
        // same. If either date is null, the check is skipped and the method returns true.
        if (before != null && after != null && !before.before(after)) {
            valid = false;
            if (isTip) {
                // The time is stored before the tip is shown, so a second blur within one second
                // passes checkTipTime as false and shows nothing.
                cacheTipTime();
                this.getView().showTipNotification(tipString);
            }
        }
        return valid;
    }

    /**
     * 判断当前界面配置的日期字段，实际当前表单是否存在此字段.
     *
     * @param key 实体标识或者字段标识.
     * @return boolean true为查询到，false为查询不到.
     */
    protected boolean isFieldExist(String key) {

        return this.getModel().getDataEntityType().getAllFields().containsKey(key);
    }

    /**
     * 输入限制，如：将员工信息单据头中的身份证输入限制为18位.
     */
    protected void dataFieldInputLimit() {
    }

    /**
     * 获取当前界面配置的日期字段，当前表单如果不存在此字段，则返回值为空.
     *
     * @param key 日期字段标识.
     * @return date 日期字段值.
     */
    protected Date getDateIfExist(String key) {
        // Returns null when the form has no such field, so the date checks quietly skip that
        // bound.
        return this.isFieldExist(key) ? this.getModel().getDataEntity().getDate(key) : null;
    }

    /**
     * 此处主要为了避免blur后，始终重复的弹出提示信息
     */
    protected void cacheTipTime() {
        this.getPageCache().put("dateTipTime", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * 此处主要为了避免blur后，始终重复的弹出提示信息
     */
    protected boolean checkTipTime() {
        boolean flag;
        String dateTipTime = this.getPageCache().get("dateTipTime");
        // A tip is allowed when none has been cached or the last one is more than 1000 ms old.
        // Only validDate calls cacheTipTime, so tips from validateStartEndDate do not start this
        // window.
        flag = HRStringUtils.isEmpty(dateTipTime) || System.currentTimeMillis() - Long.parseLong(dateTipTime) > 1000L;
        return flag;
    }

    protected Object getRealData(Object data, String number) {
        if (data instanceof String) {
            return (String) data;
        } else if (data instanceof ILocaleString) {
            // An ILocaleString with no entries gives "" rather than calling getLocaleValue.
            return (((ILocaleString) data).size() == 0 ? "" : ((ILocaleString) data).getLocaleValue());
        } else if (data instanceof BigDecimal) {
            DecimalFormat decimalFormat = new DecimalFormat();
            // The "0.0" pattern always keeps exactly one decimal: 12.34 becomes "12.3" and 5
            // becomes "5.0".
            decimalFormat.applyPattern("0.0");
            return decimalFormat.format(data);
        } else if (data instanceof Number) {
            NumberFormat format = NumberFormat.getInstance();
            // Other numbers keep at most one decimal and drop a trailing zero. With an English
            // default locale, 1234.56 becomes "1,234.6" and 5 becomes "5". Grouping follows the
            // default locale.
            format.setMaximumFractionDigits(1);
            return format.format(data);
        } else if (data instanceof Date) {
            return HRDateTimeUtils.format((Date) data, "yyyy-MM-dd", KDDateUtils.getSysTimeZone());
        } else if (data instanceof Boolean) {
            // Booleans are rendered as "1" or "0", not as words.
            return ((Boolean) data) ? "1" : "0";
        } else if (data instanceof DynamicObjectCollection) {
            return ValueConvertHelper.handleMulBaseData((List<DynamicObject>) data);
        } else if (data instanceof DynamicObject) {
            DynamicObject dy = (DynamicObject) data;
            if (PropertyHelper.existProperty(dy, "name")) {
                return ((DynamicObject) data).getString("name");
            } else if (PropertyHelper.existProperty(dy, "number")) {
                return ((DynamicObject) data).getString("number");
            } else {
                // This applies only to references that have neither a name nor a number property.
                // The field code picks which base entity and which field to resolve.
                BaseRefEnum fieldTypeByCode = BaseRefEnum.getFieldTypeByCode(number);
                if (fieldTypeByCode != null) {
                    long baseId = dy.getLong("id");
                    // 非基础资料
                    if (baseId == 0L) {
                        return "";
                    }
                    String relField = fieldTypeByCode.getField();
                    // The value is read from the loaded object first. The base entity is queried
                    // only when that path is absent.
                    String findField = number + "." + relField;
                    if (PropertyHelper.existProperty(dy, findField)) {
                        return this.getBaseNameOrNumber(dy.get(findField));
                    }
                    HRBaseServiceHelper baseServiceHelper = new HRBaseServiceHelper(fieldTypeByCode.getBaseEntity());
                    DynamicObject dynamicObject = baseServiceHelper.queryOne(relField, Long.valueOf(baseId));
                    if (dynamicObject != null) {
                        return this.getBaseNameOrNumber(dynamicObject.get(relField));
                    }
                }
            }
        }
        // The fallback is a single space, which differs from the "" returned for empty values.
        // Null data and unmatched types land here.
        return " ";
    }

    private String getBaseNameOrNumber(Object subData) {
        if (subData instanceof DynamicObject) {
            DynamicObject subDataDy = (DynamicObject) subData;
            if (PropertyHelper.existProperty(subDataDy, "name")) {
                return subDataDy.getString("name");
            } else if (PropertyHelper.existProperty(subDataDy, "number")) {
                return subDataDy.getString("number");
            }
        }
        return "";
    }

    protected void handleDel() {
        Long personId = (Long) this.getView().getFormShowParameter().getCustomParam("person");
        // The in-process check runs only when a non-zero person id was passed. A bill in status
        // "G" does not block deletion here; see handleApprovalDataAfterDelete.
        if (personId != null && !personId.equals(0L)) {
            DynamicObject bill = ApprovalHelper.getInProcessWorkFlowBill(personId);
            if (!HRObjectUtils.isEmpty(bill) && !"G".equals(bill.getString("billstatus"))) {
                this.getView().showConfirm(ResManager.loadKDString("存在流程中的人员档案信息变更申请，请撤销单据或等待审批结束后，再操作删除。",
                        "AbstractMobCardEdit_4", "hr-hspm-formplugin", new Object[0]), MessageBoxOptions.None);
                return;
            }
        }
        //检查当前节点删除权限
        if (!checkDelPerm()) {
            return;
        }
        tabList = ParamAnalysisUtil.getParams(this.getView().getFormShowParameter());
        String pkId = (String) this.getView().getFormShowParameter().getCustomParam("pkid");
        String tips = ResManager.loadKDString("删除选中的1条记录后将无法恢复,确定要删除该记录吗？", "AbstractMobCardEdit_1",
                "hr-hspm-formplugin", new Object[0]);
        // Only the confirm text changes. The same BTN_DELETE callback fires in both cases.
        if (!ApprovalHelper.noNeedDelAudit(this.getView(), pkId, getCurEntity())) {
            //判断是否需要走撤销提交
            tips = ResManager.loadKDString("该条行数据包含审核字段，需返回首页操作【提交审核】，经审核通过才可删除。", "AbstractMobCardEdit_7",
                    "hr-hspm-formplugin", new Object[0]);
        }
        this.getView().showConfirm(tips,
                MessageBoxOptions.OKCancel, new ConfirmCallBackListener(BTN_DELETE, this));
    }

    private boolean checkDelPerm() {
        String curEntity = getView().getParentView().getEntityId();
        boolean hasPerm = CommonUtil.hasPerm(curEntity, "4715e1f1000000ac", "hssc");
        if (!hasPerm) {
            getView().showErrorNotification(HRBaseUtils.getNoPermMsg());
            return false;
        }
        return true;
    }

    /**
     * 业务删除处理
     *
     * @param entityName 实体标识.
     * @param pk         数据id.
     * @return 返回 (是否成功, 是否已实际删除).
     */
    public Tuple<Boolean, Boolean> delData(String entityName, Long pk) {
        AttacheHandlerService attacheHandlerService = AttacheHandlerService.getInstance();
        PersonModelClassificationEnum classification = PersonModelUtil.getClassification(entityName);
        DynamicObject dyArr = null;
        if (PersonModelClassificationEnum.PERATTACHED == classification
                || "hrpi_empjobrel".equals(entityName)) {// 加载删除前的数据
            HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityName);
            dyArr = serviceHelper.loadSingle(pk);
            // Only these entities are preloaded. dyArr stays null for all others, which later
            // skips sendHpfsChgDeleteRecord.
            if (dyArr == null) {// 人员模型分类的hrpi实体，删除时获取不到时，说明数据不存在，后续逻辑不执行，默认返回成功
                return Tuple.create(Boolean.TRUE, Boolean.TRUE);
            }
        }
        // 判断是否需要走审批流
        this.tabList = ParamAnalysisUtil.getParams(this.getView().getFormShowParameter());
        String attachParamsStr = this.getView().getPageCache().get("attachParams");
        // The first field of each attachment group is appended into the group with the same gname
        // in tabList. This must happen before dealAuditBeforeDel, which reads tabList. Both
        // "groups" lists and each attachment group's "fields" list must be present and non-empty,
        // or this throws.
        if(HRStringUtils.isNotEmpty(attachParamsStr)) {
            Map<String, Object> attachParams = SerializationUtils.fromJsonString(this.getView().getPageCache().get("attachParams"), Map.class);
            List<Map<String, Object>> groupsListForAttach = (List<Map<String, Object>>) attachParams.get("groups");
            Map<String, Object> nameVsFieldsMap = Maps.newHashMapWithExpectedSize(16);
            groupsListForAttach.forEach(attachFieldMap -> {
                Object fields = ((List<Object>) attachFieldMap.get("fields")).get(0);
                String name = (String)attachFieldMap.get("gname");
                nameVsFieldsMap.put(name, fields);
            });
            List<Map<String, Object>> groupsListForAll = (List<Map<String, Object>>) tabList.get("groups");
            groupsListForAll.forEach(attachFieldMap -> {
                String name = (String)attachFieldMap.get("gname");
                Object attachField = nameVsFieldsMap.get(name);
                if (Objects.nonNull(attachField)) {
                    ((List<Object>) attachFieldMap.get("fields")).add(attachField);
                }
            });
        }
        if (ApprovalHelper.dealAuditBeforeDel(this.getView(), entityName, pk, dyArr, tabList)) {// 该条数据有发起审批流的数据
            return Tuple.create(Boolean.TRUE, Boolean.FALSE);
        }
        Long personId = HRJSONUtils.getLongValOfCustomParam(getView().getFormShowParameter().getCustomParam("person"));
        Map<Long, Long> pkPersonIdMap = new HashMap<>(16);
        pkPersonIdMap.put(pk, personId);
        // 获取删除变化的员工id列表
        List<Long> personIds = AttacheHandlerService.getInstance().validateSyncFieldsDelChange(entityName, pkPersonIdMap);

        Map<String, Object> resultMap = attacheHandlerService.invokeDel(Collections.singletonList(pk),
                entityName, Boolean.TRUE);
        if (AttacheHandlerService.isSuccess(resultMap)) {
            // Deleting an education record also deletes its certificates. The result of the
            // certificate deletion is not checked, and each certificate's approval data is cleaned
            // up afterwards.
            if ("hrpi_pereduexp".equals(entityName)) {
                List<Long> eudCertIds = BusinessUtils.getEduCertIdByEduId(pk);
                if (!CollectionUtils.isEmpty(eudCertIds)) {
                    attacheHandlerService.invokeDel(eudCertIds, "hrpi_pereduexpcert", Boolean.TRUE);

                    for (Long eudCertId : eudCertIds) {
                        handleApprovalDataAfterDelete("hrpi_pereduexpcert", eudCertId);
                    }
                }
            }

            // 同步人员变更信息至系统用户
            if (personIds != null && personIds.size() > 0) {
                AttacheHandlerService.getInstance().sendChangeInfoSyncToSysUser(personIds);
            }

            if (dyArr != null) {
                String realFormId = AttacheHandlerService.getInstance().getRealFormId(this.getView(), "pagenumber", false);
                AttacheHandlerService.getInstance().sendHpfsChgDeleteRecord(new DynamicObject[]{dyArr}, entityName, realFormId);
            }
            // This runs after the cascade, so the record's own audit entries are handled last.
            handleApprovalDataAfterDelete(entityName, pk);

            //删除该数据下的附件
            attacheHandlerService.removeAllAttachment(entityName, pk);
            return Tuple.create(Boolean.TRUE, Boolean.TRUE);
        } else {
            return Tuple.create(Boolean.FALSE, Boolean.FALSE);
        }
    }

    private void handleApprovalDataAfterDelete(String entityName, Long id) {
        Long personId = HRJSONUtils.getLongValOfCustomParam(getView().getFormShowParameter().getCustomParam("person"));
        DynamicObject bill = ApprovalHelper.getInProcessWorkFlowBill(personId);
        // The entry is abandoned only when the bill is in status "G" and contains an entry for
        // this record. Otherwise only the draft cache entry is removed.
        if (bill != null && "G".equals(bill.getString("billstatus")) && existAuditCache(bill, entityName, id)) {// 提交审核状态，放弃
            abandon(entityName, id);
        } else {// 草稿状态的删除，删除缓存
            deleteApprovalCache(entityName, id);
        }
        // 把表单viewdata 中提交审核的缓存同步至数据库中
        ApprovalHelper.updateSyncCacheToDataBase(this.getView());
    }


    protected boolean abandon(String entityName, Long dataId) {
        Map<String, Object> tabList = ParamAnalysisUtil.getParams(getView().getFormShowParameter());
        String groupName = (String) tabList.get("groupname");
        String cacheValue = getGroupAuditCacheValue(groupName);
        Long personId = (Long) this.getView().getFormShowParameter().getCustomParam("person");
        DynamicObject bill = null;
        // The method fails with the "expired" message when there is no cache for the group, no
        // in-process bill, or the bill is not in status "G".
        if (!HRStringUtils.isEmpty(cacheValue)
                && (bill = ApprovalHelper.getInProcessWorkFlowBill(personId)) != null
                && "G".equals(bill.getString("billstatus"))) {
            boolean exist = false;
            DynamicObjectCollection entity = bill.getDynamicObjectCollection("entryentity");
            List<Map<String, Object>> groupFields = (List<Map<String, Object>>) SerializationUtils.fromJsonString(cacheValue, List.class);
            if (!CollectionUtils.isEmpty(groupFields)) {
                String firstGroupNum = (String) tabList.get("targetkey");
                Iterator<Map<String, Object>> iterator = groupFields.iterator();
                while (iterator.hasNext()) {
                    Map<String, Object> map = iterator.next();
                    if (dataId.equals(map.get("dataid")) && entityName.equals(map.get("entityName"))) {
                        for (DynamicObject dynamicObject : entity) {
                            // The bill entry key is targetkey + entityName + fieldname + dataid.
                            // For each matching cache entry, at most one bill entry is removed.
                            StringBuilder fullKey = new StringBuilder(firstGroupNum)
                                    .append(map.get("entityName"))
                                    .append(map.get("fieldname"))
                                    .append(map.get("dataid"));
                            if (ApprovalHelper.getFullKey(dynamicObject).equals(fullKey.toString())) {
                                entity.remove(dynamicObject);
                                break;
                            }
                        }
                        iterator.remove();
                        if (!exist) {
                            exist = true;
                        }
                    }
                }
            }
            // Nothing in the cache matched this record. The bill and cache are left unchanged.
            if (!exist) { // 缓存中找不到该数据
                this.getView().showErrorNotification(ResManager.loadKDString("操作失败，数据已经过期,请重新刷新页面。", "AbstractElyCardEdit_0", "hr-hspm-formplugin",
                        new Object[0]));
                return false;
            }
            if (this.getView().getParentView() != null) {
                // When the list is empty, the key is removed rather than stored as an empty list.
                if (CollectionUtils.isEmpty(groupFields)) {
                    PageCacheUtils.getHomePageCache(this.getView())
                            .batchRemove(Collections.singletonList(groupName + "-entrycache"));
                } else {
                    PageCacheUtils.getHomePageCache(this.getView())
                            .put(groupName + "-entrycache", SerializationUtils.toJsonString(groupFields));
                }
            }
            // When no entries remain, the workflow is withdrawn and the bill deleted. A withdraw
            // failure is only logged, and the delete still runs.
            if (entity.size() == 0) {
                try {
                    WorkflowServiceHelper.withdraw(bill);
                } catch (Exception exception) {
                    logger.error("withdraw ex:", exception);
                }
                new OperationServiceImpl().localInvokeOperation("delete", new DynamicObject[]{bill},
                        OperateOption.create());
                if (this.getView().getParentView() != null) {
                    PageCacheUtils.getHomePageCache(this.getView()).remove("submitVerson");
                }
            } else {
                INFOAPPROVAL_HELPER.updateOne(bill);
            }
            // 把缓存同步至数据库
            ApprovalHelper.updateSyncCacheToDataBase(this.getView());
            return true;
        } else {
            this.getView().showErrorNotification(ResManager.loadKDString("操作失败，数据已经过期,请重新刷新页面。", "AbstractElyCardEdit_0", "hr-hspm-formplugin",
                    new Object[0]));
            return false;
        }
    }

    private void deleteApprovalCache(String entityName, Long id) {
        // The approval cache lives on the home page, so without a parent view there is nothing to
        // clear.
        if (this.getView().getParentView() == null) {
            return;
        }
        this.tabList = ParamAnalysisUtil.getParams(this.getView().getFormShowParameter());
        if (tabList == null || tabList.get("groupname") == null) {
            return;
        }
        String groupName = (String) this.tabList.get("groupname");
        Map<String, String> allCache = PageCacheUtils.getHomePageCache(this.getView()).getAll();
        if (!CollectionUtils.isEmpty(allCache)) {
            String cacheKey = groupName + "-entrycache";
            String cacheValue = allCache.get(cacheKey);
            if (HRStringUtils.isEmpty(cacheValue)) {
                return;
            }
            List<Map<String, Object>> groupFields = (List<Map<String, Object>>) SerializationUtils.fromJsonString(cacheValue, List.class);
            if (!CollectionUtils.isEmpty(groupFields)) {
                Iterator<Map<String, Object>> it = groupFields.iterator();
                // Every cache entry matching this record is removed, not just the first.
                while (it.hasNext()) {
                    Map<String, Object> map = it.next();
                    if (id.equals(map.get("dataid")) && entityName.equals(map.get("entityName"))) {
                        it.remove();
                    }
                }
            }
            // An empty list removes the key, so readers see no cache instead of "[]".
            if (CollectionUtils.isEmpty(groupFields)) {
                PageCacheUtils.getHomePageCache(this.getView()).batchRemove(Collections.singletonList(cacheKey));
            } else {
                PageCacheUtils.getHomePageCache(this.getView()).put(cacheKey, SerializationUtils.toJsonString(groupFields));
            }
            // 把表单viewdata 中提交审核的缓存同步至数据库
            ApprovalHelper.updateSyncCacheToDataBase(this.getView());
        }
    }

    private boolean existAuditCache(DynamicObject bill, String entityName, Long dataId) {
        Map<String, Object> tabList = ParamAnalysisUtil.getParams(getView().getFormShowParameter());
        String groupNum = (String) tabList.get("targetkey");
        if (HRStringUtils.isNotEmpty(groupNum)) {
            DynamicObjectCollection entity = bill.getDynamicObjectCollection("entryentity");
            for (DynamicObject dynamicObject : entity) {
                // Only entries under the current group's targetkey are compared.
                if (groupNum.equals(dynamicObject.getString("firstgroupnum"))) {
                    Object dataIdDB = dynamicObject.getLong("dataid");
                    Object entityNameDB = dynamicObject.getString("entityname");
                    // Certificate entries are mapped to their parent education record. This lets
                    // deleting an education record match audit entries made on its certificates.
                    if ("hrpi_pereduexpcert".equals(entityNameDB)) {
                        dataIdDB = BusinessUtils.getEduexpByEduCertId((Long) dataIdDB);
                        entityNameDB = "hrpi_pereduexp";
                    }
                    if (dataId.equals(dataIdDB) && entityName.equals(entityNameDB)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    private String getGroupAuditCacheValue(String groupName) {
        if (HRStringUtils.isEmpty(groupName) || this.getView().getParentView() == null) {
            return null;
        }
        Map<String, String> allCache = PageCacheUtils.getHomePageCache(this.getView()).getAll();
        if (CollectionUtils.isEmpty(allCache)) {
            return null;
        }
        // Cache key format is groupName + "-entrycache". Returns null when there is no group name,
        // no parent view, or an empty home cache.
        return allCache.get(groupName + "-entrycache");
    }

}
