/*
 * Builds the layout metadata for a mobile home page that shows one card per configured info group,
 * and opens each group's sub-form either inside its card or as an editor.
 * createRelatePageInfoPanelAp walks the main-entry list and drops entries with no page number or
 * no view permission. For each remaining entry it builds a title row through getInfoGroupTitleRow
 * and loads the content through showFilePage. The view's page cache is the shared state:
 * showFilePage needs "cnfjson" (and optionally "personId") already stored, and the panel builder
 * stores "MOBILEHOMEVECTOR_DATA" and "multiTabAddCheckMap". handleCardAddOp later consumes that
 * map in timed rounds, revealing each multi-row card's add icon once its "cardOpCache_" entry
 * appears.
 */
package kd.sdk.hr.hspm.business.helper;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.Border;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.metadata.form.control.VectorAp;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.control.HRFlexPanelAp;
import kd.hr.hbp.common.control.HRLabelAp;
import kd.hr.hbp.common.control.HRVectorAp;
import kd.hr.hbp.common.util.HRBaseUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.repository.ErmanFileRepository;
import kd.sdk.hr.hspm.common.ext.file.MobileHomeVectorDTO;
import kd.sdk.hr.hspm.common.utils.CommonUtil;
import kd.sdk.hr.hspm.common.utils.ParamAnalysisUtil;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.employee.MobileHomeExtUtil;

/**
 * Static helpers only; every piece of state they share is kept in the IFormView page cache passed
 * in, never in fields.
 */
public class HomeElyMobHelper {

    private static final Log logger = LogFactory.getLog(HomeElyMobHelper.class);

