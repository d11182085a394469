package kd.sdk.hr.hspm.formplugin.mobile.file.base;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.property.BasedataProp;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IMobileView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.MessageTypes;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamBo;
import kd.hr.hbp.business.domain.service.impl.newhismodel.NoLineTimeHisVersionChangeService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.constants.newhismodel.EnumHisOperateType;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.helper.InfoGroupHelper;
import kd.sdk.hr.hspm.common.constants.DynConfigConstants;
import kd.sdk.hr.hspm.common.constants.ScheduleDrawConstants;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;
import kd.sdk.hr.hspm.common.utils.PageCacheUtils;
import kd.sdk.hr.hspm.common.utils.PersonModelUtil;

/**
 * Base plugin for mobile and PC file edit forms. It turns page data into entity objects, copies it
 * onto stored objects, saves them, and then either shows the audit notice or closes the view.
 */
public class AbstractMobileFormDrawEdit extends AbstractMobFormPlugin implements AfterF7SelectListener,
        DynConfigConstants, ScheduleDrawConstants, UploadListener {
	
	private static final Log logger = LogFactory.getLog(AbstractMobileFormDrawEdit.class);
	
	protected Map<String, Object> tabList = null;
	protected static Set<String> ignoreSet = new HashSet<>();
	
	protected static String ATTACHMENT_PROP = "AttachmentProp";
	
	protected static String PAGE_ID = "pageid";
	
	/**
	 * Builds the object to add for entityName and fills it with the person model ids. The new
	 * object is appended to dynamicObjects, so the caller's collection is changed. When
	 * putChangeToPageCache returns true, the change stays in the page cache and the returned map
	 * is empty.
	 */
	private Map<String, DynamicObjectCollection> buildAddSingleAttachData(String index, String entityName,
	                                                                      IFormView view, DynamicObject pageDy,
	                                                                      DynamicObjectCollection dynamicObjects, String acrossEntity) {
		FormShowParameter formShowParameter = view.getFormShowParameter();
		// 创建信息集合时 要填充人员模型的值
		Map<String, Object> perIdMap = AbstractMobileFormDrawEdit.this.buildPersonModelId(formShowParameter);
		HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityName);
		DynamicObject dbDy = serviceHelper.generateEmptyDynamicObject();
		PersonModelUtil.setPersonModelValue(dbDy, perIdMap);
		Map<String, DynamicObjectCollection> attachMap = new HashMap<>(16);
		// Single-row template entities are saved right away with op "2" and do not go through
		// field filtering.
		if (InfoGroupHelper.isSingleRowTpl(entityName)) {
			if (dbDy.getDataEntityType().getProperties().containsKey("initstatus")) {
				// 创建初始化标识
				dbDy.set("initstatus", "2");
			}
			dynamicObjects.add(dbDy);
			attachMap.put(entityName, dynamicObjects);
			invokeSaveOrUpdate(AbstractMobileFormDrawEdit.this.getView(), attachMap, false, acrossEntity, "2");
			return attachMap;
		}
		// 获取页面配置的所有字段
		List<DrawFormFieldDto> allFields = AbstractMobileFormDrawEdit.this
				.getAllFieldList((String) AbstractMobileFormDrawEdit.this.getView().getFormShowParameter()
						.getCustomParam("params"));
		// Education experience pages read their field config from "expParams". For certificates,
		// only fields whose key ends with index are kept, e.g. index "1" keeps "certname-1".
		if (AbstractMobileFormDrawEdit.this.getView().getEntityId().equals("hspm_pereduexp_mdg")
				|| AbstractMobileFormDrawEdit.this.getView().getEntityId().equals("hspm_pereduexp_pdg")) {
			allFields = AbstractMobileFormDrawEdit.this
					.getAllFieldList((String) AbstractMobileFormDrawEdit.this.getView().getFormShowParameter()
							.getCustomParam("expParams"));
			if (serviceHelper.getEntityName().equals("hrpi_pereduexpcert")) {
				allFields = allFields.stream().filter(dto -> dto.getField().endsWith(index))
						.collect(Collectors.toList());
			}
		}
		// 编辑时锁定的字段不参与复制
		Set<String> notIgnoreField = this.shouldNotIgnoreField();
		// Fields locked for "edit" are left out of the copy, unless shouldNotIgnoreField lists
		// them.
		List<DrawFormFieldDto> updateFields = allFields.stream().filter(
				field -> !notIgnoreField.contains(field.getField()) && "edit".equals(field.getLock()))
				.collect(Collectors.toList());
		// This local set hides the static ignoreSet. transferIdentToReal and its callees add
		// entries to it.
		Set<String> ignoreSet = updateFields.stream().map(DrawFormFieldDto::getField).collect(Collectors.toSet());
		// This method is private and is only called with a null acrossEntity, so with opType "1"
		// the page data is copied straight onto dbDy.
		this.transferIdentToReal(index, pageDy, dbDy,
				ignoreSet, serviceHelper
				, null, null, acrossEntity, "1");
		// Only visible audited fields that come from entityName count. One list holds their names
		// and the other their DTOs, both built with the same filter.
		List<String> auditFieldList = allFields.stream().filter(field -> !AbstractMobileFormDrawEdit.this.isFieldHidden(field) && field.isIsAudit()
				&& entityName.equals(field.getOrigPageId())).map(field -> field.getField()).collect(Collectors.toList());
		List<DrawFormFieldDto> auditDtoList = allFields.stream().filter(field -> !AbstractMobileFormDrawEdit.this.isFieldHidden(field) && field.isIsAudit()
				&& entityName.equals(field.getOrigPageId())).collect(Collectors.toList());
		if (!AbstractMobileFormDrawEdit.this.putChangeToPageCache(auditDtoList, entityName, auditFieldList, pageDy, dbDy, acrossEntity, allFields)) {
			dynamicObjects.add(dbDy);
			attachMap.put(entityName, dynamicObjects);
		}
		return attachMap;
	}
	
	protected Set<String> shouldNotIgnoreField() {
		return new HashSet<>();
	}
	
	
	/**
	 * opType "1" copies directly and marks initstatus "2". Any other opType goes through
	 * setCopyUpdateDy, which needs a non-null sendDy.
	 */
	private void transferIdentToReal(String index, DynamicObject pageDy, DynamicObject dbDy, Set<String> ignoreSet,
	                                 HRBaseServiceHelper serviceHelper, DynamicObject sendDy,
	                                 String type, String acrossEntity, String opType) {
		/**
		 *    有跨实体字段时，先按目标实体转换页面数据再赋值
		 */
		if (HRStringUtils.isNotEmpty(acrossEntity)) {
			DynamicObject newPageDy = this.buildDbDyFromPageDy(pageDy, ignoreSet, serviceHelper);
			// Keeps the target's boid from being overwritten by the page value.
			ignoreSet.add("boid");
			this.setCopyUpdateDy(index, dbDy, type, sendDy, ignoreSet, newPageDy);
			/**
			 *    无跨实体字段时，直接将页面数据映射到dbDy
			 */
		} else if (HRStringUtils.isEmpty(acrossEntity)) {
			if ("1".equals(opType)) {
				HRDynamicObjectUtils.copy(pageDy, dbDy, ignoreSet);
				if (dbDy.getDataEntityType().getProperties().containsKey("initstatus")) {
					// 创建初始化标识
					dbDy.set("initstatus", "2");
				}
			} else {
				this.setCopyUpdateDy(index, dbDy, type, sendDy, ignoreSet, pageDy);
			}
		}
	}
	
	/**
	 * Builds an object of the service entity from page properties named "<entity>-<field>", e.g.
	 * "hrpi_pereduexp-major" fills "major". Fields with no page counterpart are added to the
	 * caller's ignoreSet, so the later copy leaves them untouched.
	 */
	private DynamicObject buildDbDyFromPageDy(DynamicObject pageDy, Set<String> ignoreSet,
	                                          HRBaseServiceHelper serviceHelper) {
		DynamicObject newPageDy = serviceHelper.generateEmptyDynamicObject();
		String entityName = newPageDy.getDataEntityType().getName();
		DataEntityPropertyCollection newProp = newPageDy.getDataEntityType().getProperties();
		DataEntityPropertyCollection properties = pageDy.getDataEntityType().getProperties();
		for (IDataEntityProperty property : newProp) {
			String pageName = property.getName();
			String uniqueKey = entityName + "-" + pageName;
			if (!properties.containsKey(uniqueKey)) {
				ignoreSet.add(pageName);
			} else {
				Object pageValue = pageDy.get(uniqueKey);
				newPageDy.set(pageName, pageValue);
			}
		}
		return newPageDy;
	}
	
	/**
	 * Copies page values onto dbDy, then copies dbDy onto senDy. senDy must be non-null.
	 */
	private void setCopyUpdateDy(String index, DynamicObject dbDy, String type, DynamicObject senDy,
	                             Set<String> ignoreSet, DynamicObject pageDy) {
		HashSet<String> set = new HashSet<>();
		// Extra keys are collected in a separate set and added after the loop, because adding to
		// ignoreSet while iterating it would throw ConcurrentModificationException.
		for (String string : ignoreSet) {
			IDataEntityProperty iDataEntityProperty = dbDy.getDataEntityType().getProperties().get(string);
			if (iDataEntityProperty instanceof BasedataProp) {
				// A skipped basedata field also skips its id column, e.g. ignoring "nation" also
				// ignores "nation_id".
				set.add(string + "_id");
			}
		}
		ignoreSet.addAll(set);
		HRDynamicObjectUtils.copy(pageDy, dbDy, ignoreSet);
		// Person model ids are applied after the copy, so they are set last.
		Map<String, Object> perIdMap = buildPersonModelId(getView().getFormShowParameter());
		PersonModelUtil.setPersonModelValue(dbDy, perIdMap);
		// 证书特殊处理，json转map
		if (dbDy.getDataEntityType().getName().equals("hrpi_pereduexpcert")) {
			// The "fields" cache holds a JSON list of maps with a "number" such as "certname-1".
			// The part before "-" is the entity field, and the value is read from that field with
			// the current index. For example, "certname-1" with index "3" reads "certname-3".
			List<Map<String, Object>> fields = SerializationUtils.fromJsonString(
					this.getView().getPageCache().get("fields"), List.class);
			List<Object> fieldsStr = fields.stream().map(field -> field.get("number"))
					.collect(Collectors.toList());
			for (Object field : fieldsStr) {
				String change = String.valueOf(field);
				String filed = change.split("-")[0];
				String modelFiled = filed + "-" + index;
				Object value = this.getModel().getDataEntity().get(modelFiled);
				if (ignoreSet.contains(filed)) {
					continue;
				}
				// Basedata values are stored by primary key.
				if (value instanceof DynamicObject) {
					dbDy.set(filed, ((DynamicObject) value).getPkValue());
					continue;
				}
				dbDy.set(filed, value);
			}
		}
		// Any type other than empty or "erfileid" also applies all custom params as person model
		// values.
		if (HRStringUtils.isNotEmpty(type) && !"erfileid".equals(type)) {
			Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
			PersonModelUtil.setPersonModelValue(dbDy, customParams);
		}
		HRDynamicObjectUtils.copy(dbDy, senDy);
		if ("hrpi_pernontsprop".equals(senDy.getDataEntityType().getName())) {
			// Age is taken from birthday to now. It is zero when there is no birthday.
			Date birthday = senDy.getDate("birthday");
			BigDecimal age = birthday == null ? BigDecimal.ZERO
					: BigDecimal.valueOf(HRDateTimeUtils.dateDiff("yyyy", birthday, new Date()));
			senDy.set("age", age);
		}
		// datastatus为-3时按无时间序列保存历史版本
		if ("-3".equals(dbDy.getString("datastatus"))) {
			HisVersionParamBo hisVersionParamBo = new HisVersionParamBo();
			hisVersionParamBo.setEffImmediately(false);
			hisVersionParamBo.setEntityNumber(dbDy.getDataEntityType().getName());
			hisVersionParamBo.setHisDyns(new DynamicObject[] {dbDy});
			hisVersionParamBo.setOperateType(EnumHisOperateType.NO_TIME_SAVE_VERSION.getType());
			dbDy.set("id", dbDy.get("boid"));
			dbDy.set("boid", 0);
			try {
				NoLineTimeHisVersionChangeService.getInstance().handleNoLineData(hisVersionParamBo);
			} catch (Exception exception) {
				logger.error("update_temp_data_error", exception);
			}
		}
	}
	
	
	/**
	 * @param index         序列
	 * @param entityName    实体
	 * @param view          视图
	 * @param pageDy        页面数据
	 * @param dynamicObjects 待保存的数据集合
	 * @param closeView     whether need to close view
	 * @return 保存结果
	 */
	protected Map<String, Object> addAttachData(String index, String entityName, IFormView view,
	                                            DynamicObject pageDy, DynamicObjectCollection dynamicObjects, boolean closeView) {
		// dbDy is already in dynamicObjects when switchAddData runs. For single-row templates, the
		// build step has already passed it to invokeSaveOrUpdate once with op "2".
		Map<String, DynamicObjectCollection> attachMap = buildAddSingleAttachData(index, entityName, view, pageDy,
				dynamicObjects, null);
		this.switchAddData(dynamicObjects, pageDy);
		return this.invokeSaveOrUpdate(view, attachMap, closeView, entityName, "1");
	}
	
	protected Map<String, Object> addAttachData(String index, String entityName,
	                                            IFormView view, DynamicObject pageDy, boolean closeView) {
		return this.addAttachData(index, entityName, view,
				pageDy, new DynamicObjectCollection(), closeView);
	}
	
	/**
	 * @param view 视图
	 * @param resultMap 保存结果
	 * @param parentView 父视图
	 */
	protected void closeView(IFormView view, Map<String, Object> resultMap, IFormView parentView) {
		// resultMap must hold a Boolean "success". A missing value fails on unboxing.
		if ((Boolean) resultMap.get("success")) {
			List<DrawFormFieldDto> allFields = getAllFieldList(
					(String) getView().getFormShowParameter().getCustomParam("params"));
			if (getView().getEntityId().equals("hspm_pereduexp_mdg") || getView().getEntityId().equals("hspm_pereduexp_pdg")) {
				allFields = getAllFieldList(
						(String) getView().getFormShowParameter().getCustomParam("expParams"));
				// Certificate attachment fields from "attachParams" are added only when expParams
				// has none, so they are not listed twice.
				String attachParams = getPageCache().get("attachParams");
				if (HRStringUtils.isNotEmpty(attachParams)) {
					if (allFields.stream().filter(dto -> dto.getOrigPageId().equals("hrpi_pereduexpcert")
							&& dto.getClassSimpleName().equals(ATTACHMENT_PROP)).count() == 0) {
						allFields.addAll(getAllFieldList(attachParams));
					}
				}
			}
			// 重命名字段名
			Map<String, String> renameFields = this.getRenameFields();
			allFields.forEach(dto -> {
				String newName = renameFields.get(dto.getField());
				if (newName != null) {
					dto.setName(newName);
				}
			});
			List<String> auditDtoList = new ArrayList<>();
			if (!getView().getEntityId().equals("hspm_pereduexp_mdg") && !getView().getEntityId().equals("hspm_pereduexp_pdg")) {
				auditDtoList = allFields.stream().filter(field -> field.isIsAudit()
								&& !AbstractMobileFormDrawEdit.this.isFieldHidden(field))
						.map(arg -> ATTACHMENT_PROP.equals(arg.getClassSimpleName())
								? ResManager.loadKDString("附件",
								"AbstractMobileFormDrawEdit_14", "sdk-hr",
								new Object[0]) : arg.getName())
						.collect(Collectors.toList());
			} else {
				// Fields keyed "<name>-<index>" are listed only when their index is in
				// "showidslist", e.g. "certname-2" needs "2". Keys without "-" are always listed.
				String listStr = getPageCache().get("showidslist");
				List<String> showIdsList = listStr != null ? SerializationUtils
						.fromJsonString(listStr, List.class)
						: new ArrayList<>();
				auditDtoList = allFields.stream().filter(field -> {
							if (!field.getField().contains("-")) {
								return true;
							}
							for (String s : showIdsList) {
								boolean isShowField = field.getField().split("-")[1].equals(s);
								if (isShowField) {
									return true;
								}
							}
							return false;
						}).filter(field -> field.isIsAudit()
								&& !AbstractMobileFormDrawEdit.this.isFieldHidden(field))
						.map(arg -> arg.getOrigPageId().equals("hrpi_pereduexpcert")
								&& ATTACHMENT_PROP.equals(arg.getClassSimpleName())
								? new StringBuilder(arg.getName()).append(ResManager.loadKDString("附件",
								"PercreDrawPlugin_8", "hr-hspm-formplugin",
								new Object[0])).toString() : arg.getName())
						.collect(Collectors.toList());
				
			}
			// The confirm box appears only when an audited attachment or picture field exists and
			// at least one audited name is listed. Otherwise the view closes straight away.
			long count = allFields.stream().filter(field -> field.isIsAudit()).filter(
					field -> field.getClassSimpleName().equals(ATTACHMENT_PROP) || field.getClassSimpleName()
							.equals("PictureProp")).count();
			if (count > 0 && auditDtoList != null && auditDtoList.size() > 0) {
				HashMap<Integer, String> btnNameMaps = new HashMap<>(16);
				btnNameMaps.put(MessageBoxResult.Cancel.getValue(),
						ResManager.loadKDString("关闭", "AbstractMobileFormDrawEdit_4", "sdk-hr",
								new Object[0]));
				if (BusinessUtils.isPCFilePage(getView().getEntityId())) {
					view.showConfirm(ResManager.loadKDString("保存成功，如下信息若发生修改，则需操作【提交审核】",
									"AbstractMobileFormDrawEdit_10", "sdk-hr"
									, new Object[0]), String.join(",", auditDtoList),
							MessageBoxOptions.OK, ConfirmTypes.Default, new ConfirmCallBackListener("confirm", this), btnNameMaps);
				} else {
					view.showConfirm(ResManager.loadKDString("保存成功，如下信息若发生修改，则需返回首页提交审核：",
									"AbstractMobileFormDrawEdit_5", "sdk-hr", new Object[0]),
							String.join(",", auditDtoList),
							MessageBoxOptions.OK, ConfirmTypes.Default,
							new ConfirmCallBackListener("confirm", this), btnNameMaps);
				}
			} else {
				this.excuteCloseView(view);
			}
		} else {
			parentView.showErrorNotification((String) resultMap.get("message"));
		}
	}
	
	/**
	 * 重命名名称
	 */
	protected Map<String, String> getRenameFields() {
		return new HashMap<>(16);
	}
	
	/**
	 * Switches the form to view status and refreshes the cache before closing. The mobile path
	 * needs tabList with "mappingFormid" and "targetkey", which together with "pageid" form the
	 * home page cache key.
	 */
	private void excuteCloseView(IFormView view) {
		view.getFormShowParameter().setCustomParam("cus_status", "cus_view");
		this.refreshCache();
		if (getView().getEntityId().equals("hspm_pereduexp_mdg")
				|| getView().getEntityId().equals("hspm_pereduexp_pdg")) {
			String tabInfoNew = (String) view.getFormShowParameter().getCustomParam("expParams");
			if (HRStringUtils.isNotEmpty(tabInfoNew)) {
				tabList = SerializationUtils.fromJsonString(tabInfoNew, Map.class);
			}
		}
		if (isSingleTable()) {
			if (view instanceof IMobileView) {
				view.showMessage(ResManager.loadKDString("保存成功", "BaseInfoDrawMobilePlugin_0", "hr-hspm-formplugin",
						new Object[0]), "", MessageTypes.ImageWithText_m);
				String pageId = PageCacheUtils.getHomePageCache(getView())
						.get((String) tabList.get("mappingFormid") + (String) tabList.get("targetkey") + PAGE_ID);
				// The home view is updated and sent its actions before this view closes.
				IFormView viewInHome = getView().getView(pageId);
				viewInHome.updateView();
				view.sendFormAction(viewInHome);
				view.close();
			} else {
				view.updateView();
			}
		} else {
			if (view instanceof IMobileView) {
				String pageId = PageCacheUtils.getHomePageCache(getView()).get(
						(String) tabList.get("mappingFormid") + (String) tabList.get("targetkey") + PAGE_ID);
				IFormView viewInHome = getView().getView(pageId);
				viewInHome.updateView();
				view.sendFormAction(viewInHome);
				view.close();
			} else {
				// The parent is updated and sent its actions before this view closes.
				view.getParentView().updateView();
				view.sendFormAction(view.getParentView());
				view.close();
			}
		}
	}
	
	/**
	 * Person model ids are read from the show parameters under the same keys.
	 */
	protected Map<String, Object> buildPersonModelId(FormShowParameter formShowParameter) {
		Map<String, Object> values = new HashMap<>();
		values.put("person", HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("person")));
		values.put("employee", HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("employee")));
		values.put("cmpemp", HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("cmpemp")));
		values.put("depemp", HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("depemp")));
		return values;
	}
	
	/**
	 * Loads attachments for pkid. A pending, non-deleted change in the home page
	 * "<groupname>-entrycache" for the same data id, field and entity, with a non-empty newvalue,
	 * replaces them. Each cache entry must have a non-null "dataid".
	 */
	protected void setAttachment(String formId, String attachKey) {
		FormShowParameter formShowParameter = getView().getFormShowParameter();
		String pkId = (String) formShowParameter.getCustomParam("pkid");
		List<Map<String, Object>> attachments = AttachmentServiceHelper.getAttachments(formId, pkId,
				attachKey, getView() instanceof IMobileView);
		String entrycache = PageCacheUtils.getHomePageCache(getView()).get(tabList.get("groupname") + "-" + "entrycache");
		List<HashMap<String, Object>> collection = new ArrayList<>();
		if (HRStringUtils.isNotEmpty(entrycache)) {
			collection = SerializationUtils.fromJsonString(entrycache, List.class);
		}
		Optional<HashMap<String, Object>> first = collection.stream().filter(
						map -> map.get("dataid").toString().equals(pkId)
								&& map.get("fieldname").equals(attachKey)
								&& map.get("entityName").equals(formId)
								&& !Boolean.TRUE.equals(map.get("isdel")))
				.findFirst();
		if (first.isPresent()) {
			Object newValue = first.get().get("newvalue");
			if (newValue != null && HRStringUtils.isNotEmpty(String.valueOf(newValue))) {
				attachments = AttachmentServiceHelper.getAttachments(formId, newValue,
						attachKey, getView() instanceof IMobileView);
			}
		}
		// The visible flag is set on the loaded maps even if the control is missing and the method
		// returns early.
		for (Map<String, Object> attachmentMap : attachments) {
			attachmentMap.put("visible", "1111");
		}
		AttachmentPanel attachmentEdit = getView().getControl(attachKey);
		if (attachmentEdit == null) {
			return;
		}
		IClientViewProxy proxy = attachmentEdit.getView().getService(IClientViewProxy.class);
		proxy.setFieldProperty(attachmentEdit.getKey(), "v", attachments);
		// The result is cached under attachKey and merged into the "TampAttCache<pageId>" map,
		// keeping other keys.
		getView().getPageCache().put(attachKey, SerializationUtils.toJsonString(attachments));
		String cacheJsonString = getPageCache().get("TampAttCache" + getView().getPageId());
		Map<String, Object> attachmentInfo = StringUtils.isNotEmpty(cacheJsonString)
				? SerializationUtils.fromJsonString(cacheJsonString, Map.class) : new HashMap<>();
		attachmentInfo.put(attachKey, attachments);
		cacheJsonString = SerializationUtils.toJsonString(attachmentInfo);
		getPageCache().put("TampAttCache" + getView().getPageId(), cacheJsonString);
	}
}
