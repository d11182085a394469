/*
 * Collects the shared string keys of the person-change code: form and entity numbers (mostly
 * prefixed hpfs_, some hrpi_), field names, custom-parameter and message keys, consumer names, and
 * configuration keys with their defaults. As interface fields they are all implicitly public
 * static final. Some distinct names carry equal values, so they address the same field or entry;
 * SOURCE_ENTITY and FIELD_SOURCEENTITY are both "sourceentity". RECORD_QUERY_FIELD joins the
 * values of FIELD_BILL, FIELD_BILLSOURCE and FIELD_EVENT after "id" into one comma-separated
 * selection. The lock-timeout default of 30000L is read as milliseconds, which is 30 seconds. The
 * retry count defaults to 5, and its cache key prefix differs from its configuration key.
 */
package kd.sdk.hr.hpfs.common.perchg;

/**
 * Holds only constants; a class that implements it can use them without qualification.
 */
public interface PerChgConstants {
    /**
     * Same value as the prefix of most page numbers declared here.
     */
    String APP_KEY = "hpfs";

    String APP_ID = "appid";

    String PAGE_HPFS_FILECHGRED = "hpfs_chgrecord";

    String PAGE_PCHGENTITYCONF = "hpfs_entityconf";

    String PAGE_LICENSEDETAILS = "hpfs_licensedetail";

    /**
     * Pairs with ENTRYENTITY_TARGET to name the source and target entry collections; the entity
     * fields follow as FIELD_SOURCEENTITY and FIELD_TARGETENTITY.
     */
    String ENTRYENTITY_SOURCE = "sourceentryentity";

    String ENTRYENTITY_TARGET = "targetentryentity";

    String FIELD_SOURCEENTITY = "sourceentity";

    String FIELD_TARGETENTITY = "targetentity";

    String PAGE_FILEMAPMANAGER = "hpfs_filemapmanager";

    String KEY_PERCHGBIZINFO = "perchgbizinfo";

    /**
     * Equal in value to MQ_PARAM_OPERATETYPE, so both read and write the same map entry.
     */
    String KEY_OPERATETYPECODE = "operatetype";

    /**
     * Keys of the message parameters: the bill data and the operation type.
     */
    String MQ_PARAM_BILLDATA = "billdata";
    String MQ_PARAM_OPERATETYPE = "operatetype";

    /**
     * 档案异动记录
     */
    String PAGE_PERCHGLOG = "hpfs_chglog";
    /**
     * 单据id
     */
    String FIELD_BILLID = "billid";
    /**
     * 操作状态
     */
    String FIELD_DATASTATUS = "datastatus";
    /**
     * 单据实体
     */
    String FIELD_BILL = "bill";
    /**
     * 单据来源实体
     */
    String FIELD_BILLSOURCE = "billsource";
    /**
     * The ".id" suffix selects the id of the referenced bill source, while FIELD_BILLSOURCE names
     * the reference itself.
     */
    String FIELD_BILLSOURCE_ID = "billsource.id";
    /**
     * 事件变更实体
     */
    String FIELD_EVENTENTITY = "evententity";
    /**
     * 源实体
     */
    String SOURCE_ENTITY = "sourceentity";
    /**
     * 单据变更项目配置
     */
    String FIELD_PCHGCNF = "pchgcnf";
    /**
     * 业务事件
     */
    String FIELD_EVENT = "event";
    /**
     * 单据编号
     */
    String FIELD_BILL_NO = "billno";
    /**
     * 消费执行时间
     */
    String FIELD_CONSUMEEXETIME = "consumeexetime";
    /**
     * 错误日志
     */
    String FIELD_ERRORLOG = "errorlog";

    /**
     * 异动事件
     */
    String PAGE_CHGEVENT = "hpfs_chgevent";

    /**
     * 异动类别
     */
    String PAGE_CHGCATEGORY = "hpfs_chgcategory";

    /**
     * 异动动作
     */
    String PAGE_CHGACTION = "hpfs_chgaction";

    /**
     * 异动事件字段
     */
    String FIELD_CHGEVENT = "chgevent";

    /**
     * 异动类别字段
     */
    String FIELD_CHGCATEGORY = "chgcategory";

    /**
     * 异动动作字段
     */
    String FIELD_CHG_ACTION = "chgaction";

    /**
     * 异动事件表单
     */
    String PAGE_HRPI_EVENT = "hrpi_event";

    /**
     * 异动规则
     */
    String PAGE_CHG_RULE = "hpfs_chgrule";

    /**
     * 异动指南
     */
    String PAGE_CHG_GUIDE_BASE = "hpfs_chgguidebase";
    /** 协作消息*/
    String PAGE_COORDINATE_MSG = "hpfs_coordinatemsg";


    /**
     * 异动规则字段
     */
    String FIELD_CHG_RULE = "chgrule";

    /**
     * 异动记录字段
     */
    String FIELD_CHG_RECORD = "chgrecord";

