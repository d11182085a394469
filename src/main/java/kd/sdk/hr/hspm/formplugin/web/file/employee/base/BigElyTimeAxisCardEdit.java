/*
 * Draws one group of an employee file page as a vertical timeline of cards and pushes the result
 * into the page's content panel. draw picks the group to show (on education pages, the one whose
 * fields belong to hrpi_pereduexp) and optionally adds an add button. For each data row it then
 * stacks a header line from drawOpOrTimeRangeLine (dot, date range, action labels) above a card
 * body from drawCard, whose title row comes from createTitleRow. Configuration, row data,
 * permissions and key builders come from AbstractElyCardEdit, and subclasses can override
 * getColumnNum to change how wide content fields are.
 */
package kd.sdk.hr.hspm.formplugin.web.file.employee.base;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.container.Container;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.ButtonAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.metadata.form.control.VectorAp;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.control.HRFlexPanelAp;
import kd.hr.hbp.common.control.HRLabelAp;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.helper.ApprovalHelper;
import kd.sdk.hr.hspm.business.helper.CardDrawElyHelper;
import kd.sdk.hr.hspm.business.helper.CardDrawElyMobHelper;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.dto.CardDrawDTO;
import kd.sdk.hr.hspm.common.utils.ParamAnalysisUtil;

/**
 * Timeline card editor that shows only one group per draw. Each card's keys are built from the
 * group name, the row index or the row's data id.
 */
public abstract class BigElyTimeAxisCardEdit extends AbstractElyCardEdit {

    private static final Log LOGGER = LogFactory.getLog(BigElyTimeAxisCardEdit.class);

    @Override
    public void draw() {
        Map<String, Object> tabList = this.getMultiViewConfig(this.getView());
        List<Map<String, Object>> groups = ParamAnalysisUtil.getGroups(tabList);
        // Nothing is redrawn when no group is configured or no row data is loaded, so the panel
        // keeps whatever it already shows.
        if (CollectionUtils.isEmpty(groups) || CollectionUtils.isEmpty(this.getGroupDataList())) {
            return;
        }

        String contentFlexKey = getContentFlexKey(tabList);
        AttacheHandlerService.containFlex(this.getView(), contentFlexKey);
        // The existing content container is used only at the end, to index its current child
        // controls before its metadata is replaced.
        Container container = (Container) this.getView().getControl(contentFlexKey);

        CardDrawDTO cardDraw = this.getCardDrawDTO();

        FlexPanelAp containerFlex = CardDrawElyHelper.createContainer(contentFlexKey);

        List<List<Map<String, String>>> groupDataList = this.getGroupDataList();

        // Defaults to the first group; only the education-page branch below can move it.
        int groupIndex = 0;
        // 学历处理开始
        // 学历页面特殊处理：取教育经历所在的分组
        if (isEduPage(tabList) && groups.size() > 1) {
            // The scan runs only when there are several groups; the first group whose page number
            // is hrpi_pereduexp wins, and if none matches the index stays 0.
            for (int idx = 0; idx < groups.size(); idx++) {
                Map<String, Object> group = groups.get(idx);
                String entityName = ParamAnalysisUtil.getPageNumber(ParamAnalysisUtil.getFields(group));
                if ("hrpi_pereduexp".equals(entityName)) {
                    groupIndex = idx;
                    break;
                }
            }
        }
        // 学历处理结束

        Map<String, Object> group = groups.get(groupIndex);
        String groupName = ParamAnalysisUtil.getGroupName(group);
        FlexPanelAp groupFlex = CardDrawElyHelper.createGroupFlex(groupName, false, 0);

        // The spacing moves with the layout: with an add button the button gets a 12px bottom
        // margin, without one the group panel itself gets a 12px top margin.
        if (hasAddOperate()) {
            ButtonAp newAddButtonAp = CardDrawElyHelper.createNewAddButton(groupName);
            newAddButtonAp.getStyle().getMargin().setBottom("12px");
            groupFlex.getItems().add(newAddButtonAp);
        } else {
            groupFlex.getStyle().getMargin().setTop("12px");
        }

        Map<String, Map<String, Object>> fieldMap = this.changeToFieldMap(group);

        // Row data is read with the same index as the group, so groupDataList must be in group
        // order and hold at least groupIndex + 1 entries.
        List<Map<String, String>> dataList = groupDataList.get(groupIndex);
        if (CollectionUtils.isEmpty(dataList)) {
            FlexPanelAp noDataPanel = this.createNoDataPanel(true);
            groupFlex.getItems().add(noDataPanel);
        } else {
            int size = dataList.size();
            for (int index = 0; index < size; index++) {
                // Per-row drawing settings are derived from the shared cardDraw and the row's
                // values before the header and body are built.
                CardDrawDTO newCardDraw = this.adjuestCardDrawFields(cardDraw, dataList.get(index));

                // Container keys are the group name plus the row position, for example "edu0" and
                // "edu1" for a group named "edu".
                FlexPanelAp cardContainer = CardDrawElyHelper.createCardContainer(groupName + index);

                // 头部操作和时间轴
                FlexPanelAp opTimeRangeLineAp = drawOpOrTimeRangeLine(groupName, fieldMap, newCardDraw, dataList.get(index));
                cardContainer.getItems().add(opTimeRangeLineAp);

                HRFlexPanelAp.Builder cardContentBuild = new HRFlexPanelAp.Builder(groupName + index).setName(groupName).setMarginLeft("5px")
                        .setWidth("100%");
                // The left border forms the timeline line joining the cards. With three rows,
                // cards 0 and 1 get it and the last does not; a single card still gets it.
                if (size == 1 || index < size - 1) {
                    cardContentBuild.setBorderLeft("1px_solid_#E5E5E5");
                }
                FlexPanelAp cardContentOutAp = cardContentBuild.build();
                // 卡片主体
                FlexPanelAp cardContentAp = drawCard(groupName, fieldMap, newCardDraw, dataList.get(index));
                cardContentOutAp.getItems().add(cardContentAp);

                cardContainer.getItems().add(cardContentOutAp);
                groupFlex.getItems().add(cardContainer);
            }
        }

        containerFlex.getItems().add(groupFlex);

        // The current controls are indexed first, and then the content panel's metadata is
        // replaced by the newly built container.
        this.getView().createControlIndex(container.getItems());
        this.getView().updateControlMetadata(contentFlexKey, containerFlex.createControl());
    }

