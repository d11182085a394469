/*
 * Runs the dialog edit form for one personnel info record. It tracks attachment uploads and
 * removals in the page cache, loads stored values when the dialog opens in edit mode, and saves on
 * the save button. Upload and remove keep the attachment list as a JSON array in the page cache
 * and set the isAttachChanged flag. Remove also collects the removed uids in a JSON set under
 * removeUid. beforeBindData fills the form only in EDIT status, and click uses the same status to
 * choose between the base class's update and add calls.
 */
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.template;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.common.utils.ParamAnalysisUtil;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.base.AbstractFormDrawEdit;

/**
 * 弹窗表单画布编辑插件
 *
 */
public class ManagePCDialogFormDrawEdit extends AbstractFormDrawEdit {

    private static Log logger = LogFactory.getLog(ManagePCDialogFormDrawEdit.class);

    /**
     * Only the first entry of the event's urls is treated as removed. Its uid joins the cached
     * removeUid set, and every cached attachment with an equal uid is dropped. The filtered list
     * is then stored under the attachmentpanelap_std key.
     */
    public void remove(UploadEvent evt) {
        Object[] attachs = evt.getUrls();
        Map<String, Object> attachment = (Map<String, Object>) attachs[0];
        Object removeUid = attachment.get("uid");
        // 记录被删除附件的uid
        String removeUidString = this.getPageCache().get("removeUid");
        // Starts empty when nothing is cached. Otherwise it is replaced by the deserialised set,
        // so earlier removals in the same page session are kept.
        Set<String> removeUidSet = new HashSet<>(attachs.length);
        if (!HRStringUtils.isEmpty(removeUidString)) {
            removeUidSet = SerializationUtils.fromJsonString(removeUidString, Set.class);
        }
        removeUidSet.add(removeUid.toString());

        // Reads the list that upload stores under the same callback key.
        String attachJsonString = this.getPageCache().get(evt.getCallbackKey());
        this.getPageCache().put("removeUid", SerializationUtils.toJsonString(removeUidSet));
        List<Map<String, Object>> saveAttachments = (List<Map<String, Object>>) SerializationUtils.fromJsonString(attachJsonString, List.class);

        // Uids are compared with equals, so they must match in type as well as value; a String uid
        // never equals an Integer one.
        saveAttachments = saveAttachments.stream().filter(attach -> !attach.get("uid").equals(removeUid)).collect(Collectors.toList());
        this.getPageCache().put("attachmentpanelap_std", SerializationUtils.toJsonString(saveAttachments));
        // Marks the attachments as changed for this page session.
        this.getPageCache().put("isAttachChanged", "1");
    }

    /**
     * Appends every uploaded entry to the list cached under the event's callback key, or to a new
     * list if the cache is empty. For example, two cached entries plus one upload are stored back
     * as a three-entry list.
     */
    public void upload(UploadEvent evt) {
        Object[] attachs = evt.getUrls();
        List<Map<String, Object>> attachments = new ArrayList<>(attachs.length);
        String callbackKey = evt.getCallbackKey();
        String attachJsonString = this.getPageCache().get(callbackKey);

        if (!HRStringUtils.isEmpty(attachJsonString)) {
            attachments = (List<Map<String, Object>>) SerializationUtils.fromJsonString(attachJsonString, List.class);
        }

        // Effectively final copy so the lambda below can add to it.
        List<Map<String, Object>> finalAttachments = attachments;
        // 逐个元素强转为Map后加入附件列表
        Arrays.stream(attachs)
                .map(attObj -> (Map<String, Object>) attObj)
                .forEach(attachment -> finalAttachments.add(attachment));
        // 添加完成后更新缓存
        this.getPageCache().put(callbackKey, SerializationUtils.toJsonString(finalAttachments));
        this.getPageCache().put("isAttachChanged", "1");
    }

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);

        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        OperationStatus status = formShowParameter.getStatus();
        // Only EDIT status loads stored values and attachments; ADDNEW keeps the blank form.
        if (status.equals(OperationStatus.EDIT)) {
            setValueFromDb(formShowParameter, getMappingFormId(), null);
            setAttachment(getMappingFormId(), "attachmentpanelap_std");
        }

        // Reset after binding so values filled from the database do not count as user changes.
        this.getModel().setDataChanged(false);
    }

    /**
     * Parses the show parameter's params and reads the mapping form id from them; it is recomputed
     * on each call.
     */
    private String getMappingFormId() {
        return ParamAnalysisUtil.getMappingFormId(ParamAnalysisUtil.getParams(this.getView().getFormShowParameter()));
    }

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // Registers the save button so that click receives its events.
        this.addClickListeners("btnsave");
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control)evt.getSource();

        String key = source.getKey();
        OperationStatus status = getView().getFormShowParameter().getStatus();
        if (key.equals("btnsave")) {
            if (status.equals(OperationStatus.EDIT)) {
                // On success, the record's pkid custom parameter identifies the saved row for the
                // follow-up handling.
                Map<String, Object> result = updateAttachData(this.getMappingFormId(), this.getView(), true, null);
                if ((boolean)result.get("success")) {
                    Object pkId = this.getView().getFormShowParameter().getCustomParam("pkid");
                    successAfterSave(pkId, result, "attachmentpanelap_std", getMappingFormId());
                }
            } else if (status.equals(OperationStatus.ADDNEW)) {
                Map<String, Object> result = addAttachData(this.getMappingFormId(), this.getView(), this.getModel().getDataEntity(), true);
                if ((boolean)result.get("success")) {
                    // The new id is the first entry of the ids list inside the first element of
                    // the result's data list, so only one inserted record is expected.
                    Long newInsertSkillId = (Long)((List<Object>)((HashMap<String, Object>)((List<Object>)result.get("data")).get(0)).get("ids")).get(0);
                    successAfterSave(newInsertSkillId, result, "attachmentpanelap_std", getMappingFormId());
                }
            }
        }
    }
}
