/*
 * Builds the control metadata for a personnel-file main page at run time, and restyles its tab
 * labels after clicks. createPanelAp fetches an info-group configuration map from the hspm service
 * and prunes its "mainentry" and "tabentry" rows in place against the current user's usable pages.
 * It then lays out a row with a left column of group containers and a right column of link labels.
 * After the page is open, setSelectStyle, setColorForClick and handleMultiLevelMenu rebuild single
 * labels or whole menu blocks and push them to the view with updateControlMetadata. Across those
 * calls the last clicked key is kept under "lastlab" and the open menus under
 * "multilevelmenustatus" in the view's page cache. Other public helpers bind click listeners to
 * labels, choose a show-parameter class per page type, and copy shared custom parameters into
 * child forms.
 */
package kd.sdk.hr.hpfs.business.file;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Sets;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.property.BooleanProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.form.control.Label;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.Border;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Padding;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.AdvConAp;
import kd.bos.metadata.form.container.AdvConChildPanelAp;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.metadata.form.control.VectorAp;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.permission.api.PermissionService;
import kd.bos.permission.model.perm.req.user.GetUsableEntitiesInfoReq;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.control.HRAdvConAp;
import kd.hr.hbp.common.control.HRFlexPanelAp;
import kd.hr.hbp.common.control.HRLabelAp;
import kd.hr.hbp.common.control.HRVectorAp;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.annotation.SdkService;
import kd.sdk.hr.hspm.business.helper.InfoGroupHelper;
import kd.sdk.hr.hspm.common.ext.file.SideBarDataDTO;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.card.CardExtCommon;

/**
 * Description: 动态档案主页页面动态生成
 *
 */
@SdkService(name = "动态档案主页页面动态生成")
public class MultiViewTempService {
    /**
     * Eagerly created single instance that getInstance hands out. Per-page state is kept in each
     * view's page cache, not in fields of this object.
     */
    private static final MultiViewTempService multiViewTemplateService = new MultiViewTempService();

    private static final String SINGLEROW_CACHEKEY = "SINGLEROW_CACHEKEY:";

    private static final String HRPI_SINGLEROWTPL_ID = "15AY49FHMMO6";

    private static final String HRPI_NONTIMEHISSINGLETPL_ID = "21ZNULG+9Q7D";

    private static final String HRPI_HRPI_TIMEHISTPL_ID = "21YR3KJ5/NUQ";

    public static MultiViewTempService getInstance() {
        return multiViewTemplateService;
    }

    /**
     * Row-map key for the mapped form id. buildMulEntityPanel reads it to tell single-row
     * templates and the file main page apart from other groups.
     */
    String MAPPING_FORMID = "mappingFormid";

    /**
     * App id passed, together with each main-entry row's page number, to the specific-permission
     * check in buildMulEntityPanel.
     */
    String APP_ID = "hspm";

    /**
     * 多视图配置实体
     */
    private static final String HSPM_MULTIVIEWCONFIG = "hspm_multiviewconfig";

    private final static Log logger = LogFactory.getLog(MultiViewTempService.class);

    /**
     * 创建主页页面控件
     */
    public FlexPanelAp createMainPanelAp(Long cnfId, String preView) {
        // Passing a null show parameter makes createPanelAp use cnfId and preView exactly as
        // given.
        return createPanelAp(cnfId, preView, null);
    }

    public FlexPanelAp createMainPanelAp(FormShowParameter showParameter) {
        // The 0L and null here are placeholders only; createPanelAp reads "cnfid" and "preview"
        // from the show parameter's custom params instead.
        return createPanelAp(0L, null, showParameter);
    }

    /**
     * Resolves the config id and preview flag, fetches the group config, prunes rows the user may
     * not use, and lets the sidebar extension adjust the config. It then nests a content panel
     * inside "dynglobalpanel", with the left group stack placed before the right link column. It
     * returns null when the service returns no config.
     */
    private FlexPanelAp createPanelAp(Long cnfParamId, String preParamView, FormShowParameter showParameter) {
        Long cnfId = 0L;
        String preView;
        if (showParameter == null) {
            cnfId = cnfParamId;
            preView = preParamView;
        } else {
            // The "cnfid" custom param is converted to a Long by HRJSONUtils, and "preview" is
            // taken as a plain string.
            cnfId = HRJSONUtils.getLongValOfCustomParam(showParameter.getCustomParam("cnfid"));
            preView = (String) showParameter.getCustomParam("preview");
        }
        // The returned map is expected to hold the "mainentry" and "tabentry" row lists that the
        // rest of this class reads.
        Map<String, Object> infoGroupConfig =
            (Map<String, Object>) HRMServiceHelper.invokeHRService("hspm",
                "IHSPMService", "getInfoGroupConfig", new Object[] {cnfId, preView});
        // A null or empty config gives no panel at all, so callers must handle a null result.
        if (infoGroupConfig == null || infoGroupConfig.size() == 0) {
            logger.warn("getConfigNull");
            return null;
        }
        // Pruning must happen before the sidebar reset and the builders, because both read these
        // same lists. Moving it later would draw groups and links the user cannot open.
        getInfoGroupAuthList(infoGroupConfig);
        FlexPanelAp dynGlobalPanel = new HRFlexPanelAp.Builder("dynglobalpanel").setWrap(false)
            .setDirection("row").setGrow(0).setShrink(1).setAlignItems("stretch").build();
        FlexPanelAp contentPanel =
            new HRFlexPanelAp.Builder("contentapdy").setWrap(false).setMarginLeft("10px")
                .setMarginTop("10px").setBackColor("#ffffff").setDirection("row").setGrow(1).setShrink(1)
                .setHeight("1000px").setAlignItems("stretch").build();
        // The config is wrapped with the show parameter so the extension can change it. The
        // builders below read getInfoGroupConfig from the DTO, so whatever map the reset leaves
        // behind is the one that gets drawn.
        SideBarDataDTO sideBarDataDTO = new SideBarDataDTO(infoGroupConfig, showParameter);
        new CardExtCommon().reSetSideBarData(sideBarDataDTO);
        // The content panel is a row, so the left column is added first to appear on the left,
        // followed by the 300px right column.
        contentPanel.getItems().add(buildLeftPanelAp(sideBarDataDTO.getInfoGroupConfig()));
        contentPanel.getItems().add(buildRightPanelAp(sideBarDataDTO.getInfoGroupConfig()));
        dynGlobalPanel.getItems().add(contentPanel);
        return dynGlobalPanel;
    }

