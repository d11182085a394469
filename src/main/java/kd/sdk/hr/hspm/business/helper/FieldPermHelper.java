/*
 * Applies the current user's field permission rule, fetched from the remote hrcs data permission
 * service, to a tab configuration map: unreadable fields are removed, unwritable fields get isedit
 * false, and groups left empty are pruned. The rule applied is stored as JSON in the page cache
 * under CACHE_FIELD_RULES, and isFieldRuleChange later compares that cached copy with a fresh
 * rule, so adjustConfigParamByFieldRules must run with the view before that check means anything.
 * For single-row templates, education pages and hspm_ermanfile, permission field names are first
 * translated to full names read from the form's runtime metadata.
 */
package kd.sdk.hr.hspm.business.helper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.Tips;
import kd.bos.form.IFormView;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.control.FieldAp;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.permission.api.FieldControlRule;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.common.utils.ParamAnalysisUtil;

/**
 * <h1>字段权限帮助类</h1><br/>
 * 简化字段权限的使用方法
 */
public class FieldPermHelper {

	/**
	 * Page-cache key for the JSON of the rule applied by adjustConfigParamByFieldRules;
	 * isFieldRuleChange reads it back to detect later permission changes.
	 */
	public static final String CACHE_FIELD_RULES = "cache_fieldRules";
	
	/**
	 * <h1>根据字段权限调整tab配置参数</h1><br/>
	 * @param tabMap tab配置参数
	 * @param view IFormView
	 * @return 处理后的tab配置参数
	 * @see 获取禁止读和禁止写字段，删除禁止读的字段，禁止写的字段设为不可编辑，并将权限规则放到页面缓存中
	 */
	public static Map<String,Object> adjustConfigParamByFieldRules(Map<String,Object> tabMap,IFormView view){
		// pagenumber is both the form id sent to the permission service and the form whose
		// metadata supplies full field names.
		String pageNumber = (String) tabMap.get("pagenumber");
		FieldControlRule fieldControlRule = getFieldRules(pageNumber);
		if(fieldControlRule != null){
			Set<String> canNotReadFields = fieldControlRule.getCanNotReadFields();
			Set<String> canNotWriteFields = fieldControlRule.getCanNotWriteFields();
			// rules stays null when the user has no read or write restriction, and that null is
			// still written to the cache, which isFieldRuleChange then treats as empty restriction
			// sets.
			String rules = null;
			if(!CollectionUtils.isEmpty(canNotReadFields) || !CollectionUtils.isEmpty(canNotWriteFields)){
				rules = SerializationUtils.toJsonString(fieldControlRule);
			}
			if(view != null){
				view.getPageCache().put(CACHE_FIELD_RULES, rules);
			}
			// Without restrictions the config is returned untouched, skipping the metadata read
			// and the field loop.
			if(HRStringUtils.isEmpty(rules)){
				return tabMap;
			}
			String mappingFormId = ParamAnalysisUtil.getMappingFormId(tabMap);
			boolean isSingleRowTpl = InfoGroupHelper.isSingleRowTpl(mappingFormId);
			// For these forms the permission names differ from the config's field numbers, so each
			// restricted name is translated through the form metadata before matching; other forms
			// compare raw numbers.
			if(isSingleRowTpl || isEduPage(mappingFormId) || "hspm_ermanfile".equals(mappingFormId)){
				Map<String,String> permFieldFullNames = getPermFieldFullNames(pageNumber);
				if(!CollectionUtils.isEmpty(canNotReadFields)){
					canNotReadFields = changePermFields(canNotReadFields, permFieldFullNames);
				}
				if(!CollectionUtils.isEmpty(canNotWriteFields)){
					canNotWriteFields = changePermFields(canNotWriteFields, permFieldFullNames);
				}
			}
			List<Map<String, Object>> groups = ParamAnalysisUtil.getGroups(tabMap);
			if(CollectionUtils.isEmpty(groups)){
				return tabMap;
			}
			boolean isEdu = isEduPage(mappingFormId);
			for(Map<String, Object> group : groups){
				List<Map<String, Object>> fields = ParamAnalysisUtil.getFields(group);
				if(!CollectionUtils.isEmpty(fields)){
					Iterator<Map<String, Object>> iterator = fields.iterator();
					while (iterator.hasNext()) {
						Map<String, Object> field = iterator.next();
						String number = (String)field.get("number");
						// On education pages a field is identified as "pnumber-number", e.g.
						// pnumber "p" and number "n" give "p-n", to match the translated
						// permission names.
						if(isEdu && field.get("pnumber") != null){
							number = concatPrefix(field.get("pnumber").toString(), number);
						}
						// The read check runs first, so a field that is neither readable nor
						// writable is removed rather than just disabled; the iterator's remove is
						// needed because the list changes while it is walked.
						if(canNotReadFields != null && canNotReadFields.contains(number)){
							iterator.remove();
						}else if(canNotWriteFields != null && canNotWriteFields.contains(number)){
							field.put("isedit", Boolean.FALSE);
						}
					}
				}
			}
			// Groups are tidied only after every field is filtered, since only then is it known
			// which are empty.
			handleGroups(groups, isEdu);
		}
		return tabMap;
	}
	
