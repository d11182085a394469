/*
 * Base form plugin for employee PC file pages that moves a form between view and edit status.
 * Before binding, the data named by getPageParams is loaded through the parent's setValueFromDb
 * and shown read-only with the dirty flag cleared, so loaded values don't count as changes. Button
 * clicks then switch to edit, cancel back (handing off to the parent when data changed), or save
 * across entities and refresh. Subclasses can override getPageParams to point at another entity or
 * link type, and can ask for group titles to be drawn every time.
 */
package kd.sdk.hr.hspm.formplugin.web.file.employee.base;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.control.Control;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.sdk.annotation.SdkPlugin;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.base.AbstractFormDrawEdit;

/**
 * 员工PC端大表单父类：按页面参数取数并以查看态打开，编辑、取消、保存（跨实体保存）
 */
@SdkPlugin(name = "员工PC端表单父类")
public class AbstractPCFormDrawEdit extends AbstractFormDrawEdit {

    /**
     * 页面参数：取数的实体（表单）编码
     */
    protected static final String PAGE_ID = "pageid";

    /**
     * 页面参数：取数的关联标识（如 person），为空时按单实体取数
     */
    protected static final String TYPE_CONSTANT = "typeconstant";

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // Registers the common buttons through AttacheHandlerService, after the parent's
        // listeners.
        AttacheHandlerService.getInstance().commonBtnReg(this.getView(), this);
    }

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        Map<String, String> pageParams = getPageParams();
        // With the default params, the link type passed here is null.
        setValueFromDb(this.getView().getFormShowParameter(), pageParams.get(PAGE_ID), pageParams.get(TYPE_CONSTANT));
        // 打开即查看态，取出的值不算修改
        this.getView().setStatus(OperationStatus.VIEW);
        this.getModel().setDataChanged(false);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        String key = ((Control) evt.getSource()).getKey();
        // A button and its "_label" twin trigger the same action.
        if ("edit".equals(key) || "edit_label".equals(key)) {
            // Clearing the flag first means the cancel check below sees only changes made while
            // editing.
            this.getModel().setDataChanged(false);
            this.getView().setStatus(OperationStatus.EDIT);
        } else if ("btncancel".equals(key) || "btncancel_label".equals(key)) {
            if (this.getModel().getDataChanged()) {
                // The form's "type" custom parameter is passed on to the parent's cancel handling.
                clickCancelChanged((String) this.getView().getFormShowParameter().getCustomParam("type"));
            } else {
                this.getView().setStatus(OperationStatus.VIEW);
                this.getView().invokeOperation("refresh");
            }
        } else if ("btnsave".equals(key) || "btnsave_label".equals(key)) {
            // If the save throws, the status switch and refresh below are skipped.
            acrossEntitySaveOrUpdate();
            this.getView().setStatus(OperationStatus.VIEW);
            this.getView().invokeOperation("refresh");
        }
    }

    /**
     * 获取页面参数：默认取当前表单的数据，不带关联标识
     */
    protected Map<String, String> getPageParams() {
        Map<String, String> pageParams = new HashMap<>(16);
        pageParams.put(PAGE_ID, this.getView().getEntityId());
        return pageParams;
    }

    /**
     * 分组标题：子类要求时（isNeedTitle，如员工大表单）总是绘制，样式同父类；否则按父类规则（tabentry 参数）
     */
    @Override
    protected void drawFormTitleFlex(int index, List<Map<String, Object>> groups, FlexPanelAp flexPanelAp, boolean isNeedTitle) {
        if (!isNeedTitle) {
            super.drawFormTitleFlex(index, groups, flexPanelAp, false);
            return;
        }
        LabelAp labelAp = new LabelAp();
        // Id and key are both "label<index>", so the third group gets "label2"; the caption is the
        // group's "gname".
        labelAp.setId("label" + index);
        labelAp.setKey("label" + index);
        labelAp.setName(new LocaleString((String) groups.get(index).get("gname")));
        // The hook styles the label before it is added to the panel.
        afterCreateFormTitleFlex(labelAp);
        flexPanelAp.getItems().add(labelAp);
    }
}