    /**
     * Returns a column panel holding one card per displayable entry, in list order. Each entry map
     * is read for "pagenumber", "targetkey", "groupname" and "mappingFormid". Building the cards
     * also opens each sub-form through showFilePage and hides multi-row add icons, so the view's
     * cache must already hold "cnfjson".
     */
    public static FlexPanelAp createRelatePageInfoPanelAp(IFormView homeView, List<Map<String, Object>> mainEntryList) {
        // 关联页签总loadcard面板
        FlexPanelAp relatePanelAp = new HRFlexPanelAp.Builder("relatepageflexpanellistap").setWrap(false).setDirection("column").setJustifyContent("center")
                .setAlignItems("flex-start").setAlignContent("flex-start").setGrow(1).setWidth("100%").setShrink(0).setPaddingLeft("12px").setPaddingRight("12px")
                .build();

        // Null or empty input yields the bare outer panel, and nothing is written to the page
        // cache.
        if (mainEntryList == null || mainEntryList.size() == 0) {
            return relatePanelAp;
        }

        // 图标扩展配置
        MobileHomeVectorDTO mobileHomeVectorDTO = new MobileHomeVectorDTO();
        // The extension hook fills the DTO before any title row reads it; it is then cached as
        // JSON under MOBILEHOMEVECTOR_DATA.
        MobileHomeExtUtil.modifyMobileHomeVector(mobileHomeVectorDTO);
        homeView.getPageCache().put("MOBILEHOMEVECTOR_DATA", SerializationUtils.toJsonString(mobileHomeVectorDTO));

        // 多行信息集合每项加号是否显示控制，key为信息集标识，值为剩余检查次数，每处理一次-1
        Map<String, Integer> multiTabAddCheckMap = new HashMap<>(mainEntryList.size());

        for (Map<String, Object> manMap : mainEntryList) {
            // 页签编号
            String formId = (String) manMap.get("pagenumber");

            // A blank page number leaves nothing to open, so the whole entry is logged as JSON and
            // skipped without a card.
            if (formId == null || formId.isEmpty() || formId.trim().length() == 0) {
                logger.info(MessageFormat.format("infogroup_data_ex:{0}", SerializationUtils.toJsonString(manMap)));
                continue;
            }

            // 无查看权限的页签不显示
            if (!isOldHss(homeView.getFormShowParameter()) && !CommonUtil.hasPerm(formId, "47150e89000000ac", "hssc")) {
                // The view check runs only when the parent form is not hss_businessoffice (see
                // isOldHss); an entry that fails it gets neither a card nor a sub-form.
                logger.info(MessageFormat.format("infogroup_not_perm:{0}", formId));
                continue;
            }

            // 唯一标识
            String pageKey = (String) manMap.get("targetkey");
            // 信息组名称
            String groupName = (String) manMap.get("groupname");

            // 页Tab适配Style
            final boolean isSingleRowTpl = InfoGroupHelper.isSingleRowTpl((String) manMap.get("mappingFormid"));

            // 信息组卡片面板(标题+内容)
            FlexPanelAp infogroupCardAp = new HRFlexPanelAp.Builder("infogroupcard_" + pageKey).setWrap(true).setOverflow("visible").setDirection("column")
                    .setJustifyContent("center").setAlignItems("stretch").setGrow(1).setShrink(0).setBackColor("#ffffff").setClickable(isSingleRowTpl)
                    .setPaddingLeft("12px").setPaddingRight("12px").setMarginTop("12px").setRadius("8px").setWidth("100%").build();
            // 信息组卡片标题面板
            FlexPanelAp itemPanelAp = getInfoGroupTitleRow(mobileHomeVectorDTO, pageKey, groupName, isSingleRowTpl);
            // The title row is the card's first item; the content row is added after it in both
            // branches below.
            infogroupCardAp.getItems().add(itemPanelAp);

            // The inner panel key "datapanel" + pageKey is the same string passed to showFilePage
            // as the container target, so the two must stay identical for the sub-form to land in
            // this card.
            FlexPanelAp contentPanelAp = new HRFlexPanelAp.Builder("content" + pageKey).setWrap(false).setOverflow("visible").setDirection("row").setJustifyContent("space-between")
                    .setAlignItems("center").setGrow(1)
                    .setShrink(0).setWidth("100%").build();

            // Single-row templates make the card and its title parts clickable, add 8px bottom
            // padding, and get no add-icon tracking because their head icon is an edit icon.
            if (isSingleRowTpl) {
                // 内容填充面板
                FlexPanelAp showDataPanel = new HRFlexPanelAp.Builder("datapanel" + pageKey).setWrap(false).setDirection("row").setAlignItems("center")
                        .setJustifyContent("flex-start").setPaddingBottom("8px").setGrow(1).setShrink(0).setWidth("100%").build();

                // 直接加载子表单，实时获取数据
                showFilePage(homeView, pageKey, ShowType.InContainer, "datapanel" + pageKey);

                // The sub-form was requested before the panel is attached; both refer to the
                // container only by its key.
                contentPanelAp.getItems().add(showDataPanel);
                infogroupCardAp.getItems().add(contentPanelAp);
            } else {
                // 内容填充面板
                FlexPanelAp showDataPanel = new HRFlexPanelAp.Builder("datapanel" + pageKey).setWrap(false).setDirection("row").setAlignItems("center")
                        .setJustifyContent("flex-start").setGrow(1).setShrink(0).setWidth("100%").build();

                // 直接加载子表单，实时获取数据
                showFilePage(homeView, pageKey, ShowType.InContainer, "datapanel" + pageKey);

                // Multi-row templates get the same content row but no bottom padding, plus
                // add-icon tracking.
                contentPanelAp.getItems().add(showDataPanel);
                infogroupCardAp.getItems().add(contentPanelAp);

                // 加号先隐藏，待获取新增权限后再显示
                homeView.setVisible(Boolean.FALSE, pageKey.toLowerCase(Locale.ROOT) + "-addvec");
                // Each multi-row card starts with 3 checks. handleCardAddOp spends one per round
                // and drops the key after the third round that finds no "cardOpCache_" entry. The
                // icon hidden above uses the lower-cased key plus "-addvec", the lower-case form
                // of the id made by getInfoGroupCardHeadOp.
                multiTabAddCheckMap.put(pageKey, 3);
            }
            // The card is added only after it is complete, so skipped entries leave no empty card
            // behind.
            relatePanelAp.getItems().add(infogroupCardAp);
        }

        // The map is cached only when at least one multi-row card exists; with none,
        // handleCardAddOp finds no cache entry and returns at once.
        if (multiTabAddCheckMap.size() > 0) {
            homeView.getPageCache().put("multiTabAddCheckMap", SerializationUtils.toJsonString(multiTabAddCheckMap));
        }
        return relatePanelAp;
    }

