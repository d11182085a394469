/*
 * Renders the small-card layout: it reads the groups from the cached config and the rows from the
 * thread's group data list, then builds one flex panel per group. With a single group the panel is
 * unpaged; with several, each group gets a paged panel tagged with its index. Each row becomes a
 * card made of a title row and one line per configured content field. The title row holds title or
 * group-name labels, an optional desensitize icon, tag labels, and an operation strip with edit,
 * abandon and delete. The finished tree replaces the metadata of the content container in one
 * update at the end of `draw`.
 */
package kd.sdk.hr.hspm.formplugin.web.file.employee.base;

import java.util.List;
import java.util.Map;

import kd.bos.form.container.Container;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.ButtonAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.metadata.form.control.VectorAp;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.control.HRLabelAp;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.helper.ApprovalHelper;
import kd.sdk.hr.hspm.business.helper.CardDrawElyHelper;
import kd.sdk.hr.hspm.business.helper.CardDrawElyMobHelper;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.dto.CardDrawDTO;
import kd.sdk.hr.hspm.common.utils.ParamAnalysisUtil;

/**
 * The concrete subclass supplies `setData` and the add/edit/delete switches; this class supplies
 * the rendering.
 */
public abstract class SmallElyCardEdit extends AbstractElyCardEdit {
    private static final Log LOGGER = LogFactory.getLog(SmallElyCardEdit.class);

    /**
     * 渲染页面组件
     */
    @Override
    public void draw() {
        // This relies on `load` having cached the config first; without it, `getMultiViewConfig`
        // throws.
        Map<String, Object> tabList = getMultiViewConfig(this.getView());
        // 获取目录集合
        List<Map<String, Object>> groups = ParamAnalysisUtil.getGroups(tabList);
        // With no groups or no row data, no controls are built or replaced.
        if (CollectionUtils.isEmpty(groups) || CollectionUtils.isEmpty(getGroupDataList())) {
            return;
        }
        String contentFlexKey = this.getContentFlexKey(tabList);
        AttacheHandlerService.containFlex(this.getView(), contentFlexKey);
        // 获取卡片布局的容器
        Container container = (Container) this.getView().getControl(contentFlexKey);
        // 动态表单卡片布局展示字段范围
        CardDrawDTO cardDraw = this.getCardDrawDTO();
        // 每个目录的数据集合
        List<List<Map<String, String>>> groupDataList = getGroupDataList();
        // 获取布局容器
        FlexPanelAp containerFlex = CardDrawElyHelper.createContainer(contentFlexKey);
        // With a single group the panel is built unpaged at index 0, and the card container key is
        // the group name alone.
        if (groups.size() == 1) {
            // 只有一个目录时，无分页
            Map<String, Object> group = groups.get(0);
            // 目录名称
            String groupName = ParamAnalysisUtil.getGroupName(group);
            //目录布局
            FlexPanelAp groupFlex = CardDrawElyHelper.createGroupFlex(groupName, false, 0);
            //新增按钮
            if (hasAddOperate()){
                // The add button goes at the top of the group panel, before the cards or the
                // empty-data panel.
                ButtonAp newAddButtonAp = CardDrawElyHelper.createNewAddButton(groupName);
                groupFlex.getItems().add(newAddButtonAp);
            }
            Map<String, Map<String, Object>> fieldMap = changeToFieldMap(group);
            List<Map<String, String>> dataList = groupDataList.get(0);
            // 目录中数据为空
            if (CollectionUtils.isEmpty(dataList)) {
                FlexPanelAp noDataPanel = createNoDataPanel(true);
                groupFlex.getItems().add(noDataPanel);
            } else {
                //卡片布局-目录布局-里
                FlexPanelAp cardContainer = CardDrawElyHelper.createCardContainer(groupName);
                groupFlex.getItems().add(cardContainer);
                for (int index = 0; index < dataList.size(); index++) {
                    // 卡片布局-该条数据的card布局
                    cardContainer.getItems().add(drawCard(groupName, fieldMap, cardDraw, dataList, index));
                }
            }
            containerFlex.getItems().add(groupFlex);
        } else {
            // 有多个目录时，分页
            for (int groupIndex = 0; groupIndex < groups.size(); groupIndex++) {
                Map<String, Object> group = groups.get(groupIndex);
                // 目录名称
                String groupName = ParamAnalysisUtil.getGroupName(group);
                // 目录布局
                FlexPanelAp groupFlex = CardDrawElyHelper.createGroupFlex(groupName, true, groupIndex);
                //新增按钮
                if (hasAddOperate()){
                    // In paged groups the add button gets an extra 8px top margin.
                    ButtonAp newAddButtonAp = CardDrawElyHelper.createNewAddButton(groupName);
                    newAddButtonAp.getStyle().getMargin().setTop("8px");
                    groupFlex.getItems().add(newAddButtonAp);
                }
                // 卡片布局-分类里
                FlexPanelAp cardContainer = CardDrawElyHelper.createCardContainer(groupName + groupIndex);
                groupFlex.getItems().add(cardContainer);
                Map<String, Map<String, Object>> fieldMap = changeToFieldMap(group);
                // The row list may be shorter than the group list; a group past its end counts as
                // empty, so with 3 groups and 2 lists the third group shows the no-data panel.
                List<Map<String, String>> dataList = groupDataList.size() > groupIndex ? groupDataList.get(groupIndex) : null;
                if (dataList == null || dataList.size() == 0) {
                    FlexPanelAp noDataPanel = createNoDataPanel(false);
                    groupFlex.getItems().add(noDataPanel);
                } else {
                    for (int index = 0; index < dataList.size(); index++) {
                        // 卡片 card
                        cardContainer.getItems().add(drawCard(groupName, fieldMap, cardDraw, dataList, index));
                    }
                }
                containerFlex.getItems().add(groupFlex);
            }
        }
        // The current container's children are indexed before the container's metadata is replaced
        // with the newly built tree.
        this.getView().createControlIndex(container.getItems());
        this.getView().updateControlMetadata(contentFlexKey, containerFlex.createControl());
    }

