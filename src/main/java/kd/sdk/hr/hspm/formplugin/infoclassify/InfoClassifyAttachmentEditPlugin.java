/*
 * Extends the info-classification edit plugin so its form keeps an attachment panel's list in the
 * page cache and hands it to a hook after saving. afterBindData seeds the cached JSON list from
 * the panel. upload appends to that list. remove filters it and records the removed uids. Both
 * upload and remove set the isAttachChanged flag. After a successful save or update, the cached
 * list goes to doOperationWithAttachment, along with the removed-uid set on update. That hook must
 * be overridden because this version throws. The view then returns its key to the parent and
 * closes.
 */
package kd.sdk.hr.hspm.formplugin.infoclassify;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.common.enums.InfoClassifyFormOperateEnum;

public class InfoClassifyAttachmentEditPlugin extends InfoClassifyEditPlugin {

    /**
     * Map key of an attachment's size, rewritten as a Long before the update hook runs.
     */
    private static final String SIZE = "size";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Subscribes this plugin to the panel's upload and remove events, so the form must contain
        // the attachmentpanelap_std panel.
        AttachmentPanel attachmentpanel = this.getControl("attachmentpanelap_std");
        attachmentpanel.addUploadListener(this);
    }

    @Override
    public void afterBindData(EventObject eventObject) {
        //setAttachPanel
        setAttachment();
        // The cache is seeded before the base afterBindData runs, and that base method then clears
        // the model's changed flag.
        super.afterBindData(eventObject);
    }

    protected void setAttachment() {
        AttachmentPanel attachmentpanel = this.getControl("attachmentpanelap_std");
        List<Map<String, Object>> attachmentData = attachmentpanel.getAttachmentData();
        // An empty panel writes nothing and leaves any earlier cache entry as it is, so upload may
        // later start a new list.
        if (!CollectionUtils.isEmpty(attachmentData)) {
            this.getView().getPageCache().put("attachmentpanelap_std", SerializationUtils.toJsonString(attachmentData));
        }
    }

    /**
     * Replaces the base check without calling super. Save is cancelled and the view closed when no
     * field changed. Update still proceeds when an upload or remove has set isAttachChanged to 1.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {

        boolean dataChanged = this.getModel().getDataChanged();
        String isAttachChanged = this.getPageCache().get("isAttachChanged");
        FormOperate formOperate = (FormOperate) args.getSource();
        InfoClassifyFormOperateEnum operateKeyEnum = InfoClassifyFormOperateEnum
                .getInfoClassifyListOperateEnumByOperateKey(formOperate.getOperateKey());
        if (HRObjectUtils.isEmpty(operateKeyEnum)) {
            return;
        }
        switch (operateKeyEnum) {
            case FORM_BTN_SAVE:
                if (!dataChanged) {
                    args.setCancel(Boolean.TRUE);
                    this.getView().close();
                }
                break;
            case FORM_BTN_UPDATE:
                if (!dataChanged && !HRStringUtils.equals(isAttachChanged, "1")) {
                    args.setCancel(Boolean.TRUE);
                    this.getView().close();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void upload(UploadEvent evt) {
        Object[] attachs = evt.getUrls();
        String attachJsonString = this.getPageCache().get("attachmentpanelap_std");// 获取附件面板数据
        // Starts from the cached list, or from a new one sized to the upload count when nothing is
        // cached; with two cached and one uploaded, three entries are written back.
        List<Map<String, Object>> attachments = !HRStringUtils.isEmpty(attachJsonString) ? SerializationUtils.fromJsonString(attachJsonString, List.class) : new ArrayList<>(attachs.length);
        for (Object attach : attachs) {
            attachments.add((Map<String, Object>) attach);
        }
        this.getPageCache().put("attachmentpanelap_std", SerializationUtils.toJsonString(attachments));
        this.getPageCache().put("isAttachChanged", "1");
    }


    @Override
    public void remove(UploadEvent evt) {
        Object[] attachs = evt.getUrls();
        // Only the first entry of the event is treated as the removed attachment.
        Map<String, Object> attachment = (Map<String, Object>) attachs[0];
        Object removeUid = attachment.get("uid");
        String removeUidString = this.getPageCache().get("removeUid");
        // The uid set builds up in the cache across removes, so removing two files in turn leaves
        // both uids for the update hook.
        Set<String> removeUidSet = new HashSet<>(attachs.length);
        if (!HRStringUtils.isEmpty(removeUidString)) {
            removeUidSet = SerializationUtils.fromJsonString(removeUidString, Set.class);
        }
        removeUidSet.add(removeUid.toString());
        this.getPageCache().put("removeUid", SerializationUtils.toJsonString(removeUidSet));
        String attachJsonString = this.getPageCache().get("attachmentpanelap_std");
        if (!HRStringUtils.isEmpty(attachJsonString)) {
            List<Map<String, Object>> attachments = SerializationUtils.fromJsonString(attachJsonString, List.class);
            // Keeps every cached attachment whose uid differs from the removed one; if nothing is
            // cached, only the uid set and the flag change.
            List<Map<String, Object>> saveAttachments = attachments.
                    stream().
                    filter(attach -> !attach.get("uid").equals(removeUid)).
                    collect(Collectors.toList());
            this.getPageCache().put("attachmentpanelap_std", SerializationUtils.toJsonString(saveAttachments));
        }
        this.getPageCache().put("isAttachChanged", "1");
    }

    @Override
    protected void afterDoOperationForFormBtnSave(AfterDoOperationEventArgs args,
                                                  InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO) {
        // Save passes the cached list with an empty removal set; removed uids are used only on
        // update.
        String attachJsonString = this.getPageCache().get("attachmentpanelap_std");
        List<Map<String, Object>> attachments = !HRStringUtils.isEmpty(attachJsonString) ? SerializationUtils.fromJsonString(attachJsonString, List.class) : new ArrayList<>();
        doOperationWithAttachment(attachments, new HashSet<>(), infoClassifyEntityKeyDTO);
        super.saveOrUpdateAfterDoOperation();
    }

    @Override
    protected void afterDoOperationForFormBtnUpdate(AfterDoOperationEventArgs args,
                                                    InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO) {
        String attachJsonString = this.getPageCache().get("attachmentpanelap_std");
        List<Map<String, Object>> attachments = !HRStringUtils.isEmpty(attachJsonString) ? SerializationUtils.fromJsonString(attachJsonString, List.class) : new ArrayList<>();
        // A cache entry keyed by TampAttCache plus the page id replaces the list read above when
        // it exists and holds an attachmentpanelap_std list.
        String cacheJsonString = this.getPageCache().get("TampAttCache" + this.getView().getPageId());
        if (StringUtils.isNotBlank(cacheJsonString) && !StringUtils.isEmpty(cacheJsonString)) {
            Map<String, Object> attachmentInfo =  SerializationUtils.fromJsonString(cacheJsonString,Map.class);
            List<Map<String, Object>> tempAtts = (List<Map<String, Object>>)attachmentInfo.get("attachmentpanelap_std");
            if(tempAtts != null){
                attachments = tempAtts;
            }
        }
        String removeUidString = this.getPageCache().get("removeUid");
        Set<String> removeUidSet = !HRStringUtils.isEmpty(removeUidString) ? SerializationUtils.fromJsonString(removeUidString, Set.class) : new HashSet<>();
        // Sizes are normalised to Long before the hook sees the list.
        converSizeTypeToLong(attachments);
        doOperationWithAttachment(attachments, removeUidSet, infoClassifyEntityKeyDTO);
        super.saveOrUpdateAfterDoOperation();
    }

    private void converSizeTypeToLong(List<Map<String, Object>> attachments) {
        if (!attachments.isEmpty()) {
            attachments.forEach(attr -> {
                if (!HRObjectUtils.isEmpty(attr.get(SIZE))) {
                    // The value's text form is parsed, so 2048 or "2048" both become 2048L;
                    // non-numeric text throws NumberFormatException.
                    attr.put(SIZE, Long.valueOf(attr.get(SIZE) + ""));
                }
            });
        }
    }

    /**
     * The default throws a KDBizException, so a subclass must override it to act on the
     * attachments and removed uids, or every successful save or update that reaches this hook
     * fails here.
     */
    protected void doOperationWithAttachment(List<Map<String, Object>> attachments, Set<String> removeUidSet, InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO) {
        throw new KDBizException(ResManager.loadKDString("操作未定义实现类", "InfoClassifyListPlugin_0", "hr-hspm-formplugin", new Object[0]));
    }

}
