/*
 * Default methods that keep the stored attachments of an info record in step with the page.
 * saveAttachment first removes each uid the page dropped, then sends the remaining list under the
 * panel key "attachmentpanelap_std". The list overload of removeAttachment clears every attachment
 * on each distinct record. All remote calls go through the one shared attacheHandlerService.
 */
package kd.sdk.hr.hspm.business.service;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.AttachmentServiceHelper;

/**
 * @description： 信息处理的附件更新删除方法
 */
public interface IInfoClassifyAttachmentService {

    /**
     * Interface fields are implicitly public static final, so every implementer shares this single
     * instance.
     */
    AttacheHandlerService attacheHandlerService = AttacheHandlerService.getInstance();

    /**
     * 描述 : 保存更新附件 (先删除前端已删除的附件，然后保存重新排序后的附件)
     *
     * @param formId
     * @param pkId
     * @param attachments
     * @param removeUidSet (要删除的附件id)
     * @return void
     */
    default void saveAttachment(String formId, Long pkId, List<Map<String, Object>> attachments, Set<String> removeUidSet) {
        // Removal runs before the save so that dropped uids are gone before the new ordering is
        // stored. An empty set removes nothing; a null set throws NullPointerException.
        removeAttachment(formId, pkId, removeUidSet);
        Map<String, Object> attachmentInfo = new HashMap<>(16);
        // Uses the same panel key that the list overload reads when it fetches attachments.
        attachmentInfo.put("attachmentpanelap_std", attachments);
        attacheHandlerService.invokeAttachment(formId, pkId, "", attachmentInfo);
    }

    /**
     * 描述 : 删除指定信息的 一个或多个指定附件
     *
     * @param formId
     * @param pkId
     * @param removeUidSet(要删除的附件id)
     * @return void
     */
    default void removeAttachment(String formId, Long pkId, Set<String> removeUidSet) {
        // Makes one remote removal call per uid.
        removeUidSet.forEach(uid ->
                attacheHandlerService.invokeRemoveAttachment(formId, pkId, uid)
        );
    }

    /**
     * 描述 : 删除指定信息的 所有附件
     *
     * @param formId
     * @param pkIdList
     * @return void
     */
    default void removeAttachment(String formId, List<Long> pkIdList) {
        // An empty list is skipped; a null list throws NullPointerException.
        if (!pkIdList.isEmpty()) {
            // Duplicates are dropped, so [5, 5, 7] fetches and clears only two records.
            Set<Long> pkIdSet = new HashSet<>(pkIdList);
            pkIdSet.forEach(pkId -> {
                // 获取全量的所有附件ID
                List<Map<String, Object>> attachments =
                        AttachmentServiceHelper.getAttachments(formId, pkId, "attachmentpanelap_std");
                if (!CollectionUtils.isEmpty(attachments)) {
                    // Collecting into a set removes a repeated uid only once. An entry without
                    // "uid" contributes null.
                    Set<String> removeUidSet = attachments.stream()
                            .map(attachment -> (String) attachment.get("uid"))
                            .collect(Collectors.toSet());
                    removeUidSet.forEach(uid ->
                            attacheHandlerService.invokeRemoveAttachment(formId, pkId, uid)
                    );
                }
            });
        }
    }
}
