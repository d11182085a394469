/*
 * Runs a full-page form for a personnel info record. The form opens read-only and switches between
 * view and edit through its own buttons. Before the control metadata loads, the attachment service
 * builds a unique parameter from the mapping form id. beforeBindData styles the page, loads stored
 * values keyed by the classification's main key, and forces VIEW status. Edit enters EDIT, cancel
 * reverts or refreshes, and save writes across entities and then returns to VIEW. diffDialogOrForm
 * flags the page for the base class as a non-dialog, cross-entity form.
 */
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.template;

import java.util.EventObject;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.sdk.annotation.SdkPlugin;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.enums.PersonModelClassificationEnum;
import kd.sdk.hr.hspm.common.utils.ParamAnalysisUtil;
import kd.sdk.hr.hspm.common.utils.PersonModelUtil;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.base.AbstractFormDrawEdit;

/**
 * 普通表单画布编辑插件
 */
@SdkPlugin(name = "表单绘画编辑页面公共抽象类，演示专用")
public class ManagePCFullFormDrawEdit extends AbstractFormDrawEdit {

    private static final Log logger = LogFactory.getLog(ManagePCFullFormDrawEdit.class);

    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs args) {
        FormShowParameter formShowParameter = (FormShowParameter)args.getSource();
        String mappingFormId = ParamAnalysisUtil.getMappingFormId(ParamAnalysisUtil.getParams(formShowParameter));

        // Called before super.loadCustomControlMetas, so the show parameter already carries what
        // this builds when the base class runs.
        AttacheHandlerService.getInstance().buildUniqueParam(formShowParameter, mappingFormId);

        super.loadCustomControlMetas(args);
    }

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();

        AttacheHandlerService.getInstance().setMainPageStyle(this.getView());

        String mappingFormId = this.getMappingFormId();
        PersonModelClassificationEnum classification = PersonModelUtil.getClassification(mappingFormId);
        // If the mapping form id has no classification, nothing is loaded from the database and
        // the page stays read-only.
        if (classification == null) {
            this.getView().setStatus(OperationStatus.VIEW);
            logger.info("classificationIsEmpty");
            return;
        }
        String typeConstant = classification.getMainKey();
        setValueFromDb(formShowParameter, this.getMappingFormId(), typeConstant);
        // Every path through this method ends in VIEW; the edit button is the way into EDIT.
        this.getView().setStatus(OperationStatus.VIEW);
        this.getModel().setDataChanged(false);
    }

    private String getMappingFormId() {
        return ParamAnalysisUtil.getMappingFormId(ParamAnalysisUtil.getParams(this.getView().getFormShowParameter()));
    }

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        AttacheHandlerService.getInstance().commonBtnReg(this.getView(), this);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control)evt.getSource();

        // Each action accepts both the button key and its _label twin, so clicking either one
        // triggers it.
        if ("edit".equals(source.getKey()) || "edit_label".equals(source.getKey())) {
            // 页面切换编辑状态
            this.getModel().setDataChanged(false);
            this.getView().setStatus(OperationStatus.EDIT);
        } else if ("btncancel".equals(source.getKey()) || "btncancel_label".equals(source.getKey())) {
            // 取消编辑，返回原有数据
            if (this.getModel().getDataChanged()) {
                FormShowParameter formShowParameter = this.getView().getFormShowParameter();
                String mainType = (String)formShowParameter.getCustomParam("type");
                // When there are changes, the base class's cancel handling receives the type
                // custom parameter.
                clickCancelChanged(mainType);
            } else {
                // With nothing changed, the form returns to VIEW and refreshes to show the stored
                // values.
                this.getView().setStatus(OperationStatus.VIEW);
                this.getView().invokeOperation("refresh");
            }
        } else if ("btnsave".equals(source.getKey()) || "btnsave_label".equals(source.getKey())) {
            // 保存更新数据
            acrossEntitySaveOrUpdate();
            // Returns to VIEW and refreshes after the save call, without checking its outcome.
            this.getView().setStatus(OperationStatus.VIEW);
            this.getView().invokeOperation("refresh");
        }
    }

    @Override
    protected Map<String, Object> diffDialogOrForm() {
        Map<String, Object> diffMap = super.diffDialogOrForm();
        // Adds to the base map, marking the page as not a dialog and as saving across entities.
        diffMap.put("isdia", Boolean.FALSE);
        diffMap.put("across_entity", "across_entity");
        return diffMap;
    }
}