    /**
     * 画出操作行和时间轴
     */
    private FlexPanelAp drawOpOrTimeRangeLine(String groupName, Map<String, Map<String, Object>> fieldMap, CardDrawDTO cardDraw,
            Map<String, String> data) {
        // The data id is part of every key built here and is later passed to Long.valueOf, so it
        // must be numeric or a NumberFormatException is thrown.
        String dataId = CardDrawElyMobHelper.getDataId(data);

        // 操作行
        FlexPanelAp opFlex = CardDrawElyHelper.createOpLineFlex(data);

        // 时间
        FlexPanelAp timeFlex = new HRFlexPanelAp.Builder("timeFlex" + dataId).setName(dataId)
                .build();

        // A 12px by 12px label with a 12px radius and a 2px blue border on all sides forms the
        // round timeline dot.
        LabelAp pointLabel = new HRLabelAp.Builder("point" + dataId).setName("").setGrow(0).setShrink(1).setFontSize(12).setBorderTop("2px_solid_#5582F3")
                .setBorderBottom("2px_solid_#5582F3").setBorderLeft("2px_solid_#5582F3").setBorderRight("2px_solid_#5582F3").setRadius("12px")
                .setAlignSelf("center").setWidth(new LocaleString("12px")).setHeight(new LocaleString("12px")).build();
        timeFlex.getItems().add(pointLabel);
        // Only the first configured timeline pair is used: item1 holds the start field and item2
        // the end field.
        if (!CollectionUtils.isEmpty(cardDraw.getTimeLineField())) {
            String startDate = cardDraw.getTimeLineField().get(0).item1;
            String endtDate = cardDraw.getTimeLineField().get(0).item2;
            // A date range is shown only when both fields are configured for the group and the row
            // has a start value. A missing end value becomes an empty string.
            if (fieldMap.containsKey(startDate) && fieldMap.containsKey(endtDate) && data.get(startDate) != null) {
                String time = data.get(startDate) + " ";
                String endDateStr = data.getOrDefault(endtDate, "");
                // With start 2020-09-01 and an end equal to the up-to-now string, the text is the
                // start, a space, then that string. Any other end, for example 2024-06-30, gives
                // "2020-09-01 至 2024-06-30", using the localized word loaded below.
                if (endDateStr.equals(CardDrawElyMobHelper.getUpToNowString())) {
                    time += endDateStr;
                } else {
                    String to = ResManager.loadKDString("至", "BigElyTimeAxisCardEdit_0", "hr-hspm-formplugin");
                    time = time + to + " " + endDateStr;
                }
                LabelAp timeLabel = new HRLabelAp.Builder("point" + dataId).setName(time).setGrow(0).setShrink(1).setFontSize(12).setMarginLeft("14px")
                        .build();
                timeFlex.getItems().add(timeLabel);
            }
        }
        opFlex.getItems().add(timeFlex);

        // 操作按钮
        String entityName = CardDrawElyMobHelper.getMainTabNameId(data);

        // Right-aligned holder for the action labels; it is attached to the header only if at
        // least one label was added.
        FlexPanelAp opLineFlex = new HRFlexPanelAp.Builder("opLineFlex" + dataId).setName(dataId).setJustifyContent("flex-end").build();

        // This flag hides the edit label and also forces the delete label to be hidden.
        boolean hideBtnForDel = ApprovalHelper.isHideDelBtnForDel(this.getView(), dataId);

        // 编辑
        if (this.hasEditOperate() && !hideBtnForDel) {
            opLineFlex.getItems().add(CardDrawElyHelper.createEditOpLabel(getEditOpKey(groupName, dataId)));
        }
        boolean isHideDelBtn = false;
        // 终止
        if (this.hasAbandonButton(entityName, Long.valueOf(dataId))) {
            opLineFlex.getItems().add(CardDrawElyHelper.createAbandonOpLabel(this.getAbandonOpKey(entityName, dataId)));
            String key = entityName + "." + "datastatus";
            // 终止的情况下，连删除按钮都不显示
            if ("-3".equals(data.get(key))) {
                isHideDelBtn = true;
            }
        }
        // 删除
        if (hideBtnForDel) {
            isHideDelBtn = true;
        }

        if (!isHideDelBtn && this.hasDeleteOperate()) {
            // Delete keys take the form "delop-<entity>-<dataId>".
            String delKey = "delop" + "-" + CardDrawElyMobHelper.getMainTabNameId(data) + "-" + dataId;
            opLineFlex.getItems().add(CardDrawElyHelper.createDeleteOpLabel(delKey));
        }

        if (!CollectionUtils.isEmpty(opLineFlex.getItems())) {
            opFlex.getItems().add(opLineFlex);
        }
        return opFlex;
    }

