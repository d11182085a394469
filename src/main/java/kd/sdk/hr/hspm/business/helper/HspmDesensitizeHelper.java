/*
 * Masks sensitive field values on an HR person info form and records which values the user has
 * chosen to reveal. handleDesensitizeFieldForFrom runs when the form is shown. It resolves each
 * field's entity and field key for a single-row template, a multi-row record with a pkid, or an
 * education certificate sub-field. Each field the privacy center reports as maskable goes to
 * setDesensitizedFieldForFrom, which sends the masked value and privacy metadata to the client.
 * saveDesensitizeOpForFrom runs when the client asks for one control's plain text. It adds an
 * entry to a JSON map in the home page cache under "desensitize_cache", keyed by the tab's
 * targetkey, and the display path reads that map to skip values already revealed.
 */
package kd.sdk.hr.hspm.business.helper;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.context.OperationContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.privacy.PrivacyCenterUtils;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.BindingContext;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.field.FieldEdit;
import kd.bos.lang.Lang;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.form.ClientViewProxy;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.privacy.PrivacyCenterServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.common.utils.PageCacheUtils;
import kd.sdk.hr.hspm.common.utils.ParamAnalysisUtil;

public class HspmDesensitizeHelper {
    private static final Log LOGGER = LogFactory.getLog(HspmDesensitizeHelper.class);
    /**
     * Keys of the nested map that setDesensitizedField sends as control metadata: item -> privacy
     * -> {isprivacy, canshowdetail}.
     */
    private static final String ISPRIVACY = "isprivacy";
    private static final String CAN_SHOWDETAIL = "canshowdetail";
    private static final String PRIVACY = "privacy";
    private static final String ITEM = "item";
    /**
     * Page cache key of a JSON list of certificate type ids; handleEduDesensitizeField masks only
     * dashed fields whose last segment is in this list.
     */
    private static final String SHOWIDSLIST="showidslist";

    /**
     * 脱敏处理
     *
     * @param view ：界面view
     */
    public static void handleDesensitizeFieldForFrom(IFormView view, Map<String, Object> tabList) {
        // A new form holds no stored values to mask, and without tab parameters no field can be
        // resolved, so both cases return before any cache read.
        if (view.getFormShowParameter().getStatus() == OperationStatus.ADDNEW || tabList == null) {
            return;
        }
        String mappingFormId = ParamAnalysisUtil.getMappingFormId(tabList);
        // 业务标签id
        String targetKey = (String) tabList.get("targetkey");
        // 是否为单行记录模板
        boolean isSingleRowTpl = InfoGroupHelper.isSingleRowTpl(mappingFormId);
        // dataCache stays null while nothing has been revealed for this tab, and every later check
        // treats null as "mask every maskable field".
        List<String> dataCache = null;
        Map<String, List<String>> desensitizeCache = getDesensitizeCache(view);
        if (desensitizeCache != null) {
            dataCache = desensitizeCache.get(targetKey);
        }
        if (isSingleRowTpl) {
            // 单行记录的信息项的脱敏配置，走原字段的脱敏配置
            handleDesensitizeFieldForSingleTabFrom(view, tabList, dataCache);
        } else {
            // Multi-row records are masked only when the form was opened for a specific record,
            // because the pkid is part of the reveal key.
            String pkId = (String) view.getFormShowParameter().getCustomParam("pkid");
            if (pkId != null) {
                // 获取选择信息项列表  注意 可根据多个信息项处理
                List<Map<String, Object>> groups = ParamAnalysisUtil.getGroups(tabList);
                // Only the first group's fields are handled here; the further groups of an
                // education page go through handleEduDesensitizeField below.
                Map<String, Object> group = groups.get(0);
                List<Map<String, Object>> fields = ParamAnalysisUtil.getFields(group);
                if (fields != null && fields.size() > 0) {
                    String pageNumber = ParamAnalysisUtil.getPageNumber(fields);
                    HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(pageNumber);
                    DynamicObject emptyDynamicObject = serviceHelper.generateEmptyDynamicObject();
                    // Example: page number "p" and pkid "9" give "p9". Revealing field "f" stores
                    // "p9f", which the per-field check matches, while an entry of exactly "p9"
                    // skips the whole record.
                    String dataDesKey = pageNumber + pkId;
                    if (dataCache == null || !dataCache.contains(dataDesKey)) {
                        for (Map<String, Object> field : fields) {
                            String fieldKey = (String) field.get("number");
                            // 如果实体单元脱敏成功，就不需要字段脱敏，字段脱敏成功下次再点击会有状态改变
                            boolean fieldLeveDes = dataCache != null && dataCache.contains(dataDesKey + fieldKey);
                            if (!fieldLeveDes) {
                                // The check runs against a newly generated empty object of the
                                // entity, so the decision rests on the field's privacy
                                // configuration, not on this record's values.
                                if (PrivacyCenterServiceHelper.isDesensitizeField(pageNumber,
                                        fieldKey, Lang.get().toString(), "FORM",
                                        emptyDynamicObject)) {
                                    // 存在可以脱敏的字段，需要走脱敏
                                    setDesensitizedFieldForFrom(view, fieldKey, emptyDynamicObject, fieldKey);
                                }
                            }
                        }
                        // Certificate fields of an education page are masked only when the tab has
                        // more than one group, and they share the same record key dataDesKey.
                        if (InfoGroupHelper.isEduPage(mappingFormId) && groups.size() > 1) {
                            // 学历经历主信息处理
                            handleEduDesensitizeField(view, dataCache, dataDesKey);
                        }
                    }
                }
            }
        }
    }