    /**
     * Finds the main-entry map whose "targetkey" equals pageKey, ignoring case, and returns the
     * first match. Returns null when the cache holds no "cnfjson" or when no entry matches.
     */
    public static Map<String, Object> getMultivewConfigInfoGroup(IFormView homeView, String pageKey) {
        String cnfStr = homeView.getPageCache().get("cnfjson");
        if (!HRStringUtils.isEmpty(cnfStr)) {
            Map<String, Object> infoGroupConfig = SerializationUtils.fromJsonString(cnfStr, Map.class);
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> tabEntryList = (List<Map<String, Object>>) infoGroupConfig.get("mainentry");

            for (Map<String, Object> map : tabEntryList) {
                if (pageKey.equalsIgnoreCase(String.valueOf(map.get("targetkey")))) {
                    return map;
                }
            }
        }
        return null;
    }

    /**
     * Builds a 48px row whose panel key is pageKey itself. Left part: optional icon, title label
     * and, except for two keys, a rejection marker. Right part: one edit or add icon.
     * justify-content "space-between" pushes the two parts to opposite edges.
     */
    public static FlexPanelAp getInfoGroupTitleRow(
            MobileHomeVectorDTO mobileHomeVectorDTO, String pageKey, String groupName, boolean isSingleRowTpl) {
        // 信息组卡片标题面板
        FlexPanelAp itemPanelAp = new HRFlexPanelAp.Builder(pageKey).setWrap(false).setOverflow("visible").setDirection("row").setJustifyContent("space-between")
                .setAlignItems("center").setGrow(1).setShrink(0).setBackColor("#ffffff").setClickable(isSingleRowTpl).setHeight("48px").setWidth("100%").build();

        // 左flex
        FlexPanelAp leftFlex = new HRFlexPanelAp.Builder(pageKey + "left").setGrow(0).setJustifyContent("center").setShrink(0).setDirection("row").build();

        // The icon is added only when the DTO is enabled; because MenuVectorEx appends to leftFlex
        // before the label is added, the icon always precedes the title.
        if (mobileHomeVectorDTO.getEnable()) {
            MenuVectorEx(leftFlex, pageKey, mobileHomeVectorDTO, isSingleRowTpl);
        }

        // 标题文字
        LabelAp itemLabel = new HRLabelAp.Builder(pageKey + "-lbl").setId(pageKey + "-lbl").setName(groupName).setFontSize(16)
                .setClickable(isSingleRowTpl).setForeColor("#212121").setTextAlign("flex-start").setGrow(0).setShrink(0).build();
        itemLabel.setFontWeight("500");
        // The title label sits after the optional icon and before the marker.
        leftFlex.getItems().add(itemLabel);

        // 右flex
        FlexPanelAp build = new HRFlexPanelAp.Builder(pageKey + "right").setGrow(0).setJustifyContent("center").setShrink(0).setDirection("row").build();
        // 标记审核不通过
        if (!pageKey.equals("auditRecord") && !pageKey.equals("changeRecord")) {
            // The marker keyed pageKey + "notpass" is built for every group except auditRecord and
            // changeRecord and appended after the title. No visibility is set on it here. It is a
            // fixed 76x20px pill: red 12px text on a pink background.
            LabelAp labelAp = new LabelAp();
            labelAp.setKey(pageKey + "notpass");
            labelAp.setName(new LocaleString(
                    ResManager.loadKDString("审核不通过", "InfoGroupApprovalUtil_2", "sdk-hr", new Object[0])));
            labelAp.setShrink(0);
            labelAp.setGrow(0);
            labelAp.setAlignSelf("center");
            labelAp.setForeColor("#FB2323");
            labelAp.setAutoTextWrap(false);
            labelAp.setFontSize(12);
            labelAp.setBackColor("#FFF2F4");
            labelAp.setRadius("2px");
            labelAp.setLineHeight("18px");
            labelAp.setHeight(new LocaleString("20px"));
            labelAp.setWidth(new LocaleString("76px"));
            labelAp.setTextAlign("center");
            leftFlex.getItems().add(labelAp);

            // Adds a 0.5px red border on all four sides, and an 8px left margin that separates the
            // pill from the title.
            Style style = new Style();
            Border border = new Border();
            style.setBorder(border);
            labelAp.setStyle(style);
            border.setBottom("0.5px_solid_#FF8088");
            border.setTop("0.5px_solid_#FF8088");
            border.setRight("0.5px_solid_#FF8088");
            border.setLeft("0.5px_solid_#FF8088");

            Margin margin = new Margin();
            style.setMargin(margin);
            margin.setLeft("8px");
        }


        // The right part holds exactly one icon: edit for single-row groups, add for multi-row
        // ones.
        build.getItems().add(getInfoGroupCardHeadOp(pageKey, isSingleRowTpl));

        itemPanelAp.getItems().add(leftFlex);
        itemPanelAp.getItems().add(build);

        return itemPanelAp;
    }

