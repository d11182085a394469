/*
 * Holds three string keys for attachment handling: two page cache keys and the field key of the
 * current data's attachment id.
 */
package kd.sdk.hr.hspm.common.constants;

public interface AttachmentConstants {
    /**
     * 用于二开判断附件是否有过新增、删除
     */
    String CACHEKEY_ISATTACHCHANGED = "isAttachChanged";

    /**
     * 用于缓存删除的附件id
     */
    String CACHEKEY_REMOVEUID = "removeUid";
    /**
     * 当前数据的附件id
     */
    String ATTACH_ID = "uid";
}