	/**
	 * Drops empty groups but never the last remaining one, and on education pages clears a lone
	 * remaining certificate group.
	 */
	private static void handleGroups(List<Map<String, Object>> groups,boolean isEdu){
		if(groups.size() > 1){
			Iterator<Map<String, Object>> iterator = groups.iterator();
			while (iterator.hasNext()) {
				Map<String, Object> group = iterator.next();
				// The size is rechecked on each step so one group always survives: with three
				// groups all emptied, the first two are removed and the third is kept.
				if(groups.size() > 1 && CollectionUtils.isEmpty(ParamAnalysisUtil.getFields(group))){
					iterator.remove();
				}
			}
		}
		if(isEdu && groups.size() == 1){
			List<Map<String, Object>> fields = ParamAnalysisUtil.getFields(groups.get(0));
			if(!CollectionUtils.isEmpty(fields)){
				// Only the first field's pnumber is checked to recognise the certificate group.
				if("hrpi_pereduexpcert".equals(fields.get(0).get("pnumber"))){
					fields.clear();
				}
			}
		}
	}
	
	/**
	 * <h1>根据字段权限调整tab配置参数</h1><br/>
	 * @param  configStr tab配置参数
	 * @return 处理后的tab配置参数
	 * @see    获取禁止读和禁止写字段，删除禁止读的字段，禁止写的字段设为不可编辑
	 */ 
	public static String adjustConfigParamByFieldRules(String configStr){
		// Parses the JSON config, filters it with a null view so nothing is cached, and serializes
		// the result; a null or empty string is returned unchanged.
		if(HRStringUtils.isNotEmpty(configStr)){
			@SuppressWarnings("unchecked")
			Map<String,Object> tabMap = (Map<String,Object>)SerializationUtils.fromJsonString(configStr, Map.class);
			Map<String, Object> config = adjustConfigParamByFieldRules(tabMap,null);
			return SerializationUtils.toJsonString(config);
		}
		return configStr;
	}
	
	private static boolean isEduPage(String mappingFormId){
		return "hrpi_pereduexp".equals(mappingFormId) || "hrpi_pereduexpcert".equals(mappingFormId);
	}
	
	/**
	 * Maps each permission name to its full name, keeping the original when the map has no
	 * non-empty entry; two names mapping to the same full name collapse into one.
	 */
	private static Set<String> changePermFields(Set<String> oldSet, Map<String,String> otherFieldsPerm){
		Set<String> newSet = new HashSet<>(oldSet.size());
		for (String field : oldSet) {
			String fieldName = otherFieldsPerm.get(field);
			if(HRStringUtils.isNotEmpty(fieldName)){
				newSet.add(fieldName);
			}else{
				newSet.add(field);
			}
		}
		return newSet;
	}
	