    /**
     * 画出卡片主体内容
     */
    private FlexPanelAp drawCard(String groupName, Map<String, Map<String, Object>> fieldMap, CardDrawDTO cardDraw, Map<String, String> data) {
        String dataId = CardDrawElyMobHelper.getDataId(data);
        // The body is keyed with the view operation key and marked clickable, so a click on the
        // card body carries that key.
        String key = getViewOpKey(groupName, dataId);
        FlexPanelAp cardContentAp = new HRFlexPanelAp.Builder(key).setName(key).setShrink(0).setMarginTop("12px").setMarginLeft("12px")
                .setMarginBottom("12px").setPaddingTop("12px").setPaddingBottom("12px").setBackColor("#F5F5F5").setWidth("98%").setClickable(true)
                .build();

        // 标题区域（姓名或者标题等+标签+脱敏+业务状态）
        FlexPanelAp titleRow = createTitleRow(groupName, fieldMap, cardDraw, data);
        // The title row is added only when it has at least one item, and its labels are restyled
        // first.
        if (titleRow != null && !CollectionUtils.isEmpty(titleRow.getItems())) {
            this.changeLabelStyle(titleRow);
            cardContentAp.getItems().add(titleRow);
        }

        // 内容区域
        List<Object> contentFields = cardDraw.getContentField().getFields();
        if (!CollectionUtils.isEmpty(contentFields)) {
            // The content row key passes the data id twice, once as the row id and once in the
            // field position.
            String rowKey = getViewOpKey(groupName, dataId, dataId);
            FlexPanelAp row = new HRFlexPanelAp.Builder(rowKey).setWrap(true).setClickable(true).setWidth("100%").setDirection("row").build();
            // Integer division splits 95% across the columns: 4 columns give 23% per label and 3
            // give 31%. A column count of 0 would throw ArithmeticException here.
            int percent = 95 / getColumnNum();
            for (int index = 0; index < contentFields.size(); index++) {
                String fieldKey = contentFields.get(index).toString();
                Map<String, Object> field = fieldMap.get(fieldKey);

                // Content fields that have no configuration in this group are skipped without any
                // placeholder.
                if (field != null) {
                    String labelKey = getViewOpKey(groupName, dataId, fieldKey);
                    // Each label reads as the field's display name, a colon and a space, then the
                    // row's value as returned by getValueFromData.
                    String content = field.get("displayname") + ": " + this.getValueFromData(data, fieldKey);
                    LabelAp fieldLabel = new HRLabelAp.Builder(labelKey).setName(content).setGrow(0).setShrink(1).setFontSize(12)
                            .setWidth(new LocaleString(percent + "%")).setMarginLeft("16px").setMarginTop("8px").setForeColor("#666666").setClickable(true)
                            .build();
                    this.changeLabelStyle(fieldLabel);
                    row.getItems().add(fieldLabel);
                }
            }
            if (!CollectionUtils.isEmpty(row.getItems())) {
                cardContentAp.getItems().add(row);
            }
        }

        return cardContentAp;
    }

