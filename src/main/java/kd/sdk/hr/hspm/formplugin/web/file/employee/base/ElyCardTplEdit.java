/*
 * Builds the data and hooks behind a card-style page that shows records grouped into catalogue
 * groups. `load` runs a fixed pipeline: `analysisConfigParams` parses the form's show parameters
 * and caches them as JSON in the page cache, and `setField` hands the DTO's field settings to the
 * hooks. `getMultiViewConfig` then reads the cached config back, `fieldSort` orders fields per
 * group, `setData` fills the per-group row list, and `draw` renders. The `CardDrawDTO` and the
 * group data list live in two ThreadLocals, so every step on the same thread sees the same
 * objects. `changeToMap` turns a `DynamicObject` into the string map that cards display.
 */
package kd.sdk.hr.hspm.formplugin.web.file.employee.base;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.entity.commonfield.ComboItem;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.helper.CardDrawElyMobHelper;
import kd.sdk.hr.hspm.business.helper.ValueConvertHelper;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.dto.CardDrawDTO;
import kd.sdk.hr.hspm.common.dto.FieldDTO;
import kd.sdk.hr.hspm.common.enums.FieldTypeEnum;
import kd.sdk.hr.hspm.common.utils.ComboItemUtil;
import kd.sdk.hr.hspm.common.utils.PageDrawUtil;
import kd.sdk.hr.hspm.common.utils.ParamAnalysisUtil;
import kd.sdk.hr.hspm.common.utils.PersonModelUtil;
import kd.sdk.hr.hspm.common.utils.PropertyHelper;

/**
 * 卡片布局渲染基类
 */
public interface ElyCardTplEdit {
    Log LOGGER = LogFactory.getLog(ElyCardTplEdit.class);

    /**
     * threadlocal临时存目录维度数据
     */
    ThreadLocal<CardDrawDTO> CARDDRAWDTO_THREADLOCAL = new ThreadLocal<>();

    /**
     * 每个页签的数据集合-目录聚合
     */
    ThreadLocal<List<List<Map<String, String>>>> GROUPDATALIST_THREADLOCAL = new ThreadLocal<>();

    /**
     * 配置缓存key
     */
    String MULTIVIEW_CONFIG_CACHE = "multiview_config_cache";

    /**
     * 初始化页面
     * @param view 表单视图
     */
    default void load(IFormView view) {
        // Nothing else runs when the view is missing or the parameters cannot be parsed, so
        // `setData` and `draw` are never reached with no cached config.
        if (view == null || !analysisConfigParams(view)) {
            LOGGER.warn("analysisConfigParams fail");
            return;
        }
        // 解析配置字段并保存到线程变量
        setField();
        // 获取多视图动态表单配置文件
        Map<String, Object> config = getMultiViewConfig(view);
        // 字段维度按序封装
        fieldSort(getCardDrawDTO(), config);
        // 设置展示状态字段和数据
        setData(getGroupDataList());
        // 渲染按钮和动态表单
        draw();
    }

    /**
     * 解析配置参数：不进行权限判断
     * @param view 表单视图
     */
    default boolean analysisConfigParams(IFormView view) {
        LOGGER.info(MessageFormat.format("===analysisConfigParams==={0}", view.getFormShowParameter().getCustomParams()));
        // A null result means the parameters could not be turned into a config; a non-null one is
        // cached so `getMultiViewConfig` can rebuild it later in the request.
        Map<String, Object> tabList = ParamAnalysisUtil.getParams(view.getFormShowParameter());
        if (tabList != null) {
            view.getPageCache().put(MULTIVIEW_CONFIG_CACHE, SerializationUtils.toJsonString(tabList));
            return true;
        }
        return false;
    }

    /**
     * set字段配置值-可供自定义扩展
     */
    default void setField() {
        // The hooks are called in the order title, tag, timeline, content, and each receives the
        // DTO's current value; `collectionAllFields` runs last, after any hook has had its chance.
        CardDrawDTO cardDrawDTO = getCardDrawDTO();
        setTitleField(cardDrawDTO.getTitleField());
        setTagField(cardDrawDTO.getTagField());
        setTimeLineField(cardDrawDTO.getTimeLineField());
        setContentField(cardDrawDTO.getContentField());
        cardDrawDTO.collectionAllFields();
    }

    /**
     * 将字段维度的数据按序存放到卡片维度数据中
     * @param cardDrawDTO 卡片维度数据
     * @param config 配置
     */
    default void fieldSort(CardDrawDTO cardDrawDTO, Map<String, Object> config) {
        // 获取目录维度集合
        List<Map<String, Object>> groups = ParamAnalysisUtil.getGroups(config);
        // An empty DTO or a config without groups leaves field order untouched; otherwise the
        // helper reorders the thread's DTO against the group list.
        if (HRObjectUtils.isEmpty(cardDrawDTO) || CollectionUtils.isEmpty(groups)) {
            return;
        }
        CardDrawElyMobHelper.fieldSort(getCardDrawDTO(), groups);
    }

