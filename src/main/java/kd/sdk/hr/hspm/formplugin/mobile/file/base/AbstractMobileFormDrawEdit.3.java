package kd.sdk.hr.hspm.formplugin.mobile.file.base;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IMobileView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageTypes;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.service.operation.OperationServiceImpl;
import kd.bos.util.JSONUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRBaseUtils;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.helper.ApprovalHelper;
import kd.sdk.hr.hspm.business.helper.InfoGroupHelper;
import kd.sdk.hr.hspm.common.constants.DynConfigConstants;
import kd.sdk.hr.hspm.common.constants.ScheduleDrawConstants;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;
import kd.sdk.hr.hspm.common.utils.CommonUtil;
import kd.sdk.hr.hspm.common.utils.PageCacheUtils;
import kd.sdk.hr.hspm.common.utils.ParamAnalysisUtil;
import kd.sdk.hr.hspm.common.utils.PersonModelUtil;

/**
 * 新增编辑页面
 *
 */
public class AbstractMobileFormDrawEdit extends AbstractMobFormPlugin implements AfterF7SelectListener, DynConfigConstants,
        ScheduleDrawConstants, UploadListener {
    private static final Log logger = LogFactory.getLog(AbstractMobileFormDrawEdit.class);
    /**
     * 页签列表信息
     */
    protected Map<String, Object> tabList = null;

    /**
     * Control keys that click dispatches on.
     */
    protected static String BTN_EDIT = "btn_edit";
    protected static String BTN_ABANDON = "btn_abandon";
    protected static String BTN_CANCEL = "btn_cancel";
    protected static String BTN_DELETE = "btn_delete";
    protected static String PAGE_ID = "pageid";
    protected static String CONTAINERFLEX_0 = "containerflex_0";
    protected static String OPENLABEL = "openlabel";
    protected static String CLOSELABEL = "closelabel";
    protected static String OPENPANEL = "openpanel";
    protected static String CLOSEVECTOR = "closevector";
    protected static String OPENVECTOR = "openvector";
    protected static String CLOSEPANEL = "closepanel";

    protected void setOrClearMaxDate(String type) {
        IPageCache oldDbData = this.getView().getPageCache();
        String dateStr = oldDbData.get("fieldlist");

        if (HRStringUtils.isEmpty(dateStr)) {
            return;
        }
        List<String> fieldList = (List<String>) SerializationUtils.fromJsonString(dateStr, List.class);
        if (fieldList == null || fieldList.size() == 0) {
            return;
        }
        // The setValue calls run between beginInit and endInit, so the restore or clear is applied
        // in init mode rather than as a user edit.
        this.getModel().beginInit();
        for (String maxDateField : fieldList) {
            // Type "1" restores the cached dates, type "0" clears every listed field, and any
            // other type leaves the fields untouched.
            if ("1".equals(type)) {
                String dateComposeStr = oldDbData.get(maxDateField);
                if (HRStringUtils.isEmpty(dateComposeStr)) {
                    continue;
                }
                // Cached values take the form "<flag>_<date>". A value without "_" makes index 1
                // throw.
                String[] dateComposeSplit = dateComposeStr.split("_");
                String canStrEdit = dateComposeSplit[0];
                String oldMaxDate = dateComposeSplit[1];
                // Only entries flagged "0" are restored. Entries with any other flag keep their
                // current value.
                if ("0".equals(canStrEdit)) {
                    this.getModel().setValue(maxDateField, oldMaxDate);
                }
            } else if ("0".equals(type)) {
                this.getModel().setValue(maxDateField, null);
            }
        }
        this.getModel().endInit();
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        String key = source.getKey();
        if (key.equals(BTN_ABANDON)) {
            String changeDesc = this.getModel().getChangeDesc();
            this.getView().showConfirm(getAbandonTips(), changeDesc, MessageBoxOptions.OKCancel, ConfirmTypes.Save, new ConfirmCallBackListener(BTN_ABANDON, this));
        } else if (key.equals("notpassinfo")) {
            this.showNoPassInfoConfirm(true);
        } else if (key.equals(OPENLABEL) || key.equals(OPENVECTOR) || key.equals(OPENPANEL)) {
            String param = (String) this.getView().getFormShowParameter().getCustomParam("params");
            List<DrawFormFieldDto> drawFormFields = getAllFieldList(param);
            // The first four fields stay visible at all times. Only fields from index 4 onward are
            // shown or hidden by the open and close controls.
            for (int i = 4; i < drawFormFields.size(); i++) {
                this.getView().setVisible(true, new String[]{CONTAINERFLEX_0 + drawFormFields.get(i).getField()});
            }
            this.getView().setVisible(false, new String[]{OPENPANEL});
            this.getView().setVisible(true, new String[]{CLOSEPANEL});
        } else if (!key.equals(CLOSELABEL) && !key.equals(CLOSEVECTOR) && !key.equals(CLOSEPANEL)) {
            if (BTN_DELETE.equals(key)) {
                this.handleDel();
            } else if (BTN_CANCEL.equals(key)) {
                if (getView() instanceof IMobileView) {
                    // An unchanged mobile form closes at once. A changed one asks before
                    // discarding the edits.
                    if (!this.getModel().getDataChanged()) {
                        this.getView().close();
                        return;
                    }
                    String tips = ResManager.loadKDString("现在退出，内容将不会保存", "AbstractMobileFormDrawEdit_11", "sdk-hr", new Object[0]);
                    this.getView().showConfirm("", tips, MessageBoxOptions.OKCancel, ConfirmTypes.Default, new ConfirmCallBackListener(BTN_CANCEL, this));
                }
            }
        } else {
            String param = (String) this.getView().getFormShowParameter().getCustomParam("params");
            List<DrawFormFieldDto> drawFormFields = getAllFieldList(param);
            for (int i = 4; i < drawFormFields.size(); i++) {
                this.getView().setVisible(false, new String[]{CONTAINERFLEX_0 + drawFormFields.get(i).getField()});
            }
            this.getView().setVisible(true, new String[]{OPENPANEL});
            this.getView().setVisible(false, new String[]{CLOSEPANEL});
        }
    }

    private String getAbandonTips() {
        String tabInfo = (String) getView().getFormShowParameter().getCustomParam("params");
        tabList = (Map<String, Object>) SerializationUtils.fromJsonString(tabInfo, Map.class);
        if (getView().getEntityId().equals("hspm_pereduexp_mdg") || getView().getEntityId().equals("hspm_pereduexp_pdg")) {
            String tabInfoNew = (String) getView().getFormShowParameter().getCustomParam("expParams");
            tabList = (Map<String, Object>) SerializationUtils.fromJsonString(tabInfoNew, Map.class);
        }
        String groupName = (String) tabList.get("groupname");
        String entrycache = PageCacheUtils.getHomePageCache(getView()).get(groupName + "-" + "entrycache");
        if (HRStringUtils.isEmpty(entrycache))
            throw new KDBizException(ResManager.loadKDString("操作失败，数据已经过期,请重新刷新页面。", "AbstractElyCardEdit_0",
                    "hr-hspm-formplugin", new Object[0]));
        String entityName = "";
        Long dataId = 0L;
        boolean isSingleTable = isSingleTable();
        if (!isSingleTable) {
            List<Map<String, Object>> groups = ParamAnalysisUtil.getGroups(tabList);
            if (!CollectionUtils.isEmpty(groups) && !CollectionUtils.isEmpty(ParamAnalysisUtil.getFields(groups.get(0)))) {
                entityName = (String) ((Map) ParamAnalysisUtil.getFields(groups.get(0)).get(0)).get("pnumber");
            }
            String pkStr = (String) this.getView().getFormShowParameter().getCustomParam("pkid");
            // A missing pkid is treated as 0.
            dataId = Long.parseLong(pkStr == null ? "0" : pkStr);
        }
        List<Map<String, Object>> groupFields = (List<Map<String, Object>>) SerializationUtils.fromJsonString(entrycache, List.class);
        boolean isNew = false;
        StringBuilder updateFields = new StringBuilder();
        // A new record anywhere in the matching entries switches the whole tip to the delete
        // wording and stops collecting names.
        for (Map<String, Object> map : groupFields) {
            boolean matchEduCert = false;
            if ("hrpi_pereduexpcert".equals(map.get("entityName"))) {
                Object dataIdDB = BusinessUtils.getEduexpByEduCertId((Long) map.get("dataid"));
                matchEduCert = dataId != null && dataId.equals(dataIdDB);
            }
            // In single-table mode every cached entry matches. Otherwise an entry must match both
            // the data id and the entity name, or be a certificate whose education record is the
            // current pkid.
            if (isSingleTable || matchEduCert || (dataId != null && dataId.equals(map.get("dataid")) && entityName != null && entityName.equals(map.get("entityName")))) {
                if (Boolean.TRUE.equals(map.get("isnew"))) {
                    isNew = true;
                    break;
                }
                if (updateFields.length() > 0) {
                    updateFields.append("、");
                }
                // Display names are quoted and joined with "、", for example fields A and B give
                // "A"、"B" in the tip.
                updateFields.append(String.format("\"%s\"", map.get("displayname")));
            }
        }
        if (isNew) {
            return ResManager.loadKDString("操作【放弃】后，该行数据将删除，确定要放弃新增当前数据吗？", "AbstractElyCardEdit_3", "sdk-hr", new Object[0]);
        }
        return String.format(ResManager.loadKDString("操作【放弃】后，%s将恢复为提交审核前的生效数据，确定要放弃本次修改吗？", "AbstractElyCardEdit_4", "sdk-hr", new Object[0]), updateFields.toString());
    }

    protected boolean hasPerm(String permItemId) {
        // Forms opened under hss_businessoffice skip the permission check entirely.
        if (getView().getParentView() != null && "hss_businessoffice".equals(getView().getParentView().getEntityId())) {
            return true;
        }
        if (!CommonUtil.hasPerm(getView().getEntityId(), permItemId, "hssc")) {
            getView().showErrorNotification(HRBaseUtils.getNoPermMsg());
            return false;
        }
        return true;
    }

    protected boolean checkPerm(String opKey) {
        boolean isSingleTable = isSingleTable();
        if (notNeedCheckPerm(isSingleTable)) {
            return true;
        }
        OperationStatus status = getView().getFormShowParameter().getStatus();
        String permItemId = null;
        // Single-table forms always need the edit permission, whatever the open status.
        if (BTN_EDIT.equals(opKey) || OperationStatus.EDIT == status || isSingleTable) {
            //修改
            permItemId = "4715a0df000000ac";
        } else if (OperationStatus.ADDNEW == status) {
            //新增
            permItemId = "47156aff000000ac";
        }
        // When no permission item applies, because the form is neither in edit nor in add-new
        // status, the operation is allowed.
        if (permItemId != null && !CommonUtil.hasPerm(getView().getEntityId(), permItemId, "hssc")) {
            getView().showErrorNotification(HRBaseUtils.getNoPermMsg());
            return false;
        }
        return true;
    }

    /**
     * The result depends only on whether the home page was opened from hss_businessoffice. The
     * isSingleTable argument does not affect it.
     */
    protected boolean notNeedCheckPerm(boolean isSingleTable) {
        IFormView home = PageCacheUtils.getHomePage(getView());
        return home != null && "hss_businessoffice".equals(home.getFormShowParameter().getParentFormId());
    }

    /**
     * 单页面单据时特殊处理
     */
    public boolean isSingleTable() {
        String tabInfo = (String) getView().getFormShowParameter().getCustomParam("params");
        tabList = (Map<String, Object>) SerializationUtils.fromJsonString(tabInfo, Map.class);
        if (getView().getEntityId().equals("hspm_pereduexp_mdg") || getView().getEntityId().equals("hspm_pereduexp_pdg")) {
            String tabInfoNew = (String) getView().getFormShowParameter().getCustomParam("expParams");
            if (HRStringUtils.isNotEmpty(tabInfoNew)) {
                tabList = (Map<String, Object>) SerializationUtils.fromJsonString(tabInfoNew, Map.class);
            }
        }
        String mappingFormId = ParamAnalysisUtil.getMappingFormId(tabList);
        return InfoGroupHelper.isSingleRowTpl(mappingFormId);
    }

    /**
     * 放弃
     */
    private void abandon() {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String tabInfo = (String) formShowParameter.getCustomParam("params");
        tabList = (Map<String, Object>) SerializationUtils.fromJsonString(tabInfo, Map.class);
        DynamicObject[] currentEntry = CommonUtil.getCurrentEntry(this.getView());
        if (currentEntry == null || currentEntry.length == 0) {
            return;
        }
        // Abandon acts only on bills in status "G". Any other status leaves the form as it is.
        if (currentEntry[0].getString("billstatus").equals("G")) {
            //先处理缓存信息，在处理单据放弃
            dataDealAfterAbandon(tabList);
            if (BusinessUtils.isPCFilePage(getView().getEntityId())) {
                this.getView().showSuccessNotification(ResManager.loadKDString("放弃成功", "AbstractMobileFormDrawEdit_9", "sdk-hr", new Object[0]));
            } else {
                this.getView().showMessage(ResManager.loadKDString("放弃成功", "AbstractMobileFormDrawEdit_9", "sdk-hr", new Object[0]), "", MessageTypes.ImageWithText_m);
            }
            if (getView() instanceof IMobileView) {
                if (isSingleTable()) {
                    IPageCache homePageCache = PageCacheUtils.getHomePageCache(getView());
                    // The home page cache holds the page id under mappingFormid + targetkey +
                    // "pageid". The view found there is refreshed and pushed to the client before
                    // this form closes.
                    String pageId = homePageCache.get((String) tabList.get("mappingFormid") + (String) tabList.get("targetkey") + PAGE_ID);
                    IFormView viewInHome = this.getView().getView(pageId);
                    //刷新页面数据
                    viewInHome.updateView();
                    this.getView().sendFormAction(viewInHome);
                    this.getView().close();
                } else {
                    // On mobile the form is put back into view status before the parent list is
                    // refreshed and the form is closed.
                    this.getView().setStatus(OperationStatus.VIEW);
                    this.getView().getFormShowParameter().setCustomParam("cus_status", "cus_view");
                    // 刷新列表
                    this.getView().getParentView().updateView();
                    this.getView().sendFormAction(this.getView().getParentView());
                    this.getView().close();
                }
            } else {
                // On PC the form stays open and is only switched back to view status and redrawn.
                this.getView().setStatus(OperationStatus.VIEW);
                this.getView().getFormShowParameter().setCustomParam("cus_status", "cus_view");
                this.getView().updateView();
            }
        }
    }

    /**
     * 放弃后清理表单的缓存记录，并放弃单据、移除审批提交版本号
     */
    private void dataDealAfterAbandon(Map<String, Object> tabList) {
        String customParam = (String) this.getView().getFormShowParameter().getCustomParam("pkid");
        Long pkid = Long.parseLong(customParam == null ? "0" : customParam);
        DynamicObject[] currentEntry = CommonUtil.getCurrentEntry(this.getView());
        String entrycache = PageCacheUtils.getHomePageCache(getView()).get(tabList.get("groupname") + "-" + "entrycache");
        // The cache is cleared before the staleness check below, so the group's entrycache records
        // are removed even when the expired-data error is then shown.
        removeCacheAfterAbandon(pkid, tabList);
        if (HRStringUtils.isEmpty(entrycache) || currentEntry == null || currentEntry.length == 0 || !"G".equals(currentEntry[0].getString("billstatus"))) {
            this.getView().showErrorNotification(ResManager.loadKDString("操作失败，数据已经过期,请重新刷新页面。", "AbstractElyCardEdit_0", "sdk-hr", new Object[0]));
            return;
        }
        // The bill is discarded and the submitVerson cache entry removed only when the home page
        // has no audit fields.
        if (ApprovalHelper.getAuditFieldMap(PageCacheUtils.getHomePage(getView()))
                .size() == 0) {
            boolean fail = false;
            try {
                OperationResult operationResult = new OperationServiceImpl().localInvokeOperation("discard", new DynamicObject[]{currentEntry[0]}, OperateOption.create());
                if (operationResult == null || !operationResult.isSuccess()) {
                    logger.error("discard operationResult:", operationResult);
                    fail = true;
                }
            } catch (Exception exception) {
                logger.error("discard ex:", exception);
            }
            if (fail) {
                this.getView().showErrorNotification(ResManager.loadKDString("放弃单据操作失败,请重新刷新页面。", "AbstractElyCardEdit_2", "sdk-hr", new Object[0]));
                return;
            }
            PageCacheUtils.getHomePageCache(getView()).remove("submitVerson");
        }
    }

    /**
     * 从entrycache缓存中删除当前数据的记录，并同步缓存到数据库
     *
     */
    private void removeCacheAfterAbandon(Long pkid, Map<String, Object> tabList) {
        try {
            // A pkid of 0 means no saved row, so the whole group's entrycache key is dropped
            // instead of filtering single records. The database sync below runs in both branches.
            if (pkid != 0) {
                //关联证书的缓存记录一并删除
                List<Long> certIdList = BusinessUtils.getCertIds(getView(), pkid);

                String entrycache = PageCacheUtils.getHomePageCache(getView()).get(tabList.get("groupname") + "-" + "entrycache");
                List<HashMap<String, Object>> collection = new ArrayList<>();
                if (HRStringUtils.isNotEmpty(entrycache)) {
                    collection = (List<HashMap<String, Object>>) JSONUtils.cast(entrycache, List.class);
                    //删除当前分组下当前数据的缓存记录
                    Iterator<HashMap<String, Object>> cacheIterator = collection.iterator();
                    while (cacheIterator.hasNext()) {
                        HashMap<String, Object> hashMap = cacheIterator.next();
                        // An entry is dropped only when its groupnumber equals the tab's targetkey
                        // and its dataid is the abandoned pkid or one of the certificate ids
                        // linked to it.
                        if (hashMap.get("groupnumber").equals(tabList.get("targetkey")) && (hashMap.get("dataid").equals(pkid) || certIdList.contains(hashMap.get("dataid")))) {
                            cacheIterator.remove();
                        }
                    }
                    // An emptied list removes the cache key rather than storing an empty JSON
                    // array, so readers that test for an empty entrycache see no pending changes.
                    if (collection.size() == 0) {
                        PageCacheUtils.getHomePageCache(getView()).remove(tabList.get("groupname") + "-" + "entrycache");
                    } else {
                        PageCacheUtils.getHomePageCache(getView()).put(tabList.get("groupname") + "-" + "entrycache", JSONUtils.toString(collection));
                    }
                }
            } else {
                PageCacheUtils.getHomePageCache(getView()).remove(tabList.get("groupname") + "-" + "entrycache");
            }
            ApprovalHelper.updateSyncCacheToDataBase(getView());
        } catch (IOException exception) {
            logger.error("removeCacheAfterAbandon", exception);
        }

    }

    /**
     * Returns the boid of the current version of the record, or 0 when nothing matches.
     */
    protected Long getDataId(String origPageId, List<DrawFormFieldDto> drawList) {

        Long boid = 0L;
        String pkId = (String) this.getView().getFormShowParameter().getCustomParam("pkid");
        QFilter qFilter = new QFilter("iscurrentversion", "=", "1");
        String personType = PersonModelUtil.getClassification(origPageId).getMainKey();
        HRBaseServiceHelper helper = new HRBaseServiceHelper(origPageId);
        //编辑态：按主键查询当前版本
        DynamicObject dynamicObject;
        // In edit status the lookup uses the pkid. For certificates in add-new status the lookup
        // is left to getEduCertId.
        if (!HRStringUtils.isEmpty(pkId)) {
            QFilter idFilter = new QFilter("id", "=", Long.parseLong(pkId));
            dynamicObject = helper.queryOne("id,boid", new QFilter[]{qFilter, idFilter});
        } else if ("hrpi_pereduexpcert".equals(origPageId)) {//证书新增时由getEduCertId查询
            dynamicObject = null;
        } else {
            // 新增态：按人员查询生效中的数据
            Long id = HRJSONUtils.getLongValOfCustomParam(this.getView().getFormShowParameter().getCustomParam(personType));
            if (id != null && id == 0) {
            }
            // In add-new status the lookup takes the current, effective (datastatus "1") row that
            // belongs to the person named in the custom parameter.
            QFilter statusFilter = new QFilter("datastatus", "=", "1");
            dynamicObject = helper.queryOne("id,boid", new QFilter[]{qFilter, statusFilter, new QFilter(personType + ".id", "=", id)});
        }
        if (dynamicObject != null) {
            boid = (Long) dynamicObject.get("boid");
            return boid;
        }
        return getEduCertId(origPageId, drawList, pkId);
    }

    private Long getEduCertId(String origPageId, List<DrawFormFieldDto> drawList, String pkId) {
        //教育经历主页-->证书新增时兼容
        if ("hrpi_pereduexpcert".equals(origPageId)) {
            HRBaseServiceHelper certHelper = new HRBaseServiceHelper("hrpi_pereduexpcert");
            QFilter VersionFilter = new QFilter("iscurrentversion", "=", "1");
            // Certificate rows with datastatus "1" or "-3" are both matched.
            QFilter statusFilter = new QFilter("datastatus", "in", new String[]{"1", "-3"});
            if (drawList != null && drawList.size() > 0) {
                // Field keys take the form "<prefix>-<id>", for example "cert-123" gives
                // certificate type id 123. A key with no "-" throws here.
                Long id = Long.parseLong(drawList.get(0).getField().split("-")[1]);
                QFilter certtypeFilter = new QFilter("certtype.id", "=", id);
                // The certificate is looked up under the education record given by pkId, with 0
                // when pkId is empty.
                DynamicObject certDy = certHelper.loadDynamicObject(new QFilter[]{certtypeFilter,
                        new QFilter("pereduexp", "=", Long.parseLong(HRStringUtils.isNotEmpty(pkId) ? pkId : "0")), VersionFilter, statusFilter});
                if (certDy != null) {
                    return certDy.getLong("boid");
                }
            }
        }
        // Any origin other than hrpi_pereduexpcert, an empty drawList, or no matching certificate
        // yields 0.
        return 0L;
    }

}
