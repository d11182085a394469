/*
 * Holds keys shared across the change framework: parameter and map keys, entity and form numbers,
 * operation status values, service and method names, and numeric tactic ids. Interface fields are
 * implicitly public static final. The String and primitive long ones are compile-time constants
 * that the compiler copies into calling classes, so changing a value means recompiling those
 * callers.
 */
package kd.sdk.hr.hpfs.common.constants;

public interface ChgConstants {
    /**
     * These plain keys differ from the hpfs_-prefixed entity numbers further down even where the
     * constant names look alike, as with CHANGE_STRATEGY ("chgstrategy") and CHG_STRATEGY
     * ("hpfs_chgstrategy").
     */
    String CHANGE_OBJECT = "chgobject";
    String CHANGE_TACTIC = "chgtactic";
    String TACTIC = "tactic";
    String CHANGE_ACTION = "chgaction";
    String APPLICABLE_STAGE = "applicablestage";
    String IS_CORE_RULE = "iscorerule";
    String CHANGE_STRATEGY = "chgstrategy";
    String CHANGE_RULE = "chgrule";
    String CHANGE_CATEGORY = "chgcategory";
    /**
     * Has the same value as DATA below, so the two cannot be told apart as map keys.
     */
    String CHANGE_DATA = "data";
    String BLANK = "";
    String PARAMS = "params";
    String PARAM = "param";
    String CALL_BACK = "callback";
    String FIELD = "field";
    String FIELDS = "fields";
    String FILE_MAPPING = "filemapping";
    String MAPPING = "mapping";
    String CHG_FILE = "chgfile";
    String CHG_TYPE = "chgtype";
    String ENTITY_SOURCE = "entitysource";
    String FIELD_SOURCE = "fieldsource";
    String VALUE_FIXED = "valuefixed";
    /**
     * Camel case, unlike most keys here; string lookups are case-sensitive, so the exact spelling
     * is the key.
     */
    String FIXED_DATA = "fixedData";
    String ROW = "row";
    String CUSTOM_ENTRY_ENTITY = "customentryentity";
    String IS_CONFIGURED = "isconfigured";
    String CLASS = "class";
    String DATA = "data";
    String COMBO = "combo";
    String TEXT = "text";
    String BASE_ENTITY_ID = "baseEntityId";
    String LIMIT_TYPE = "limittype";
    String CHG_MODE = "chgmode";
    String FLOW_TYPE = "flowtype";
    String INDEX = "index";
    /**
     * Camel case, as is ID_AFTER; both must match the readers' keys exactly.
     */
    String ID_BEFORE = "idBefore";
    String ID_AFTER = "idAfter";
    String ACTION_TYPE_ID = "actiontype_id";
    String ACTION_TYPE = "actiontype";
    String ACTION_ID = "action_id";
    String ACTION = "action";
    String BUSINESS_DO_ADMIN = "businessdomain";
    String DESCRIPTION = "description";
    String HRCS = "hrcs";
    String IHRCS_MSG_SERVICE = "IHRCSMsgService";
    String SAVE_ACTION_TYPE_DY = "saveActionTypeDy";
    String SAVE_ACTION_DY = "saveActionDy";
    /**
     * Entity numbers from here on carry an hpfs_, hbss_ or bos_ prefix, unlike the bare keys
     * above.
     */
    String CHG_STRATEGY = "hpfs_chgstrategy"; //变动策略主数据
    String CHG_ACTION = "hpfs_chgaction"; //变动动作主数据
    String CHG_RULE = "hpfs_chgrule"; //变动规则主数据
    String CHG_STRATEGY_CONFIG = "hpfs_chgstrategyconfig"; //变动策略配置表单
    String CHG_STRATEGY_NUMBER = "hpfs_affstrategy"; //变革策略编号信息表
    String CHG_STRATEGY_CONFIG_ENTRY = "hpfs_affstrategyentry"; //变动策略配置分录实体
    String CHG_RULE_CONFIG = "hpfs_chgruleconfig"; //变动规则配置单据
    String CHG_RULE_CONFIG_ENTRY = "hpfs_chgconfigentry"; //配置规则分录实体
    String HPFS_CHG_GUIDE_CONFIG = "hpfs_chgguideconfig";//变动向导实体名称
    String HPFS_CHG_PLUGIN = "hpfs_chgplugin";//变动类型插件实体名称
    String HPFS_CHG_CATEGORY = "hpfs_chgcategory"; //变动类型
    String BOS_OBJECT_TYPE = "bos_objecttype"; //实体主数据
    String CHG_RECORD_ENTRY = "hpfs_chgrecordentry";
    String HPFS_CHGTACTIC = "hpfs_chgtactic"; //变动策略基础资料
    String HBSS_ACTION_TYPE = "hbss_actiontype";
    String HBSS_ACTION = "hbss_action";
    /**
     * Kept as a String, so it must be compared with equals against other string ids, not with a
     * number.
     */
    String HBSS_DOMAIN_ID = "103010";//入转调离的领域ID
    /**
     * Status values are compared as plain strings.
     */
    String OPERATION_STATUS_ADD_NEW = "addnew"; // 新增状态
    String OPERATION_STATUS_MODIFY = "modify"; // 编辑状态
    String OPERATION_STATUS_VIEW = "view"; // 查看状态
    String OPERATION_STATUS_DUPLICATE = "duplicate";
    String OPERATION_ONKEY_EXPORT = "onekeyexport";
    String INHERIT_PATH = "inheritpath"; // 实体的继承路径
    String POS_TYPE = "postype";//任职的状态
    /**
     * A boxed Long: 1010 lies outside the range Long.valueOf caches (-128 to 127), so compare it
     * with equals, not ==, against other Long values.
     */
    Long MAIN_POST_TYPE = 1010L;//主任职