    /**
     * set展示字段和tab页名称-可供自定义扩展
     */
    default void setTitleField(FieldDTO titleField) {
    }

    /**
     * The tag, timeline and content hooks below do nothing by default, like the title hook;
     * subclasses override only the ones they need.
     */
    default void setTagField(FieldDTO tagField) {
    }

    default void setTimeLineField(List<Tuple<String, String>> timeLineField) {
    }

    default void setContentField(FieldDTO contentField) {
    }

    /**
     * set展示数据-可供自定义扩展
     * @param groupDataList 每个目录的数据集合
     */
    void setData(List<List<Map<String, String>>> groupDataList);

    /**
     * 渲染
     */
    void draw();

    default CardDrawDTO getCardDrawDTO() {
        // A value left on this thread from an earlier call in this request is reused; a new DTO is
        // created and bound only when none is present or it counts as empty.
        CardDrawDTO cardDrawDTO = CARDDRAWDTO_THREADLOCAL.get();
        if (HRObjectUtils.isEmpty(cardDrawDTO)) {
            cardDrawDTO = new CardDrawDTO();
            CARDDRAWDTO_THREADLOCAL.set(cardDrawDTO);
        }
        return cardDrawDTO;
    }

    /**
     * An existing non-empty list on this thread is reused, while a missing or empty one is
     * replaced by a new list of initial capacity 2 and bound to the thread.
     */
    default List<List<Map<String, String>>> getGroupDataList() {
        List<List<Map<String, String>>> groupDataList = GROUPDATALIST_THREADLOCAL.get();
        if (CollectionUtils.isEmpty(groupDataList)) {
            groupDataList = new ArrayList<>(2);
            GROUPDATALIST_THREADLOCAL.set(groupDataList);
        }
        return groupDataList;
    }

    /**
     * map存获取动态表单配置文件
     * @param view 表单视图
     * @return 页签集合
     */
    @SuppressWarnings("unchecked")
    default Map<String, Object> getMultiViewConfig(IFormView view) {
        // This needs `analysisConfigParams` to have cached the config first; without the cache
        // entry it throws rather than returning an empty map.
        if (view == null) {
            throw new KDBizException("not analysis ConfigParams");
        }
        String cache = view.getPageCache().get(MULTIVIEW_CONFIG_CACHE);
        if (cache == null) {
            throw new KDBizException("not analysis ConfigParams");
        }
        // The config is rebuilt from its JSON form on every call, so callers get a fresh map each
        // time.
        return (Map)SerializationUtils.fromJsonString(cache, Map.class);
    }

    /**
     * 获取目录中动态表单的Key
     * @param tabList 页签集合
     */
    default String getContentFlexKey(Map<String, Object> tabList) {
        return PageDrawUtil.getCardContentKey(tabList);
    }

    /**
     * 获取目录中数据排序字段
     *
     * @param tableName 实体名称
     */
    default String getOrderBys(String tableName) {
        // Every table sorts by `createtime` unless a subclass overrides this; the table name is
        // ignored here.
        return "createtime";
    }

    /**
     * 获取查询的wherefilter条件
     *
     * @param entry 实体名称与字段集合的map
     * @param values 数据项
     */
    default QFilter getQFilter(Map.Entry<String, List<Map<String, Object>>> entry, Map<String, Object> values) {
        // Extra conditions are added only when the base filter exists; a null filter is returned
        // as it is.
        QFilter qFilter = PersonModelUtil.getQFilter(entry.getKey(), values);

        if (qFilter != null) {
            qFilter.and("iscurrentversion", "=", true);
            // Only rows that are the current version and have `initstatus` "2" pass.
            qFilter.and("initstatus", "=", "2");
            if (values.get("filterParam") != null) {
                String filterP = values.get("filterParam").toString();
                // `filterParam` is read as a JSON list of `QFilter`, and each entry is ANDed onto
                // the base filter.
                List<QFilter> filters = SerializationUtils.fromJsonStringToList(filterP, QFilter.class);
                if (!CollectionUtils.isEmpty(filters)) {
                    for (QFilter filter : filters) {
                        qFilter.and(filter);
                    }
                }
            }
        }

        return qFilter;
    }

