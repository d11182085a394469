/*
 * Drives a mobile form for one record of a mapped form, plus a single attachment. The form treats
 * "single-row" templates (InfoGroupHelper.isSingleRowTpl) differently from multi-row ones. The
 * mapped form id and the single-row flag are resolved once and then reused from the page cache as
 * strings. beforeBindData sets the view status from the custom parameter cus_status and, except
 * when adding, loads values from the database and resets the attachment. The edit button sets that
 * parameter and refreshes, which runs the binding again in EDIT mode. Save goes through
 * acrossEntitySaveOrUpdate for single-row templates. Otherwise it updates or adds by pkid, then
 * reports success and closes the view.
 */
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.template;

import java.util.EventObject;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.util.StringUtils;
import kd.sdk.hr.hspm.business.helper.InfoGroupHelper;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.utils.ParamAnalysisUtil;
import kd.sdk.hr.hspm.formplugin.mobile.file.base.AbstractMobileFormDrawEdit;

/**
 * @desc 员工关联关系 大表单
 */
public class EmployeeMobileFileFormDrawEdit extends AbstractMobileFormDrawEdit {

    /**
     * Page cache key for the mapped form id.
     */
    private static final String FORM_ID = "formId";

    /**
     * Page cache key for the single-row flag, stored as "true" or "false".
     */
    private static final String IS_SINGLE = "isSingle";

    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs args) {
        FormShowParameter formShowParameter = (FormShowParameter) args.getSource();
        String formId = ParamAnalysisUtil.getMappingFormId(ParamAnalysisUtil.getParams(formShowParameter));
        // Here the helper is asked directly; the IS_SINGLE cache is not used.
        boolean trueIsSingle = InfoGroupHelper.isSingleRowTpl(formId);
        if (trueIsSingle) {
            // Runs before super so the base class loads controls from the extended show parameter.
            AttacheHandlerService.getInstance().buildUniqueParam(formShowParameter, formId);
        }
        super.loadCustomControlMetas(args);
    }

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        String status = (String) this.getView().getFormShowParameter().getCustomParam("cus_status");
        // "cus_edit" gives EDIT, "cus_addnew" gives ADDNEW and stops, and anything else, including
        // null, gives VIEW.
        if ("cus_edit".equals(status)) {
            getView().setStatus(OperationStatus.EDIT);
        } else if ("cus_addnew".equals(status)) {
            getView().setStatus(OperationStatus.ADDNEW);
            // 新增时不从数据库取值
            return;
        } else {
            getView().setStatus(OperationStatus.VIEW);
        }
        // sp 获取 formId
        // 判断类型 单/多
        String formId = this.getFormIdFromCache(getView().getFormShowParameter());
        // Single-row templates load with "person" as the third argument; multi-row templates pass
        // null.
        boolean isSingle = isSingle(formId);
        if (isSingle) {
            // 单表赋值
            setValueFromDb(getView().getFormShowParameter(), formId, "person");
        } else {
            // 多表赋值
            setValueFromDb(getView().getFormShowParameter(), formId, null);
        }

        // 重置单附件
        setAttachment(formId, getAttachmentKey());
        // Cleared last, so values set by the database load and the attachment reset do not mark
        // the form as changed.
        getModel().setDataChanged(false);
    }

    @Override
    protected Map<String, Object> diffDialogOrForm() {
        Map<String, Object> diffMap = super.diffDialogOrForm();

        // sp 获取 formId
        // 判断类型 单/多
        String formId = getFormIdFromCache(getView().getFormShowParameter());
        boolean isSingle = isSingle(formId);
        // 单表关闭浏览时使用
        if (isSingle) {
            // Only single-row templates get isdia=false added to the base map.
            diffMap.put("isdia", false);
        }

        return diffMap;
    }

    /**
     * The first call resolves the id and caches it. If the resolved id is empty, the lookup is
     * repeated on the next call.
     */
    private String getFormIdFromCache(FormShowParameter params) {
        String formId = this.getPageCache().get(FORM_ID);
        if (StringUtils.isEmpty(formId)) {
            String trueFormId = ParamAnalysisUtil.getMappingFormId(ParamAnalysisUtil.getParams(params));
            formId = trueFormId;
            this.getPageCache().put(FORM_ID, trueFormId);
        }
        return formId;
    }

    /**
     * Attachment removal is handed to the base class default.
     */
    public void remove(UploadEvent evt) {
        defaultRemoveAttachment(evt);
    }

    /**
     * Attachment upload is handed to the base class default.
     */
    public void upload(UploadEvent evt) {
        defaultUploadAttachment(evt);
    }

    private boolean isSingle(String formId) {
        String isSingle = this.getPageCache().get(IS_SINGLE);
        if (StringUtils.isEmpty(isSingle)) {
            boolean trueIsSingle = InfoGroupHelper.isSingleRowTpl(formId);
            isSingle = String.valueOf(trueIsSingle);
            this.getPageCache().put(IS_SINGLE, isSingle);
        }
        // Any cached value other than "true" (ignoring case) reads as false.
        return Boolean.parseBoolean(isSingle);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);

        String formId = this.getFormIdFromCache(getView().getFormShowParameter());

        Control source = (Control) evt.getSource();
        if ("btn_edit".equals(source.getKey())) {
            getView().setStatus(OperationStatus.EDIT);
            // Writing cus_edit into the show parameter makes the refresh bind again in EDIT mode
            // and reload the data.
            getView().getFormShowParameter().setCustomParam("cus_status", "cus_edit");
            getView().invokeOperation("refresh");
        } else if ("btn_save".equals(source.getKey())) {
            String customParam = (String) this.getView().getFormShowParameter().getCustomParam("pkid");
            // A missing pkid becomes 0 and takes the add path. Example: "123" updates record 123;
            // absent calls addAttachData with "0".
            Long pkid = Long.parseLong(customParam == null ? "0" : customParam);

            //先看静态模板项中有没有配置附件，如果配置了的话走主表的动态模板
            //如果没配置走本表的
            boolean isSingle = isSingle(formId);
            if (isSingle) {
                // The single-row save does not call successAfterSave or closeView here.
                acrossEntitySaveOrUpdate();
            } else {
                Map<String, Object> resultMap = null;
                if (pkid != null && pkid != 0) {
                    resultMap = updateAttachData(formId, getView(), false, null);
                } else {
                    resultMap = addAttachData("0", formId, getView(), getModel().getDataEntity(), false);
                }
                // Runs after the add or update so that the attachment is handled with the saved
                // result before the view closes and returns resultMap to the parent.
                successAfterSave(pkid, resultMap, getAttachmentKey(), formId);
                closeView(this.getView(), resultMap, this.getView().getParentView());
            }
        }
    }
}
