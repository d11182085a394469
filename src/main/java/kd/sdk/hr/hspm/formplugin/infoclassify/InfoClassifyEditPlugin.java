/*
 * Base edit plugin for info-classification forms. It shows only the button that fits the form
 * status and cancels save or update when nothing changed. After a successful save or update it
 * returns the record's primary key to the parent and closes. afterDoOperation maps the operation
 * key to an enum and the form id to an entity-key DTO, then calls per-operation hooks that
 * subclasses override. It also adds a flag to the person F7 list when editing is allowed, rewrites
 * imported person ids, and can toggle whether a field is required.
 */
package kd.sdk.hr.hspm.formplugin.infoclassify;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.datamodel.events.QueryImportBasedataEventArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.form.FormView;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.sdk.hr.hspm.business.helper.ImportBasedataHelper;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.common.enums.InfoClassifyFormOperateEnum;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;

/**
 * 信息分类编辑页面基础插件
 */
public class InfoClassifyEditPlugin extends HRDataBaseEdit implements UploadListener, BeforeF7SelectListener {

    private static final Log LOGGER = LogFactory.getLog(InfoClassifyEditPlugin.class);

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // The person field may be absent from the form, so the listener is added only when the
        // control exists.
        BasedataEdit personEdit = this.getControl("person");
        if (personEdit != null) {
            personEdit.addBeforeF7SelectListener(this);
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {

        // When BusinessUtils allows edits, the F7 list receives isAllowInfoClassifyEdit=true as a
        // custom parameter; otherwise it opens unchanged.
        Boolean isAllowInfoClassifyEdit = BusinessUtils.isAllowInfoClassifyEdit();
        if (isAllowInfoClassifyEdit) {
            ListShowParameter listShowParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
            listShowParameter.getCustomParams().put("isAllowInfoClassifyEdit", Boolean.TRUE);
        }
    }

    @Override
    public void beforeBindData(EventObject event) {
        super.beforeBindData(event);
        FormView view = (FormView)this.getView();
        // EDIT hides save, ADDNEW hides update, and any other status hides both, so at most one of
        // the two buttons is shown.
        if (view.getStatus() == OperationStatus.EDIT) {
            view.setVisible(Boolean.FALSE, new String[]{InfoClassifyFormOperateEnum.FORM_BTN_SAVE.getKey()});
        } else if (view.getStatus() == OperationStatus.ADDNEW) {
            view.setVisible(Boolean.FALSE, new String[]{InfoClassifyFormOperateEnum.FORM_BTN_UPDATE.getKey()});
        } else {
            view.setVisible(Boolean.FALSE, new String[]{InfoClassifyFormOperateEnum.FORM_BTN_SAVE.getKey()});
            view.setVisible(Boolean.FALSE, new String[]{InfoClassifyFormOperateEnum.FORM_BTN_UPDATE.getKey()});
        }
    }

    @Override
    public void afterBindData(EventObject event) {
        super.afterBindData(event);
        // Clears the dirty flag after binding, so values set while loading don't count as changes
        // in beforeDoOperation.
        getModel().setDataChanged(false);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate)args.getSource();
        InfoClassifyFormOperateEnum operateKeyEnum = InfoClassifyFormOperateEnum.getInfoClassifyListOperateEnumByOperateKey(formOperate.getOperateKey());
        // Operations outside the enum pass through untouched.
        if (HRObjectUtils.isEmpty(operateKeyEnum)) {
            return;
        }
        boolean dataChanged = getModel().getDataChanged();
        // An update with no change is cancelled but still finishes through
        // saveOrUpdateAfterDoOperation, returning the key and closing. Any other mapped operation
        // with no change is cancelled and closed without returning data.
        if (operateKeyEnum == InfoClassifyFormOperateEnum.FORM_BTN_UPDATE) {
            beforeDoOperationForFormBtnSave(args, dataChanged);
        } else if (!dataChanged) {
            args.setCancel(true);
            getView().close();
        }
    }

