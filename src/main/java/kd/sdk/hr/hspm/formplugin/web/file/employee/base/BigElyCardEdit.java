/*
 * Renders the first configured group of an employee record as a stack of clickable cards and
 * pushes the built metadata into the live view. draw reads the multi-view config and stops early
 * when there are no groups or no group data. Otherwise it builds a container holding an optional
 * add button, then either an empty-state panel or one card per data row. Each card comes from
 * drawCard, which takes its header from createTitleRow (title fields, desensitize icon, tag chips,
 * abandon hint and operation links) and then lays content fields out in a wrapping row. Subclasses
 * can change the content field list through adjuestContentFields and the labels per row through
 * getColumnNum.
 */
package kd.sdk.hr.hspm.formplugin.web.file.employee.base;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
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
 * 员工信息大卡片编辑抽象类
 */
public abstract class BigElyCardEdit extends AbstractElyCardEdit {

	private static final Log LOGGER = LogFactory.getLog(BigElyCardEdit.class);

	/**
	 * Only the first group and the first entry of the group data list are drawn; any further
	 * groups are not rendered by this method.
	 */
	@Override
	public void draw() {
		// 多页签配置
		Map<String, Object> tabList = this.getMultiViewConfig(this.getView());
		// 取出所有分组
		List<Map<String, Object>> groups = ParamAnalysisUtil.getGroups(tabList);
		// The early return leaves the existing container metadata unchanged, so a view with no
		// groups or no data keeps whatever it already showed.
		if (CollectionUtils.isEmpty(groups) || CollectionUtils.isEmpty(this.getGroupDataList())) {
			return;
		}
		String contentFlexKey = this.getContentFlexKey(tabList);
		AttacheHandlerService.containFlex(this.getView(), contentFlexKey);
		// 寻找容器
		Container container = (Container) this.getView().getControl(contentFlexKey);
		CardDrawDTO cardDraw = this.getCardDrawDTO();
		FlexPanelAp containerFlex = CardDrawElyHelper.createContainer(contentFlexKey);
		List<List<Map<String, String>>> groupDataList = this.getGroupDataList();
		// 默认取第一个分组
		Map<String, Object> group = groups.get(0);
		String groupName = ParamAnalysisUtil.getGroupName(group);
		// 如果有新增操作 就有新增按钮
		if (this.hasAddOperate()) {
			ButtonAp newAddButtonAp = CardDrawElyHelper.createNewAddButton(groupName);
			// The button's bottom margin and the container's top margin in the else branch give
			// the first card roughly the same 12px gap from what sits above it.
			newAddButtonAp.getStyle().getMargin().setBottom("12px");
			FlexPanelAp groupFlex = CardDrawElyHelper.createGroupFlex(groupName, false, 0);
			groupFlex.getItems().add(newAddButtonAp);
			containerFlex.getItems().add(groupFlex);
		} else {
			containerFlex.getStyle().getMargin().setTop("12px");
		}
		Map<String, Map<String, Object>> fieldMap = this.changeToFieldMap(group);
		List<Map<String, String>> dataList = groupDataList.get(0);
		// 空数据 添加空panel
		if (CollectionUtils.isEmpty(dataList)) {
			FlexPanelAp noDataPanel = this.createNoDataPanel(true);
			containerFlex.getItems().add(noDataPanel);
		} else {
			// 不为空 按照数据行逐行渲染 循环list绘制所有卡片
			int size = dataList.size();
			for (int index = 0; index < size; index++) {
				// Row keys are the group name plus the row index, for example "edu0" and "edu1",
				// so each card container in the group gets its own key.
				FlexPanelAp cardContainer = CardDrawElyHelper.createCardContainer(groupName + index);
				cardContainer.getItems().add(this.drawCard(groupName, fieldMap, cardDraw, dataList.get(index)));
				containerFlex.getItems().add(cardContainer);
			}
		}
		// 将所有子视图进行绘制整合
		this.getView().createControlIndex(container.getItems());
		this.getView().updateControlMetadata(contentFlexKey, containerFlex.createControl());
	}