    /**
     * 将动态对象转为Map
     * @param tabName     页签key
     * @param fieldMap    字段集合
     * @param dynamicObject dynamicObject
     * @param ispreview     预览	
     * @return dataMap
     */
    default Map<String, String> changeToMap(String tabName, Map<String, Map<String, Object>> fieldMap, DynamicObject dynamicObject, boolean ispreview) {
        // Keys are prefixed with the tab name, so field `name` on tab `hrpi_edu` becomes
        // `hrpi_edu.name`.
        Map<String, Object> orginalDataMap = HRDynamicObjectUtils.convertDynamicObjectToMap(dynamicObject);
        Map<String, String> dataMap = new HashMap<>(orginalDataMap.size());
        for (Map.Entry<String, Object> entry : orginalDataMap.entrySet()) {
            String key = tabName + "." + entry.getKey();
            // `id` and `datastatus` are copied whether or not they are configured, because cards
            // need them to build control keys and decide button visibility.
            if (entry.getKey().equals("id") || entry.getKey().equals("datastatus")) {
                dataMap.put(key, entry.getValue().toString());
                continue;
            }
            Map<String, Object> field = fieldMap.get(entry.getKey());
            // Properties that are not configured fields of this tab are left out of the result.
            if (field == null) {
                continue;
            }
            // In preview mode each configured field shows its display name instead of a value;
            // outside preview, null values produce no key.
            if (ispreview || entry.getValue() != null) {
                if (ispreview) {
                    dataMap.put(key, (String)field.get("displayname"));
                } else {
                // When the hook returns true it has already written what it wants into `dataMap`,
                // and the built-in conversion is skipped.
                if(customValue(dataMap,field,entry.getValue(),orginalDataMap)){
                    continue;
                }
                if (entry.getValue() instanceof List) {
                    dataMap.put(key, ValueConvertHelper.handleMulBaseData((List)entry.getValue()));
                } else if (entry.getValue() instanceof DynamicObject) {
                    // A referenced object shows its `name` if its type has one, otherwise its
                    // `number`, and nothing if it has neither.
                    DynamicObject dynObject = (DynamicObject)entry.getValue();
                    String dyName = dynObject.getDynamicObjectType().getName();
                    if (PropertyHelper.existProperty(dyName, "name")) {
                        dataMap.put(key, dynObject.getString(("name")));
                    } else if (PropertyHelper.existProperty(dyName, "number")) {
                        dataMap.put(key, dynObject.getString("number"));
                    }
                } else if (entry.getValue() instanceof Date) {
                    // Dates are formatted by the helper, which also receives the timeline fields
                    // from the thread's DTO.
                    dataMap.put(key, CardDrawElyMobHelper.handleEndDate(key, (Date)entry.getValue(), getCardDrawDTO().getTimeLineField()));
                } else if (FieldTypeEnum.COMBO.getType().equals(field.get("type"))) {
                    String number = (String)field.get("number");
                    String pnumber = (String)field.get("pnumber");
                    if (HRStringUtils.isNotEmpty(number) && HRStringUtils.isNotEmpty(pnumber)) {
                        List<ComboItem> items = ComboItemUtil.getComboItem(pnumber, number);
                        if (!CollectionUtils.isEmpty(items)) {
                            for (ComboItem comboItem : items) {
                                String value = comboItem.getValue();
                                // Only the combo item whose value equals the stored value is used;
                                // when none matches, the key stays absent.
                                if (!entry.getValue().equals(value)) {
                                    continue;
                                }
                                if ("isfulltime".equals(number) || "ishighestdegree".equals(number)) {
                                    // These two fields are shown as booleans, so the value "1"
                                    // becomes "true" and any other matching value becomes "false".
                                    dataMap.put(key,"1".equals(entry.getValue()) ? "true" : "false");
                                } else {
                                    dataMap.put(key, comboItem.getCaption().getLocaleValue());
                                }
                            }
                        }
                    }
                } else if (entry.getValue() instanceof OrmLocaleValue) {
                    dataMap.put(key, ((OrmLocaleValue)entry.getValue()).getLocaleValue());
                } else if (entry.getValue() instanceof BigDecimal) {
                    // Decimals are kept to one place using the rounding mode registered for the
                    // key; for example, 3.25 under HALF_UP becomes "3.3".
                    dataMap.put(key, ((BigDecimal)entry.getValue()).setScale(1, AttacheHandlerService.getInstance().getRoundingMode(key)).toString());
                }else{
                    dataMap.put(key, entry.getValue().toString());
                }
            }
            }

        }
        return dataMap;
    }

    /**
     * 自定义数据处理方式
     * @param dataMap 拼装数据 Map
     * @param field 字段 Map
     * @param value 字段值
     * @param orginalDataMap 原数据 Map
     * @return false 代表未自定义处理，继续走原有处理逻辑，
     *         true 代表自定义处理完毕，直接 continue
     */
    default boolean customValue(Map<String, String> dataMap, Map<String, Object> field, Object value, Map<String, Object> orginalDataMap) {
        return false;
    }

    /**
     * 判断页面是否为预览状态
     */
    default boolean isPreView(IFormView view) {
        // Any non-empty `ispreview` parameter counts as preview, including the text "false".
        String isPreviewStr = (String)view.getFormShowParameter().getCustomParam("ispreview");
        return HRStringUtils.isNotEmpty(isPreviewStr);
    }

    /**
     * @return 是否新增
     */
    default boolean hasAddOperate() {
        // The add, edit and delete buttons stay hidden unless a subclass overrides these three
        // checks.
        return false;
    }

    /**
     * @return 是否编辑
     */
    default boolean hasEditOperate() {
        return false;
    }

    /**
     * @return 是否删除
     */
    default boolean hasDeleteOperate() {
        return false;
    }
}