    /**
     * Opens the mobile form for info group `page`. With a targetKey, it shows the group's
     * "pagenumber" form in that container in view mode. With an empty targetKey, it opens an
     * editor instead: single-row groups edit the "pagenumber" form, and multi-row groups add new
     * through a dialog form. "cnfjson" must be in the page cache.
     */
    public static void showFilePage(IFormView homeView, String page, ShowType showType, String targetKey) {
        logger.info(MessageFormat.format("page:{0},showType:{1},targetKey:{2}", page, showType, targetKey));
        MobileFormShowParameter showParameter = new MobileFormShowParameter();
        showParameter.getOpenStyle().setShowType(showType);

        // The config is parsed again on every call, so each call sees the current cached
        // "cnfjson".
        String cnfStr = homeView.getPageCache().get("cnfjson");
        Map<String, Object> infoGroupConfig = SerializationUtils.fromJsonString(cnfStr, Map.class);
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> mainentryList = (List<Map<String, Object>>) infoGroupConfig.get("mainentry");

        // A null page matches nothing. configOp is then empty, formId stays null, and the method
        // stops at the error below, which also keeps the configOp.get() near the end from running
        // on an empty Optional.
        Optional<Map<String, Object>> configOp = mainentryList.stream().filter(val -> page != null && page.equalsIgnoreCase((String) val.get("targetkey"))).findFirst();

        // 默认跳转表单id
        String formId = null;
        // 默认op操作
        String opStatus = "cus_view";

        if (configOp.isPresent()) {
            Map<String, Object> params = configOp.get();
            boolean isSingleRowTpl = InfoGroupHelper.isSingleRowTpl((String) params.get("mappingFormid"));
            // An empty targetKey means the form is opened for editing rather than shown in a card.
            if (HRStringUtils.isEmpty(targetKey)) {
                // targetKey没有传值表示需要展开编辑（单行编辑或者多行新增）
                if (isSingleRowTpl) {
                    // 单条信息直接编辑，获取配置的表单id
                    formId = (String) params.get("pagenumber");
                    opStatus = "cus_edit";
                } else {
                    List<Map<String, Object>> groups = ParamAnalysisUtil.getGroups(params);
                    // 多条信息为新增状态，当页签一个信息组时，直接跳到页签指定新增页面
                    // 多组配置对应弹窗标识不同，在每个分组指定弹窗表单
                    if (CollectionUtils.isEmpty(groups) || groups.size() == 1 || isEduPage(params)) {
                        // 获取新增表单
                        formId = (String) params.get("dialogpagenumber");
                    } else if (groups.size() > 1) {
                        formId = handleMultiGroup(homeView, groups);
                    }

                    // op操作
                    opStatus = "cus_addnew";
                }
            } else {
                // targetKey传了值表示只是切换页签，不需要编辑或新增
                // 直接展示子单据
                formId = (String) params.get("pagenumber");
                // Only the in-card path sets isfrominitopen, so the opened form can tell it apart
                // from edit and add opens.
                showParameter.setCustomParam("isfrominitopen", "1");
            }

            // 传递参数
            showParameter.setCustomParam("params", SerializationUtils.toJsonString(params));
        }

        // formId stays empty when there is no matching entry, when the entry lacks the form key,
        // or when several groups exist and none is selected; the user then sees an error naming
        // the group key.
        if (HRStringUtils.isEmpty(formId)) {
            homeView.showErrorNotification(MessageFormat.format("system error! infogroup key:{0}, formId:{1}", page, formId));
            return;
        }

        // 页签编号交互权限过滤，并通过异常通知形式提示
        if (HRStringUtils.isEmpty(targetKey) && !isOldHss(homeView.getFormShowParameter())) {
            String permItemId;
            if (opStatus == "cus_addnew") {
                permItemId = "47156aff000000ac";
            } else {
                permItemId = "47150e89000000ac";
            }
            if (!CommonUtil.hasPerm(formId, permItemId, "hssc")) {
                homeView.showErrorNotification(HRBaseUtils.getNoPermMsg());
                return;
            }
        }

        // The target key matters only for in-container display; other show types ignore it.
        if (showType.equals(ShowType.InContainer)) {
            showParameter.getOpenStyle().setTargetKey(targetKey);
        }

        // 获取person id
        String personId = homeView.getPageCache().get("personId");

        // personId is parsed with Long.parseLong, so non-numeric cached text throws
        // NumberFormatException. Without a personId, no person parameters are passed.
        if (HRStringUtils.isNotEmpty(personId)) {
            // 获取人员档案信息
            DynamicObject erFileDy = ErmanFileRepository.getPrimaryErmanFile(Long.parseLong(personId));
            setCustomParams(showParameter, erFileDy);
        }

        showParameter.setFormId(formId);
        // cus_status carries the mode chosen above: cus_view, cus_edit or cus_addnew.
        showParameter.getCustomParams().put("cus_status", opStatus);
        // if mob preview
        String ispreview = homeView.getPageCache().get("ispreview");
        // Any non-empty "ispreview" value is normalised to "1" for the opened form.
        if (HRStringUtils.isNotEmpty(ispreview)) {
            showParameter.getCustomParams().put("ispreview", "1");
        }
        // configOp is always present here, because an empty Optional leaves formId null and
        // returns earlier.
        showParameter.setCaption(configOp.get().get("groupname").toString());
        showParameter.setHasRight(true);
        homeView.showForm(showParameter);
    }