	private FlexPanelAp drawCard(String groupName, Map<String, Map<String, Object>> fieldMap, CardDrawDTO cardDraw, Map<String, String> data) {
		String dataId = CardDrawElyMobHelper.getDataId(data);
		// This key serves as both the key and the name of the clickable card panel, so a click on
		// the card surface can be tied to this group and record id.
		String key = this.getViewOpKey(groupName, dataId);
		// 卡片容器，可点击
		FlexPanelAp cardContentAp = new HRFlexPanelAp.Builder(key)
				.setName(key)
				.setShrink(0)
				.setWidth("98%")
				.setMarginTop("4px")
				.setMarginLeft("20px")
				.setMarginBottom("12px")
				.setPaddingTop("12px")
				.setPaddingBottom("12px")
				.setBackColor("#F5F5F5")
				.setClickable(true)
				.build();
		FlexPanelAp titleRow = createTitleRow(groupName, fieldMap, cardDraw, data);
		// A title row is added only if something was put into it; a record with no title, tag or
		// operation items gets no header.
		if (null != titleRow && !CollectionUtils.isEmpty(titleRow.getItems())) {
			this.changeLabelStyle(titleRow);
			cardContentAp.getItems().add(titleRow);
		}
		// 处理内容字段
		List<Object> contentFields = cardDraw.getContentField().getFields();
		// The loop below reads the same list object that is passed here, so in-place edits by a
		// subclass decide which content fields are shown; the base version changes nothing.
		this.adjuestContentFields(contentFields, data);
		if (!CollectionUtils.isEmpty(contentFields)) {
			// 内容容器
			String rowKey = this.getViewOpKey(groupName, dataId, dataId);
			FlexPanelAp row = new HRFlexPanelAp.Builder(rowKey).setWrap(true)
					.setClickable(true)
					.setWidth("100%")
					.setDirection("row")
					.build();
			// This uses integer division, so the default of 4 columns gives 23% per label and 3
			// columns would give 31%. getColumnNum must return a positive number, because 0 would
			// throw ArithmeticException.
			int percent = 95 / this.getColumnNum();
			for (int index = 0; index < contentFields.size(); index++) {
				String fieldKey = contentFields.get(index).toString();
				Map<String, Object> field = fieldMap.get(fieldKey);
				// Configured content fields with no entry in the group's field map are skipped
				// without a placeholder.
				if (null == field) {
					continue;
				}
				// 标签label
				String labelKey = this.getViewOpKey(groupName, dataId, fieldKey);
				// Label text takes the form "displayname: value", for example "Degree: Bachelor".
				String content = field.get("displayname") + ": " + this.getValueFromData(data, fieldKey);

				LabelAp fieldLabel = new HRLabelAp.Builder(labelKey)
						.setName(content)
						.setGrow(0)
						.setShrink(1)
						.setFontSize(12)
						.setWidth(new LocaleString(percent + "%"))
						.setMarginLeft("16px")
						.setMarginTop("8px")
						.setForeColor("#666666")
						.setClickable(true)
						.build();
				this.changeLabelStyle(fieldLabel);
				row.getItems().add(fieldLabel);
			}
			// If no content field matched the field map, the empty row is dropped rather than
			// leaving a blank strip in the card.
			if (!CollectionUtils.isEmpty(row.getItems())) {
				cardContentAp.getItems().add(row);
			}
		}
		return cardContentAp;
	}

	protected void adjuestContentFields(List<Object> contentFields, Map<String, String> data) {
	}