    private FlexPanelAp createTitleRow(String groupName, Map<String, Map<String, Object>> fieldMap, CardDrawDTO cardDraw, Map<String, String> data) {
        String entityName = CardDrawElyMobHelper.getMainTabNameId(data);
        String dataId = CardDrawElyMobHelper.getDataId(data);
        FlexPanelAp titleRow = new HRFlexPanelAp.Builder("title" + dataId).setWrap(false).setPaddingLeft("16px").setAlignSelf("center").setAlignItems("center")
                .setPaddingRight("16px").setWidth("100%").build();

        // 标题字段
        List<Object> titleFields = cardDraw.getTitleField().getFields();
        if (!CollectionUtils.isEmpty(titleFields)) {
            for (int index = 0; index < titleFields.size(); index++) {
                String fieldName = titleFields.get(index).toString();
                String content = null;
                // The assignment inside the condition captures the value, so a field is shown only
                // when it is configured and its value is non-empty.
                if (fieldMap.containsKey(fieldName) && !HRStringUtils.isEmpty((content = data.get(fieldName)))) {
                    String key = getViewOpKey(groupName, dataId, fieldName);
                    LabelAp titleLabel = CardDrawElyHelper.createTitleLabel(key, content);
                    // A "|" separator goes before every title label except the first, so titles A,
                    // B and C render as A | B | C.
                    if (!CollectionUtils.isEmpty(titleRow.getItems())) {
                        String splitKey = getViewOpKey(groupName, dataId, "|");
                        titleRow.getItems().add(new HRLabelAp.Builder(splitKey).setName("|").setGrow(0).setShrink(1).setMarginLeft("8px").setMarginRight("8px")
                                .setFontSize(14).setForeColor("#212121").setClickable(true).build());
                    }

                    titleRow.getItems().add(titleLabel);
                }
            }
        }
        // 标题区域-脱敏图标
        if (data.get("desensitizeop-") != null) {
            String desensitizeKey = "desensitizeop-" + entityName + "-" + dataId;
            titleRow.getItems().add(CardDrawElyHelper.createDesensitizeVectorAp(desensitizeKey));
        }

        // 标签字段
        List<Object> tTagFields = cardDraw.getTagField().getFields();
        if (!CollectionUtils.isEmpty(tTagFields)) {
            boolean hasTag = false;
            for (int index = 0; index < tTagFields.size(); index++) {
                String fieldName = tTagFields.get(index).toString();
                String content = null;
                if (fieldMap.containsKey(fieldName) && !HRStringUtils.isEmpty((content = data.get(fieldName)))) {
                    String key = getViewOpKey(groupName, dataId, fieldName);
                    // The first tag shown gets a 12px left margin and each later tag 8px, which
                    // sets it apart from the title but keeps the tags close together.
                    LabelAp label = new HRLabelAp.Builder(key).setName(content).setGrow(0).setShrink(0).setFontSize(12).setForeColor("#212121")
                            .setMarginLeft(hasTag ? "8px" : "12px").setBorderTop("1px_solid_#40BD6E").setBorderBottom("1px_solid_#40BD6E")
                            .setBorderLeft("1px_solid_#40BD6E").setBorderRight("1px_solid_#40BD6E").setPaddingLeft("8px").setPaddingRight("8px")
                            .setRadius("10px").setForeColor("#40BD6E").setId(fieldName).setClickable(true).build();
                    titleRow.getItems().add(label);
                    hasTag = true;
                }
            }
        }

        // 标题区域-状态图标
        boolean hasAbandonButton = this.hasAbandonButton(entityName, Long.valueOf(dataId));
        // This status hint uses the same check that adds the abandon label in the header line, so
        // the two always appear together for a row.
        if (hasAbandonButton) {
            VectorAp notpassVectorAp = CardDrawElyHelper.createNotPassVectorAp(getViewOpKey(entityName, dataId, "hint"));
            titleRow.getItems().add(notpassVectorAp);
        }

        return titleRow;
    }

    /**
     * Number of content columns per card row. It is the divisor for the label width in drawCard,
     * so an override must return a positive value.
     */
    protected int getColumnNum() {
        return 4;
    }
}