    /**
     * Returns true only for the two mapping form ids listed. Those tabs always use the tab-level
     * dialog form, even when they have several groups.
     */
    public static boolean isEduPage(Map<String, Object> tabList) {
        String mappingFormId = ParamAnalysisUtil.getMappingFormId(tabList);
        return "hrpi_pereduexp".equals(mappingFormId) || "hrpi_pereduexpcert".equals(mappingFormId);
    }

    /**
     * Reads the "selectinfogroup" reference from the view's data entity and matches its name to
     * each group's "gname", ignoring case. Returns that group's dialog page number, or null when
     * nothing is selected, the name is empty, or nothing matches. On a match it narrows the passed
     * list to that single group, so the list must be mutable.
     */
    private static String handleMultiGroup(IFormView homeView, List<Map<String, Object>> groups) {
        // 获取页面上已选择的group
        DynamicObject selGroupDy = homeView.getModel().getDataEntity().getDynamicObject("selectinfogroup");
        if (selGroupDy != null) {
            String groupName = selGroupDy.getString("name");
            if (HRStringUtils.isNotEmpty(groupName)) {
                Optional<Map<String, Object>> opt = groups.stream().filter(group -> groupName.equalsIgnoreCase((String) group.get("gname"))).findFirst();

                if (opt.isPresent()) {
                    Map<String, Object> group = opt.get();
                    // The match is already held in a local variable, so clearing the list before
                    // re-adding it loses nothing.
                    groups.clear();
                    groups.add(group);

                    // 获取弹窗标识
                    return ParamAnalysisUtil.getDialogPageNumber(ParamAnalysisUtil.getFields(group));
                }
            }
        }
        return null;
    }

    /**
     * True only when the parent form id is exactly "hss_businessoffice"; both permission checks in
     * this class are skipped in that case.
     */
    public static boolean isOldHss(FormShowParameter formShowParameter) {
        return "hss_businessoffice".equals(formShowParameter.getParentFormId());
    }

    /**
     * Copies the ids of the file's person-related references, its name and its own id into custom
     * params. erFileDy is dereferenced directly, so a null file object throws.
     */
    public static void setCustomParams(FormShowParameter showParameter, DynamicObject erFileDy) {
        showParameter.setCustomParam("person", erFileDy.getLong("person.id"));
        showParameter.setCustomParam("employee", erFileDy.getLong("employee.id"));
        showParameter.setCustomParam("depemp", erFileDy.getLong("depemp.id"));
        showParameter.setCustomParam("cmpemp", erFileDy.getLong("cmpemp.id"));
        showParameter.setCustomParam("empentrel", erFileDy.getLong("empentrel.id"));
        showParameter.setCustomParam("empposrel", erFileDy.getLong("empposrel.id"));
        showParameter.setCustomParam("name", erFileDy.getString("name"));
        showParameter.setCustomParam("erfileid", erFileDy.getLong("id"));
    }