    /**
     * Collects the page numbers of both entry lists and asks the permission service which pages
     * the current user can use. It flattens the returned ids into a set and removes every row
     * whose page number is missing from it. Each early return leaves both lists unchanged. Any
     * exception is logged and swallowed, so the caller always goes on with the config as it
     * stands.
     */
    public void getInfoGroupAuthList(Map<String, Object> infoGroupConfig) {
        try {
            PermissionService permissionService = ServiceFactory.getService(PermissionService.class);
            List<Map<String, Object>> mainEntryList = (List<Map<String, Object>>) infoGroupConfig.get(
                "mainentry");
            List<Map<String, Object>> tabEntryList = (List<Map<String, Object>>) infoGroupConfig.get(
                "tabentry");
            // Only non-empty page numbers are collected, and duplicates across the two lists
            // collapse into one entry.
            Set<String> pageNumberSet = new HashSet<>(16);
            getPageNumber(mainEntryList, pageNumberSet);
            getPageNumber(tabEntryList, pageNumberSet);
            // When no row carries a page number there is nothing to ask about, and all rows are
            // kept.
            if (CollectionUtils.isEmpty(pageNumberSet)) {
                return;
            }
            // The request is made for the current user, covers the dynamic, bill and base form
            // model types, and is limited to the fixed id given here.
            GetUsableEntitiesInfoReq req = new GetUsableEntitiesInfoReq(RequestContext.get().getCurrUserId(),
                Sets.newHashSet("DynamicFormModel", "BillFormModel", "BaseFormModel"),
                Sets.newHashSet("11FWSEDXBS99"));
            String usableEntitiesInfo = permissionService.getUsableEntitiesInfo(req);
            // An empty answer, like each later empty or null step, returns before any row is
            // removed.
            if (HRStringUtils.isEmpty(usableEntitiesInfo)) {
                return;
            }
            Set<String> hasPermSet = new HashSet<>(pageNumberSet.size());
            JSONArray retArray = JSON.parseArray(usableEntitiesInfo);
            if (Objects.isNull(retArray) || retArray.size() == 0) {
                return;
            }
            // Only the first element's "children" is read, and ids sit two levels below it. For
            // example, [{children:[{children:[{id:"a"},{id:"b"}]},{children:[]}]}] yields {a, b},
            // and a row with page number "c" is then removed.
            JSONArray childrenJSONArray = (JSONArray) ((JSONObject) retArray.get(0)).get("children");
            if (Objects.isNull(childrenJSONArray) || childrenJSONArray.size() == 0) {
                return;
            }
            for (Object chObj : childrenJSONArray) {
                JSONObject childObj = (JSONObject) chObj;
                // A null child ends the method before any row is removed; a child without
                // children is skipped.
                if (Objects.isNull(childObj)) {
                    return;
                }
                JSONArray pageJSONArray = (JSONArray) childObj.get("children");
                if (Objects.isNull(pageJSONArray) || pageJSONArray.size() == 0) {
                    continue;
                }
                for (Object obj : pageJSONArray) {
                    JSONObject pageChild = (JSONObject) obj;
                    if (Objects.nonNull(pageChild)) {
                        hasPermSet.add((String) pageChild.get("id"));
                    }
                }
            }
            // Removal is keyed on pagenumber, so a row without a page number is also dropped
            // unless the answer listed that same value.
            removeNotHavePermNumber(mainEntryList, hasPermSet);
            removeNotHavePermNumber(tabEntryList, hasPermSet);
        } catch (Exception exception) {
            logger.error("getInfoGroupAuthList ex", exception);
        }
    }

    /**
     * Removes rows in place through the iterator, which is what allows deletion while walking the
     * list without a ConcurrentModificationException. The list must be non-null and must support
     * removal; otherwise the exception reaches the caller's catch, which logs it.
     */
    private void removeNotHavePermNumber(List<Map<String, Object>> list, Set<String> hasPermSet) {
        Iterator<Map<String, Object>> iter = list.iterator();
        while (iter.hasNext()) {
            Map<String, Object> fieldMap = iter.next();
            // 分组界面编号
            String pageNumber = (String) fieldMap.get("pagenumber");
            if (!hasPermSet.contains(pageNumber)) {
                iter.remove();
            }
        }
    }

    /**
     * Adds each non-blank "pagenumber" from the rows to pageNumberSet. A null or empty list adds
     * nothing, and repeated numbers are stored once.
     */
    private void getPageNumber(List<Map<String, Object>> mainEntryList, Set<String> pageNumberSet) {
        if (!CollectionUtils.isEmpty(mainEntryList)) {
            Set<String> mainSet =
                mainEntryList.stream().filter(tmp -> !HRStringUtils.isEmpty((String) tmp.get("pagenumber")))
                    .map(tmp -> (String) tmp.get("pagenumber"))
                    .collect(Collectors.toSet());
            if (!CollectionUtils.isEmpty(mainSet)) {
                pageNumberSet.addAll(mainSet);
            }
        }
    }

    /**
     * 创建右侧页签
     */
    public FlexPanelAp buildRightPanelAp(Map<String, Object> infoGroupConfig) {
        // Fixed 300px white column that neither grows nor shrinks. Its items stack top to bottom:
        // a heading strip, then one link row per tab entry.
        FlexPanelAp rightPanelAp =
            new HRFlexPanelAp.Builder("rightpanelap").setWidth("300px").setHeight("100%")
                .setBackColor("#ffffff").setGrow(0).setShrink(0).setMarginLeft("10px").setWrap(false)
                .setDirection("column").setAlignItems("stretch").setJustifyContent("flex-start").build();
        Style style = new Style();
        Border border1 = new Border();
        // The word themeColor is used as the color value itself, in place of a hex code, both here
        // and in the border string built from it.
        String themeColor = "themeColor";
        // Border values use width_style_color joined by underscores. This 10px left border
        // separates the column from the content on its left.
        String borderStyle1 = "10px_solid_#E2E7EF";
        border1.setLeft(borderStyle1);
        style.setBorder(border1);
        rightPanelAp.setStyle(style);
        FlexPanelAp headAp =
            new HRFlexPanelAp.Builder("headtab").setWidth("100%").setHeight("46px")
                .setBackColor("#ffffff").setGrow(0).setShrink(0).setMarginLeft("10px").setMarginTop("8px")
                .setWrap(false).setDirection("column").setAlignItems("center").setJustifyContent("center").build();
        Style headStyle = new Style();
        Border border = new Border();
        // Gives "2px_solid_themeColor", drawn as an underline beneath the heading label.
        String borderStyle = "2px_solid_" + themeColor;
        border.setBottom(borderStyle);
        headStyle.setBorder(border);
        Margin margin = new Margin();
        margin.setBottom("16px");
        headStyle.setMargin(margin);
        headAp.setStyle(headStyle);
        // Heading text is loaded through ResManager under the key MultiViewTempService_0, so it
        // follows the user's language.
        String tip = ResManager.loadKDString("关联信息", "MultiViewTempService_0", "sdk-hr");
        LabelAp accAp = new HRLabelAp.Builder("acckey").setId("acckey")
            .setName(tip).setFontSize(14).setForeColor(themeColor).build();
        headAp.getItems().add(accAp);
        rightPanelAp.getItems().add(headAp);
        // Encoded custom-style value, kept as is and set on every link row below.
        String cus =
            "eyJ0eXBlIjowLCJjb250ZW50IjoiwqAvKiogXG4qIOagt+S+i1xuKiDmlK/mjIHljp/nlJ9jc3PmoLflvI/lhpnms5Vcbiog5b2T5YmN5YWD57Sg55qEY2xhc3NOYW1l5L2/55SoIFwiJFwiIOS7o+abv++8jOS4jeaUr+aMgeiHquWumuS5ieWFg+e0oGNsYXNzTmFtZVxuKiDnm67liY3mj5DkvpvkuInkuKrmoLfmnb/vvIzmiZPlvIDms6jph4rljbPlj6/kvb/nlKhcbiog5rOo6YeK5YaF5a655Lya6KKr6L+H5ruk5LiN5bGV56S6XG4qIOWmgumcgOS9v+eUqOW5s+WPsOS4u+mimOiJsu+8jOWPr+S7peS9v+eUqCd0aGVtZUNvbG9yJ+adpeS7o+aMh1xuICovXG4vKipcbiog5b2T5YmN5YWD57Sg6IOM5pmv6aKc6Imy6Lef6ZqP5Li76aKY6ImyXG4qL1xuLyoqXG4kIHtcbsKgwqBiYWNrZ3JvdW5kOid0aGVtZUNvbG9yJztcbsKgfVxuKi9cbsKgLyoqXG4qIOS/ruaUueW9k+WJjeWFg+e0oOiDjOaZr+minOiJslxuKi9cbi8qKlxuJCB7XG7CoMKgYmFja2dyb3VuZDpyZWQ7XG7CoH1cbiovXG7CoC8qKlxuKiDkv67mlLnlvZPliY3lhYPntKBob3ZlcuaViOaenFxuwqAgKi9cbi8qKlxuJDpob3ZlciB7XG7CoMKgYmFja2dyb3VuZDpyZWQ7XG7CoH1cbiovXG4vKipcbiAqIOS/ruaUueW9k+WJjeWFg+e0oOS4umRpduagh+etvuWtkOWFg+e0oFxuKi9cbi8qKlxuJCA+IGRpdiB7XG7CoGJhY2tncm91bmQ6cmVkO1xuwqB9XG4gKi9cbiQ+ZGl2PnNwYW46aG92ZXJ7XG4gIHRleHQtZGVjb3JhdGlvbjp1bmRlcmxpbmUhaW1wb3J0YW50O1xuICBjb2xvcjojMEU1RkQ4IWltcG9ydGFudDtcbn1cbiJ9";
        // Read after pruning, so only permitted tab rows get links. Each row becomes one link row,
        // in list order; for example, targetkey "abc" yields panel "butapabc" holding label "abc".
        List<Map<String, Object>> tabEntryList = (List<Map<String, Object>>) infoGroupConfig.get("tabentry");
        // 序号	标识(目标key)	名称(分组名称)
        for (Map<String, Object> manMap : tabEntryList) {
            // 标识key
            String pageKey = (String) manMap.get("targetkey");
            // 分组名称
            String groupName = (String) manMap.get("groupname");
            FlexPanelAp linkAp = new HRFlexPanelAp.Builder("butap" + pageKey).setWidth("100%").setHeight("25px")
                .setGrow(0).setShrink(0).setMarginBottom("10px").build();
            linkAp.setCustomeStyles(cus);
            linkAp.getItems().add(buildLabelAp(pageKey, groupName));
            rightPanelAp.getItems().add(linkAp);
        }
        return rightPanelAp;
    }