    /**
     * 单个卡片
     */
    private FlexPanelAp drawCard(String groupName, Map<String, Map<String, Object>> fieldMap, CardDrawDTO cardDraw, List<Map<String, String>> dataList, int idx) {
        // 卡片的内容布局-卡片
        Map<String, String> data = dataList.get(idx);
        // The row's id feeds every control key on the card, which keeps the keys distinct between
        // cards.
        String dataId = CardDrawElyMobHelper.getDataId(data);
        FlexPanelAp flexPanelAp = CardDrawElyHelper.createCardContentAp(this.getViewOpKey(groupName, dataId));
        // 卡片的内容布局-标题布局
        FlexPanelAp titleRow = createTitleRow(groupName, fieldMap, cardDraw, data, idx);
        changeLabelStyle(titleRow);
        // 卡片的内容布局-标题布局，加入卡片布局
        flexPanelAp.getItems().add(titleRow);
        // 配置的展示字段
        List<Object> contentFields = cardDraw.getContentField().getFields();
        // Each content field configured on the group becomes its own row reading "displayname:
        // value", for example "Degree: Bachelor"; fields missing from `fieldMap` are skipped.
        if (!CollectionUtils.isEmpty(contentFields)) {
            for (int index = 0; index < contentFields.size(); index++) {
                // 展示字段名称
                String fieldKey = contentFields.get(index).toString();
                Map<String, Object> field = fieldMap.get(fieldKey);
                if (field != null) {
                    // 展示字段内容
                    String content = field.get("displayname") + ": " + this.getValueFromData(data, fieldKey);
                    // 显示标签
                    LabelAp fieldLabel = CardDrawElyHelper.createFieldLabel(this.getViewOpKey(groupName, dataId, fieldKey), content);
                    fieldLabel.setId(fieldKey);
                    changeLabelStyle(fieldLabel);
                    // The row key joins the field key and the row id, so the same field on two
                    // cards gets two different keys.
                    FlexPanelAp row = CardDrawElyHelper.createRowFlexAp(fieldKey + dataId, "308px");
                    row.getStyle().getMargin().setTop("8px");
                    row.getItems().add(fieldLabel);
                    flexPanelAp.getItems().add(row);
                }
            }
        }
        return flexPanelAp;
    }