    /**
     * Cancels the operation but completes the flow as if saved, so the parent still receives the
     * current primary key.
     */
    protected void beforeDoOperationForFormBtnSave(BeforeDoOperationEventArgs args, boolean dataChanged) {
        if (!dataChanged) {
            args.setCancel(true);
            saveOrUpdateAfterDoOperation();
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        FormOperate formOperate = (FormOperate)args.getSource();
        InfoClassifyFormOperateEnum operateKeyEnum = InfoClassifyFormOperateEnum.getInfoClassifyListOperateEnumByOperateKey(formOperate.getOperateKey());
        if (HRObjectUtils.isEmpty(operateKeyEnum)) {
            return;
        }
        OperationResult operationResult = args.getOperationResult();
        // A failed operation runs no hook and leaves the view open.
        if (!operationResult.isSuccess()) {
            return;
        }
        String entityId = getView().getEntityId();
        // The form's entity id must be registered in the info-classify configuration; otherwise
        // only an error is logged and no hook runs.
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey(entityId);
        if (infoClassifyEntityKeyDTO == null) {
            LOGGER.error("hspm_infoclassifycnf is empty,please register");
            return;
        }
        switch (operateKeyEnum) {
            case FORM_BTN_SAVE:
                afterDoOperationForFormBtnSave(args, infoClassifyEntityKeyDTO);
                break;
            case FORM_BTN_UPDATE:
                afterDoOperationForFormBtnUpdate(args, infoClassifyEntityKeyDTO);
                break;
            default:
                break;
        }

    }

    /**
     * 保存后操作
     */
    protected void afterDoOperationForFormBtnSave(AfterDoOperationEventArgs args,
            InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO) {
        saveOrUpdateAfterDoOperation();
    }

    /**
     * 更新后操作
     */
    protected void afterDoOperationForFormBtnUpdate(AfterDoOperationEventArgs args,
            InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO) {
        saveOrUpdateAfterDoOperation();
    }

    /**
     * Shared end of save and update: clears the dirty flag, sends the primary key to the parent
     * view, then closes.
     */
    protected void saveOrUpdateAfterDoOperation() {
        this.getModel().setDataChanged(false);
        // The data entity's primary key must be a Long, or this cast throws ClassCastException.
        Long pkValue = (Long)this.getModel().getDataEntity().getPkValue();
        this.getView().returnDataToParent(pkValue);
        this.getView().close();
    }


    /**
     * 查询导入的基础资料
     */
    public void queryImportBasedata(QueryImportBasedataEventArgs args) {
        // Both lists are built once per import; each searched entity's id list is then rewritten
        // in place.
        List<String> hisBaseDataEntityList = this.getHisBaseDataEntityList();
        List<String> personDataEntityList = this.getPersonDataEntityList();
        args.getSearchResult().forEach((item, ids) -> {
            String entityId = item.getEntityNumber();
            // With the default lists, both checks match hrpi_person and hrpi_personf7query. The
            // ids are first replaced from the history query, then replaced again by the person
            // query run over those new ids.
            if (hisBaseDataEntityList.contains(entityId)) {
                queryAndSetImportBaseData(ids, entityId);
            }
            if (personDataEntityList.contains(entityId)) {
                queryAndSetPersonImportBaseData(ids);
            }
        });
    }

    /**
     * 需按历史基础资料处理的实体
     *
     * @return 实体标识集合
     */
    protected List<String> getHisBaseDataEntityList() {
        // Default entities whose imported ids are resolved as history base data; subclasses may
        // override to change the set.
        List<String> hisBaseDataEntityList = new ArrayList<>();
        hisBaseDataEntityList.add("hrpi_person");
        hisBaseDataEntityList.add("hrpi_personf7query");
        return hisBaseDataEntityList;

    }

    /**
     * 需按人员资料处理的实体
     *
     * @return 实体标识集合
     */
    protected List<String> getPersonDataEntityList() {
        List<String> hisBaseDataEntityList = new ArrayList<>();
        hisBaseDataEntityList.add("hrpi_person");
        hisBaseDataEntityList.add("hrpi_personf7query");
        return hisBaseDataEntityList;
    }

    /**
     * Replaces the ids in place with the id field of each row from the history query, so the
     * import sees the resolved ids; an empty result leaves the list empty.
     */
    protected void queryAndSetImportBaseData(List<Object> ids, String entityId) {
        DynamicObjectCollection idCol = ImportBasedataHelper.queryImportHisBaseData(ids, entityId);
        ids.clear();
        ids.addAll(
            idCol.stream().map(dy -> dy.get("id")).collect(Collectors.toList()));
    }

    protected void queryAndSetPersonImportBaseData(List<Object> ids) {
        // Same in-place swap, using the person query's Long ids.
        List<Long> personIdList = ImportBasedataHelper.queryPersonBaseData(ids);
        ids.clear();
        ids.addAll(personIdList);
    }

    /**
     * Sets the required flag on both the control and the model property, then refreshes the field.
     * Property types other than BasedataProp or FieldProp get only the control change.
     */
    protected void setMustInput(String field, boolean mustInput) {
        FieldEdit fieldEdit = this.getControl(field);
        fieldEdit.setMustInput(mustInput);
        IDataEntityProperty iDataEntityProperty = getModel().getDataEntity().getDynamicObjectType().getProperties()
            .get(field);
        if (iDataEntityProperty instanceof BasedataProp) {
            BasedataProp basedataProp = (BasedataProp)iDataEntityProperty;
            basedataProp.setMustInput(mustInput);
        } else if (iDataEntityProperty instanceof FieldProp) {
            FieldProp fieldProp = (FieldProp)iDataEntityProperty;
            fieldProp.setMustInput(mustInput);
        }
        getView().updateView(field);
    }
}
