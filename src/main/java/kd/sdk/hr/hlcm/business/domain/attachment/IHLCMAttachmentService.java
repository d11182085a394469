/*
 * Hooks that may rewrite attachment preview and download URLs; both defaults return the input
 * unchanged.
 */
package kd.sdk.hr.hlcm.business.domain.attachment;

/**
 * 处理合同附件扩展
 */
public interface IHLCMAttachmentService {

    /**
     * 默认返回原url
     * 合同附件预览地址扩展
     * 扩展场景:把原文件转换为pdf，并获取pdf的url
     */
    default String getRealPreviewUrl(String attachmentUrl) {
        // Pass-through: whatever URL comes in, including null, goes back out.
        return attachmentUrl;
    }

    /**
     * 默认返回原url
     * 合同附件下载地址扩展
     * 扩展场景:把原文件转换为pdf，并获取pdf的url
     */
    default String getRealDownloadUrl(String attachmentUrl) {
        // Same pass-through for downloads, so an implementation can override one URL without
        // touching the other.
        return attachmentUrl;
    }
}