    /**
     * The label's key and id are both the row's targetkey. That lets setLabelEvent match the key
     * when the control is requested and attach the click listener. The label is clickable, uses
     * button style 2, and has 50px of left padding.
     */
    private LabelAp buildLabelAp(String pageKey, String groupName) {
        LabelAp labelAp = new LabelAp();
        labelAp.setKey(pageKey);
        labelAp.setId(pageKey);
        labelAp.setButtonStyle(2);
        labelAp.setName(new LocaleString(groupName));
        labelAp.setForeColor("#0E5FD8");
        labelAp.setFontSize(14);
        labelAp.setClickable(true);
        labelAp.setHeight(new LocaleString("21px"));
        Style style = new Style();
        Padding padding = new Padding();
        padding.setLeft("50px");
        style.setPadding(padding);
        labelAp.setStyle(style);
        return labelAp;
    }

    private FlexPanelAp buildLeftPanelAp(Map<String, Object> infoGroupConfig) {
        // Wrapper that takes the remaining width of the content row and hides overflow. It holds
        // only the main page panel.
        FlexPanelAp leftPanelAp =
            new HRFlexPanelAp.Builder("leftpanelap").setShrink(1).setGrow(1).setOverflow("hidden")
                .setWrap(false).setDirection("row").setAlignItems("stretch").build();
        leftPanelAp.getItems().add(buildMainPagePanelAp(infoGroupConfig));
        return leftPanelAp;
    }

    /**
     * Column with the header panel above the group stack, both added in that order.
     */
    private FlexPanelAp buildMainPagePanelAp(Map<String, Object> infoGroupConfig) {
        FlexPanelAp leftMainInfoPanelAp =
            new HRFlexPanelAp.Builder("leftmaininfopanel").setWidth("100%").setGrow(1)
                .setShrink(1).setWrap(false).setDirection("column").setJustifyContent("flex-start")
                .setAlignItems("stretch").build();

        leftMainInfoPanelAp.getItems().add(buildHeadPanel());
        leftMainInfoPanelAp.getItems().add(buildMulEntityPanel(infoGroupConfig));
        return leftMainInfoPanelAp;
    }

    /**
     * Header placeholder, built with no items.
     */
    private FlexPanelAp buildHeadPanel() {
        return new HRFlexPanelAp.Builder("headpanelap").setGrow(0).setShrink(0).setWrap(false)
            .setDirection("row").setAlignItems("stretch").build();
    }

    /**
     * Builds one container per permitted main-entry row, in list order. Page type "1" gets a plain
     * flex panel; every other type gets an advanced container whose child panel comes from
     * buildAdvConChildPanel. In both cases the content area is keyed "targetkey_" followed by the
     * row's targetkey.
     */
    private FlexPanelAp buildMulEntityPanel(Map<String, Object> infoGroupConfig) {
        FlexPanelAp mulEntityPanelAp =
            new HRFlexPanelAp.Builder("mulentitypanelap").setGrow(0).setShrink(1)
                .setWrap(false).setDirection("column").setJustifyContent("flex-start").setAlignItems("stretch").build();
        List<Map<String, Object>> mainEntryList = (List<Map<String, Object>>) infoGroupConfig.get("mainentry");
        for (Map<String, Object> manMap : mainEntryList) {
            // 无权限时，过滤本行
            long userId = RequestContext.get().getCurrUserId();
            String pageNumber = (String)manMap.get("pagenumber");
            // This check runs on top of getInfoGroupAuthList. It asks per row for a specific
            // permission item under APP_ID with the row's page number, and a failed check skips
            // the row without drawing anything.
            if (!PermissionServiceHelper.hasSpecificPerm(userId, "11", APP_ID, pageNumber, "47150e89000000ac")) {
                continue;
            }
            // 目标key
            String pageKey = (String) manMap.get("targetkey");
            // 分组名称
            String pageName = (String) manMap.get("groupname");
            // 页面类型
            String pageType = (String) manMap.get("pagetype");
            String mapping_formid = (String) manMap.get(MAPPING_FORMID);
            // For type "1", the panel itself is the content area. It has a title and is
            // collapsible until the check below turns collapsing off.
            if ("1".equals(pageType)) {
                FlexPanelAp entityFlexPanel =
                    new HRFlexPanelAp.Builder("targetkey_" + pageKey).setName(pageName)
                        .setShrink(0).setGrow(1).setWrap(false).setDirection("column").setAlignItems("stretch")
                        .setBackColor("#ffffff").setOverflow("visible").setCollapsible(true).build();
                Style style1 = bottomBorderStyle();
                entityFlexPanel.setStyle(style1);
                if(isSingleRowTpl(mapping_formid) || "hspm_ermanfile".equals(mapping_formid)){
                    // 一对一固定模版跟档案主页不需要折叠按钮
                    entityFlexPanel.setCollapsible(false);
                }
                mulEntityPanelAp.getItems().add(entityFlexPanel);
                continue;
            }
            // The container is keyed "entityadvconap" plus the page number, not the targetkey. Its
            // title is the group name, and the child panel holds the content area.
            AdvConAp entityAdvconAp =
                new HRAdvConAp.Builder("entityadvconap" + pageNumber).setName(pageName).setWidth("100%").setShrink(0)
                    .setGrow(1).setBackColor("#ffffff").setCollapsible(true).build();
            Style style1 = bottomBorderStyle();
            entityAdvconAp.setStyle(style1);
            entityAdvconAp.setOverflow("visible");
            AdvConChildPanelAp childPanelAp = buildAdvConChildPanel(pageKey, pageType);
            entityAdvconAp.getItems().add(childPanelAp);
            mulEntityPanelAp.getItems().add(entityAdvconAp);
            // These changes are made after the container was added to the stack, and they still
            // take effect because the stack holds this same object.
            if (isSingleRowTpl(mapping_formid) || "hspm_ermanfile".equals(mapping_formid)) {
                // 一对一固定模版跟档案主页不需要折叠按钮
                entityAdvconAp.setCollapsible(false);
                // With no title drawn, the child panel is given a -35px top margin, which moves
                // its content 35px up.
                entityAdvconAp.setName(null);
                Margin margin = new Margin();
                margin.setTop("-35px");
                Style style = new Style();
                style.setMargin(margin);
                childPanelAp.setStyle(style);
            }
        }
        return mulEntityPanelAp;
    }