    String UN_COMMITTED_TRANS = "uncommittedtrans";
    String BUTTON_AP = "buttonap";
    String CALLER = "caller";
    /**
     * Mixed with lower-case keys such as CALLER and BUTTON_AP; this and SYNCBOSUSER are camel
     * case.
     */
    String MUST_ALL_SUCCESS = "mustAllSuccess";
    String SYNCBOSUSER = "syncBosUser";
    String CHGACTIONID = "chgActionId"; //变动动作ID
    String EVENT_ID = "eventId";
    String ENTITY_NUMBER = "entitynumber";
    /**
     * 缓存新增过的动态对象ID的前缀
     */
    String NEW_DYNAMIC_OBJECTS = "newDynamicObjects";
// ----------------变动策略id---------------- start
    /**
     * 删除薪酬绩效记录
     */
    long TACTIC_INVALID_LABOR_RECORD_SINGLE = 1290L;
    /**
     * 更新薪酬绩效信息
     */
    long TACTIC_UPDATE_LABOR_RECORD_ALL = 1300L;
    /**
     * 更新职务关系
     */
    long TACTIC_UPDATE_JOB_REL_ALL = 1330L;
    /**
     * 作废员工关系档案
     */
    long TACTIC_INVALID_ER_MAN_FILE_ALL = 1140L;

    /**
     * Primitive long like the other tactic ids, unlike MAIN_POST_TYPE, so == compares these by
     * value.
     */
    long TACTIC_INVALID_EMP_POS_ORG_REL_ALL = 1130L;
    /**
     * 删除经营单位人员
     */
    long TACTIC_INVALID_CMP_EMP_ALL = 1100L;
    /**
     * 更新就职地点信息
     */
    long TACTIC_UPDATE_BASE_LOCATION_ALL = 1340L;
    /**
     * 合同工作异动
     */
    long TACTIC_UPDATE_CONT_WORK_ALL = 1350L;
    /**
     * 班次安排异动
     */
    long TACTIC_UPDATE_WORK_CAL_REL_ALL = 1360L;
    /**
     * 后备干部
     */
    long TACTIC_UPDATE_EMP_CADRE_ALL = 2710L;
    // ----------------变动策略id---------------- end
    /**
     * 紧急人员变动聚合配置grey
     */
    String HPFS_SWITCH_MENU_CONFIG = "hpfs_switch_menu_config";
    /**
     * 旧界面
     */
    String HPFS_SWITCH_MENU_CONFIG_OLD_VALUE = "0";
    /**
     * 新界面
     */
    String HPFS_SWITCH_MENU_CONFIG_NEW_VALUE = "1";

}
