package kd.sdk.hr.hom.business.onbrd;

import java.util.List;

/**
 * 上传附件服务
 */
public interface IOnbrdInviteSupportAttachmentService {

    /**
     * 上传附件
     * @param onbrdInviteId 入职申请单
     * @param annexDatas 附件数据
     * @param onbrdInviteNumbers 人员编号
     */
    void addAttachment(String onbrdInviteId, List<byte[]> annexDatas, List<String> onbrdInviteNumbers);
}