	/**
	 * Reads the runtime form metadata for pageNumber and maps each FieldAp key to its full
	 * permission name, choosing in order the field's tip content, defaultPrefix-key, or the bare
	 * key; e.g. a defaultprefix control named "base" and field "gender" without tips give gender →
	 * base-gender.
	 */
	private static Map<String,String> getPermFieldFullNames(String pageNumber){
		String id = MetadataDao.getIdByNumber(pageNumber,MetaCategory.Form);
		AbstractMetadata abstractMetadata = MetadataDao.readRuntimeMeta(id,MetaCategory.Form);
		FormMetadata formMetadata = (FormMetadata)abstractMetadata;
		List<ControlAp<?>> apList = formMetadata.getItems();
		Map<String,String> result = new HashMap<>(apList.size());
		if(!CollectionUtils.isEmpty(apList)){
			String defaultPrefix = null;
			// The prefix comes from the display name of the control keyed "defaultprefix", not
			// from its key.
			Optional<ControlAp<?>> defaultPrefixOp = apList.stream().filter(val -> "defaultprefix".equals(val.getKey())).findFirst();
			if(defaultPrefixOp.isPresent()){
				defaultPrefix = getLocaleString(defaultPrefixOp.get().getName());
			}
			for( ControlAp<?> ap : apList){
				if(ap instanceof FieldAp){
					Tips tips = ((FieldAp)ap).getCtlTips();
					if(tips != null && HRStringUtils.isNotEmpty(getLocaleString(tips.getContent()))){
						result.put(ap.getKey(), getLocaleString(tips.getContent()));
					}else if (HRStringUtils.isNotEmpty(defaultPrefix)) {
						result.put(ap.getKey(), concatPrefix(defaultPrefix, ap.getKey()));
					}else {
						result.put(ap.getKey(), ap.getKey());
					}
				}
			}
		}
		return result;
	}
	
	private static String concatPrefix(String prefix, String fieldName){
		StringBuilder sb = new StringBuilder(prefix);
		sb.append("-");
		sb.append(fieldName);
		return sb.toString();
	}
	
	/**
	 * Returns the value for the current locale, falling back to the default item, or null when
	 * there is no locale string.
	 */
	private static String getLocaleString(LocaleString locale){
		if(locale != null){
			if(HRStringUtils.isNotEmpty(locale.getLocaleValue())){ 
				return locale.getLocaleValue();
			}
			return (String)locale.getDefaultItem();
		}
		return null;
	}
	
	/**
	 * <h1>根据表单id获取当前用户的字段权限规则</h1><br/>
	 * @param formId 表单id
	 * @return 字段权限规则
	 * @see HR公共业务-数据权限服务-IHRCSDataPermissionService#getFieldRulesSum
	 */
	public static FieldControlRule getFieldRules(String formId) {
		// Passes the current user id, the app "hspm" and the form id to the remote service;
		// callers treat a null result as no restriction.
		return (FieldControlRule)DispatchServiceHelper.invokeBizService("hrmp", "hrcs", "IHRCSDataPermissionService", "getFieldRulesSum", new Object[] {
																			RequestContext.get().getCurrUserId(),
																			"hspm", 
																			formId});
	}
	
	/**
	 * <h1>判断当前用户是否有字段读权限</h1><br/>
	 * @param formId 表单id
	 * @param field 字段number
	 * @return 有字段读权限true，无字段读权限false
	 */
	public static boolean hasViewFieldPerm(String formId,String field) {
		FieldControlRule fieldControlRule = getFieldRules(formId);
		// Readable unless a rule exists and lists the field as unreadable; a null rule or empty
		// set means readable.
		return fieldControlRule == null || CollectionUtils.isEmpty(fieldControlRule.getCanNotReadFields()) 
																		|| !fieldControlRule.getCanNotReadFields().contains(field);
	}
	