    /**
     * A 10px solid bottom border in #E2E7EF.
     */
    private Style bottomBorderStyle() {
        Style style = new Style();
        Border border = new Border();
        String borderStyle = "10px_solid_#E2E7EF";
        border.setBottom(borderStyle);
        style.setBorder(border);
        return style;
    }

    /**
     * Child key is targetkey plus "child". Types "3" and "4" get a column with stretched items,
     * hidden overflow and a growing white content panel. All others get a row with a non-shrinking
     * content panel. For example, targetkey "edu" with type "4" gives "educhild", a column holding
     * "targetkey_edu".
     */
    private AdvConChildPanelAp buildAdvConChildPanel(String pageKey, String pageType) {
        AdvConChildPanelAp childPanelAp = new AdvConChildPanelAp();
        childPanelAp.setKey(pageKey + "child");
        childPanelAp.setGrow(0);
        childPanelAp.setShrink(1);
        childPanelAp.setWidth(new LocaleString("100%"));
        childPanelAp.setWrap(false);
        if ("3".equals(pageType) || "4".equals(pageType)) {
            childPanelAp.setDirection("column");
            childPanelAp.setAlignItems("stretch");
            childPanelAp.setOverflow("hidden");
            FlexPanelAp implantPanel =
                new HRFlexPanelAp.Builder("targetkey_" + pageKey).setWidth("100%")
                    .setBackColor("#ffffff").setGrow(1).setShrink(0).setOverflow("hidden").build();
            childPanelAp.getItems().add(implantPanel);
            return childPanelAp;
        }
        childPanelAp.setDirection("row");
        FlexPanelAp implantPanel =
            new HRFlexPanelAp.Builder("targetkey_" + pageKey).setWidth("100%").setShrink(0)
                .build();
        childPanelAp.getItems().add(implantPanel);
        return childPanelAp;
    }

    /**
     * Builds the tab list as a 160px container. A row with a "multilevelmenu" name goes into a
     * grouped block made once per name, and any other row gets its own 40px row holding a
     * clickable label keyed by its targetkey. An empty or null list returns the bare container.
     */
    public FlexPanelAp createTabPageInfoPanelAp(List<Map<String, Object>> tabList) {
        FlexPanelAp relatePanelAp =
            new HRFlexPanelAp.Builder("flexpanelrelateinfo").setWrap(false).setWidth("160px")
                .setDirection("row").setAlignItems("flex-start").setJustifyContent("flex-start").setHeight("40px")
                .build();
        if (CollectionUtils.isEmpty(tabList)) {
            return relatePanelAp;
        }
        // Keyed by the menu name exactly as written, so later rows of the same menu reuse the
        // block that the first one created.
        Map<String, FlexPanelAp> multiMenuMap = new HashMap<>(tabList.size());
        // 序号	标识	名称	页面类型	挂载方式
        for (Map<String, Object> manMap : tabList) {
            String multiLevelMenu = (String) manMap.get("multilevelmenu");
            if (HRStringUtils.isNotEmpty(multiLevelMenu)) {
                drawMultiLevelMenu(relatePanelAp, multiMenuMap, manMap);
                continue;
            }
            // 标识key
            String pageKey = (String) manMap.get("targetkey");
            // 分组名称
            String groupName = (String) manMap.get("groupname");
            FlexPanelAp relateLabelPanelAp =
                new HRFlexPanelAp.Builder("itempanelap" + pageKey).setWrap(false).setWidth("160px")
                    .setDirection("row").setAlignContent("flex-start").setAlignItems("flex-start").setHeight("40px")
                    .build();
            LabelAp lblRelatePageAp =
                new HRLabelAp.Builder(pageKey).setId(pageKey).setName(groupName).setFontSize(14).setClickable(true)
                    .setForeColor("#333333").setPaddingLeft("20px").setMarginTop("10px").build();
            relateLabelPanelAp.getItems().add(lblRelatePageAp);
            relatePanelAp.getItems().add(relateLabelPanelAp);
        }
        return relatePanelAp;
    }

