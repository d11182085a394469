/*
 * Defines the keys for revising person information: page ids, custom-control event names and
 * statuses, revise-type and field-type codes, button keys, and the column names of the revise log
 * and its entry rows. All members are implicitly public static final Strings, and that includes
 * the numeric codes.
 */
package kd.sdk.hr.hspm.common.constants;

/**
 * 人员信息修订相关常量
 */
public interface PersonReviseConstants {

    String PAGE_REVISELOG = "hrpi_reviselog";

    String PAGE_REVISELOGDETAIL = "hspm_reviselogdetail";

    /**
     * A single comma. Splitting with it on an empty string returns one empty element rather than
     * none.
     */
    String VALUE_SEPARATOR = ",";

    String CUSTOM_CONTROL_AP = "customcontrolap";
    /**
     * Same value as EVENTNAME_CHANGESELECT.
     */
    String CUSTOM_EVENT_NAME = "changeselect";
    /**
     * 事件参数status
     */
    String EVENTSTATUS_INIT = "init";
    String EVENTSTATUS_UPDATE = "update";
    String EVENTSTATUS_DELETE="delete";
    /**
     * 事件name
     */
    String EVENTNAME_INIT= "init";
    String EVENTNAME_CHANGESELECT="changeselect";
    String EVENTNAME_UPDATE_LIST="updatelist";
    String EVENTNAME_CANCEL_NEW_BO="cancelnewbo";
    String EVENTNAME_NEW_BO="newbo";
    /**
     * 是否新增版本
     */
    String ISADDVERSION = "isadd";
    /**
     * 成立日期字段 类型
     */
    String TYPE_ESTABLISHMENTDATE_PROP = "1";
    /**
     * 修订时间字段 类型
     */
    String TYPE_EFFDT_PROP = "2";
    /**
     * 其他字段 类型
     */
    String TYPE_OTHER_PROP = "3";
    /**
     * 变更类型：
     * 0_新增bo  1_删除bo  2_修改bo 3_新增版本 4_删除版本  5_变更版本
     */
    String REVISE_TYPE = "revisetype";
    /**
     * Codes are one-digit Strings, so they must be compared as strings, e.g. "3".equals(value),
     * not against the int 3.
     */
    String REVISE_TYPE_NEW_BO = "0";
    String REVISE_TYPE_DEL_BO = "1";
    String REVISE_TYPE_CHA_BO = "2";
    String REVISE_TYPE_NEW_VERSION = "3";
    String REVISE_TYPE_DEL_VERSION = "4";
    String REVISE_TYPE_CHA_VERSION = "5";

    /**
     * 按钮
     */
    String REVISE_EDIT = "reviseedit";
    String REVISE_SAVE = "revisesave";
    String REVISE_CANCEL = "revisecancel";
    String REVISE_LOG = "reviselog";
    String REVISE_NEW_BO = "revisenewbo";
    String REVISE_SAVE_CONFIRM = "saveconfirm";
    String REVISE_DELETE_BO = "revisedeletebo";
    String REVISE_DELETE_BO_CONFIRM = "deleteboconfirm";
    /**
     * 标记从修订页面跳转
     */
    String PAGE_FROM_REVISE = "fromRevise";
    /**
     * 标记
     */
    String IS_EDITING = "isediting";
    String TO_CHANGE_HISID = "toChangeHisid";
    /**
     * 修订日志表-标识
     */
    String COL_REVISELOG_ENTITYNAME = "revisenumber";
    String COL_REVISELOG_BO = "revisebo";
    /**
     * Same value, "revisetype", as REVISE_TYPE.
     */
    String COL_REVISELOG_REVISETYPE = "revisetype";
    String COL_REVISELOG_REVISEREASON = "revisereason";
    String COL_REVISELOG_REVISEDESC = "revisedesc";
    String COL_REVISELOG_REVISEDATE = "revisedate";
    String COL_REVISELOG_REVISERECORED = "reviserecord";
    /**
     * 修订日志分录-标识
     */
    String COL_REVISELOGENTRY_FIELDNAME = "revisefieldname";
    /**
     * Before and after values of the field named in COL_REVISELOGENTRY_FIELDNAME.
     */
    String COL_REVISELOGENTRY_BEFORE = "revisebefore";
    String COL_REVISELOGENTRY_AFTER = "reviseafter";
    /**
     * flex
     */
    String REVISE_BUTTON_FLEX = "revisebuttonflex";

}