    /**
     * Example with pageKey "X": single-row gives key "X-vec" with the edit font, multi-row gives
     * "X-addvec" with the add font. Visibility calls elsewhere use the lower-cased form of the
     * same key.
     */
    public static VectorAp getInfoGroupCardHeadOp(String pageKey, boolean isSingleRowTpl) {
        // 单行为编辑图标，多行为新增图标
        String key = pageKey + (isSingleRowTpl ? "-vec" : "-addvec");
        String fontClass = isSingleRowTpl ? "kdfont kdfont-bianjixiugai" : "kdfont kdfont-zengjia-yuan";
        return new HRVectorAp.Builder(key).setId(key).setfontClass(fontClass).setWidth(new LocaleString("20px")).
                setHeight(new LocaleString("20px")).setMarginLeft("8px").setFontSize(20).setForeColor("#666666").setAlignSelf("center").build();
    }

    /**
     * Builds the leading 16px icon. Its font class comes from the page's vectorMap entry, or the
     * DTO default when that entry is empty. The per-page style and then the per-page property
     * overrides are applied in that order, so an override "fontclass" beats vectorMap, and
     * override width or height replace the 16px size.
     */
    private static void MenuVectorEx(FlexPanelAp leftFlex, String pageKey, MobileHomeVectorDTO mobileHomeVectorDTO, boolean isSingleRowTpl) {
        Map<String, String> vectorMap = mobileHomeVectorDTO.getVectorMap();
        String vectorPath = null;
        if (!CollectionUtils.isEmpty(vectorMap)) {
            vectorPath = vectorMap.get(pageKey);
        }

        VectorAp preVectorAp = new HRVectorAp.Builder(pageKey + "-vector").setfontClass(HRStringUtils.isNotEmpty(vectorPath) ? vectorPath : mobileHomeVectorDTO.getDefaultVetor())
                .setWidth(new LocaleString("16px")).setHeight(new LocaleString("16px")).setMarginRight("12px").setAlignSelf("center")
                .setClickable(isSingleRowTpl).build();
        // A configured style replaces the icon's style as a whole.
        Map<String, Style> vectorStyleMap = mobileHomeVectorDTO.getVectorStyleMap();
        if (!CollectionUtils.isEmpty(vectorStyleMap)) {
            Style vectorStyle = vectorStyleMap.get(pageKey);
            if (vectorStyle != null) {
                preVectorAp.setStyle(vectorStyle);
            }
        }

        Map<String, Map<String, String>> colorAndSizeMap = mobileHomeVectorDTO.getColorAndSizeMap();

        if (!CollectionUtils.isEmpty(colorAndSizeMap)) {
            Map<String, String> colorAndSize = colorAndSizeMap.get(pageKey);
            if (colorAndSize != null && !colorAndSize.isEmpty()) {
                // Each override is applied only when its value is non-empty, so absent keys keep
                // the builder's settings.
                String forecolor = colorAndSize.get("forecolor");
                if (HRStringUtils.isNotEmpty(forecolor)) {
                    preVectorAp.setForeColor(forecolor);
                }
                String backcolor = colorAndSize.get("backcolor");
                if (HRStringUtils.isNotEmpty(backcolor)) {
                    preVectorAp.setBackColor(backcolor);
                }
                String width = colorAndSize.get("width");
                if (HRStringUtils.isNotEmpty(width)) {
                    preVectorAp.setWidth(new LocaleString(width));
                }
                String height = colorAndSize.get("height");
                if (HRStringUtils.isNotEmpty(height)) {
                    preVectorAp.setHeight(new LocaleString(height));
                }
                String fontclass = colorAndSize.get("fontclass");
                if (HRStringUtils.isNotEmpty(fontclass)) {
                    preVectorAp.setfontClass(fontclass);
                }
                String fontsize = colorAndSize.get("fontsize");
                if (HRStringUtils.isNotEmpty(fontsize)) {
                    // Numeric overrides go through Integer.parseInt: "18" gives 18, while "18px"
                    // throws NumberFormatException; the same holds for grow, shrink and zindex.
                    preVectorAp.setFontSize(Integer.parseInt(fontsize));
                }
                String fontweight = colorAndSize.get("fontweight");
                if (HRStringUtils.isNotEmpty(fontweight)) {
                    preVectorAp.setFontWeight(fontweight);
                }
                String radius = colorAndSize.get("radius");
                if (HRStringUtils.isNotEmpty(radius)) {
                    preVectorAp.setRadius(radius);
                }
                String grow = colorAndSize.get("grow");
                if (HRStringUtils.isNotEmpty(grow)) {
                    preVectorAp.setGrow(Integer.parseInt(grow));
                }
                String shrink = colorAndSize.get("shrink");
                if (HRStringUtils.isNotEmpty(shrink)) {
                    preVectorAp.setShrink(Integer.parseInt(shrink));
                }
                String customestyles = colorAndSize.get("customestyles");
                if (HRStringUtils.isNotEmpty(customestyles)) {
                    preVectorAp.setCustomeStyles(customestyles);
                }
                String alignself= colorAndSize.get("alignself");
                if (HRStringUtils.isNotEmpty(alignself)) {
                    preVectorAp.setAlignSelf(alignself);
                }
                String zindex = colorAndSize.get("zindex");
                if (HRStringUtils.isNotEmpty(zindex)) {
                    preVectorAp.setZIndex(Integer.parseInt(zindex));
                }
            }
        }
        // Appended to leftFlex; getInfoGroupTitleRow calls this before adding the title label.
        leftFlex.getItems().add(preVectorAp);
    }