    /**
     * Only creates a menu's block, with its "!@#" header label and icon, the first time the name
     * is seen; later rows of that menu add nothing here. Child labels are not drawn in this step;
     * handleMultiLevelMenu draws them when the menu is redrawn.
     */
    private void drawMultiLevelMenu(FlexPanelAp relatePanelAp, Map<String, FlexPanelAp> multiMenuMap, Map<String, Object> manMap) {
        String multiLevelMenu = (String) manMap.get("multilevelmenu");
        FlexPanelAp multiMenuFlex = multiMenuMap.get(multiLevelMenu);
        if (multiMenuFlex == null) {
            // Keyed by the upper-cased name, the key handleMultiLevelMenu redraws the group under.
            multiMenuFlex =
                    new HRFlexPanelAp.Builder("itempanelap" + multiLevelMenu.toUpperCase(Locale.ENGLISH)).setWrap(false)
                            .setWidth("160px").setDirection("column").setAlignContent("flex-start")
                            .setAlignItems("flex-start").build();
            relatePanelAp.getItems().add(multiMenuFlex);
            multiMenuMap.put(multiLevelMenu, multiMenuFlex);
            FlexPanelAp relateLabelPanelAp =
                    new HRFlexPanelAp.Builder("!@#" + multiLevelMenu).setWrap(false)
                            .setWidth("160px").setDirection("row").setJustifyContent("space-between").setClickable(true)
                            .setHeight("40px").build();
            relateLabelPanelAp
                    .setCustomeStyles("eyJ0eXBlIjowLCJjb250ZW50IjoiwqAvKiogXG4qIOagt+S+i1xuKiDmlK/mjIHljp/nlJ9jc3PmoLflvI/lhpnms5Vcbiog5b2T5YmN5YWD57Sg55qEY2xhc3NOYW1l5L2/55SoIFwiJFwiIOS7o+abv++8jOS4jeaUr+aMgeiHquWumuS5ieWFg+e0oGNsYXNzTmFtZVxuKiDnm67liY3mj5DkvpvkuInkuKrmoLfmnb/vvIzmiZPlvIDms6jph4rljbPlj6/kvb/nlKhcbiog5rOo6YeK5YaF5a655Lya6KKr6L+H5ruk5LiN5bGV56S6XG4qIOWmgumcgOS9v+eUqOW5s+WPsOS4u+mimOiJsu+8jOWPr+S7peS9v+eUqCd0aGVtZUNvbG9yJ+adpeS7o+aMh1xuICovXG4vKipcbiog5b2T5YmN5YWD57Sg6IOM5pmv6aKc6Imy6Lef6ZqP5Li76aKY6ImyXG4qL1xuLyoqXG4kIHtcbsKgwqBiYWNrZ3JvdW5kOid0aGVtZUNvbG9yJztcbsKgfVxuKi9cbsKgLyoqXG4qIOS/ruaUueW9k+WJjeWFg+e0oOiDjOaZr+minOiJslxuKi9cbi8qKlxuJCB7XG7CoMKgYmFja2dyb3VuZDpyZWQ7XG7CoH1cbiovXG7CoC8qKlxuKiDkv67mlLnlvZPliY3lhYPntKBob3ZlcuaViOaenFxuwqAgKi9cbi8qKlxuJDpob3ZlciB7XG7CoMKgYmFja2dyb3VuZDpyZWQ7XG7CoH1cbiovXG4vKipcbiAqIOS/ruaUueW9k+WJjeWFg+e0oOS4umRpduagh+etvuWtkOWFg+e0oFxuKi9cbi8qKlxuJCA+IGRpdiB7XG7CoGJhY2tncm91bmQ6cmVkO1xuwqB9XG4gKi9cbiQ6aG92ZXJ7XG4gIGNvbG9yOid0aGVtZUNvbG9yJyFpbXBvcnRhbnQ7XG4gIGZvbnQtc2l6ZToxNHB4IWltcG9ydGFudDtcbn1cbiQ6aG92ZXIgLnNlY29uZGFyeS10ZXh0LWluLWxpZ2h0e1xuICBjb2xvcjondGhlbWVDb2xvcichaW1wb3J0YW50O1xuICBmb250LXNpemU6MTRweCFpbXBvcnRhbnQ7XG59In0=");
            LabelAp lblRelatePageAp =
                    new HRLabelAp.Builder(("!@#" + multiLevelMenu)).setId("!@#" + multiLevelMenu).setName(multiLevelMenu).setFontSize(14).setClickable(true)
                            .setPaddingLeft("20px").setMarginTop("10px").build();
            // The icon key is the menu name plus "vectorAp". It starts with class kdfont-xiala,
            // and handleMultiLevelMenu later switches it to kdfont-shangla while the menu is
            // closed.
            String key = multiLevelMenu + "vectorAp";
            VectorAp vectorAp =
                    new HRVectorAp.Builder(key).setId(key).setName(key).setGrow(0).setShrink(0).setClickable(false)
                            .setForeColor("#333333").setfontClass("kdfont kdfont-xiala").setMarginLeft("8px")
                            .setMarginRight("12px").setFontSize(14).setAlignSelf("center").build();
            relateLabelPanelAp.getItems().add(lblRelatePageAp);
            relateLabelPanelAp.getItems().add(vectorAp);
            multiMenuFlex.getItems().add(relateLabelPanelAp);
        }
    }

    /**
     * Handles a tab click. Tab rows come from the JSON in the "tabentryparam" custom param. A
     * header key toggles its menu. Clicking the same key twice in a row does nothing. Otherwise
     * the clicked row is styled as selected and the previously clicked row as plain. For example,
     * with "a" cached and "b" clicked, row b gets "1", row a gets "0", and "b" is cached.
     */
    public void setSelectStyle(String currNumber, IFormView view) {
        String tabParam = (String) view.getFormShowParameter().getCustomParam("tabentryparam");
        List<Map<String, Object>> associList = (List<Map<String, Object>>)SerializationUtils.fromJsonString(tabParam, List.class);
        if(HRStringUtils.isNotEmpty(currNumber) && currNumber.startsWith("!@#")){
            // Strips the prefix, so "!@#Work" passes "Work". clickParent is true, so the menu's
            // open state is toggled.
            handleMultiLevelMenu(view, currNumber.substring("!@#".length()), associList, true);
            return;
        }

        // 上次点击的页面。
        String oldClickNumber = (String)view.getPageCache().get("lastlab");
        // 避免2次样式刷行，可以减轻重绘。
        if (HRStringUtils.isNotEmpty(oldClickNumber) && oldClickNumber.equals(currNumber)) {
            return;
        }
        Map<String, Object> currentMap = null;
        Map<String, Object> oldMap = null;
        // Matching ignores case, so "ABC" finds targetkey "abc". The else-if keeps a row from
        // being taken as both current and old.
        for (Map<String, Object> tabMap : associList) {
            String regNumber = (String)tabMap.get("targetkey");
            if (currNumber.equalsIgnoreCase(regNumber)) {
                currentMap = tabMap;
            } else if (HRStringUtils.isNotEmpty(oldClickNumber) && oldClickNumber.equalsIgnoreCase(regNumber)) {
                oldMap = tabMap;
            }
        }
        // Stored before the restyling calls, because handleMultiLevelMenu reads "lastlab" to
        // decide which child label is selected.
        view.getPageCache().put("lastlab", currNumber);
        // 设置颜色样式
        if (currentMap != null) {
            setColorForClick(currentMap, "1", view);
        }
        if (oldMap != null) {
            setColorForClick(oldMap, "0", view);
        }
    }

