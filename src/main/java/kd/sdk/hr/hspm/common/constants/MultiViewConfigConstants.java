/*
 * Gathers the keys for configuring multi-view info groups: page and control ids, tree-node fields,
 * toolbar and menu fields, status values and numeric-field properties. Every member is an
 * implicitly public static final constant, and all but REF_FIELD are Strings. Many keys come in
 * main/side pairs, where one base name carries a "main" or "side" prefix. Some names share one
 * value.
 */
package kd.sdk.hr.hspm.common.constants;

import kd.sdk.annotation.SdkPublic;

@SdkPublic
public interface MultiViewConfigConstants {
	String HEAD_ENTITY = "headentity";
	/**
	 * Same value, "fieldname", as ENTITY_FIELDNAME, so either constant names the same key.
	 */
	String KEY_FIELDNAME = "fieldname";
	String KEY_CONFIGURABLE = "configurable";
	String KEY_ISTAGSHOW = "istagshow";
	String DEFAULT_FIELD = "defaultfield";
	String TAB＿NEW = "tabnew";
	String TAB_DELETE = "tabdelete";
	String TAB_MOVEUP = "tabmoveup";
	String TAB_MOVEDOWN = "tabmovedown";
	String ROOT_TREE = "root";
	// 信息组编辑、新增子信息组弹窗的页面标识
	String PAGE_HSPM_INFOGROUPEDIT_POP = "hspm_infogroupedit_pop";
	String PAGE_HSPM_ADDSUBINFOGROUP_POP = "hspm_addsubinfogroup_pop";
	// 选择信息组 控件标识
	String KEY_SELECTINFOGROP = "selectinfogrop";
	// 选择信息组字段 控件标识
	String KEY_SELECTINFOGROPFIELD = "selectinfogropfield";
	/**
	 * Value is "side" followed by the value of KEY_SELECTINFOGROP, which makes it the side-tree
	 * counterpart of that key; the next line builds the field selector key the same way.
	 */
	String KEY_SELECTINFOGROP_SIDE = "sideselectinfogrop";
	String KEY_SELECTINFOGROPFIELD_SIDE = "sideselectinfogropfield";
	// 选择指定字段 控件标识
	String KEY_SELECTHEADFIELD = "selectheadfield";
	String KEY_BTNOK = "btnok";
	String ERFILETYPE = "erfiletype";
	String CATEGORY = "category";
	String NODE_PARENTID = "parentid";

	String FIELD_PAGEINFO = "pageinfo";
	/**
	 * Dotted path: FIELD_PAGEINFO "pageinfo" + "." + "number" gives "pageinfo.number", which
	 * addresses the number property under pageinfo rather than pageinfo itself.
	 */
	String FIELD_PAGEINFONUMBER = "pageinfo.number";
	String VIEWLOCATION = "viewlocation";
	/**
	 * Ends in an underscore, so an id appended after it stays separated, e.g. "sub_" + "12" =
	 * "sub_12".
	 */
	String SUBGROUPID_PREX = "sub_";
	// 信息组实体标识
	String GROUP_ENTITY = "groupentity";
	/**
	 * Both values are GROUP_ENTITY's "groupentity" with "main" or "side" in front.
	 */
	String MAIN_ENTITY = "maingroupentity";
	String SIDE_ENTITY = "sidegroupentity";
	// 用于标记是主标签树，还是侧标签树
	String TREEVIEW = "treeview";
	// 列表F7页面标识
	String BOS_LISTF7 = "bos_listf7";
	// 界面"树shape"的节点，对应的值字段的标识。
	String INFOGROUP_NAME = "infogroupname";
	// 主标签对应的动态表单
	String MAINTAB = "maintab";
	// 侧标签对应的动态表单
	String SIDE_TAB = "sidetab";
	String ENTITY = "entity";
	// 引用tree node对应的值
	Integer REF_FIELD = 2;
	// 界面"树shape"的节点，对应父级值字段的标识。
	String PARENT_GROUP_ID = "parentgroupid";
	// 界面"树shape"的节点，对应值字段的标识。
	String GROUP_ID = "groupid";
	// 界面"树shape"的节点，对应标题字段的标识。
	String GROUP_NAME = "groupname";
	// 界面"树shape"的节点，对应“是否主子信息组关系”字段的标识。
	String RELATION = "relation";
	// 界面”树shape“的节点，对应配置区域实体标识
	String CONFIGAREA = "configarea";
	// 界面”树shape“的节点，对应主标签配置区域实体
	String MAIN_CONFIGAREA = "mainconfigarea";
	// 工具栏"可编辑/不可编辑"，对应的字段标识
	String ALL_ISEDIT = "allisedit";
	// 工具栏"必填/非必填"，对应的字段标识
	String ALL_ISREQUIRED = "allisrequired";
	// 工具栏"启用/禁用",对应的字段标识
	String ALL_ISAUDIT = "allisaudit";
	// 是否主标签配置区域
	String IS_MAINAREA = "isMainArea";
	String ENTITY_FIELDNAME = "fieldname";
	// 多视图维护“信息字段”基础数据表单标识
	String PAGE_INFOGROUPFIELD = "hspm_infogroupfield";