    /**
     * Runs one polling round over the cached add-icon map. Keys whose "cardOpCache_" entry now
     * exists are settled and removed; the rest lose one check.
     */
    public static void handleCardAddOp(IFormView homeView) {
        // 多行信息集合每项加号是否显示控制，key为信息集标识，值为剩余检查次数，每处理一次-1
        String multiTabAddCheckMapStr = homeView.getPageCache().get("multiTabAddCheckMap");
        // No cached map means no multi-row cards are pending, so there is nothing to do.
        if (HRStringUtils.isEmpty(multiTabAddCheckMapStr)) {
            return;
        }
        Map<String, Integer> multiTabAddCheckMap = SerializationUtils.fromJsonString(multiTabAddCheckMapStr, Map.class);

        Iterator<Map.Entry<String, Integer>> iterator = multiTabAddCheckMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> entry = iterator.next();
            // 信息集标识
            String targetKey = entry.getKey();

            // op权限缓存
            String cardOpCache = homeView.getPageCache().get("cardOpCache_" + targetKey);
            // Once the op cache for a key exists, the key is settled: the add icon is shown only
            // when "hasAddOperate" is Boolean.TRUE, and the key is removed either way.
            if (HRStringUtils.isNotEmpty(cardOpCache)) {
                Map<String, Object> cardOpMap = SerializationUtils.fromJsonString(cardOpCache, Map.class);
                if (Boolean.TRUE.equals(cardOpMap.get("hasAddOperate"))) {
                    homeView.setVisible(Boolean.TRUE, targetKey.toLowerCase(Locale.ROOT) + "-addvec");
                }

                // 已获取权限缓存，则移除处理
                iterator.remove();
                continue;
            }

            // 当计数器为1时，不再检查
            if (entry.getValue() == 1) {
                iterator.remove();
            } else {
                // 计数器-1，下一轮次继续检查
                entry.setValue(entry.getValue() - 1);
            }
        }

        // While keys remain, the reduced map is saved and a client callback named handleCardAddOp
        // is requested after 1000 ms. Once the map is empty, the cache entry is removed and no
        // callback is requested.
        if (multiTabAddCheckMap.size() > 0) {
            homeView.getPageCache().put("multiTabAddCheckMap", SerializationUtils.toJsonString(multiTabAddCheckMap));
            homeView.addClientCallBack("handleCardAddOp", 1000);
        } else {
            homeView.getPageCache().remove("multiTabAddCheckMap");
        }
    }
}