    /**
     * Rebuilds one menu's whole block. Only rows whose menu name matches, ignoring case, are used.
     * The first such row creates the block, the header and the icon, and fixes whether children
     * are shown. Each row then adds its child label while the menu is open, and the child matching
     * "lastlab" is highlighted together with the header. The block is finally pushed to the view
     * under "itempanelap" plus the upper-cased name, the same key drawMultiLevelMenu gave it.
     */
    private void handleMultiLevelMenu(IFormView view, String menuName, List<Map<String, Object>> tabList, boolean clickParent) {
        // Upper-casing here matters because the final lookup uses menuName, while blocks are
        // stored under upper-cased names.
        if(HRStringUtils.isNotEmpty(menuName)){
            menuName = menuName.toUpperCase(Locale.ENGLISH);
        }
        // 一级菜单
        Map<String, FlexPanelAp> multiMenuMap = new HashMap<>(tabList.size());
        String lastClickNumber = (String)view.getPageCache().get("lastlab");
        FlexPanelAp oneLevelRelateLabelPanelAp = null;
        LabelAp oneLevelLblRelatePageAp = null;
        VectorAp vectorAp = null;
        // Overwritten once, at the first matching row. A menu with no matching rows never asks the
        // page cache for its state.
        boolean isShowChild = true;
        for (Map<String, Object> manMap : tabList) {
            String multiLevelMenu = (String) manMap.get("multilevelmenu");
            if (HRStringUtils.isNotEmpty(multiLevelMenu) && multiLevelMenu.equalsIgnoreCase(menuName)) {
                String pageKey = (String) manMap.get("targetkey");
                // 分组名称
                String groupName = (String) manMap.get("groupname");
                multiLevelMenu = multiLevelMenu.toUpperCase(Locale.ENGLISH);
                FlexPanelAp multiMenuFlex = multiMenuMap.get(multiLevelMenu);
                if (multiMenuFlex == null) {
                    multiMenuFlex =
                            new HRFlexPanelAp.Builder("itempanelap" + multiLevelMenu).setId("itempanelap" + multiLevelMenu).setWrap(false)
                                    .setWidth("160px").setDirection("column").setAlignContent("flex-start")
                                    .setAlignItems("flex-start").build();
                    multiMenuMap.put(multiLevelMenu, multiMenuFlex);
                    oneLevelRelateLabelPanelAp =
                            new HRFlexPanelAp.Builder("!@#" + multiLevelMenu).setWrap(false)
                                    .setWidth("160px").setDirection("row").setJustifyContent("space-between").setClickable(true)
                                    .setHeight("40px").build();
                    oneLevelRelateLabelPanelAp.setCustomeStyles("eyJ0eXBlIjowLCJjb250ZW50IjoiwqAvKiogXG4qIOagt+S+i1xuKiDmlK/mjIHljp/nlJ9jc3PmoLflvI/lhpnms5Vcbiog5b2T5YmN5YWD57Sg55qEY2xhc3NOYW1l5L2/55SoIFwiJFwiIOS7o+abv++8jOS4jeaUr+aMgeiHquWumuS5ieWFg+e0oGNsYXNzTmFtZVxuKiDnm67liY3mj5DkvpvkuInkuKrmoLfmnb/vvIzmiZPlvIDms6jph4rljbPlj6/kvb/nlKhcbiog5rOo6YeK5YaF5a655Lya6KKr6L+H5ruk5LiN5bGV56S6XG4qIOWmgumcgOS9v+eUqOW5s+WPsOS4u+mimOiJsu+8jOWPr+S7peS9v+eUqCd0aGVtZUNvbG9yJ+adpeS7o+aMh1xuICovXG4vKipcbiog5b2T5YmN5YWD57Sg6IOM5pmv6aKc6Imy6Lef6ZqP5Li76aKY6ImyXG4qL1xuLyoqXG4kIHtcbsKgwqBiYWNrZ3JvdW5kOid0aGVtZUNvbG9yJztcbsKgfVxuKi9cbsKgLyoqXG4qIOS/ruaUueW9k+WJjeWFg+e0oOiDjOaZr+minOiJslxuKi9cbi8qKlxuJCB7XG7CoMKgYmFja2dyb3VuZDpyZWQ7XG7CoH1cbiovXG7CoC8qKlxuKiDkv67mlLnlvZPliY3lhYPntKBob3ZlcuaViOaenFxuwqAgKi9cbi8qKlxuJDpob3ZlciB7XG7CoMKgYmFja2dyb3VuZDpyZWQ7XG7CoH1cbiovXG4vKipcbiAqIOS/ruaUueW9k+WJjeWFg+e0oOS4umRpduagh+etvuWtkOWFg+e0oFxuKi9cbi8qKlxuJCA+IGRpdiB7XG7CoGJhY2tncm91bmQ6cmVkO1xuwqB9XG4gKi9cbiQ6aG92ZXJ7XG4gIGNvbG9yOid0aGVtZUNvbG9yJyFpbXBvcnRhbnQ7XG4gIGZvbnQtc2l6ZToxNHB4IWltcG9ydGFudDtcbn1cbiQ6aG92ZXIgLnNlY29uZGFyeS10ZXh0LWluLWxpZ2h0e1xuICBjb2xvcjondGhlbWVDb2xvcichaW1wb3J0YW50O1xuICBmb250LXNpemU6MTRweCFpbXBvcnRhbnQ7XG59In0=");
                    oneLevelLblRelatePageAp =
                            new HRLabelAp.Builder(("!@#" + multiLevelMenu)).setId("!@#" + multiLevelMenu).setName((String) manMap.get("multilevelmenu")).setFontSize(14).setClickable(true)
                                    .setPaddingLeft("20px").setMarginTop("10px").build();
                    // The open state is read or toggled once per redraw; only a header click,
                    // where clickParent is true, flips it.
                    isShowChild = handelMultiLevelMenuStatus(view, menuName, clickParent);
                    String key = multiLevelMenu + "vectorAp";
                    vectorAp =
                            new HRVectorAp.Builder(key).setId(key).setName(key).setGrow(0).setShrink(0).setClickable(false)
                                    .setForeColor("#333333").setfontClass(isShowChild ? "kdfont kdfont-xiala" : "kdfont kdfont-shangla").setMarginLeft("8px")
                                    .setMarginRight("12px").setFontSize(14).setAlignSelf("center").build();
                    oneLevelRelateLabelPanelAp.getItems().add(oneLevelLblRelatePageAp);
                    oneLevelRelateLabelPanelAp.getItems().add(vectorAp);
                    multiMenuFlex.getItems().add(oneLevelRelateLabelPanelAp);
                }
                // A child counts as selected when its targetkey equals the cached "lastlab",
                // ignoring case, whether or not the children are drawn.
                boolean isSelectChild = HRStringUtils.isNotEmpty(pageKey) && pageKey.equalsIgnoreCase(lastClickNumber);
                if(isShowChild){
                    // 序号	标识	名称	页面类型	多级菜单	挂载方式
                    FlexPanelAp relateLabelPanelAp =
                            new HRFlexPanelAp.Builder("itempanelap" + pageKey).setWrap(false).setWidth("160px")
                                    .setDirection("row").setAlignContent("flex-start").setAlignItems("flex-start")
                                    .setHeight("40px").build();
                    LabelAp lblRelatePageAp =
                            new HRLabelAp.Builder(pageKey).setId(pageKey).setName(groupName).setFontSize(14).setClickable(true)
                                    .setForeColor("#333333").setPaddingLeft("40px").setMarginTop("10px").build();
                    relateLabelPanelAp.getItems().add(lblRelatePageAp);
                    multiMenuFlex.getItems().add(relateLabelPanelAp);
                    if(isSelectChild){
                        lblRelatePageAp.setForeColor("themeColor");
                    }
                }
                // The header and icon variables are set at the first matching row and never reset.
                // A selected child in a later row therefore still highlights this header, even
                // while the menu is closed.
                if(isSelectChild){
                    Style style = new Style();
                    Border border = new Border();
                    String themeColor = "themeColor";
                    String borderStyle = "2px_solid_" + themeColor;
                    border.setLeft(borderStyle);
                    style.setBorder(border);
                    if(oneLevelLblRelatePageAp != null){
                        setInitOrClickStyle(oneLevelLblRelatePageAp, "18px");
                        oneLevelLblRelatePageAp.setForeColor("themeColor");
                    }
                    if(oneLevelRelateLabelPanelAp != null){
                        oneLevelRelateLabelPanelAp.setBackColor("themeColor|10");
                        oneLevelRelateLabelPanelAp.setStyle(style);
                        oneLevelRelateLabelPanelAp.setWidth(new LocaleString("100%"));
                    }
                    if(vectorAp != null){
                        vectorAp.setForeColor(themeColor);
                    }
                }
            }
        }
        // When no row belonged to the menu, nothing is pushed to the view.
        if(multiMenuMap.size() > 0){
            FlexPanelAp flexPanelAp = multiMenuMap.get(menuName);
            view.updateControlMetadata(flexPanelAp.getKey(), flexPanelAp.createControl());
        }
    }

