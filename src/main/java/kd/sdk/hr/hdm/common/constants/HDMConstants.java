/*
 * Service, method and app names for hdm remote calls, kept as plain strings. Interface fields are
 * implicitly public static final, so these strings can be read without an instance.
 */
package kd.sdk.hr.hdm.common.constants;

/**
 * hdm调用服务常量
 *
 */
public interface HDMConstants {

    /**
     * Application identifier that goes with the service and method names below.
     */
    String APP_NUMBER = "hdm";

    /**
     * Interface name; the lowercase constants that follow are method names.
     */
    String IPART_BILL_SERVICE = "IPartBillService";

    String QUERY_POSITION_INFO_BY_ID = "queryPositionInfoById";

    String QUIT_NOTICE = "quitNotice";

    String IREG_BILL_SERVICE = "IRegBillService";

    String GET_REGBILL_BY_ID = "getRegBillById";

    String EXECUTE_PERSON_QUIT_EFFECT = "executePersonQuitEffect";

    /**
     * 调岗查询服务
     */
    String ITRANSFER_QUERY = "ITransferQuery";
    /**
     * 根据人员id查询调岗单数据
     */
    String GET_TRANSERBILL_BY_ID = "getTranserBillById";
    /**
     * 批量查询员工最新的调岗单,执行的一定会生效，所以是已生效的调岗单
     */
    String LIST_TRANSERBILL_BY_ID = "listTranserBillById";
    /**
     * 调岗服务类
     */
    String ITRANSFER_SERVICE = "ITransferService";
    /**
     * 离职扩展
     */
    String DEAL_PERSON_QUIT = "dealPersonQuit";
}
