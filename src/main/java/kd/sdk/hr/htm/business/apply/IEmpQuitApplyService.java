package kd.sdk.hr.htm.business.apply;

/**
 * 员工离职申请 服务
 */
public interface IEmpQuitApplyService {

    /**
     * 校验是否属于劳动关系类
     *
     * @param quitReasonId
     */
    boolean laborRelTypeClsValidate(Long quitReasonId);
}
