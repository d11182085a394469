/*
 * Before data is bound, this reads the "params" JSON and collects each field's pnumber and number
 * across all groups. Data is only loaded when exactly one pnumber appears; otherwise the page is
 * just set to view status. In the single-pnumber case it resolves the person-model classification
 * and caches relPageNumber, selecttype and type. It then loads the current-version record into the
 * page when one exists. The click handler depends on that cache: on btnsave, a cached type "0"
 * leads to updating attach data and "1" to adding it. The edit and cancel buttons toggle status
 * and refresh.
 */
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.base;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.annotation.SdkPlugin;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;
import kd.sdk.hr.hspm.common.enums.PersonModelClassificationEnum;
import kd.sdk.hr.hspm.common.utils.CommonUtil;
import kd.sdk.hr.hspm.common.utils.PersonModelUtil;

/**
 * 单表单绘制编辑页的公共父类
 *
 */
@SdkPlugin(name = "表单绘制编辑页面公共抽象类，演示专用")
public class CommonSingleFormDrawEdit extends AbstractFormDrawEdit {

    private static final Log logger = LogFactory.getLog(CommonSingleFormDrawEdit.class);

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        this.loadDbDataToPage();
    }

    /**
     * 根据配置加载数据到页面
     */
    private void loadDbDataToPage() {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        AttacheHandlerService.getInstance().setMainPageStyle(this.getView());
        String tabInfo = (String)formShowParameter.getCustomParam("params");
        Map<String, Object> tabMap = (Map)SerializationUtils.fromJsonString(tabInfo, Map.class);
        String relPageNumber = null;
        // The set counts distinct pnumbers. relPageNumber keeps the last one seen, which is the
        // only one whenever the set size is 1.
        Set<String> pageNumber = new HashSet(16);
        List<String> fieldList = new ArrayList(10);
        List<Map<String, Object>> origList = (List)tabMap.get("groups");

        for (Map<String, Object> origMap : origList) {
            List<Map<String, Object>> fields = (List)origMap.get("fields");

            for (Map<String, Object> field : fields) {
                String number = (String)field.get("pnumber");
                pageNumber.add(number);
                relPageNumber = number;
                fieldList.add((String)field.get("number"));
            }
        }

        // For example, groups with pnumbers "a" and "b" give size 2, and a configuration with no
        // fields gives size 0. Both only switch to view status and load nothing.
        if (pageNumber.size() != 1) {
            this.getView().setStatus(OperationStatus.VIEW);
            logger.info("notSupportMulGroup");
        } else {
            PersonModelClassificationEnum classification = PersonModelUtil.getClassification(relPageNumber);
            if (classification == null) {
                this.getView().setStatus(OperationStatus.VIEW);
                logger.info("classificationIsEmpty");
            } else {
                String typeConstant = classification.getMainKey();
                // These cache entries are read back later by the save branch of click.
                this.getPageCache().put("relPageNumber", relPageNumber);
                this.getPageCache().put("selecttype", typeConstant);
                List<DrawFormFieldDto> allFieldList = this.getAllFieldList((String)formShowParameter.getCustomParam("params"));
                HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(relPageNumber);
                // The query is restricted to current-version rows.
                QFilter qFilter = new QFilter("iscurrentversion", "=", "1");
                // For example, fields ["name","phone"] become "name,phone".
                String queryFields = CommonUtil.listToString(fieldList, ',');
                DynamicObject personEntityData = this.getPersonEntityData(formShowParameter, relPageNumber, typeConstant, queryFields, serviceHelper, qFilter);
                if (personEntityData != null) {
                    // Type "0" means a record already exists, so saving updates it. Type "1" means
                    // none was found, so saving adds one.
                    this.getPageCache().put("type", "0");
                    this.assembleValue(null, allFieldList, personEntityData, relPageNumber, fieldList);
                } else {
                    this.getPageCache().put("type", "1");
                }

                // The page always opens in view status. The data-changed flag is cleared so that
                // values filled in here do not count as user edits in the cancel check.
                this.getView().setStatus(OperationStatus.VIEW);
                this.getModel().setDataChanged(false);
            }
        }
    }

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // This registers the shared buttons. The click method reacts to their keys edit, btncancel
        // and btnsave.
        AttacheHandlerService.getInstance().commonBtnReg(this.getView(), this);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control)evt.getSource();
        String relPageNumber;
        String type;
        if ("edit".equals(source.getKey())) {
            // The flag is cleared on entering edit, so cancel only reacts to changes made
            // afterwards.
            this.getModel().setDataChanged(false);
            this.getView().setStatus(OperationStatus.EDIT);
        } else if ("btncancel".equals(source.getKey())) {
            if (this.getModel().getDataChanged()) {
                FormShowParameter formShowParameter = this.getView().getFormShowParameter();
                // This passes the show parameter's "type" custom param, not the "type" value in
                // the page cache.
                this.clickCancelChanged((String)formShowParameter.getCustomParam("type"));
            } else {
                this.getView().setStatus(OperationStatus.VIEW);
                this.getView().invokeOperation("refresh");
            }
        } else if ("btnsave".equals(source.getKey())) {
            relPageNumber = (String)this.getPageCache().get("relPageNumber");
            type = (String)this.getPageCache().get("type");
            // If no type was cached, for example in the multi-pnumber case, neither branch runs,
            // but the page still returns to view and refreshes.
            if ("0".equals(type)) {
                String selectType = (String)this.getPageCache().get("selecttype");
                this.updateAttachData(relPageNumber, this.getView(), true, selectType);
            } else if ("1".equals(type)) {
                this.addAttachData(relPageNumber, this.getView(), this.getModel().getDataEntity(), true);
            }

            this.getView().setStatus(OperationStatus.VIEW);
            this.getView().invokeOperation("refresh");
        }

    }

    @Override
    protected Map<String, Object> diffDialogOrForm() {
        Map<String, Object> diffMap = super.diffDialogOrForm();
        // This marks the page as a form rather than a dialog for the parent's logic.
        diffMap.put("isdia", Boolean.FALSE);
        return diffMap;
    }
}
