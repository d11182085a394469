/*
 * Collects string keys used by forms and pages: control and panel keys, page and entity numbers,
 * parameter names, page-type codes and status markers. All are implicitly public static final
 * compile-time constants, so a changed value reaches callers only after they are recompiled.
 */
package kd.sdk.hr.hpfs.common.constants;

public interface FileConstants {
    String ISCURRENT_VERSION = "iscurrentversion";
    String ENDDATE = "enddate";
    /**
     * Same value as MAIN_TYPE further down, so both name one key.
     */
    String TYPE = "type";
    String PARAMS = "params";
    String PKID = "pkid";
    String DIS_PLAYNAME = "displayname";
    String NUMBER = "number";
    /**
     * Camel case and distinct from PERSON ("person") below; keys are case-sensitive.
     */
    String PERSON_ID = "personId";
    /**
     * Same value as DATA and CHANGE_DATA in ChgConstants.
     */
    String DATA = "data";
    // 单据的数据状态（保存/提交等）
    String DATASTATUS = "datastatus";
    // 重置动态表单AP
    String RESET_AP = "resetap";
    String HSPM = "hspm";
    // 动态表单提供的接口
    String IHSPMService = "IHSPMService";
    // 配置ID，是分录标识
    String CNF_ID = "cnfid";
    // 分录信息
    String TAB_ENTRY_PARAM = "tabentryparam";
    String FLEX_PANEL_RELATEINFO = "flexpanelrelateinfo";
    // 当前页面编号
    String CURR_PAGE = "currpage";
    // 目标页签取值编号
    String TARGET_KEY = "targetkey";
    // 页面编号
    String PAGE_NUMBER = "pagenumber";
    // 页面类型
    String PAGE_TYPE = "pagetype";
    // 主页面面板
    String MAIN_PAGEPANEL = "mainpagepanel";

    //获取分组名称
    String GROUP_NAME = "groupname";
    //获取模版对应ID
    String HEAD_ENTRY_PARAM = "headentryparam";
    //基本信息面板
    String BASE_INFOPANEL = "baseinfopanel";
    //动态表单PC端控件面板
    String PANEL_DYNPANELAP = "dynpanelap";
    //  入调转离档案页签实体标识
    String TAB_ENTRY = "tabentry";
    //  入调转离档案主实体标识
    String MAIN_ENTRY = "mainentry";
    //  入调转离档案表单控件面板
    String DYN_GLOBALPANEL = "dynglobalpanel";
    //动态表单AP
    String RIGHT_PANELAP = "rightpanelap";
    String HEAD_PANELAP = "headpanelap";
    // 档案主记录ID
    String ER_FILE_ID = "erfileid";
    // 来源
    String SOURCE = "source";
    // PC端
    String PC = "pc";
    // 页面类型
    String MAIN_TYPE = "type";
    // json数据字段（序列化的）
    String CONGIF_JSON = "cnfjson";
    // 默认规则
    String DEFAULT_RULE = "defaultrule";
    // 入调转离模版上的档案名称
    String HEAD_ENTITY = "headentity";
    String ERFILETYPE = "erfiletype";
    //预览按钮
    String BTN_PREVIEW = "preview";
    // 新增、编辑、查看
    String CUS_STAUTS = "cus_status";
    // 新增、编辑、查看
    String CUS_ADDNEW = "cus_addnew";
    // 新增、编辑、查看
    String CUS_EDIT = "cus_edit";
    // 新增、编辑、查看
    String CUS_VIEW = "cus_view";

    // 资料存在1
    String PAGETYPE_DATABASE = "1";
    // 单据列表2
    String PAGETYPE_LIST = "2";
    // 资料新增3
    String PAGETYPE_DYBASE = "3";
    // 单据新增4
    String PAGETYPE_CARDVIEW = "4";

    /**
     * Entity numbers here and at HPFS_DYNFILEPAGE and HSPM_ERMANFILE carry a prefix, unlike the
     * bare field keys.
     */
    String HSPM_DYNFILEHEAD = "hspm_dynfilehead";
    //页面实体
    String HPFS_DYNFILEPAGE = "hpfs_dynfilepage";
    // 安装本插件的动态表单的应用编码
    String APP_ID = "1WXBPN7+OHJZ";

    String HSPM_ERMANFILE = "hspm_ermanfile";
    String PERSON = "person";
    // 任职经历
    String DEPEMP = "depemp";
    // 雇佣关系
    String EMPLOYEE = "employee";
    // 经营关系
    String CMPEMP = "cmpemp";
    // 员工关系
    String EMPENTREL = "empentrel";
    /**
     * Its value has no field_ prefix; only the constant name has one.
     */
    String FIELD_EMPPOSREL = "empposrel";
    // 是
    String YES = "Yes";
    // 下载附件
    String ATTACHMENT_PANEL_AP = "attachmentpanelap_std";
    // 描述
    String DESCRIPTION = "description";
    String START_DATE = "startdate";
    // 结果
    String SUCCESS = "success";
    // 档案状态
    String BUSINESSSTATUS = "businessstatus";
    // 是否跳过中间层级
    String IS_SKIPMIDDLELEVEL = "isSkipMiddleLevel";
    // 跳过中间层级
    String SKIP_MIDDLE_LEVEL = "skipmiddlelevel";
    // 分录实体
    String ENTRYENTITY = "entryentity";
    /**
     * Sits after ENTRYENTITY but is a separate key.
     */
    String PLUGIN = "plugin";

    //初始化完成
    String INITIAL_COMPLETED = "initialcompleted";

}