    /**
     * 学历经历主表字段脱敏
     *
     * @param view      界面界面
     * @param dataCache 脱敏配置
     */
    private static void handleEduDesensitizeField(IFormView view, List<String> dataCache, String dataDesKey) {
        // Without a stored list of shown certificate type ids, no certificate field is masked.
        String idsListStr=(String) view.getPageCache().get(SHOWIDSLIST);
        if(HRStringUtils.isNotEmpty(idsListStr)){
            List<String> showCertTypeids = (List<String>) SerializationUtils.fromJsonString(idsListStr, List.class);
            DataEntityPropertyCollection properties = view.getModel().getDataEntityType().getProperties();
            HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hrpi_pereduexpcert");
            DynamicObject emptyDynamicObject = serviceHelper.generateEmptyDynamicObject();
            for (IDataEntityProperty property : properties) {
                String name = property.getName();
                // 只处理学历学位经历区信息组信息项的字段
                if (!name.contains("-")) {
                    continue;
                }
                // Dynamic certificate fields are named in '-' separated parts: the first part is
                // the field on hrpi_pereduexpcert, the last a certificate type id. For example,
                // "cert-x-12" is checked as field "cert" and only when "12" is in the shown list.
                String[] names = name.split("-");
                if (!showCertTypeids.contains(names[names.length - 1])) {
                    continue;
                }
                // Reveal entries for these fields hold the full dashed name after the record key,
                // matching what saveDesensitizeOpForFrom stores for that control key.
                boolean fieldLeveDes = dataCache != null && dataCache.contains(dataDesKey + name);
                if (!fieldLeveDes) {
                    if (PrivacyCenterServiceHelper.isDesensitizeField("hrpi_pereduexpcert",
                            names[0], Lang.get().toString(), "FORM",
                            emptyDynamicObject)) {
                        // 存在可以脱敏的字段，需要走脱敏
                        setDesensitizedFieldForFrom(view, name, emptyDynamicObject, names[0]);
                    }
                }
            }
        }

    }