	// [V]配置区域实体，对应“是否必填”字段标识
	String FIELD_ISREQUIRED = "isrequired";
	// tab页的标识
	String TBMAIN = "tbmain";
	// [t]工具栏标识
	String TABTOOL_BAR = "tabtoolbar";
	// [btn]预览按钮标识
	String BTN_PREVIEW = "preview";

	String FIELD_TYPE = "fieldtype";
	String FIELD = "field";
	// menu字段标识
	String MAIN_ISEDIT_ALL = "mainiseditall";
	/**
	 * Each SIDE_ value equals its MAIN_ value with "main" replaced by "side", e.g.
	 * "mainisrequiredall" and "sideisrequiredall".
	 */
	String MAIN_ISREQUIRED_ALL = "mainisrequiredall";
	String MAIN_ISAUDIT_ALL = "mainisauditall";
	String MAIN_ISALLOWADD = "mainisallowadd";
	String SIDE_ISEDIT_ALL = "sideiseditall";
	String SIDE_ISREQUIRED_ALL = "sideisrequiredall";
	String SIDE_ISAUDIT_ALL = "sideisauditall";
	String SIDE_ISALLOWADD = "sideisallowadd";
	/**
	 * Unprefixed form of MAIN_ISALLOWADD and SIDE_ISALLOWADD.
	 */
	String IS_ALLOW_ADD = "isallowadd";
	// 实体字段标识
	String KEY_OP = "op";
	String REF_KEY = "refkey";
	String TABLE_NAME = "tablename";
	String PRE_SET = "preset";
	String REQUIRED_FIELDS = "requiredfields";
	// 状态
	String CUS_STAUTS = "cus_status";
	/**
	 * Together with CUS_EDIT and CUS_VIEW, this shares the "cus_" prefix of CUS_STAUTS and differs
	 * only in the suffix.
	 */
	String CUS_ADDNEW = "cus_addnew";
	String CUS_EDIT = "cus_edit";
	String CUS_VIEW = "cus_view";
	// 字段标识
	String FIELD_MIN = "min";
	String FIELD_MAX = "max";
	String FIELD_PRECISION = "precision";
	String FIELD_SCALE = "scale";
	String FIELD_MAXCOUNT = "maxcount";
	// 引导人
	String GUIDE_FLEX = "guideflex";
	String EMPLOYEE = "employee";
	// 业务类型标识
	String BUSINESS_TYPE = "businesstype";
	// 表单实体字段标识
	String G_ID = "gid";
	// 过滤字段的标识
	String FILTER_FIELDS = "filterfields";
	// 子标签非编辑字段标识
	String NOTEDITABLE_FIELDS = "notEditableFields";
	// 子标签分组标识
	String TOTAL_GROUP = "totalGroup";

	String IS_EDIT = "isedit";
	// 主标签文本字段标识
	String MAIN_ISAUDITTEXT = "mainisaudittext";
	/**
	 * Follows MAIN_ISAUDITTEXT's pattern of "main", a base field name, then "text".
	 */
	String MAIN_ISEDITTEXT = "mainisedittext";
	String MAIN_FIELDNAMETEXT = "mainfieldnametext";
	// 固定期限
	String IS_NOFIXEDTERM = "isnofixedterm";
	String EXPIRATION_DATE = "expirationdate";
	// operate buttonkey
	String OP_KEY = "opKey";
	// 小一视图是否支持多级菜单
	String ENABLE_MULTILEVELMENU = "enablemultilevelmenu";
	// multilevelmenu flex标识
	String MULTI_LEVELMENUFLEX = "multilevelmenuflex";
	// one_level_menu标识
	String ONE_LEVELMENU = "onelevelmenu";
	// two_level_menu单表单标识
	String TWO_LEVELMENU = "twolevelmenu";
	// multiLevelMenu多级菜单表标识
	String MULTI_LEVELMENUENTITY = "multilevelmenuentity";
	// MultiLevelMenu单级菜单表标识
	String MULTI_LEVELMENU = "multilevelmenu";
	// 统一拼接标识字段
	String GROUP_CONCAT_KEY = "!@#";
	// 多级菜单状态标识
	String MULTI_LEVELMENU_STATUS = "multilevelmenustatus";

}
