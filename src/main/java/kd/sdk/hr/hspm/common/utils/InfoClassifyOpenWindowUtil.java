/*
 * Builds show parameters for modal windows opened from a business-information list: a new-entry
 * form, an edit-or-view form for a clicked row, and the import start page. For a row, the status
 * is set to EDIT or VIEW by a permission check on the DTO's query key. isAllowInfoClassifyEdit may
 * then force VIEW: it does so when BusinessUtils.isAllowInfoClassifyEdit() is false and the row's
 * person has a matching hrpi_empentrel record whose labrelstatusprd id is 1020. Each method only
 * sets up and returns the parameter; the caller shows it.
 */
package kd.sdk.hr.hspm.common.utils;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.annotation.SdkPublic;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;

/**
 * 业务信息列表打开弹窗工具类
 */
@SdkPublic
public class InfoClassifyOpenWindowUtil {

    /**
     * 业务信息列表上的新增按钮打开新增页面
     * @param infoClassifyEntityKeyDTO 业务信息实体标识封装类
     * @param caption 弹窗标题名称
     * @return 弹窗参数
     */
    public static FormShowParameter openWindowForListBtnNew(InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO, String caption) {
        // Opens the DTO's form key with status ADDNEW and no pkId, so the form starts empty.
        BaseShowParameter showParameter = new BaseShowParameter();
        showParameter.setFormId(infoClassifyEntityKeyDTO.getFormKey());
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCaption(caption);
        showParameter.setStatus(OperationStatus.ADDNEW);
        return showParameter;
    }


    /**
     * 业务信息列表超链接字段打开编辑/查看页面
     * @param pkId 数据id
     * @param infoClassifyEntityKeyDTO 业务信息实体标识封装类
     * @param caption 弹窗标题名称
     * @return 弹窗参数
     */
    public static BaseShowParameter openWindowForListHyperLink(Long pkId, InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO, String caption) {
        BaseShowParameter showParameter = new BaseShowParameter();
        showParameter.setFormId(infoClassifyEntityKeyDTO.getFormKey());
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setPkId(pkId);
        showParameter.setCaption(caption);
        // Permission is checked against the DTO's query key, while the form opened is its form
        // key; without the permission the record opens read-only.
        if (!PermUtil.hasPerm(infoClassifyEntityKeyDTO.getQueryKey(), "4715a0df000000ac")) {
            showParameter.setStatus(OperationStatus.VIEW);
            showParameter.setBillStatus(BillOperationStatus.VIEW);
        } else {
            showParameter.setStatus(OperationStatus.EDIT);
            showParameter.setBillStatus(BillOperationStatus.EDIT);
        }
        // Runs after the permission branch and can only turn EDIT into VIEW, never grant edit.
        isAllowInfoClassifyEdit(pkId, infoClassifyEntityKeyDTO, showParameter);
        return showParameter;
    }

    /**
     * 单据导入起始页参数设置
     * @param view 列表界面
     * @return 单据导入起始页
     */
    public static FormShowParameter openWindowForHisNonLineImportStartPage(ListView view, String importPlugin) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("bos_importstart");
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        // Each value comes from the list's own show parameter or entity type, so the import page
        // runs with the list's app, permission item and entity; BillFormId and
        // RealPermissionEntityId both take the list's entity type id.
        parameter.setCustomParam("ServiceAppId", view.getFormShowParameter().getAppId());
        parameter.setCustomParam("CheckRightAppId", view.getFormShowParameter().getCheckRightAppId());
        parameter.setCustomParam("BillFormId", view.getEntityTypeId());
        parameter.setCustomParam("RealPermissionEntityId", view.getEntityTypeId());
        parameter.setCustomParam("ListName", view.getFormShowParameter().getFormName());
        parameter.setCustomParam("PermissionItemId", view.getFormShowParameter().getPermissionItemId());
        parameter.setCustomParam("ImportPlugin", importPlugin);
        return parameter;
    }

    /**
     * 判断当前人是否允许基本信息编辑
     *
     * @param pkId: 编辑界面pkId
     * @param infoClassifyEntityKeyDTO: infoClassifyEntityKeyDTO
     * @param showParameter: showParameter
     */
    private static void isAllowInfoClassifyEdit(Long pkId, InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO,
                                                BaseShowParameter showParameter) {
        Boolean isAllowInfoClassifyEdit = BusinessUtils.isAllowInfoClassifyEdit();
        if (!isAllowInfoClassifyEdit) {
            HRBaseServiceHelper serviceHelper =
                    new HRBaseServiceHelper(infoClassifyEntityKeyDTO.getFormKey());
            // Loads only the person field of the clicked row; if the row is missing or has no
            // person, the status set earlier stays.
            DynamicObject info = serviceHelper.queryOne("person", pkId);
            if (info != null && info.getDynamicObject("person") != null) {
                long personId = info.getDynamicObject("person").getLong("id");
                HRBaseServiceHelper empEntRelHelper = new HRBaseServiceHelper("hrpi_empentrel");
                QFilter qFilter = new QFilter("iscurrentversion", "=", "1");
                QFilter statusFilter = new QFilter("businessstatus", "=", "1");
                QFilter personIdFilter = new QFilter("person.id", "=", personId);
                // Looks for a record that matches all three filters together: current version,
                // business status "1" and this person id.
                DynamicObject empEntRel = empEntRelHelper.queryOne("labrelstatusprd.id",
                        new QFilter[]{qFilter, statusFilter, personIdFilter});
                // 当前劳动关系状态为 1020 时只允许查看
                if (empEntRel != null
                        && empEntRel.getLong("labrelstatusprd.id") == 1020L) {
                    // Sets both the form status and the bill status, as the permission branch
                    // does, so the two stay in line.
                    showParameter.setStatus(OperationStatus.VIEW);
                    showParameter.setBillStatus(BillOperationStatus.VIEW);
                }
            }
        }
    }
}