    /**
     * 标题内容布局
     */
    private FlexPanelAp createTitleRow(String groupName,
                                       Map<String, Map<String, Object>> fieldMap,
                                       CardDrawDTO cardDraw,
                                       Map<String, String> data,
                                       int idx) {
        String dataId = CardDrawElyMobHelper.getDataId(data);
        String entityName = CardDrawElyMobHelper.getMainTabNameId(data);
        FlexPanelAp titleRow = CardDrawElyHelper.createRowFlexAp("title" + dataId, "308px");
        // When `isgroupNameTitle` is true, the title is the group name plus a 1-based ordinal, so
        // the row at index 2 of "Education" shows "Education 3"; otherwise the title comes from
        // the title fields.
        if (isgroupNameTitle()){
            //标题 -目录名称
            // 标题Label标签
            String key = this.getViewOpKey(groupName, dataId, "fieldName");
            LabelAp titleLabel = CardDrawElyHelper.createTitleLabel(key, groupName + " " + (++idx));
            titleLabel.setId(groupName);
            titleRow.getItems().add(titleLabel);
        }else {
        // 标题-从数据中获取
        List<Object> titleFields = cardDraw.getTitleField().getFields();
        if (!CollectionUtils.isEmpty(titleFields)) {
            for (int index = 0; index < titleFields.size(); index++) {
                // 标题字段名称
                String fieldName = titleFields.get(index).toString();
                // 标题字段内容
                String content;
                // A title field is shown only when it is configured for the group and has a
                // non-empty value in the row.
                if (!fieldMap.containsKey(fieldName) || HRStringUtils.isEmpty(content = data.get(fieldName))) {
                    continue;
                }
                // 标题Label标签
                String key = this.getViewOpKey(groupName, dataId, fieldName);
                LabelAp titleLabel = CardDrawElyHelper.createTitleLabel(key, content);
                titleLabel.setId(fieldName);
                titleRow.getItems().add(titleLabel);
            }
        }}
        // The desensitize icon appears only when the row holds a `desensitizeop-` entry; its key
        // joins the entity name and row id.
        if (data.get("desensitizeop-") != null) {
            String desensitizeKey = "desensitizeop-" + entityName + "-" + dataId ;
            titleRow.getItems().add(CardDrawElyHelper.createDesensitizeVectorAp(desensitizeKey));
        }

        // 配置标签-从数据中获取
        List<Object> tTagFields = cardDraw.getTagField().getFields();
        if (!CollectionUtils.isEmpty(tTagFields)) {
            // The first tag gets a 12px left margin and each later tag gets 8px, so tags sit apart
            // from the title but closer to each other.
            boolean hasTag = false;
            for (int index = 0; index < tTagFields.size(); index++) {
                // 标签字段名称
                String fieldName = tTagFields.get(index).toString();
                // 标签字段内容
                String content;
                if (!fieldMap.containsKey(fieldName) || HRStringUtils.isEmpty(content = data.get(fieldName))) {
                    continue;
                }
                LabelAp tagFields = new HRLabelAp.Builder(this.getViewOpKey(groupName, dataId, fieldName))
                        // 标签字段内容
                        .setName(content)
                        .setGrow(0)
                        .setShrink(0)
                        .setFontSize(12)
                        .setForeColor("#212121")
                        .setMarginLeft(hasTag ? "8px" : "12px")
                        .setBorderTop("1px_solid_#40BD6E")
                        .setBorderBottom("1px_solid_#40BD6E")
                        .setBorderLeft("1px_solid_#40BD6E")
                        .setBorderRight("1px_solid_#40BD6E")
                        .setPaddingLeft("8px")
                        .setPaddingRight("8px")
                        .setRadius("10px")
                        .setForeColor("#40BD6E")
                        .setId(fieldName)
                        .setClickable(true)
                        .build();
                titleRow.getItems().add(tagFields);
                hasTag = true;
            }
        }

        FlexPanelAp opFlex;
        // `dataId` has to parse as a long here, because the abandon check takes a numeric id.
        boolean hasAbandonButton = hasAbandonButton(entityName, Long.valueOf(dataId));
        if (hasAbandonButton) {
            // A row that can be abandoned also gets a hint icon in its title row.
            VectorAp notpassVectorAp = CardDrawElyHelper.createNotPassVectorAp(this.getViewOpKey(entityName, dataId, "hint"));
            titleRow.getItems().add(notpassVectorAp);
            opFlex = CardDrawElyHelper.createOpFlex(data);
        }else {
        opFlex = CardDrawElyHelper.createOpFlex(data);}
        // A row flagged by this approval check shows neither the edit button nor the delete
        // button.
        boolean hideBtnForDel = ApprovalHelper.isHideDelBtnForDel(this.getView(),dataId);
        if (hasEditOperate() && !hideBtnForDel) {
            // 编辑Label
            opFlex.getItems().add(CardDrawElyHelper.createEditOpLabel(this.getEditOpKey(groupName, dataId)));
        }
        boolean isHideDelBtn = false;
        // When abandon is offered, a row whose `datastatus` is "-3" also loses its delete button.
        if (hasAbandonButton) {
            //放弃Label
            opFlex.getItems().add(CardDrawElyHelper.createAbandonOpLabel(this.getAbandonOpKey(entityName, dataId)));
            String key = entityName + "." + "datastatus";
            if ("-3".equals(data.get(key))) {
                isHideDelBtn = true;
            }
        }
        if (hideBtnForDel) {
            isHideDelBtn = true;
        }
        if (!isHideDelBtn && hasDeleteOperate()) {
            // The delete key has the form `delop-<entity>-<id>`.
            String delKey = "delop-" + entityName + "-" + dataId;
            //删除Label
            opFlex.getItems().add(CardDrawElyHelper.createDeleteOpLabel(
                    delKey));
        }
        // The operation strip is attached only when at least one button was added, so rows with no
        // permitted operation get no empty strip.
        if (!CollectionUtils.isEmpty(opFlex.getItems())) {
            titleRow.getItems().add(opFlex);
        }
        return titleRow;
    }

    /**
     * A subclass returns true here to title each card by group name and ordinal instead of by data
     * fields.
     */
    protected boolean isgroupNameTitle() {
        return false;
    }


}