    /**
     * Returns whether the menu is open. The page cache keeps the open names as a JSON list under
     * "multilevelmenustatus". The very first call on a page only sets "initialcompleted" and then
     * toggles, so with an empty list the menu opens. Later calls without a header click just
     * report membership, and header clicks toggle. For example, {} with a click on WORK gives
     * {WORK} and true, and a second click gives {} and false.
     */
    private boolean handelMultiLevelMenuStatus(IFormView view, String menuName, boolean clickParent) {
        IPageCache pageCache = view.getPageCache();
        String statusSet = (String) pageCache.get("multilevelmenustatus");
        Set<String> set;
        if(HRStringUtils.isEmpty(statusSet)){
            set = new HashSet<>(2);
        }else{
            List<String> list = SerializationUtils.fromJsonStringToList(statusSet, String.class);
            set = list.stream().collect(Collectors.toSet());
        }
        // 第一次默认是展开的，点击父级菜单才能折叠
        String initialcompleted = (String) pageCache.get("initialcompleted");
        // The flag covers the whole page, not one menu. After the first call, a different menu
        // reached first through a child redraw reads as closed.
        if(HRStringUtils.isEmpty(initialcompleted)){
            pageCache.put("initialcompleted", "true");
        }else{
            if(!clickParent){
                boolean exist = set.contains(menuName);
                if(exist){
                    logger.info("====", exist);
                }
                return exist;
            }
        }

        // add returns false when the name was already present. In that case the name is removed
        // instead, so false means the menu has just closed.
        boolean bo  = set.add(menuName);
        if(!bo){
            set.remove(menuName);
        }
        pageCache.put("multilevelmenustatus", SerializationUtils.toJsonString(set));
        return bo;
    }

    /**
     * Restyles one tab as selected ("1") or plain (anything else). A row that belongs to a menu
     * instead redraws that whole menu without toggling, since the child highlight there comes from
     * "lastlab" and not from click. A plain row is rebuilt as a label and an "itempanelap" row,
     * and both are pushed to the view.
     */
    private void setColorForClick(Map<String, Object> tabMap, String click, IFormView view) {
        String multiLevelMenu = (String) tabMap.get("multilevelmenu");
        if(HRStringUtils.isNotEmpty(multiLevelMenu)){
            String tabParam = (String) view.getFormShowParameter().getCustomParam("tabentryparam");
            List<Map<String, Object>> tabList = (List<Map<String, Object>>)SerializationUtils.fromJsonString(tabParam, List.class);
            handleMultiLevelMenu(view, multiLevelMenu, tabList, false);
            return;
        }
        String regNumber = (String)tabMap.get("targetkey");

        // 分组名称
        String groupName = (String) tabMap.get("groupname");
        LabelAp lblRelatePageAp =
            new HRLabelAp.Builder(regNumber).setId(regNumber).setName(groupName).setFontSize(14).setClickable(true)
                .setMarginTop("10px").build();
        // Unselected labels use 20px of left padding. When selected, the 2px left border plus 18px
        // of padding adds up to the same 20px.
        setInitOrClickStyle(lblRelatePageAp, "20px");

        if ("1".equals(click)) {
            lblRelatePageAp.setForeColor("themeColor");
        } else {
            lblRelatePageAp.setForeColor("#333333");
        }
        // This push sends the label with its 20px padding. The 18px set below for a selected tab
        // reaches the view through the row panel pushed at the end, which contains this same
        // label.
        view.updateControlMetadata(lblRelatePageAp.getKey(), lblRelatePageAp.createControl());
        FlexPanelAp relateLabelPanelAp =
            new HRFlexPanelAp.Builder("itempanelap" + regNumber).setWrap(true).setDirection("row")
                .setJustifyContent("flex-start").setAlignItems("flex-start").setHeight("40px").build();
        if ("1".equals(click)) {
            // Selected rows get a light theme tint as background ("themeColor|10"), a 2px
            // theme-colored left border and full width. Unselected rows get a white background.
            relateLabelPanelAp.setBackColor("themeColor|10");
            Style style = new Style();
            Border border = new Border();
            String themeColor = "themeColor";
            String borderStyle = "2px_solid_" + themeColor;
            border.setLeft(borderStyle);
            style.setBorder(border);
            setInitOrClickStyle(lblRelatePageAp, "18px");
            relateLabelPanelAp.setStyle(style);
            relateLabelPanelAp.setWidth(new LocaleString("100%"));
        } else {
            relateLabelPanelAp.setBackColor("#ffffff");
        }
        relateLabelPanelAp.getItems().add(lblRelatePageAp);

        view.updateControlMetadata(relateLabelPanelAp.getKey(), relateLabelPanelAp.createControl());

    }

    /**
     * Replaces the label's Style with a fresh one holding only the given left padding and a 10px
     * top margin, so no earlier style settings are kept.
     */
    private void setInitOrClickStyle(LabelAp lblRelatePageAp, String left) {
        Style style1 = new Style();
        Padding padding = new Padding();
        padding.setLeft(left);
        style1.setPadding(padding);
        Margin margin = new Margin();
        margin.setTop("10px");
        style1.setMargin(margin);
        lblRelatePageAp.setStyle(style1);
    }

    /**
     * Reads the config JSON cached under "cnfjson" and takes the row list named by param, for
     * example "mainentry" or "tabentry", before binding. Nothing happens when the cache entry is
     * empty.
     */
    public void setLabelClick(OnGetControlArgs args, FormView formView, AbstractFormPlugin plugin, String param) {
        String cnfStr = (String) formView.getPageCache().get("cnfjson");
        logger.info("cnfStr:{}", cnfStr);
        if (HRStringUtils.isNotEmpty(cnfStr)) {
            Map<String, Object> infoGroupConfig = (Map<String, Object>) SerializationUtils.fromJsonString(cnfStr, Map.class);
            List<Map<String, Object>> mainEntryList = (List<Map<String, Object>>) infoGroupConfig.get(param);
            setLabelEvent(args, formView, plugin, mainEntryList);
        }
    }

    /**
     * When the view asks for a control, this supplies a Label whose click listener is the plugin,
     * for a menu header or for a row whose targetkey matches the key ignoring case. Any other key
     * leaves args untouched. An empty list returns before even header keys are handled.
     */
    public void setLabelEvent(OnGetControlArgs args, FormView formView, AbstractFormPlugin plugin,
        List<Map<String, Object>> mainEntryList) {
        if (mainEntryList == null || mainEntryList.size() == 0) {
            return;
        }
        // Header labels are bound with the upper-cased key, which matches the "!@#" plus
        // upper-cased name ids that handleMultiLevelMenu gives them. Ordinary labels keep the
        // row's own casing.
        String key = args.getKey().toUpperCase(Locale.ROOT);
        if (HRStringUtils.isNotEmpty(key) && key.startsWith("!@#")) {
            logger.info("multiLevelMenu:{}", key);
            Label relateLabel = new Label();
            relateLabel.setKey(key);
            relateLabel.setView(formView);
            relateLabel.addClickListener(plugin);
            args.setControl(relateLabel);
            return;
        }
        for (Map<String, Object> manMap : mainEntryList) {
            String pageKey = (String)manMap.get("targetkey");
            if (HRStringUtils.equals(pageKey.toUpperCase(Locale.ROOT), args.getKey().toUpperCase(Locale.ROOT))) {
                Label relateLabel = new Label();
                relateLabel.setKey(pageKey);
                relateLabel.setView(formView);
                relateLabel.addClickListener(plugin);
                args.setControl(relateLabel);
                return;
            }
        }
    }