	/**
	 * <h1>字段权限变更提示消息</h1><br/>
	 * @param view
	 */
	public static void showMessage(IFormView view){
		String msg = ResManager.loadKDString("对不起，您的字段权限已发生变更，无法继续操作，请重新打开页面。", "FieldPermHelper_0", "sdk-hr", new Object[0]);
		view.showMessage(msg);
	}
	
	
	/**
	 * <h1>判断当前用户字段权限是否发生变更</h1><br/>
	 * 
	 * @param view
	 */
	public static boolean isFieldRuleChange(IFormView view) {
		// Uses the same form-id resolution as registration so both rules refer to the same form;
		// write sets are compared before read sets, and either difference returns true.
		FieldControlRule newRule = getFieldRules(getRegisterPermFromId(view));
		Set<String> oldCanNotReadFields = null;
		Set<String> oldCanNotWriteFields = null;
		String fieldControlRuleStr = view.getPageCache().get(CACHE_FIELD_RULES);
		// An empty cache entry, as when no restriction applied or the config was adjusted without
		// a view, leaves both old sets null, which isChange treats as empty.
		if (HRStringUtils.isNotEmpty(fieldControlRuleStr)) {
			FieldControlRule oldRule = SerializationUtils.fromJsonString(fieldControlRuleStr, FieldControlRule.class);
			oldCanNotReadFields = oldRule.getCanNotReadFields();
			oldCanNotWriteFields = oldRule.getCanNotWriteFields();
		}
		if (isChange(oldCanNotWriteFields, newRule != null ? newRule.getCanNotWriteFields() : null)) {
			return true;
		}
		if (isChange(oldCanNotReadFields, newRule != null ? newRule.getCanNotReadFields() : null)) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * <h1>获取注册字段权限项的表单Id</h1><br/>
	 * 
	 * 人员档案页面及单行模板使用当前表单id，其余存在父页面时使用父页面的表单id
	 * @param view IFormView
	 */
	public static String getRegisterPermFromId(IFormView view) {
		// "params" holds the tab config JSON; without it the view's own entity id is used.
		String tabInfo = (String) view.getFormShowParameter().getCustomParam("params");
		if (HRStringUtils.isNotEmpty(tabInfo)) {
			@SuppressWarnings("unchecked")
			Map<String, Object> tabMap = (Map<String, Object>) SerializationUtils.fromJsonString(tabInfo, Map.class);
			String mappingFormId = ParamAnalysisUtil.getMappingFormId(tabMap);
			if(!"hspm_ermanfile".equals(mappingFormId) && !InfoGroupHelper.isSingleRowTpl(mappingFormId) && null != view.getParentView()) {
				return view.getParentView().getEntityId();
			}
		}
		return view.getEntityId();
	}

	/**
	 * Null sets count as empty; equal sizes plus removeAll detect any difference, e.g. old {a,b}
	 * and new {a,c} leave {b}, so the result is true. removeAll modifies oldSet in place.
	 */
	private static boolean isChange(Set<String> oldSet, Set<String> newSet) {
		if (oldSet == null) {
			oldSet = new HashSet<>();
		}

		if (newSet == null) {
			newSet = new HashSet<>();
		}

		if (oldSet.size() != newSet.size()) {
			return true;
		}
		oldSet.removeAll(newSet);
		return oldSet.size() > 0;
	}
	
	/**
	 * <h1>当前用户不可读字段集合</h1><br/>
	 * 
	 * @param view IFormView
	 */
	public static Set<String> getCanNotReadFields(IFormView view) {
		// Resolves the form id the same way as isFieldRuleChange.
		FieldControlRule newRule = FieldPermHelper.getFieldRules(FieldPermHelper.getRegisterPermFromId(view));
		Set<String> canNotReadFields = null;
		if(newRule != null && !CollectionUtils.isEmpty(newRule.getCanNotReadFields())) {
			canNotReadFields = newRule.getCanNotReadFields();
			
			String tabInfo = (String) view.getFormShowParameter().getCustomParam("params");
			@SuppressWarnings("unchecked")
			Map<String, Object> tabMap = (Map<String, Object>)SerializationUtils.fromJsonString(tabInfo, Map.class);
			String mappingFormId = ParamAnalysisUtil.getMappingFormId(tabMap);
			boolean isSingleRowTpl = InfoGroupHelper.isSingleRowTpl(mappingFormId);
			// Unlike adjustConfigParamByFieldRules, education pages are not translated here; only
			// single-row templates and hspm_ermanfile get full names.
			if(isSingleRowTpl || "hspm_ermanfile".equals(mappingFormId)){
				String pageNumber = (String) tabMap.get("pagenumber");
				Map<String,String> permFieldFullNames = getPermFieldFullNames(pageNumber);
				if(!CollectionUtils.isEmpty(canNotReadFields)){
					canNotReadFields = changePermFields(canNotReadFields, permFieldFullNames);
				}
			}
		}
		// An empty set is returned instead of null so callers can test membership directly.
		return canNotReadFields == null ? new HashSet<>(0):canNotReadFields;
	}
}