    /**
     * A single-row template may take fields from several entities, so fields are grouped by their
     * "pnumber" entity and one empty object is generated per entity. The privacy check uses
     * "origfield" on that entity, while the form control is addressed by "number".
     */
    private static void handleDesensitizeFieldForSingleTabFrom(IFormView view, Map<String, Object> tabList,
                                                               List<String> dataCache) {
        // 脱敏处理
        Map<String, List<Map<String, Object>>> groupByMappingFormid = new HashMap<>(4);
        List<Map<String, Object>> groups = ParamAnalysisUtil.getGroups(tabList);
        if (!CollectionUtils.isEmpty(groups)) {
            for (Map<String, Object> group : groups) {
                List<Map<String, Object>> fields = ParamAnalysisUtil.getFields(group);
                if (CollectionUtils.isEmpty(fields)) {
                    continue;
                }
                for (Map<String, Object> field : fields) {
                    String pageNumber = (String) field.get("pnumber");
                    List<Map<String, Object>> fieldList = groupByMappingFormid.get(pageNumber);
                    if (fieldList == null) {
                        fieldList = new ArrayList<>();
                        groupByMappingFormid.put(pageNumber, fieldList);
                    }
                    fieldList.add(field);
                }
            }
        }
        for (Map.Entry<String, List<Map<String, Object>>> entry : groupByMappingFormid.entrySet()) {
            HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entry.getKey());
            DynamicObject emptyDynamicObject = serviceHelper.generateEmptyDynamicObject();
            List<Map<String, Object>> fieldList = entry.getValue();
            for (Map<String, Object> field : fieldList) {
                // 脱敏的字段 字段标识
                String origField = (String) field.get("origfield");
                String fieldKey = (String) field.get("number");
                // 如果实体单元脱敏成功，就不需要字段脱敏，字段脱敏成功下次再点击会有状态改变
                if (dataCache != null && dataCache.contains(fieldKey)) {
                    // For single-row templates the reveal entry is the bare form field key, with
                    // no page number or pkid, as saveDesensitizeOpForFrom writes it.
                    continue;
                }
                if (PrivacyCenterServiceHelper.isDesensitizeField(entry.getKey(), origField,
                        Lang.get().toString(), "FORM", emptyDynamicObject)) {
                    // 存在可以脱敏的字段，需要走脱敏king
                    setDesensitizedFieldForFrom(view, fieldKey, emptyDynamicObject, origField);
                }
            }
        }
    }

    /**
     * 带脱敏策略控件脱敏处理
     *
     * @param view
     */
    public static void setDesensitizedFieldForFrom(IFormView view, String fldKey, DynamicObject mappingDy,
                                                   String mappingField) {
        // A field key that is not a property of the form's model is logged and skipped, so
        // configured fields missing from this form cause no error.
        if (view == null || mappingDy == null || !view.getModel().getDataEntity().getDynamicObjectType()
                .getProperties().containsKey(fldKey)) {
            LOGGER.warn(MessageFormat.format("setDesensitizedFieldForFrom_warn not exist the field:{0}", fldKey));
            return;
        }
        Object value = view.getModel().getValue(fldKey);
        // Null or empty values are left as they are, since there is nothing to mask.
        if (value == null || "".equals(value)) {
            return;
        }
        // 获取单据实体元数据
        IDataEntityProperty fieldProperty = mappingDy.getDynamicObjectType().getProperties().get(mappingField);
        // The masking settings come from mappingField on the mapping entity, which can differ from
        // the form key fldKey, as in the certificate and single-row paths.
        if (fieldProperty != null) {
            // 获取字段的脱敏策略
            String strategy = PrivacyCenterUtils.getDesensitizeStrategy(fieldProperty, "FORM", mappingDy);
            // The PLAINTEXT strategy shows the value unmasked, so neither metadata nor a value is
            // sent.
            if ("PLAINTEXT".equals(strategy)) {
                // 不做脱敏处理
                return;
            }
            // Every other strategy gets its masked value sent; only CLICKVIEW also gets the
            // privacy flags that let the user ask for plain text.
            ClientViewProxy clientViewProxy = (ClientViewProxy) view.getService(IClientViewProxy.class);
            // 点击查看模式，需要给前端说明
            if ("CLICKVIEW".equals(strategy)) {
                // 可脱敏字段
                setDesensitizedField(view, fldKey, Boolean.TRUE, Boolean.TRUE);
            }
            // A base data reference is masked by its name text, not by the object.
            if (value instanceof DynamicObject) {
                value = ((DynamicObject) value).getString("name");
            }
            Object desensitizeValue = PrivacyCenterServiceHelper.getDesensitizeValue(fieldProperty,
                    Lang.get().toString(), "FORM", mappingDy, value);
            // Only the client-side value is replaced; the model keeps the original, which
            // saveDesensitizeOpForFrom later reads back as plain text.
            clientViewProxy.setFieldProperty(fldKey, "v", desensitizeValue);
        }
    }

    /**
     * 脱敏字段拼装
     *
     * @param view
     * @param fldKey        字段编码
     * @param isPrivacy     是否脱敏显示
     * @param canshowdetail 是否可点击查看明文
     */
    public static void setDesensitizedField(IFormView view, String fldKey, Boolean isPrivacy, Boolean canshowdetail) {
        // Sends an updateControlMetadata action with payload [fldKey, {item: {privacy: {isprivacy,
        // canshowdetail}}}], then also sets the control's isprivacy meta state.
        ClientViewProxy clientViewProxy = (ClientViewProxy) view.getService(IClientViewProxy.class);
        Map<String, Object> map = new HashMap<>(2);
        map.put(ISPRIVACY, isPrivacy);
        map.put(CAN_SHOWDETAIL, canshowdetail);
        Map<String, Map> privacyMap = new HashMap<>(2);
        privacyMap.put(PRIVACY, map);
        Map<String, Object> ctl = new HashMap<>(2);
        ctl.put(ITEM, privacyMap);
        List<Object> paras = new ArrayList<>(2);
        paras.add(fldKey);
        paras.add(ctl);
        clientViewProxy.addAction("updateControlMetadata", paras);
        // 同步控件的脱敏状态
        clientViewProxy.setControlMetaState(fldKey, ISPRIVACY, isPrivacy);
    }


    /**
     * Acts only when the current operation is getPlainText aimed at the control being looked up;
     * every other control lookup passes through unchanged.
     */
    public static void saveDesensitizeOpForFrom(IFormView view, OnGetControlArgs args) {
        // 取消脱敏后保存脱敏信息
        OperationContext operationContext = OperationContext.get();
        if (operationContext != null && "getPlainText".equals(operationContext.getOpMethod())
                && args.getKey().equals(operationContext.getOpKey())) {
            // ----------平台脱敏开关---------
            // 1. 控件置为不脱敏;2. 放入缓存;
            // 获取脱敏控件
            Map<String, Object> tabList = ParamAnalysisUtil.getParams(view.getFormShowParameter());
            List<Map<String, Object>> groups = ParamAnalysisUtil.getGroups(tabList);
            String targetKey = (String) tabList.get("targetkey");
            // getDataCacheWithCreate puts a new list into the map, so adding to dataCache also
            // changes the map that is saved below.
            Map<String, List<String>> desensitizeCache = getDesensitizeCacheWithCreate(view);
            List<String> dataCache = getDataCacheWithCreate(desensitizeCache, targetKey);
            String mappingFormId = ParamAnalysisUtil.getMappingFormId(tabList);
            String dataContent = operationContext.getOpKey();
            view.getFormShowParameter().getCustomParam("pkid");
            // 是否为单行记录模板
            boolean isSingleRowTpl = InfoGroupHelper.isSingleRowTpl(mappingFormId);
            // The key must match the display path: the bare control key for single-row templates,
            // and otherwise the first group's page number, then the pkid, then the control key.
            if (!isSingleRowTpl && groups != null && groups.size() > 0) {
                List<Map<String, Object>> fields = ParamAnalysisUtil.getFields(groups.get(0));
                dataContent = ParamAnalysisUtil.getPageNumber(fields) + view.getFormShowParameter().getCustomParam("pkid")
                        + operationContext.getOpKey();
            }
            // A reveal already recorded returns here, so the entry is not duplicated and plain
            // text is not sent again.
            if (dataContent == null || dataCache.contains(dataContent)) {
                return;
            }
            dataCache.add(dataContent);
            // The cache is saved before the control is marked isprivacy false with canshowdetail
            // true, that is, shown as revealed but still switchable.
            saveDesensitizeCache(view, desensitizeCache);
            // 控件置为不脱敏
            setDesensitizedField(view, operationContext.getOpKey(), Boolean.FALSE, Boolean.TRUE);
            // 返回明文
            // --------开始接口明文--------
            // 优先从控件绑定值获取明文，失败时直接取字段值
            DynamicObject dynamicObject = view.getModel().getDataEntity();
            IDataEntityProperty fieldProperty = dynamicObject.getDynamicObjectType().getProperties()
                    .get(operationContext.getOpKey());
            Object clearVal;
            // Plain text is read through the control's binding on row 0; if that throws, the raw
            // property value of the data entity is used instead.
            try {
                Control control = args.getControl();
                BindingContext bindingContext = new BindingContext(dynamicObject, 0);
                clearVal = ((FieldEdit) control).getBindingValue(bindingContext);
            } catch (Exception ex) {
                LOGGER.error("HspmDesensitizeHelper#saveDesensitizeOpForFrom getBindingValue error", ex);
                clearVal = fieldProperty.getValue(dynamicObject);
            }
            // --------结束------
            // 置空控件
            args.setControl(null);
            ClientViewProxy clientViewProxy = (ClientViewProxy) view.getService(IClientViewProxy.class);
            Map<String, Object> data = new HashMap<>(6);
            data.put("v", clearVal);
            // The plain text reaches the client through the control's setPlainText method as a map
            // {"v": value}.
            clientViewProxy.invokeControlMethod(operationContext.getOpKey(), "setPlainText", new Object[]{data});
        }
    }

    /**
     * 缓存脱敏记录
     */
    public static void saveDesensitizeCache(IFormView view, Map<String, List<String>> desensitizeCache) {
        // The whole map is serialized to JSON and overwrites the earlier entry in the home page
        // cache.
        PageCacheUtils.getHomePageCache(view).put("desensitize_cache",
                SerializationUtils.toJsonString(desensitizeCache));
    }

    /**
     * Each call returns a new map deserialized from JSON, or null when nothing is stored. Changes
     * to it persist only through saveDesensitizeCache.
     */
    public static Map<String, List<String>> getDesensitizeCache(IFormView view) {
        IPageCache homePage = PageCacheUtils.getHomePageCache(view);
        String desensitizeCache = homePage.get("desensitize_cache");
        if (desensitizeCache != null) {
            return (Map<String, List<String>>) SerializationUtils.fromJsonString(desensitizeCache, Map.class);
        }
        return null;
    }

    /**
     * The empty map created here is not stored until saveDesensitizeCache is called with it.
     */
    public static Map<String, List<String>> getDesensitizeCacheWithCreate(IFormView view) {
        Map<String, List<String>> desensitizeCache = getDesensitizeCache(view);
        if (desensitizeCache == null) {
            desensitizeCache = new HashMap<>(2);
        }
        return desensitizeCache;
    }

    /**
     * Registers a new empty list under the key, so later additions are carried by the map itself.
     */
    public static List<String> getDataCacheWithCreate(Map<String, List<String>> desensitizeCache, String key) {
        List<String> dataCache = desensitizeCache.get(key);
        if (dataCache == null) {
            dataCache = new ArrayList<>(2);
            desensitizeCache.put(key, dataCache);
        }
        return dataCache;
    }
}