    /**
     * Maps a page type to the show-parameter class used to open that group: "3" gives a plain
     * form, "1" a base form, and "2" or "4" a list. Any other value returns null, and a null
     * pageType throws NullPointerException from the string switch.
     */
    public FormShowParameter showFormType(String pageType) {
        FormShowParameter form = null;
        switch (pageType) {
            case "3":
                form = new FormShowParameter();
                break;
            case "1":
                form = new BaseShowParameter();
                break;
            case "2":
            case "4":
                form = new ListShowParameter();
                break;
            default:
                break;
        }
        return form;
    }

    /**
     * The target key is set only when non-empty, which leaves the open style's existing target
     * otherwise. Form id, show type and the send-to-client flag are always set.
     */
    public void commonForm(FormShowParameter formShowParameter, String formId, String targetKey, ShowType showType) {
        if (HRStringUtils.isNotEmpty(targetKey)) {
            formShowParameter.getOpenStyle().setTargetKey(targetKey);
        }
        formShowParameter.setSendToClient(true);
        formShowParameter.setFormId(formId);
        formShowParameter.getOpenStyle().setShowType(showType);
    }

    /**
     * Opens the "hspm_dynfilehead" form inside the target container and passes the head rows as
     * JSON under "params", plus "erfileid" from the current view. An empty or null row list shows
     * nothing.
     */
    public void showHeadFrom(FormShowParameter dyFrom, List<Map<String, Object>> headEntryList, AbstractFormPlugin plugin, String targetKey,
                             IFormView view) {
        if (CollectionUtils.isEmpty(headEntryList)) {
            return;
        }
        // commonForm must run first, because setCommonCustomParam reads the form id to decide
        // whether to add the permission params.
        getInstance().commonForm(dyFrom, "hspm_dynfilehead", targetKey, ShowType.InContainer);
        dyFrom.setCustomParam("params", SerializationUtils.toJsonString(headEntryList));
        dyFrom.setCustomParam("erfileid", view.getFormShowParameter().getCustomParam("erfileid"));
        getInstance().setCommonCustomParam(dyFrom, view);
        plugin.getView().showForm(dyFrom);
    }

    /**
     * Sets the caption to "type-name", for example "T-N". A non-empty pre replaces the file type.
     * With no name, the caption is the type alone, or a fixed localized caption when the type is
     * empty as well.
     */
    public void openFormPre(PreOpenFormEventArgs event, String pre) {
        FormShowParameter formShowParameter = event.getFormShowParameter();
        String name = (String) formShowParameter.getCustomParam("name");
        String typeName = (String) formShowParameter.getCustomParam("filetype");
        if(HRStringUtils.isNotEmpty(pre)){
            typeName = pre;
        }

        String msg = ResManager.loadKDString("{0}-{1}", "MultiViewTempService_1", "sdk-hr");
        msg = MessageFormat.format(msg, typeName, name);
        if (HRStringUtils.isEmpty(name)) {
            if (HRStringUtils.isEmpty(typeName)) {
                msg = ResManager.loadKDString("人员档案", "MultiViewTempService_2", "sdk-hr");
                msg = MessageFormat.format(msg, name);
            } else {
                msg = ResManager.loadKDString("{0}", "MultiViewTempService_3", "sdk-hr");
                msg = MessageFormat.format(msg, typeName);
            }
        }
        event.getFormShowParameter().setCaption(msg);
    }

    /**
     * For form ids containing "hspm_ermanfile", adds three params that name the entity, permission
     * item and parent property used in permission checks. Every form gets "businessstatus" plus
     * ten params copied as is from the current view's custom params.
     */
    public void setCommonCustomParam(FormShowParameter formShowParameter, IFormView view) {
        String formId = formShowParameter.getFormId();
        if (HRStringUtils.isNotEmpty(formId) && formId.contains("hspm_ermanfile")) {
            // 指定单据插件权限校验所属的实体类标识和 页面操作权限项
            formShowParameter.setCustomParam("customHREntityNumber","hspm_erfilequery");
            formShowParameter.setCustomParam("customHRPermItemId", "47150e89000000ac");
            formShowParameter.setCustomParam("custom_parent_f7_prop","affiliateadminorg");

        }
        String bussiness = "1";
        Long personId =
                HRJSONUtils.getLongValOfCustomParam(view.getFormShowParameter().getCustomParam("person"));
        // With no person, or a person id of 0, no service call is made and the status stays "1".
        // When a person is given but the on-board lookup returns nothing, the status becomes "-1".
        if (personId != null && personId != 0L) {
            // 获取在岗状态
            Set<Long> personIds = new HashSet<>(1);
            personIds.add(personId);
            DynamicObject[] onBoardPerson = (DynamicObject[])HRMServiceHelper.invokeHRService("hspm",
                    "IHSPMService", "getOnBoardPerson", new Object[]{personIds});
            if (HRArrayUtils.isEmpty(onBoardPerson)) {
                bussiness = "-1";
            }
        }
        formShowParameter.setCustomParam("businessstatus", bussiness);
        formShowParameter.setCustomParam("name",
            view.getFormShowParameter().getCustomParam("name"));
        formShowParameter.setCustomParam("filetypenumber",
            view.getFormShowParameter().getCustomParam("filetypenumber"));
        formShowParameter.setCustomParam("filetype",
            view.getFormShowParameter().getCustomParam("filetype"));
        formShowParameter.setCustomParam("adminorgid",
            view.getFormShowParameter().getCustomParam("adminorgid"));
        formShowParameter.setCustomParam("empentrel",
            view.getFormShowParameter().getCustomParam("empentrel"));
        formShowParameter.setCustomParam("person",
            view.getFormShowParameter().getCustomParam("person"));
        formShowParameter.setCustomParam("employee",
            view.getFormShowParameter().getCustomParam("employee"));
        formShowParameter.setCustomParam("depemp",
            view.getFormShowParameter().getCustomParam("depemp"));
        formShowParameter.setCustomParam("cmpemp",
            view.getFormShowParameter().getCustomParam("cmpemp"));
        formShowParameter.setCustomParam("empposrel",
            view.getFormShowParameter().getCustomParam("empposrel"));

    }

    public static boolean hasPerm(String entityName, String permItemId) {
        // The user id string is parsed with Long.parseLong, so a non-numeric id throws
        // NumberFormatException.
        long userId = Long.parseLong(RequestContext.get().getUserId());
        return PermissionServiceHelper.hasSpecificPerm(userId, entityName, permItemId);
    }

    public static boolean isSingleRowTpl(String pageNumber) {
        // Delegates to InfoGroupHelper; buildMulEntityPanel calls it with a row's mapped form id.
        return InfoGroupHelper.isSingleRowTpl(pageNumber);
    }

    /**
     * 读取多视图配置中 skipmiddlelevel 字段的默认值
     */
    public static boolean isSkipMiddleLevel() {
        // Returns the metadata default of the boolean field "skipmiddlelevel" on the multi-view
        // config entity. It returns false when the field is missing or not a BooleanProp. Any
        // exception, including unboxing a null default, is logged and also gives false.
        try {
            Map<String, IDataEntityProperty> fields = MetadataServiceHelper.getDataEntityType(HSPM_MULTIVIEWCONFIG).getAllFields();
            if(!(fields.get("skipmiddlelevel") instanceof BooleanProp)){
                return false;
            }
            BooleanProp skipMiddleLevel = (BooleanProp) fields.get("skipmiddlelevel");
            return (boolean) skipMiddleLevel.getDefValue();
        } catch (Exception exception) {
            logger.error("isSkipMiddleLevel ex", exception);
        }
        return false;
    }
}
