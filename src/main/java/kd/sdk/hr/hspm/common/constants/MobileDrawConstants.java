/*
 * Holds the string keys used when drawing and handling mobile info cards, as implicitly public
 * static final fields that any code can read through the interface. Some values are whole keys,
 * some are prefixes ending in an underscore, and some are suffixes beginning with an underscore or
 * hyphen, so a full key can be built from a constant and a variable part.
 */
package kd.sdk.hr.hspm.common.constants;

import kd.sdk.annotation.SdkPublic;

/**
 * 手机异动小卡片文本图标时并列绘制
 */
@SdkPublic
public interface MobileDrawConstants {

    String FILTER_PARAM = "filterParam";
    String LIMIT_PARAM = "LimitParam";

    String CARD = "card";
    String CONTENT_FLEX = "cflext";
    String DEL_FLEX = "delflext";
    String DEL_OP = "del";
    String CARD_CONTENT = "cardcontent";
    String TITLE_ROW = "title";
    String TITLE_ROW_FIELD = "tf";
    String TITLE_ROW_TAG = "tg";
    String BRACKET_ROW_TAG  = "bk";
    String LEFTBRACKET_ROW_TAG = "bkl";
    String RIGHTBRACKET_ROW_TAG = "bkr";
    String CONTENT_ROW = "cr";
    String TAB = "tab";
    String CLICK = "click";
    String CLICK_DDIT = "clickedit";
    /**
     * Starts with an underscore, so appending it to a key such as "card" gives "card_mdg" with the
     * separator already in place; MDV_SUFFIX works the same way.
     */
    String MDG_SUFFIX = "_mdg";
    String MDV_SUFFIX = "_mdv";
    String CUR_TABKEY = "curTabKey";
    String DATA_IDS = "data_ids";
    String FIRST_DATAID="first_dataid";
    String CARD_GROW = "_cardgrow";
    String MOBILEHOMEVECTOR_DATA = "MOBILEHOMEVECTOR_DATA";
    String CARDOP_CACHE_PREFIX = "cardOpCache_";
    String HAS_ADDOPERATE = "hasAddOperate";
    String HAS_DELETEOPERATE = "hasDeleteOperate";
    String ENABLE_ENTERDETAIL = "enableEnterDetail";

    String CARD_ADD_SUFFIX = "-addvec";
    String GROUP_NAME = "@groupname";
    String SELECT_INFOGROUP = "selectinfogroup";
    String SELECT_INFOGROUPNUMBER = "selectinfogroupnumber";
    String MULTI_IDS="multiIds";
    String INFO_GROUP_CARD = "infogroupcard";

    String VIEWDETAILOP_PREFIX = "viewdetailop_";
    String MULTITABADDCHECK_MAP="multiTabAddCheckMap";


}
