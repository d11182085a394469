package kd.sdk.hr.hpfs.common.constants;

/**
 * @desc: 员工状态异动平台常量
 */
public interface HPFSConstants {

    /**
     * 服务应用编号
     */
    String APP_NUMBER = "hpfs";

    /**
     * 异动流程管理服务
     */
    String IHPFS_PERSON_FLOW_SERVICE = "IHPFSPersonFlowService";

    /**
     * 生成异动流程
     */
    String GENERATE_PERSON_FLOW = "generatePersonFlow";

    /**
     * 人员状态异动服务
     */
    String IHPFS_PERSON_CHG_SERVICE = "IHPFSPersonChgService";

    /**
     * 单人异动保存或提交时执行交叉校验
     */
    String CROSS_VALIDATE = "crossValidate";

    /**
     * 批量异动保存时执行交叉校验
     */
    String CROSS_VALIDATE_BATCH = "crossValidateBatch";
    /**
     * 获取交叉校验单据
     */
    String GET_CROSS_VALIDATE_BILLS = "getCrossValidateBills";

    /**
     * 获取异动流程记录中的异动事项详细信息
     */
    String GET_CHGINFO_BY_RECORDID = "getChgInfoByRecordId";

    /**
     * 根据动作ID获取异动规则
     */
    String GET_CHGRULE_BY_ACTIONIDS = "getChgRuleByActionIds";

    /**
     * 获取异动流程记录中的异动事项来源单据详细信息
     */
    String GET_CHGINFODETAIL_BY_RECORDID = "getChgInfoDetailByRecordId";

    /**
     * 根据动作ID和单据ID查询异动执行结果
     */
    String GET_ACTION_RES_BY_BILL = "getActionResByBill";

    /**
     * 执行异动动作
     */
    String EXECUTE_ACTION_PERSONAL_CHANGE = "executeActionPersonalChange";

    /**
     * 根据异动记录ID和单据ID获取对应的异动动作
     */
    String GET_ACTION_PERSONAL_CHANGE = "getActionPersonalChange";


}