	/**
	 * Builds the card header. Items are added left to right in this order: title labels separated
	 * by "|", desensitize icon, tag chips, abandon hint, and finally the operations flex.
	 */
	private FlexPanelAp createTitleRow(String groupName,
									   Map<String, Map<String, Object>> fieldMap,
									   CardDrawDTO cardDraw,
									   Map<String, String> data) {
		String entityName = CardDrawElyMobHelper.getMainTabNameId(data);
		String dataId = CardDrawElyMobHelper.getDataId(data);
		// 处理title
		FlexPanelAp titleRow = new HRFlexPanelAp.Builder("title" + dataId)
				.setWrap(false)
				.setPaddingLeft("16px")
				.setAlignSelf("center")
				.setAlignItems("center")
				.setPaddingRight("16px")
				.setWidth("100%")
				.build();
		List<Object> titleFields = cardDraw.getTitleField().getFields();
		if (!CollectionUtils.isEmpty(titleFields)) {
			for (int index = 0; index < titleFields.size(); index++) {
				String fieldName = titleFields.get(index).toString();
				String content;
				// 如果字段相同 且内容不为空
				if (fieldMap.containsKey(fieldName)
						&& !HRStringUtils.isEmpty(content = data.get(fieldName))) {
					String key = this.getViewOpKey(groupName, dataId, fieldName);
					LabelAp titleLabel = CardDrawElyHelper.createTitleLabel(key, content);
					// A separator is added only when the row already has a label. With title
					// fields A, B and C all non-empty the row reads A | B | C, and a field with
					// empty content adds neither a label nor a separator.
					if (!CollectionUtils.isEmpty(titleRow.getItems())) {
						String splitKey = this.getViewOpKey(groupName, dataId, "|");
						titleRow.getItems().add(new HRLabelAp.Builder(splitKey)
								.setName("|")
								.setGrow(0)
								.setShrink(1)
								.setMarginLeft("8px")
								.setMarginRight("8px")
								.setFontSize(14)
								.setForeColor("#212121")
								.setClickable(true)
								.build());
					}
					titleRow.getItems().add(titleLabel);
				}
			}
		}
		// 支持脱敏
		if (data.get("desensitizeop-") != null) {
			String desensitizeKey = "desensitizeop-" + entityName + "-" + dataId;
			titleRow.getItems().add(CardDrawElyHelper.createDesensitizeVectorAp(desensitizeKey));
		}
		// 卡片标签
		List<Object> tTagFields = cardDraw.getTagField().getFields();
		if (!CollectionUtils.isEmpty(tTagFields)) {
			boolean hasTag = false;
			for (int index = 0; index < tTagFields.size(); index++) {
				String fieldName = tTagFields.get(index).toString();
				String content;
				// 如果字段相同 且内容不为空
				if (fieldMap.containsKey(fieldName)
						&& !HRStringUtils.isEmpty(content = data.get(fieldName))) {
					String key = this.getViewOpKey(groupName, dataId, fieldName);
					titleRow.getItems().add(new HRLabelAp.Builder(key).setName(content).setGrow(0).setShrink(0).setFontSize(12).setForeColor("#212121")
							.setMarginLeft(hasTag ? "8px" : "12px")
							.setBorderTop("1px_solid_#40BD6E")
							.setBorderBottom("1px_solid_#40BD6E")
							.setBorderLeft("1px_solid_#40BD6E")
							.setBorderRight("1px_solid_#40BD6E")
							.setPaddingLeft("8px")
							.setPaddingRight("8px")
							.setRadius("10px")
							.setForeColor("#40BD6E")
							.setMarginTop("1px")
							.setId(fieldName)
							.setClickable(true)
							.build());
					hasTag = true;
				}
			}
		}
		// 有废弃按钮
		boolean hasAbandonButton = this.hasAbandonButton(entityName, Long.valueOf(dataId));
		if (hasAbandonButton) {
			VectorAp notpassVectorAp = CardDrawElyHelper.createNotPassVectorAp(this.getViewOpKey(entityName, dataId, "hint"));
			titleRow.getItems().add(notpassVectorAp);
		}
		// 卡片操作
		FlexPanelAp opFlex = CardDrawElyHelper.createOpFlex(data);
		// When this flag is set, both the edit link and the delete link are suppressed.
		boolean hideBtnForDel = ApprovalHelper.isHideDelBtnForDel(this.getView(), dataId);
		// 判断是否显示编辑按钮
		if (this.hasEditOperate()) {
			if (!hideBtnForDel) {
				opFlex.getItems().add(CardDrawElyHelper.createEditOpLabel(this.getEditOpKey(groupName, dataId)));
			}
		}
		// 判断删除按钮是否需要隐藏
		boolean isHideDelBtn = false;
		if (hasAbandonButton) {
			opFlex.getItems().add(CardDrawElyHelper.createAbandonOpLabel(this.getAbandonOpKey(entityName, dataId)));
			String key = entityName + "." + "datastatus";
			// A record with datastatus "-3" loses its delete link, but only when it also shows the
			// abandon link.
			if ("-3".equals(data.get(key))) {
				isHideDelBtn = true;
			}
		}
		if (hideBtnForDel) {
			isHideDelBtn = true;
		}
		// 判断是否显示删除按钮
		if (!isHideDelBtn && this.hasDeleteOperate()) {
			String delKey = "delop-" + CardDrawElyMobHelper.getMainTabNameId(data) + "-" + dataId;
			opFlex.getItems().add(CardDrawElyHelper.createDeleteOpLabel(delKey));
		}
		// 判断是否有操作
		if (!CollectionUtils.isEmpty(opFlex.getItems())) {
			titleRow.getItems().add(opFlex);
		}
		return titleRow;
	}

	/**
	 * This is the default number of content labels per row; it is used as a divisor in drawCard.
	 */
	protected int getColumnNum() {
		return 4;
	}
}