    /**
     * 事务Id: 关联单据分录
     */
    String FIELD_PARAMS = "params";

    /**
     * 事务Id: 异动提交的整批数据
     */
    String FIELD_RT_PARAMS = "rtparams";

    /**
     * 事务状态
     */
    String FIELD_TRANSACTION_STATUS = "transactionstatus";

    /**
     * 客户端
     */
    String FIELD_CONSUMER = "consumer";

    /**
     * 生效日期
     */
    String FIELD_EFFECT_TIME = "effecttime";

    /**
     * 目标实体
     */
    String FIELD_CHANGE_ENTITY = "chgentity";

    /**
     * 目标实体编号
     */
    String FIELD_CHANGE_ENTITY_NUMBER = "chgentity.number";

    /**
     * ID更新前
     */
    String FIELD_ID_BEFORE = "idbefore";

    /**
     * ID更新后
     */
    String FIELD_ID_AFTER = "idafter";

    /**
     * 版本ID更新前
     */
    String FIELD_VID_BEFORE = "vidbefore";

    /**
     * 版本ID更新后
     */
    String FIELD_VID_AFTER = "vidafter";

    /**
     * 是否成功
     */
    String FIELD_SUCCESS = "success";

    /**
     * 变更操作
     */
    String FIELD_OPERATION = "operation";

    /**
     * Field name for the message text, with no comment of its own.
     */
    String FIELD_MSG = "msg";

    /**
     * 记录查询字段
     */
    String RECORD_QUERY_FIELD = "id,bill,billsource,event";

    /**
     * 信息服务
     */
    String APP_HRPI = "hrpi";

    /**
     * 信息服务
     */
    String SYNC_PERSON_SERVICE = "IHRPIPersonService";

    /**
     * 方法名称：syncPersonToSysUer
     */
    String SYNC_PERSON_METHOD = "syncPersonToSysUer";

    /**
     * 当前活动劳动关系状态
     */
    String LABOR_REL_STATUS = "laborrelstatus";

    /**
     * 当前时间点劳动关系状态
     */
    String LAB_REL_STATUS_PRD = "labrelstatusprd";

    /**
     * 当前活动子集
     */
    String HIS_DY = "hisDy";

    /**
     * 实体名称：实体名称
     */
    String ENTITY_NAME = "entityName";

    /**
     * 状态码：200
     */
    String STATUS_CODE_SUCCESS = "200";
    /**
     * 同步类型
     */
    String SYNC_TYPE = "synctype";
    String FIELD_MID = "mid";

    String FIELD_PERSON_INDEX_ID = "personindexid";

    /**
     * 子女数量
     */
    String FIELD_CHILDREN_NUMBER = "childrennumber";

    /**
     * 参加工作时间
     */
    String FIELD_JOIN_WORK_TIME = "joinworktime";

    /**
     * 开始工作时间
     */
    String FIELD_BEGIN_SERVICE_DATE = "beginservicedate";

    /**
     * 学历
     */
    String FIELD_EDU_ID = "edu.id";

    /**
     * 业务事件
     */
    String FIELD_AFFACTION = "affaction";

    /**
     * 最后工作日期
     */
    String FIELD_LAST_WORKDATE = "lastworkdate";

    /**
     * 开始日期
     */
    String FIELD_START_DATE = "startdate";

    /**
     * 人员异动归档消费者
     */
    String CONSUMER_HPFS_PERSON_CHG_ONBRD = "HPFSPersonChgOnbrdConsumer";

    /**
     * 人员异动归档消费者
     */
    String CONSUMER_HPFS_PERSON_CHG = "HPFSPersonChgConsumer";

    /**
     * 外部归档消费
     */
    String CONSUMER_HPFS_EXTERNAL_RECORD = "HPFSExternalRecordConsumer";

    /**
     * 异动归档消费
     */
    String CONSUMER_HPFS_CHG_RECORD = "HPFSChgRecordConsumer";

    /**
     * 历史数据
     */
    String HIS_DYNS = "hisDyns";

    /**
     * 表名
     */
    String ENTITYNUMBER = "entityNumber";

    /**
     * 人员boid列表
     */
    String BOIDLIST = "boIdList";

    /**
     * 被操作的对象
     */
    String FIELD_CARRIER = "carrier";

     /**
     * 分布式锁超时时间
     */
    String PERCHG_DLOCK_TIMEOUT ="perchg.dlock.timeout";

    /**
     * 分布式锁超时时间：毫秒
     */
    Long PERCHG_DLOCK_TIMEOUT_DEFAULT =30000L;

    /**
     * 异动重试次数
     */
    String PERCHG_RETRY_MAXCOUNT = "perchg.retry.maxcount";

    /**
     * 异动重试次数
     * 缓存key前缀
     */
    String PERCHG_RETRY_MAXCOUNT_CACHEKEY_PREFIX = "perchg_retry_maxcount";

    /**
     * 异动重试次数默认次数
     */
    int PERCHG_RETRY_MAXCOUNT_DEFAULT = 5;
}
