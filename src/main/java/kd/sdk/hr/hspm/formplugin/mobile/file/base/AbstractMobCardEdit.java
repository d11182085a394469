/*
 * Reads a card configuration from the form's custom parameters, queries the configured person
 * entities, converts each record into a string map, and draws the records as stacked cards in a
 * mobile flex container with expand/collapse, add, edit, view and delete actions. beforeBindData
 * parses the parameters into tabList, passes the field layout held in cardDrawDTO to the subclass
 * hooks, and fills groupDataList through setData. It then caches the shown record ids, draws the
 * cards and publishes the allowed operations to the parent view. Clicks are routed by control key
 * prefix, using the controls that onGetControl creates. Deletion runs through a confirm box and
 * delData, then reconciles the parent page's "-entrycache" audit cache and any in-process approval
 * bill. State is shared through tabList (parsed again by several methods), groupDataList, the page
 * cache keys data_ids, first_dataid and curTabKey, and a per-thread cache of the approval bill
 * that registerListener clears.
 */
package kd.sdk.hr.hspm.formplugin.mobile.file.base;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDBizException;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Label;
import kd.bos.form.control.MenuItem;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.entity.commonfield.ComboItem;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.metadata.form.control.VectorAp;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.orm.util.StringUtils;
import kd.bos.service.operation.OperationServiceImpl;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.control.HRFlexPanelAp;
import kd.hr.hbp.common.control.HRLabelAp;
import kd.hr.hbp.common.control.HRVectorAp;
import kd.hr.hbp.common.util.HRBaseUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.helper.ApprovalHelper;
import kd.sdk.hr.hspm.business.helper.CardDrawElyHelper;
import kd.sdk.hr.hspm.business.helper.CardDrawElyMobHelper;
import kd.sdk.hr.hspm.business.helper.ValueConvertHelper;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.dto.CardDrawDTO;
import kd.sdk.hr.hspm.common.dto.FieldDTO;
import kd.sdk.hr.hspm.common.enums.FieldTypeEnum;
import kd.sdk.hr.hspm.common.enums.PersonModelClassificationEnum;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;
import kd.sdk.hr.hspm.common.utils.ComboItemUtil;
import kd.sdk.hr.hspm.common.utils.CommonUtil;
import kd.sdk.hr.hspm.common.utils.PageCacheUtils;
import kd.sdk.hr.hspm.common.utils.PageDrawUtil;
import kd.sdk.hr.hspm.common.utils.ParamAnalysisUtil;
import kd.sdk.hr.hspm.common.utils.PersonModelUtil;
import kd.sdk.hr.hspm.common.utils.PropertyHelper;

/**
 * 通用卡片编辑页面模板
 */
public class AbstractMobCardEdit extends AbstractMobFormPlugin implements TabSelectListener {
    private static final Log LOGGER = LogFactory.getLog(AbstractMobCardEdit.class);

    /**
     * 页签信息key：groups  value：表格信息[type  字段、fields  字段]
     */
    protected Map<String, Object> tabList = null;

    /**
     * Shared field layout for every card. beforeBindData hands its title, bracket, tag, timeline
     * and content configs to the subclass setters. drawCard passes it, or a subclass-adjusted
     * instance, to the drawing helpers and clears its usedFieldSet before each card.
     */
    protected CardDrawDTO cardDrawDTO = new CardDrawDTO();

    /**
     * Holds one inner list per configured group, in group order. Each list holds that group's
     * records as string maps keyed "entity.field". setData only appends to it; keepDataId, draw
     * and isNeedShrink read it. Because setData adds a list even for an empty group, index i here
     * lines up with group i.
     */
    private final List<List<Map<String, String>>> groupDataList = new ArrayList<>(2);

    /**
     * Bound to the hspm_infoapproval entity. abandon uses it to save the approval bill after
     * removing entry rows from it.
     */
    private static final HRBaseServiceHelper INFOAPPROVAL_HELPER = new HRBaseServiceHelper("hspm_infoapproval");

    /**
     * Per-thread memo of the current person's in-process approval bill. It holds a DynamicObject,
     * or the empty-string marker meaning "already looked up, none found", or nothing at all.
     */
    public static final ThreadLocal<Object> INPROCESS_BILL_TL = new ThreadLocal<>();



    /**
     * Order matters here. tabList must be parsed first because setData, draw and
     * saveCardOpToHomeCache all read it. keepDataId must run after setData to see the records, and
     * before afterBindData, whose cardGrowAndShrink reads data_ids.
     */
    @Override
    public void beforeBindData(EventObject args) {
        super.beforeBindData(args);

        // When the parameters cannot be parsed, tabList is null and nothing below runs. The
        // subclass setters are not called, no data is loaded and no card is drawn.
        if (!analysisConfigParams(getView().getFormShowParameter())) {
            LOGGER.warn("analysisConfigParams fail");
            return;
        }

        // 配置化的字段信息，（子类使用）
        setTitleField(cardDrawDTO.getTitleField());
        setBracketField(cardDrawDTO.getBracketField());
        setTagField(cardDrawDTO.getTagField());
        setTimeLineField(cardDrawDTO.getTimeLineField());
        setContentField(cardDrawDTO.getContentField());
        setData(groupDataList);
        // 保存数据主键（主要是页面控件填充的时候使用）
        keepDataId();
        // 卡片绘制
        draw();
        saveCardOpToHomeCache();
    }

    /**
     * Writes the three operation flags as one JSON map into the parent view's page cache under
     * "cardOpCache_" plus targetkey. For example, targetkey "edu" with the default overrides
     * stores {"hasAddOperate":false,"hasDeleteOperate":false,"enableEnterDetail":true} under
     * "cardOpCache_edu". Nothing is written without a parent view. tabList is non-null here
     * because beforeBindData returns early otherwise.
     */
    private void saveCardOpToHomeCache() {
        if (getView().getParentView() != null) {
            String groupNum = (String) tabList.get("targetkey");
            Map<String, Boolean> opMap = new HashMap<>(4);
            opMap.put("hasAddOperate", hasAddOperate());
            opMap.put("hasDeleteOperate", hasDeleteOperate());
            opMap.put("enableEnterDetail", enableEnterDetail());

            getView().getParentView().getPageCache().put("cardOpCache_" + groupNum, SerializationUtils.toJsonString(opMap));
        }
    }


    /**
     * 保存数据主键（并且数据保存到缓存）
     */
    private void keepDataId() {
        // Collects the id of each record across all groups into a set, so duplicate ids collapse,
        // and stores it as JSON under "data_ids". confirmCallBack uses this list to refuse
        // deleting an id that was not shown, and cardGrowAndShrink uses it to choose the cards to
        // show or hide. When groupDataList is empty nothing is written.
        if (!CollectionUtils.isEmpty(this.groupDataList)) {
            Set<String> dataIds = new HashSet<>();
            for (List<Map<String, String>> list : this.groupDataList) {
                if (!CollectionUtils.isEmpty(list)) {
                    for (Map<String, String> data : list) {
                        dataIds.add(CardDrawElyMobHelper.getDataId(data));
                    }
                }
            }

            getView().getPageCache().put("data_ids", SerializationUtils.toJsonString(dataIds));
        }
    }

    /**
     * 解析配置化参数
     *
     * @param formShowParameter
     * @return true 表示分析没有问题 ,false 表示分析有问题
     */
    private boolean analysisConfigParams(FormShowParameter formShowParameter) {
        // Logs the raw custom parameters before they are parsed, so a failed parse can be traced.
        LOGGER.info(MessageFormat.format("===analysisConfigParams==={0}", formShowParameter.getCustomParams()));

        // tabList is overwritten even when parsing yields null. A failed call therefore also
        // clears any earlier configuration, and the result is true exactly when the map is
        // non-null.
        tabList = ParamAnalysisUtil.getParams(formShowParameter);

        if (tabList != null) {
            return true;

        }
        return false;

    }

    /**
     * 子类可以自定义的，需要从字段定义中找到对应的字段配置。不要重复配置，编辑的时候有用，预览的时候没啥用（预览用）
     *
     * @param titleField
     */
    protected void setTitleField(FieldDTO titleField) {

    }

    /**
     * 子类可以自定义的，需要从字段定义中找到对应的字段配置。不要重复配置，编辑的时候有用，预览的时候没啥用（预览用）
     *
     * @param bracketField
     */
    protected void setBracketField(FieldDTO bracketField) {
    }

    /**
     * 子类可以自定义的，需要从字段定义中找到对应的字段配置。不要重复配置，编辑的时候有用，预览的时候没啥用（预览用）
     *
     * @param tagField
     */
    protected void setTagField(FieldDTO tagField) {
    }

    /**
     * 子类可以自定义的，需要从字段定义中找到对应的字段配置。不要重复配置，编辑的时候有用，预览的时候没啥用（预览用）
     *
     * @param contentField
     */
    protected void setContentField(FieldDTO contentField) {
    }

    /**
     * 内容区域是否有标题
     *
     * @return 默认true
     */
    protected boolean hasContentTitle() {
        // Passed to createContentField for every content row that drawCard builds.
        return true;
    }

    /**
     * 是否有删除操作
     * 默认false
     *
     * @return
     */
    protected boolean hasDeleteOperate() {
        // In this class it is read only by saveCardOpToHomeCache, which publishes it to the parent
        // view.
        return false;
    }

    /**
     * 是否有新增和编辑操作
     * 默认false
     *
     * @return
     */
    protected boolean hasAddOperate() {
        // Read in several places. It registers the toolbar click listener, and when false it hides
        // the add toolbar. It also decides EDIT versus VIEW when a card is clicked, adds the edit
        // icon in DecorateFirstRow, and decides whether an empty list shows the no-data panel.
        return false;
    }

    /**
     * 卡片区域点击，进去详情页面。默认true
     *
     * @return
     */
    protected boolean enableEnterDetail() {
        // onGetControl reads it to decide whether "cflext" card containers get a click listener.
        // It is also published to the parent view.
        return true;
    }

    /**
     * 子类可以自定义的，需要从字段定义中找到对应的字段配置。不要重复配置，编辑的时候有用，预览的时候没啥用（预览用）
     *
     * @param timeLineField
     */
    protected void setTimeLineField(List<Tuple<String, String>> timeLineField) {
    }

    /**
     * Called for each label found directly in the title and content rows that drawCard builds. The
     * default leaves labels unchanged.
     */
    protected void changeLabel(LabelAp labelAp) {
    }

    /**
     * Called once per group in setData, before the group's fields are read. A subclass can add
     * field entries to the group map here, and they are then selected in the query.
     */
    protected void queryAdditionalField(Map<String, Object> group) {

    }

    /**
     * 设置卡片中的卡片项数据
     */
    protected void setData(List<List<Map<String, String>>> groupDataList) {
        // For each group, the fields are grouped by their "pnumber" entity. Only one entity per
        // group is queried, because the loop breaks after the first entity that reaches the query,
        // even when that query returns nothing. Two kinds of entity are skipped: the education
        // certificate entity, and any entity without a filter outside preview.
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // The guard needs parsed parameters and non-empty custom parameters. Otherwise
        // groupDataList stays empty and draw returns early.
        if (tabList != null && formShowParameter != null && !CollectionUtils.isEmpty(formShowParameter.getCustomParams())) {
            String groupName = (String) tabList.get("groupname");
            List<Map<String, Object>> groups = ParamAnalysisUtil.getGroups(tabList);
            if (!CollectionUtils.isEmpty(groups)) {
                for (Map<String, Object> group : groups) {
                    queryAdditionalField(group);

                    List<Map<String, Object>> fields = ParamAnalysisUtil.getFields(group);
                    List<Map<String, String>> dataList = new ArrayList<>();
                    if (!CollectionUtils.isEmpty(fields)) {
                        // 根据实体分组
                        Map<String, List<Map<String, Object>>> groupFields = fields.stream().collect(Collectors.groupingBy(val -> (String) val.get("pnumber")));
                        getView().getEntityId();
                        // 按实体查询，只取第一个有查询条件的实体
                        for (Map.Entry<String, List<Map<String, Object>>> entry : groupFields.entrySet()) {
                            // 字段组合
                            List<String> selectProps = entry.getValue().stream().map(val -> (String) val.get("number")).collect(Collectors.toList());
                            // 【状态字段】默认添加
                            selectProps.add("datastatus");

                            // 条件
                            QFilter qFilter = this.getQFilter(entry, formShowParameter.getCustomParams());
                            // 教育经历证书不单独查询
                            if (entry.getKey().equals("hrpi_pereduexpcert")) {
                                continue;
                            }
                            // 预览卡片
                            Object ispreview = formShowParameter.getCustomParam("ispreview");
                            // Outside preview, an entity without a filter is skipped. In preview
                            // the query still runs even when qFilter is null.
                            if (qFilter == null && ispreview == null) {
                                continue;
                            }
                            HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entry.getKey());
                            // 排序字段
                            String orderBys = getOrderBys(entry.getKey());

                            DynamicObject[] dataArray;
                            // "LimitParam" caps the number of rows returned. It is parsed with
                            // Integer.parseInt, so a non-numeric value throws
                            // NumberFormatException.
                            Object limitParam = formShowParameter.getCustomParams().get("LimitParam");
                            if (limitParam == null) {
                                dataArray = serviceHelper.query(String.join(",", selectProps), new QFilter[]{qFilter}, orderBys);
                            } else {
                                dataArray = serviceHelper.query(String.join(",", selectProps), new QFilter[]{qFilter}, orderBys,
                                        Integer.parseInt(limitParam.toString()));
                            }
                            if (dataArray != null && dataArray.length > 0) {
                                // 包含字段实体信息
                                Map<String, Map<String, Object>> fieldMap = entry.getValue().stream().collect(Collectors.toMap(val -> val.get("number").toString(), val -> val));
                                fieldMap.keySet();
                                for (DynamicObject dynamicObject : dataArray) {
                                    // Drops records in deleted status unless the parent's audit
                                    // cache marks them as newly added.
                                    if (isAbandonData(groupName, dynamicObject)) {
                                        continue;
                                    }
                                    //【提交中+修改状态】，缓存数据优先于数据库
                                    updateCacheDataIfExist(groupName, dynamicObject);

                                    // 学历处理：特定毕业院校时用学历记录替代显示
                                    if ("hrpi_pereduexp".equals(entry.getKey()) && fieldMap.containsKey("schoolrecord") && fieldMap.containsKey("graduateschool")
                                            && 1386848073895945216L == dynamicObject.getLong("graduateschool.id") && dynamicObject.getLocaleString("schoolrecord") != null) {
                                        String schoolRecord = dynamicObject.getLocaleString("schoolrecord").getLocaleValue();
                                        if (HRStringUtils.isNotEmpty(schoolRecord)) {
                                            dynamicObject.set("graduateschool", schoolRecord);
                                        }
                                    }

                                    dataList.add(this.changeToMap(entry.getKey(), fieldMap, dynamicObject));
                                }
                            }

                            // Ends the entity loop after the first queried entity, whatever the
                            // query returned.
                            break;
                        }
                    }
                    // Added even when empty, which keeps the group indexes aligned.
                    groupDataList.add(dataList);
                }
            }
        }
    }


    /**
     * 是否是作废的数据.(点击新增，又点击删除操作)
     *
     * @param groupName
     * @param dynamicObject
     * @return
     */
    private boolean isAbandonData(String groupName, DynamicObject dynamicObject) {
        // 数据没有【删除状态】
        if (!"-3".equals(dynamicObject.getString("datastatus"))) {
            return false;
        }
        // Starting from true, a record in status "-3" stays hidden unless the parent's audit cache
        // holds an entry with isnew true and the same id and entity. Certificate entries are first
        // mapped to their education record. For example, education record 10 in status "-3" stays
        // visible when the cache has a new certificate entry whose certificate belongs to record
        // 10.
        boolean isAbandonData = true;
        String cacheValue = getGroupAuditCacheValue(groupName);
        if (HRStringUtils.isNotEmpty(cacheValue)) {
            List<Map<String, Object>> groupFields = (List<Map<String, Object>>) SerializationUtils.fromJsonString(cacheValue, List.class);
            if (!CollectionUtils.isEmpty(groupFields)) {
                Long id = dynamicObject.getLong("id");
                String entityName = dynamicObject.getDynamicObjectType().getName();
                for (Map<String, Object> map : groupFields) {
                    Object dataIdCache = map.get("dataid");
                    Object entityNameCache = map.get("entityName");
                    if ("hrpi_pereduexpcert".equals(entityNameCache)) {
                        dataIdCache = BusinessUtils.getEduexpByEduCertId((Long) dataIdCache);
                        entityNameCache = "hrpi_pereduexp";
                    }
                    if (Boolean.TRUE.equals(map.get("isnew")) && id.equals(dataIdCache) && entityName.equals(entityNameCache)) {
                        isAbandonData = false;
                        break;
                    }
                }
            }
        }
        return isAbandonData;
    }

    /**
     * Reads "<groupName>-entrycache" from the parent view's page cache, so group "Education" reads
     * "Education-entrycache". It returns null for an empty group name, a missing parent view, or
     * an empty cache.
     */
    private String getGroupAuditCacheValue(String groupName) {
        if (!HRStringUtils.isEmpty(groupName) && getView().getParentView() != null) {
            Map<String, String> allCache = getView().getParentView().getPageCache().getAll();
            if (CollectionUtils.isEmpty(allCache)) {
                return null;
            }
            return allCache.get(groupName + "-entrycache");
        }
        return null;
    }

    /**
     * Applies every cache entry that is not marked deleted and matches the record's id and entity
     * name. It writes newvalue into fieldname through ValueConvertHelper, using fieldtype. Entries
     * missing any of the three are ignored. Entries apply in list order, so a later entry for the
     * same field wins.
     */
    private void updateCacheDataIfExist(String groupName, DynamicObject dynamicObject) {
        String cacheValue = getGroupAuditCacheValue(groupName);
        if (HRStringUtils.isNotEmpty(cacheValue)) {
            List<Map<String, Object>> groupFields = (List<Map<String, Object>>) SerializationUtils.fromJsonString(cacheValue, List.class);
            if (!CollectionUtils.isEmpty(groupFields)) {
                Long id = dynamicObject.getLong("id");
                String entityName = dynamicObject.getDynamicObjectType().getName();
                for (Map<String, Object> map : groupFields) {
                    // 删除状态的缓存数据,跳过
                    if (Boolean.TRUE.equals(map.get("isdel"))) {
                        continue;
                    }
                    // 主键，实体相同
                    if (id.equals(map.get("dataid")) && entityName.equals(map.get("entityName"))) {
                        String fieldName = (String) map.get("fieldname");
                        Object fieldType = map.get("fieldtype");
                        Object newValue = map.get("newvalue");
                        if (HRStringUtils.isNotEmpty(fieldName) && fieldType != null && newValue != null) {
                            ValueConvertHelper.setValue(dynamicObject, fieldName, fieldType.toString(), newValue.toString());
                        }
                    }
                }
            }
        }
    }

    /**
     * 当前实体的查询条件
     *
     * @param entry
     * @param values
     * @return
     */
    protected QFilter getQFilter(Map.Entry<String, List<Map<String, Object>>> entry, Map<String, Object> values) {
        // Starts from the entity's filter from PersonModelUtil and restricts it to the current
        // version with initstatus "2". It then ANDs any filters deserialized from the JSON
        // "filterParam". When the base filter is null it returns null and the extra filters are
        // not applied.
        QFilter qFilter = PersonModelUtil.getQFilter(entry.getKey(), values);
        if (qFilter != null) {
            qFilter.and("iscurrentversion", "=", Boolean.TRUE);
            qFilter.and("initstatus", "=", "2");
            if (values.get("filterParam") != null) {
                String filterP = values.get("filterParam").toString();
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
     * Default sort field for every entity. A subclass can vary it by table name.
     */
    protected String getOrderBys(String tableName) {
        return "createtime";
    }

    /**
     * Builds the card data map with keys of the form "<entity>.<property>". For example,
     * graduateschool of hrpi_pereduexp becomes "hrpi_pereduexp.graduateschool". Only id and
     * configured fields are kept. In preview, each configured field maps to its display name
     * instead of a value. Otherwise customValue may take the value, and if it does not, the value
     * is converted by type.
     */
    private Map<String, String> changeToMap(String tabName, Map<String, Map<String, Object>> fieldMap, DynamicObject dynamicObject) {
        Map<String, Object> orginalDataMap = HRDynamicObjectUtils.convertDynamicObjectToMap(dynamicObject);
        Map<String, String> dataMap = new HashMap<>(orginalDataMap.size());
        // 预览卡片
        Object ispreview = getView().getFormShowParameter().getCustomParam("ispreview");
        for (Map.Entry<String, Object> entry : orginalDataMap.entrySet()) {
            String key = tabName + "." + entry.getKey();
            // 主键不用处理
            if (entry.getKey().equals("id")) {
                // The primary key is kept as a string whatever the configuration. It is the value
                // that getDataId, the card keys and data_ids rely on.
                dataMap.put(key, entry.getValue().toString());
                continue;
            }

            Map<String, Object> field = fieldMap.get(entry.getKey());
            // Outside preview, null values are left out, so they produce no key in the map. In
            // preview, even null values get the display name.
            if (field == null || (entry.getValue() == null && ispreview == null)) {
                continue;
            }

            if (ispreview != null) {
                dataMap.put(key, (String) field.get("displayname"));
                continue;
            }

            // A subclass returns true after writing the value itself. The default conversion below
            // is then skipped. The hook is not given the map key.
            if (customValue(dataMap, field, entry.getValue())) {
                continue;
            }
            //多选基础资料字段
            if (entry.getValue() instanceof List) {
                // Multi-select base data arrives as a List and is joined by ValueConvertHelper.
                dataMap.put(key, ValueConvertHelper.handleMulBaseData((List) entry.getValue()));
                continue;
            }
            if (entry.getValue() instanceof DynamicObject) { // 基础信息
                DynamicObject dynObject = (DynamicObject) entry.getValue();
                String dyName = dynObject.getDynamicObjectType().getName();
                // Base data shows its name, or its number when the type has no name property. When
                // it has neither, the field is left out.
                if (PropertyHelper.existProperty(dyName, "name")) {
                    dataMap.put(key, dynObject.getString("name"));
                } else if (PropertyHelper.existProperty(dyName, "number")) {
                    dataMap.put(key, dynObject.getString("number"));
                }
            } else if (entry.getValue() instanceof Date) { // 日期类型
                // Dates go through handleEndDate together with the key and the timeline pairs, so
                // end dates in a timeline can be formatted differently.
                dataMap.put(key, CardDrawElyMobHelper.handleEndDate(key, (Date) entry.getValue(), cardDrawDTO.getTimeLineField()));
            } else if (FieldTypeEnum.COMBO.getType().equals(field.get("type"))) { // 下拉类型
                String number = (String) field.get("number");
                String pnumber = (String) field.get("pnumber");
                if (HRStringUtils.isNotEmpty(number) && HRStringUtils.isNotEmpty(pnumber)) {
                    List<ComboItem> items = ComboItemUtil.getComboItem(pnumber, number);
                    if (!CollectionUtils.isEmpty(items)) {
                        for (ComboItem comboItem : items) {
                            String value = comboItem.getValue();
                            if (entry.getValue().equals(value)) {
                                // For these two combo fields the stored value "1" becomes "true",
                                // and any other matching value becomes "false". All other combos
                                // show the caption of the matching item. A value that matches no
                                // item is left out.
                                if ("isfulltime".equals(number) || "ishighestdegree".equals(number)) {
                                    dataMap.put(key, "1".equals(entry.getValue()) ? "true" : "false");
                                } else {
                                    dataMap.put(key, comboItem.getCaption().getLocaleValue());
                                }
                            }
                        }
                    }
                }
            } else {
                // 多语言字段（单语）
                if (entry.getValue() instanceof OrmLocaleValue) {
                    dataMap.put(key, ((OrmLocaleValue) entry.getValue()).getLocaleValue());
                } else if (entry.getValue() instanceof BigDecimal) {
                    // 比例类型，小数点后1位
                    dataMap.put(key, ((BigDecimal) entry.getValue()).setScale(1, BigDecimal.ROUND_HALF_UP).toString());
                } else {
                    // Remaining types use toString; for example, a Boolean gives "true" or
                    // "false".
                    dataMap.put(key, entry.getValue().toString());
                }
            }
        }
        return dataMap;
    }

    protected boolean customValue(Map<String, String> dataMap, Map<String, Object> field, Object value) {
        return false;
    }

    /**
     * 绘制流体卡片
     */
    protected void draw() {
        // Without groups or loaded data it returns before touching the container. In that case
        // neither cards nor the no-data panel are drawn, and the add toolbar is not hidden.
        List<Map<String, Object>> groups = ParamAnalysisUtil.getGroups(tabList);
        if (CollectionUtils.isEmpty(groups) || CollectionUtils.isEmpty(groupDataList)) {
            return;
        }

        String contentFlexKey = this.getContentFlexKey();
        // 添加为附件（卡片的容器key）
        AttacheHandlerService.containFlex(this.getView(), contentFlexKey);

        // 查找流式容器
        Container container = (Container) getView().getControl(contentFlexKey);
        // 卡片排序
        CardDrawElyMobHelper.fieldSort(cardDrawDTO, groups);

        FlexPanelAp containerFlex = CardDrawElyMobHelper.createContainer(contentFlexKey);
        List<Map<String, String>> dataList = null;
        // With several groups outside the education page, the records of all groups are merged in
        // group order. Each record is tagged with "@groupname" so that its card uses its own
        // group's fields. For example, groups A with 2 records and B with 1 give [A0, A1, B0].
        // These draw as three cards, with top margin on the second and third. checkData throws if
        // a non-empty group has no gname.
        if (groups.size() != 1 && !isEduPage(tabList)) {// 多个分组的数据合并展示
            int size = 16;
            dataList = new ArrayList<>(size);
            Map<String, Map<String, Object>> groupMap = new HashMap<>(groups.size());
            for (int groupIndex = 0; groupIndex < groups.size(); groupIndex++) {
                List<Map<String, String>> subDataList = groupDataList.size() > groupIndex ? groupDataList.get(groupIndex) : null;
                if (subDataList == null || subDataList.size() <= 0) {
                    continue;
                }

                Map<String, Object> group = groups.get(groupIndex);
                checkData(group.get("gname"));
                String gname = group.get("gname").toString();
                groupMap.put(gname, group);
                for (int index = 0; index < subDataList.size(); index++) {
                    Map<String, String> data = subDataList.get(index);

                    // 标识分组
                    data.put("@groupname", gname);
                    dataList.add(data);
                }
            }

            if (!CollectionUtils.isEmpty(dataList)) {
                for (int index = 0; index < dataList.size(); index++) {
                    Map<String, String> data = dataList.get(index);
                    String gname = data.get("@groupname");
                    Map<String, Object> group = groupMap.get(gname);

                    // Family-member groups lose the tag before drawing, so their data maps hold
                    // only field values.
                    if ("hrpi_familymemb".equals(ParamAnalysisUtil.getPageNumber(ParamAnalysisUtil.getFields(group)))) {
                        data.remove("@groupname");
                    }
                    containerFlex.getItems().add(this.drawCard(group, dataList, index, index > 0));
                }
            }
        } else {
            int groupIndex = 0;
            // On the education page with several groups, only the group whose fields belong to
            // hrpi_pereduexp is drawn. If no group matches, index 0 is used.
            if (isEduPage(tabList) && groups.size() > 1) {
                for (int idx = 0; idx < groups.size(); idx++) {
                    Map<String, Object> group = groups.get(idx);
                    String entityName = ParamAnalysisUtil.getPageNumber(ParamAnalysisUtil.getFields(group));
                    if ("hrpi_pereduexp".equals(entityName)) {
                        groupIndex = idx;
                        break;
                    }
                }
            }

            // groupIndex is always within range, because setData adds one list per group.
            if (!CollectionUtils.isEmpty(groupDataList) && !CollectionUtils.isEmpty(groupDataList.get(groupIndex))) {
                dataList = groupDataList.get(groupIndex);
                // 一次性绘制所有卡片
                for (int index = 0; index < dataList.size(); index++) {
                    containerFlex.getItems().add(this.drawCard(groups.get(groupIndex), dataList, index, index > 0));
                }

            }

        }

        // 预览
        String isPreviewStr = (String) this.getView().getFormShowParameter().getCustomParam("ispreview");
        boolean isPreview = HRStringUtils.isNotEmpty(isPreviewStr);
        // The add toolbar is hidden when adding is not allowed, in view status, or in preview.
        boolean hiddenAddBut = !hasAddOperate() || isViewStatus() || isPreview;
        // 如果卡片超过1个，那么就需要展开收起
        if (this.isNeedShrink()) {
            // 展开收起
            containerFlex.getItems().add(drawCardDisplayOpPanel(contentFlexKey, true));
            containerFlex.getStyle().getPadding().setBottom("8px");
        }

        // The container is built once to see whether any card exists. With no cards and no add
        // operation, the content is replaced by the no-data panel. Otherwise the built items are
        // copied into the live container and indexed, and the container metadata is replaced.
        if (CollectionUtils.isEmpty(((Container) containerFlex.buildRuntimeControl()).getItems()) && !hasAddOperate()) {
            FlexPanelAp noDataFlex = CardDrawElyMobHelper.createNotDataFlextForCard(contentFlexKey);
            getView().updateControlMetadata(contentFlexKey, noDataFlex.createControl());
        } else {
            if (CollectionUtils.isEmpty(((Container) containerFlex.buildRuntimeControl()).getItems())) {
                // With add enabled but no cards, the bottom padding is cleared so no empty gap is
                // left under the toolbar.
                containerFlex.getStyle().getPadding().setBottom("0px");
            }
            container.getItems().addAll(((Container) containerFlex.buildRuntimeControl()).getItems());
            this.getView().createControlIndex(container.getItems());

            this.getView().updateControlMetadata(contentFlexKey, containerFlex.createControl());
        }
        // 预览或者是查看，都隐藏【新增】
        if (hiddenAddBut) {
            this.getView().setVisible(Boolean.FALSE, new String[]{"mtoolbarap"});
        }

        if (dataList != null && dataList.size() > 0) {
            // The first drawn record, or the first of the merged list, is remembered.
            // cardGrowAndShrink keeps that card visible when collapsing.
            getPageCache().put("first_dataid", CardDrawElyMobHelper.getDataId(dataList.get(0)));
        }




    }

    /**
     * Returns true as soon as the running total passes 1. For example, two groups with one record
     * each return true at the second group.
     */
    private boolean isNeedShrink() {
        if (!CollectionUtils.isEmpty(this.groupDataList)) {
            int count = 0;
            for (List<Map<String, String>> list : this.groupDataList) {
                if (!CollectionUtils.isEmpty(list)) {
                    count += list.size();
                    if (count > 1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * The panel key is "<contentFlexKey>_cardgrow". cardGrowAndShrink redraws under the same key,
     * so updateControlMetadata replaces the panel in place. Only the outer panel is clickable; its
     * label and icon are not. Clicks therefore carry the panel key, which onGetControl wraps as a
     * Label. When toGrow is true the text reads "展开", otherwise "收起".
     */
    protected FlexPanelAp drawCardDisplayOpPanel(String contentFlexKey, boolean toGrow) {
        String key = contentFlexKey + "_cardgrow";
        // 容器
        FlexPanelAp cardDisplayOpPanel = new HRFlexPanelAp.Builder(key).setId(key).setWrap(true).setMarginTop("8px").setOverflow("visible").setDirection("row").setJustifyContent("center").setAlignItems("center").setGrow(0).setShrink(0).setBackColor("#ffffff").setAlignSelf("center").setClickable(true)
                .setWidth("100%").setHeight("20px").build();
        // 文案
        String text = toGrow ? ResManager.loadKDString("展开", "AbstractMobCardEdit_8", "sdk-hr", new Object[0])
                : ResManager.loadKDString("收起", "AbstractMobCardEdit_9", "sdk-hr", new Object[0]);
        LabelAp itemLabel = new HRLabelAp.Builder(key + "-text").setId(key + "-text").setName(text).setFontSize(12).setClickable(false).setForeColor("#999999").setTextAlign("flex-start").setGrow(0).setShrink(0).build();
        // 向下、向上图标
        String fontClass = toGrow ? "kdfont kdfont-shouqi7" : "kdfont kdfont-zhankai4";
        VectorAp vectorAp = new HRVectorAp.Builder(key + "_pic").setfontClass(fontClass).setWidth(new LocaleString("12px")).setHeight(new LocaleString("12px")).setFontSize(12).setAlignSelf("center").setMarginLeft("6px").setForeColor("#999999").setClickable(false).build();
        vectorAp.setCustomeStyles("eyJ0eXBlIjowLCJjb250ZW50IjoiLmtkZm9udCB7XG4gIGZvbnQtc2l6ZTogMTJweDtcbn0ifQ==");
        cardDisplayOpPanel.getItems().add(itemLabel);
        cardDisplayOpPanel.getItems().add(vectorAp);
        return cardDisplayOpPanel;
    }


    /**
     * Collapses the cards once the data is bound. It then stores this page's id in the home page
     * cache under mappingFormid, targetkey and "pageid" joined together. For example,
     * "hrpi_pereduexp" and "edu" give "hrpi_pereduexpedupageid".
     */
    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        this.cardGrowAndShrink(true);

        if (tabList != null) {
            PageCacheUtils.getHomePageCache(this.getView()).put(tabList.get("mappingFormid") + (String) tabList.get("targetkey") + "pageid", this.getView().getPageId());
        }
    }

    /**
     * 检查数据的合法性
     */
    public void checkData(Object... objs) {
        // Throws the "数据异常" business exception when the array itself or any element is null. Empty
        // strings pass. A single null argument arrives as a one-element array and still throws
        // through the loop.
        if (objs == null) {
            this.throwDataExcepiton();
        }
        for (int index = 0; index < objs.length; index++) {
            if (objs[index] == null) {
                this.throwDataExcepiton();
            }
        }
    }

    private void throwDataExcepiton() {
        throw new KDBizException(ResManager.loadKDString("数据异常", "AbstractMobCardEdit_0", "hr-hspm-formplugin", new Object[0]));
    }

    /**
     * 卡片属性调整
     *
     * @return
     */
    protected CardDrawDTO adjuestCardDrawFields(CardDrawDTO cardDraw, Map<String, String> data) {
        // The default returns the shared cardDrawDTO itself. drawCard therefore clears the
        // usedFieldSet of that shared instance.
        return cardDraw;
    }

    /**
     * 绘制一张流体卡片
     *
     * @param index 当前卡片的索引
     * @param margin 是否设置上边距。
     * @return
     */
    protected FlexPanelAp drawCard(Map<String, Object> group, List<Map<String, String>> dataList, int index, boolean margin) {
        // Each card is built from the record at the given index and from its group's fields.
        // checkData throws when the record has no id.
        Map<String, String> data = dataList.get(index);
        checkData(CardDrawElyMobHelper.getDataId(data));

        //对CardDrawDTO的字段进行调整,根据具体类型进行调整
        CardDrawDTO newcardDrawDTO = this.adjuestCardDrawFields(cardDrawDTO, data);
        // Cleared per card, so fields drawn on one card do not keep the next card from drawing
        // them. Content fields already in the set are not drawn twice on the same card.
        newcardDrawDTO.usedFieldSet.clear();

        // 整个卡片内容容器
        FlexPanelAp cardContentAp = CardDrawElyMobHelper.createCardContentAp(data);
        // 当前卡片的字段处理
        List<Map<String, Object>> fields = ParamAnalysisUtil.getFields(group);
        // Keyed by the full field name, the form used as keys in the data map. Duplicate full
        // names make toMap throw.
        Map<String, Map<String, Object>> fieldMap = fields.stream().collect(Collectors.toMap(val -> CardDrawElyMobHelper.getFullFieldName(val), val -> val));
        // 时间轴上的单个元素
        Map<String, Tuple<String, String>> timeLineFieldMap = this.getTimeLineFieldSet();
        // 头部区域（如果是空的，FlextPanelAp的增加容器itmes长度为0）
        FlexPanelAp titleRowAp = CardDrawElyMobHelper.createTitleRowAp(fieldMap, newcardDrawDTO, timeLineFieldMap, data);
        // An empty title row is not added, so a card can start directly with content rows.
        if (titleRowAp.getItems().size() > 0) {
            changeLabel(titleRowAp);
            cardContentAp.getItems().add(titleRowAp);
        }

        // 内容区域
        List<Object> contentFields = newcardDrawDTO.getContentField().getFields();
        for (int idx = 0; idx < contentFields.size(); idx++) {
            Object conField = contentFields.get(idx);
            if (conField != null) {
                //取slot的名字
                String fieldName = conField instanceof LabelAp ? ((LabelAp) conField).getKey() : conField.toString();
                Map<String, Object> field;
                // A content row is drawn only when the record has a non-empty value for the slot
                // and this group configures that field.
                if (!HRStringUtils.isEmpty(data.get(fieldName)) && ((field = fieldMap.get(fieldName)) != null)) {
                    // 没使用才画
                    if (newcardDrawDTO.usedFieldSet.add(fieldName)) {
                        FlexPanelAp contentFieldRowAp = CardDrawElyMobHelper.createContentField(field, conField, newcardDrawDTO, timeLineFieldMap, data, hasContentTitle());
                        if (contentFieldRowAp != null) {
                            changeLabel(contentFieldRowAp);
                            // 内容区域展示的时候，且头部区域不存在，等同于highLevel中的标题区域
                            if (titleRowAp == null && CollectionUtils.isEmpty(cardContentAp.getItems())) {
                                contentFieldRowAp.getStyle().getMargin().setTop("0px");
                            }
                            cardContentAp.getItems().add(contentFieldRowAp);
                        }
                    }
                }
            }
        }
        // 未完成标记（存在删除提交的数据）
        boolean hasAbandonButton = DecorateFirstRow(data, cardContentAp);
        return this.createCard(cardContentAp, margin, data, hasAbandonButton);
    }

    /**
     * Acts only when the card has at least one row, and decorates that first row. When
     * ApprovalHelper reports an abandon button, it appends a hint icon keyed
     * "viewop-<groupname>-<dataId>-hint". For example, group "Education" and id 123 give
     * "viewop-Education-123-hint". When adding is allowed, it also appends an edit icon inside a
     * panel keyed "<firstRowKey>-inner".
     */
    protected boolean DecorateFirstRow(Map<String, String> data, FlexPanelAp cardContentAp) {
        // 未完成标记（存在提交的数据）
        boolean hasAbandonButton = false;
        if (cardContentAp.getItems().size() > 0) {
            String entityName = CardDrawElyMobHelper.getMainTabNameId(data);
            hasAbandonButton = ApprovalHelper.hasAbandonButton(getView(), entityName, Long.valueOf(CardDrawElyMobHelper.getDataId(data)));
            if (hasAbandonButton) {
                StringBuilder builder = new StringBuilder("viewop-");
                builder.append((String) tabList.get("groupname"));
                builder.append('-').append(CardDrawElyMobHelper.getDataId(data));
                builder.append("-hint");
                VectorAp notpassVectorAp = CardDrawElyHelper.createNotPassVectorAp(builder.toString());
                FlexPanelAp firstRow = (FlexPanelAp) cardContentAp.getItems().get(0);
                firstRow.getItems().add(notpassVectorAp);
            }

            if (this.hasAddOperate()) {
                // 编辑图标
                FlexPanelAp firstRow = (FlexPanelAp) cardContentAp.getItems().get(0);
                FlexPanelAp editVectFlex = new HRFlexPanelAp.Builder(firstRow.getKey() + "-inner").setWrap(false).setHeight("20px").setJustifyContent("flex-end").setAlignItems("center").build();
                editVectFlex.getItems().add(CardDrawElyMobHelper.createEditVectorAp(data));
                firstRow.getItems().add(editVectFlex);
            }
        }
        return hasAbandonButton;
    }

    /**
     * The result nests as card, then content area, then card content. In preview the content area
     * is made not clickable.
     */
    protected FlexPanelAp createCard(FlexPanelAp cardContentAp, boolean margin, Map<String, String> data, boolean hasAbandonButton) {
        // 卡片
        FlexPanelAp cardAp = CardDrawElyMobHelper.createCardAp(data, margin);

        // 卡片内容区域
        FlexPanelAp contentFlexAp = CardDrawElyMobHelper.createContenFlextAp(data);
        contentFlexAp.getItems().add(cardContentAp);

        // 预览卡片
        Object ispreview = getView().getFormShowParameter().getCustomParam("ispreview");
        if (ispreview != null) {
            contentFlexAp.setClickable(false);
        }
        cardAp.getItems().add(contentFlexAp);
        return cardAp;
    }

    public boolean isViewStatus() {
        // True only for VIEW status on this form's show parameter.
        return OperationStatus.VIEW == this.getView().getFormShowParameter().getStatus();
    }

    /**
     * Visits only the direct children of the panel; labels nested in inner panels are not passed
     * to the LabelAp hook.
     */
    protected void changeLabel(FlexPanelAp flexPanelAp) {
        for (ControlAp controlAp : flexPanelAp.getItems()) {
            if (controlAp instanceof LabelAp) {
                changeLabel((LabelAp) controlAp);
            }
        }
    }

    /**
     * Maps both ends of each timeline pair to the pair. For example, the pair (startdate, enddate)
     * is reachable from either key. With no pairs configured it returns an empty map.
     */
    private Map<String, Tuple<String, String>> getTimeLineFieldSet() {
        Map<String, Tuple<String, String>> timeLineFieldSet = null;
        List<Tuple<String, String>> timeLineField = cardDrawDTO.getTimeLineField();
        if (!CollectionUtils.isEmpty(timeLineField)) {
            timeLineFieldSet = new HashMap<>(timeLineField.size() * 2);
            for (Tuple<String, String> tuple : timeLineField) {
                timeLineFieldSet.put(tuple.item1, tuple);
                timeLineFieldSet.put(tuple.item2, tuple);
            }
        }
        return timeLineFieldSet == null ? new HashMap<>(0) : timeLineFieldSet;
    }

    protected String getContentFlexKey() {
        // Parses the parameters again on each call, which also resets tabList, and throws when
        // they cannot be parsed.
        if ((tabList == null && this.getView() == null) || !this.analysisConfigParams(this.getView().getFormShowParameter())) {
            this.throwDataExcepiton();
        }
        return PageDrawUtil.getCardContentKey(tabList);
    }

    /**
     * Parses the parameters before the form opens so that its caption can be set to the group
     * name.
     */
    @Override
    public void preOpenForm(PreOpenFormEventArgs eventArgs) {
        super.preOpenForm(eventArgs);

        MobileFormShowParameter baseShowParameter = (MobileFormShowParameter) eventArgs.getSource();

        tabList = ParamAnalysisUtil.getParams(baseShowParameter);
        if (tabList != null) {
            if (tabList.get("groupname") != null) {
                eventArgs.getFormShowParameter().setCaption(tabList.get("groupname").toString());
            }
        }
    }

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // 请求开始时清空线程变量：线程池中的线程不带上一个请求的数据
        INPROCESS_BILL_TL.remove();

        // The toolbar add item gets a listener only when adding is allowed and the form is not in
        // view status.
        if (hasAddOperate() && !isViewStatus()) {
            addClickListeners("mbaritemap");
        }
    }

    /**
     * Routes clicks by control key. A card container keyed "cflext:page:id" records the matching
     * tab, then opens the detail in EDIT when adding is allowed, otherwise in VIEW. The toolbar
     * item opens an empty ADDNEW detail, unless an approval is in progress. A label starting with
     * "del" starts a delete, and one ending "_cardgrow" toggles the cards. A label
     * "viewdetailop_123" opens record 123 in VIEW.
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        // 卡片点击
        if (evt.getSource() instanceof Container) {
            Container container = (Container) evt.getSource();
            if (container.getKey().startsWith("cflext")) {
                String[] keys = analyzeContentContainerKey(container.getKey());
                adapterTabSelected(keys[1]);
                this.showDetail(keys[2], hasAddOperate() ? OperationStatus.EDIT : OperationStatus.VIEW);
            }
        } else if (evt.getSource() instanceof MenuItem) {
            MenuItem menuItem = (MenuItem) evt.getSource();
            if (menuItem.getKey().startsWith("mbaritemap")) {
                // 是否存在流程中的审批单据
                if (CommonUtil.existAuditingEntry(this.getView())) {
                    this.getView().showConfirm(ResManager.loadKDString("存在流程中的审批单据，不允许新增", "AbstractMobCardEdit_6", "hr-hspm-formplugin", new Object[0]), MessageBoxOptions.None);
                    return;
                }
                this.showDetail(null, OperationStatus.ADDNEW);
            }
        } else if (evt.getSource() instanceof Label) {
            Label label = (Label) evt.getSource();
            if (label.getKey().startsWith("del")) {
                this.handleDel(label.getKey());
            } else if (label.getKey().endsWith("_cardgrow")) {
                this.cardGrowAndShrink(false);
            } else if (label.getKey().startsWith("viewdetailop_")) {
                String pkId = label.getKey().replace("viewdetailop_", "");
                this.showDetail(pkId, OperationStatus.VIEW);
            }
        }
    }

    /**
     * Needs exactly three colon-separated parts; otherwise it logs the key and throws. For
     * example, "cflext:hrpi_pereduexp:123" gives [cflext, hrpi_pereduexp, 123].
     */
    private String[] analyzeContentContainerKey(String key) {
        // cflext:pagenumber:datId
        String[] keys = key.split(":");
        if (keys.length != 3) {
            LOGGER.error(MessageFormat.format("====delKey_exception==={0}", key));
            this.throwDataExcepiton();
        }
        return keys;

    }

    /**
     * With more than one group, it stores in curTabKey the group name of the first group whose
     * fields belong to the clicked page number. getDialogEntity and showDetail then use the group
     * that was clicked.
     */
    private void adapterTabSelected(String pageNumber) {
        if (pageNumber == null) {
            return;
        }
        Map<String, Object> tabList = ParamAnalysisUtil.getParams(this.getView().getFormShowParameter());
        List<Map<String, Object>> groups = ParamAnalysisUtil.getGroups(tabList);
        if (groups == null || groups.size() <= 1) {
            // 单个页签，不用适配
        } else {
            for (Map<String, Object> group : groups) {
                List<Map<String, Object>> fields = ParamAnalysisUtil.getFields(group);
                // 锁定页面编码一样的
                if (pageNumber.equals(ParamAnalysisUtil.getPageNumber(fields))) {
                    getPageCache().put("curTabKey", ParamAnalysisUtil.getGroupName(group));
                    return;
                }
            }
        }

    }

    /**
     * On init, a single id makes "card<id>" visible. With more ids, every card except first_dataid
     * is hidden; for ids [1, 2, 3] with first 1, "card2" and "card3" are hidden. On a click, an
     * empty page cache value under "<contentFlexKey>_cardgrow" means collapsed. The click then
     * shows the other cards, stores "true" and redraws the panel with the "收起" text. A second
     * click removes the value and hides them again.
     */
    private void cardGrowAndShrink(boolean init) {
        String dataIdsStr = getView().getPageCache().get("data_ids");
        if (HRStringUtils.isNotEmpty(dataIdsStr)) {
            List<String> dataIds = (List<String>) SerializationUtils.fromJsonStringToList(dataIdsStr, String.class);
            if (!CollectionUtils.isEmpty(dataIds)) {
                // 只有一个数据，显示
                if (dataIds.size() == 1) {
                    getView().setVisible(Boolean.TRUE, new String[]{"card" + dataIds.get(0)});
                } else if (dataIds.size() > 1) {
                    // 第一条数据不受展开/收起控制，始终显示
                    String firstDataIdStr = getView().getPageCache().get("first_dataid");
                    List<String> newDatas = dataIds.stream().filter(val -> !val.equals(firstDataIdStr)).map(val -> "card" + val).collect(Collectors.toList());
                    // 初始化，默认是收起状态(隐藏其它记录，只显示第一条)
                    if (init) {
                        getView().setVisible(Boolean.FALSE, newDatas.toArray(new String[0]));
                        return;
                    }

                    // 点击展开/收起操作
                    String contentFlexKey = this.getContentFlexKey();
                    String key = contentFlexKey + "_cardgrow";

                    // true：收起，false：展开
                    boolean shrinkStatus = StringUtils.isEmpty(getPageCache().get(key));
                    FlexPanelAp flexPanelAp = drawCardDisplayOpPanel(contentFlexKey, !shrinkStatus);
                    getView().updateControlMetadata(flexPanelAp.getKey(), flexPanelAp.createControl());
                    if (shrinkStatus) {
                        getPageCache().put(key, "true");
                        getView().setVisible(Boolean.TRUE, newDatas.toArray(new String[0]));
                    } else {
                        getPageCache().remove(key);
                        getView().setVisible(Boolean.FALSE, newDatas.toArray(new String[0]));
                    }
                }
            }
        }
    }

    /**
     * Steps run in this order. Deletion is refused while the person has an in-process bill whose
     * status is not "G". The delete permission is then checked and the key parsed. A record with
     * audit fields gets the submit-for-audit notice instead of the plain irreversible warning.
     * Both are OK/Cancel confirms, and their callback id is the label key itself.
     */
    protected void handleDel(String key) {
        Long personId = (Long) getView().getFormShowParameter().getCustomParam("person");
        if (personId != null && !personId.equals(0L)) {
            // 指定员工流程中的单据
            DynamicObject bill = ApprovalHelper.getInProcessWorkFlowBill(personId);
            if (!HRObjectUtils.isEmpty(bill) && !"G".equals(bill.getString("billstatus"))) {
                this.getView().showConfirm(ResManager.loadKDString("存在流程中的人员档案信息变更申请，请撤销单据或等待审批结束后，再操作删除。", "AbstractMobCardEdit_4", "hr-hspm-formplugin", new Object[0]),
                        MessageBoxOptions.None);
                return;
            }
        }

        if (!checkDelPerm()) {
            return;
        }

        // del:pagenumber:datId
        String[] delKey = getDelKey(key);
        String curEntity = delKey[1];
        String pkStr = delKey[2];

        String tips = ResManager.loadKDString("删除选中的1条记录后将无法恢复,确定要删除该记录吗？", "AbstractMobCardEdit_1", "hr-hspm-formplugin", new Object[0]);
        // 包含审核字段的数据，提示需提交审核
        if (!ApprovalHelper.noNeedDelAudit(getView(), pkStr, curEntity)) {
            tips = ResManager.loadKDString("该条行数据包含审核字段，需返回首页操作【提交审核】，经审核通过才可删除。", "AbstractMobCardEdit_7", "hr-hspm-formplugin", new Object[0]);
        }

        // Using the key as callback id hands "del:entity:pk" back to confirmCallBack unchanged.
        this.getView().showConfirm(tips, MessageBoxOptions.OKCancel, new ConfirmCallBackListener(key, this));
    }

    /**
     * Scans the bill's entry rows whose firstgroupnum equals this form's targetkey. Certificate
     * rows are mapped to their education record first. Returns true when a row's data id and
     * entity name match. An empty targetkey returns false.
     */
    private boolean existAuditCache(DynamicObject bill, String entityName, Long dataId) {
        Map<String, Object> tabList = ParamAnalysisUtil.getParams(this.getView().getFormShowParameter());
        String groupNum = (String) tabList.get("targetkey");
        if (HRStringUtils.isNotEmpty(groupNum)) {
            DynamicObjectCollection entity = bill.getDynamicObjectCollection("entryentity");
            for (DynamicObject dynamicObject : entity) {
                if (groupNum.equals(dynamicObject.getString("firstgroupnum"))) {
                    Object dataIdDB = dynamicObject.getLong("dataid");
                    Object entityNameDB = dynamicObject.getString("entityname");
                    if ("hrpi_pereduexpcert".equals(entityNameDB)) {
                        dataIdDB = BusinessUtils.getEduexpByEduCertId((Long) dataIdDB);
                        entityNameDB = "hrpi_pereduexp";
                    }
                    if (dataId.equals(dataIdDB) && entityName.equals(entityNameDB)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Checks a fixed permission item on the view's entity under "hssc". On failure it shows the
     * no-permission notice and returns false.
     */
    private boolean checkDelPerm() {
        // 是否存在权限
        String curEntity = this.getView().getEntityId();
        boolean hasPerm = CommonUtil.hasPerm(curEntity, "4715e1f1000000ac", "hssc");
        if (!hasPerm) {
            this.getView().showErrorNotification(HRBaseUtils.getNoPermMsg());
            return false;
        }
        return true;
    }

    /**
     * Expects "del:pagenumber:dataId" and throws on any other number of parts; for example,
     * "del:hrpi_pereduexp:123" gives entity "hrpi_pereduexp" and pk "123".
     */
    private String[] getDelKey(String key) {
        // del:pagenumber:datId
        String[] delKey = key.split(":");
        if (delKey.length != 3) {
            LOGGER.error(MessageFormat.format("====delKey_exception==={0}", key));
            this.throwDataExcepiton();
        }
        return delKey;
    }

    /**
     * Only Yes or OK continue. At confirm time, the pk must appear in data_ids when that list is
     * present and non-empty, and permission is checked again. A result of (true, true) shows
     * success, and a first value of false shows failure. (true, false) means the audit path
     * handled the record, and no message is shown here.
     */
    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);

        MessageBoxResult result = messageBoxClosedEvent.getResult();
        if (!MessageBoxResult.Yes.equals(result) && !MessageBoxResult.OK.equals(result)) {
            return;
        }

        String key = messageBoxClosedEvent.getCallBackId();
        LOGGER.info(MessageFormat.format("confirmCallBack key:{0}", key));
        if (HRStringUtils.isNotEmpty(key) && key.startsWith("del")) {
            // 取出实体信息
            String[] delKey = getDelKey(key);
            String curEntity = delKey[1];
            String pkStr = delKey[2];

            // 验证是否可以删除
            String dataIdsStr = getView().getPageCache().get("data_ids");
            if (HRStringUtils.isNotEmpty(dataIdsStr)) {
                List<String> dataIds = (List<String>) SerializationUtils.fromJsonStringToList(dataIdsStr, String.class);
                if (!CollectionUtils.isEmpty(dataIds) && !dataIds.contains(pkStr)) {
                    this.getView().showErrorNotification(ResManager.loadKDString("非法删除", "AbstractMobCardEdit_5", "hr-hspm-formplugin", new Object[0]));
                    return;
                }
            }

            if (!this.checkDelPerm()) {
                return;
            }
            Tuple<Boolean, Boolean> tuple = delData(curEntity, Long.parseLong(pkStr));
            if (tuple.item1 && tuple.item2) {
                this.getView().showMessage(ResManager.loadKDString("删除成功", "AbstractMobCardEdit_2", "hr-hspm-formplugin", new Object[0]));
            } else if (!tuple.item1) {
                this.getView().showErrorNotification(ResManager.loadKDString("删除失败", "AbstractMobCardEdit_3", "hr-hspm-formplugin", new Object[0]));
            }
        }
    }

    /**
     * Returns (handled, deleted). Attached-classification entities and hrpi_empjobrel are loaded
     * first. A missing record counts as already deleted, and a loaded one later feeds the change
     * record. When dealAuditBeforeDel takes the record, the result is (true, false).
     */
    private Tuple<Boolean, Boolean> delData(String entityName, Long pk) {
        AttacheHandlerService attacheHandlerService = AttacheHandlerService.getInstance();
        // 删除数据
        DynamicObject dyArr = null;
        PersonModelClassificationEnum classification = PersonModelUtil.getClassification(entityName);
        if (PersonModelClassificationEnum.PERATTACHED == classification || "hrpi_empjobrel".equals(entityName)) {// 里面有字段使用
            HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityName);
            dyArr = serviceHelper.loadSingle(pk);
            if (dyArr == null) {// 不存在，那么认为已经删除了
                return Tuple.create(Boolean.TRUE, Boolean.TRUE);
            }
        }

        this.tabList = ParamAnalysisUtil.getParams(this.getView().getFormShowParameter());
        // 在处理前，先处理审核字段
        if (ApprovalHelper.dealAuditBeforeDel(this.getView(), entityName, pk, dyArr, this.tabList)) {
            return Tuple.create(Boolean.TRUE, Boolean.FALSE);
        }

        // 删除前校验同步字段的变更
        Long personId = HRJSONUtils.getLongValOfCustomParam(this.getView().getFormShowParameter().getCustomParam("person"));
        Map<Long, Long> pkPersonIdMap = new HashMap<>(16);
        pkPersonIdMap.put(pk, personId);
        // Sync-field changes are checked before invokeDel runs. The returned person ids are
        // notified only after a successful delete.
        List<Long> personIds = AttacheHandlerService.getInstance().validateSyncFieldsDelChange(entityName, pkPersonIdMap);

        Map<String, Object> resultMap = attacheHandlerService.invokeDel(Collections.singletonList(pk), entityName, Boolean.TRUE);
        if (AttacheHandlerService.isSuccess(resultMap)) {
            // 教育经历删除，需要删除教育经历证书
            if ("hrpi_pereduexp".equals(entityName)) {
                List<Long> eudCertIds = BusinessUtils.getEduCertIdByEduId(pk);
                if (!CollectionUtils.isEmpty(eudCertIds)) {
                    attacheHandlerService.invokeDel(eudCertIds, "hrpi_pereduexpcert", Boolean.TRUE);
                    // 处理教育经历证书的流程中数据
                    for (Long eudCertId : eudCertIds) {
                        this.handleApprovalDataAfterDelete("hrpi_pereduexpcert", eudCertId);
                    }
                }
            }

            if (personIds != null && personIds.size() > 0) {
                AttacheHandlerService.getInstance().sendChangeInfoSyncToSysUser(personIds);
            }
            if (dyArr != null) {
                String realFormId = AttacheHandlerService.getInstance().getRealFormId(this.getView(), "pagenumber", false);
                AttacheHandlerService.getInstance().sendHpfsChgDeleteRecord(new DynamicObject[]{dyArr}, entityName, realFormId);
            }
            // The view is refreshed and pushed to the client before the approval cache and
            // attachments are cleaned up.
            getView().updateView();
            getView().sendFormAction(getView());
            // 存在未完成的数据，处理流程中数据
            this.handleApprovalDataAfterDelete(entityName, pk);
            attacheHandlerService.removeAllAttachment(entityName, pk);
            return Tuple.create(Boolean.TRUE, Boolean.TRUE);
        }

        return Tuple.create(Boolean.FALSE, Boolean.FALSE);
    }

    /**
     * 存在未完成的数据，处理流程中数据（该数据对变更提交中的卡片集数据也有影响）
     *
     * @param entityName
     * @param id
     */
    private void handleApprovalDataAfterDelete(String entityName, Long id) {
        // The bill is abandoned only when its status is "G" and it contains this record for this
        // group. Otherwise only the parent's audit cache entries are removed.
        DynamicObject bill = getInProcessWorkFlowBill();
        if (bill != null && "G".equals(bill.getString("billstatus"))) {// 提交中的数据
            // 判断【提交审核缓存】是否存在于单据中,存在，走废弃的逻辑;不存在，直接删除
            if (this.existAuditCache(bill, entityName, id)) {
                this.abandon(entityName, id);
            } else {
                this.deleteApprovalCache(entityName, id);
            }
        } else {
            this.deleteApprovalCache(entityName, id);
        }
    }

    /**
     * Removes from the parent's group cache every entry with this id and entity. For each one, it
     * also removes the first bill row whose full key matches. The full key joins targetkey,
     * entity, field and id, so "edu", hrpi_pereduexp, major and 123 give
     * "eduhrpi_pereduexpmajor123". It fails with the "expired" notice when there is no cache, no
     * "G" bill or no matching entry.
     */
    protected boolean abandon(String entityName, Long dataId) {
        Map<String, Object> tabList = ParamAnalysisUtil.getParams(this.getView().getFormShowParameter());

        String groupName = (String) tabList.get("groupname");
        String cacheValue = getGroupAuditCacheValue(groupName);
        if (!HRStringUtils.isEmpty(cacheValue)) {
            DynamicObject bill = getInProcessWorkFlowBill();
            if (bill != null && "G".equals(bill.getString("billstatus"))) {
                boolean exist = false;
                DynamicObjectCollection entity = bill.getDynamicObjectCollection("entryentity");
                List<Map<String, Object>> groupFields = (List<Map<String, Object>>) SerializationUtils.fromJsonString(cacheValue, List.class);
                if (!CollectionUtils.isEmpty(groupFields)) {
                    String firstGroupNum = (String) tabList.get("targetkey");

                    Iterator<Map<String, Object>> iterator = groupFields.iterator();
                    while (iterator.hasNext()) {
                        Map<String, Object> map = iterator.next();
                        if (dataId.equals(map.get("dataid")) && entityName.equals(map.get("entityName"))) {
                            for (DynamicObject dynamicObject : entity) {
                                // firstgroupnum + entityName + fieldname + dataid
                                StringBuilder fullKey = new StringBuilder(firstGroupNum).append(map.get("entityName")).append(map.get("fieldname")).append(map.get("dataid"));
                                if (ApprovalHelper.getFullKey(dynamicObject).equals(fullKey.toString())) {
                                    // Breaks right after the removal so the for-each does not
                                    // continue over the changed collection.
                                    entity.remove(dynamicObject);
                                    break;
                                }
                            }
                            iterator.remove();
                            if (!exist) {
                                exist = true;
                            }
                        }
                    }
                }

                if (!exist) {// 不存在需要删除的数据，直接返回
                    this.getView().showErrorNotification(ResManager.loadKDString("操作失败，数据已经过期,请重新刷新页面。", "AbstractElyCardEdit_0", "hr-hspm-formplugin", new Object[0]));
                    return false;
                }
                if (this.getView().getParentView() != null) {
                    // An emptied cache list drops the key entirely, rather than storing an empty
                    // list.
                    if (CollectionUtils.isEmpty(groupFields)) {
                        this.getView().getParentView().getPageCache().batchRemove(Collections.singletonList(groupName + "-entrycache"));
                    } else {
                        this.getView().getParentView().getPageCache().put(groupName + "-entrycache", SerializationUtils.toJsonString(groupFields));
                    }
                }

                // When no bill rows remain, the workflow is withdrawn (an error is only logged)
                // and the bill is deleted. "submitVerson" is also cleared from the parent cache.
                // Otherwise the shortened bill is saved.
                if (entity.size() == 0) {
                    try {
                        WorkflowServiceHelper.withdraw(bill);
                    } catch (Exception exception) {
                        LOGGER.error("withdraw ex:", exception);
                    }
                    new OperationServiceImpl().localInvokeOperation("delete", new DynamicObject[]{bill}, OperateOption.create());

                    if (getView().getParentView() != null) {
                        getView().getParentView().getPageCache().remove("submitVerson");
                    }
                } else {
                    INFOAPPROVAL_HELPER.updateOne(bill);
                }
                ApprovalHelper.updateSyncCacheToDataBase(getView());
                return true;
            }

        }

        this.getView().showErrorNotification(ResManager.loadKDString("操作失败，数据已经过期,请重新刷新页面。", "AbstractElyCardEdit_0", "hr-hspm-formplugin", new Object[0]));
        return false;
    }

    /**
     * Removes every cached entry for the id and entity from the parent's group cache, then
     * rewrites the key, or drops it when the list is empty. It returns early without a parent
     * view, a group name or a cached value.
     */
    private void deleteApprovalCache(String entityName, Long id) {
        if (this.getView().getParentView() == null) {
            return;
        }
        this.tabList = ParamAnalysisUtil.getParams(this.getView().getFormShowParameter());
        if (this.tabList == null || this.tabList.get("groupname") == null) {
            return;
        }
        String groupName = (String) tabList.get("groupname");

        Map<String, String> allCache = getView().getParentView().getPageCache().getAll();
        if (CollectionUtils.isEmpty(allCache)) {
            return;
        }
        String cacheKey = groupName + "-entrycache";
        String cacheValue = allCache.get(cacheKey);
        if (HRStringUtils.isEmpty(cacheValue)) {
            return;
        }
        List<Map<String, Object>> groupFields = (List<Map<String, Object>>) SerializationUtils.fromJsonString(cacheValue, List.class);
        if (!CollectionUtils.isEmpty(groupFields)) {
            Iterator<Map<String, Object>> it = groupFields.iterator();
            while (it.hasNext()) {
                Map<String, Object> map = it.next();
                if (id.equals(map.get("dataid")) && entityName.equals(map.get("entityName"))) {
                    it.remove();
                }
            }
        }

        if (CollectionUtils.isEmpty(groupFields)) {
            getView().getParentView().getPageCache().batchRemove(Collections.singletonList(cacheKey));
        } else {
            getView().getParentView().getPageCache().put(cacheKey, SerializationUtils.toJsonString(groupFields));
        }

        ApprovalHelper.updateSyncCacheToDataBase(getView());
    }

    /**
     * Opens the detail form as a floating mobile form. The form id comes from the current group's
     * dialog page, and a missing id throws. The page permission is checked first.
     */
    protected void showDetail(String pkId, OperationStatus status) {
        MobileFormShowParameter showParameter = new MobileFormShowParameter();
        showParameter.getOpenStyle().setShowType(ShowType.Floating);

        String mdgFormId = this.getDialogEntity();
        if (mdgFormId == null) {
            throwDataExcepiton();
        }
        if (!this.checkDialogPagePerm(mdgFormId, status)) {
            return;
        }
        showParameter.setFormId(mdgFormId);
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        customParams.remove("isfrominitopen");
        showParameter.setCustomParams(customParams);
        List<Map<String, Object>> groups = ParamAnalysisUtil.getGroups(tabList);
        if (!CollectionUtils.isEmpty(groups)) {
            // 可能多个页签，但是只需要传递当前页签的配置即可
            if (groups.size() > 1 && !isEduPage(tabList)) {
                String curTabKey = getPageCache().get("curTabKey");
                Optional<Map<String, Object>> targetGroupOp = groups.stream().filter(val -> {
                    return curTabKey == null || curTabKey.equalsIgnoreCase((String) val.get("gname"));
                }).findAny();
                groups.clear();
                if (targetGroupOp.isPresent()) {
                    groups.add(targetGroupOp.get());
                    showParameter.setCustomParam("params", SerializationUtils.toJsonString(tabList));
                }
            }
        }
        showParameter.setCustomParam("pkid", pkId);
        showParameter.setCaption(tabList.get("groupname").toString());

        // Maps ADDNEW to "cus_addnew" and VIEW to "cus_view"; every other status becomes
        // "cus_edit".
        if (OperationStatus.ADDNEW == status) {
            showParameter.setCustomParam("cus_status", "cus_addnew");
        } else if (OperationStatus.VIEW == status) {
            showParameter.setCustomParam("cus_status", "cus_view");
        } else {
            showParameter.setCustomParam("cus_status", "cus_edit");
        }
        showParameter.setHasRight(true);
        showParameter.setStatus(status);
        this.getView().showForm(showParameter);
    }

    /**
     * Skipped when the parent view was opened from "hss_businessoffice". VIEW and EDIT check the
     * same permission item and ADDNEW checks another. Other statuses are not checked.
     */
    private boolean checkDialogPagePerm(String dialogPageNumber, OperationStatus status) {
        // 从hss_businessoffice打开时不校验页面权限
        boolean isOldHss = this.getView().getParentView() != null && "hss_businessoffice".equals(this.getView().getParentView().getFormShowParameter().getParentFormId());
        if (isOldHss) {
            return true;
        }
        String permItemId = null;
        if (OperationStatus.VIEW == status) {
            permItemId = "47150e89000000ac";
        } else if (OperationStatus.ADDNEW == status) {
            permItemId = "47156aff000000ac";
        } else if (OperationStatus.EDIT == status) {
            permItemId = "47150e89000000ac";
        }

        if (permItemId != null && !CommonUtil.hasPerm(dialogPageNumber, permItemId, "hssc")) {
            this.getView().showErrorNotification(HRBaseUtils.getNoPermMsg());
            return false;
        }
        return true;
    }

    private String getDialogEntity() {
        this.tabList = ParamAnalysisUtil.getParams(this.getView().getFormShowParameter());
        if (this.tabList == null || CollectionUtils.isEmpty(ParamAnalysisUtil.getGroups(tabList))) {
            return null;
        }

        List<Map<String, Object>> groups = ParamAnalysisUtil.getGroups(tabList);
        // With one group, or when no tab has been chosen, the first group's dialog page is used.
        // Otherwise the group whose gname equals curTabKey, ignoring case, is used, and null is
        // returned when none matches.
        if (groups.size() == 1 || HRStringUtils.isEmpty(getPageCache().get("curTabKey"))) {
            return ParamAnalysisUtil.getDialogPageNumber(ParamAnalysisUtil.getFields(groups.get(0)));
        }

        String curTabKey = getPageCache().get("curTabKey");
        for (Map<String, Object> group : groups) {
            if (curTabKey.equalsIgnoreCase((String) group.get("gname"))) {
                return ParamAnalysisUtil.getDialogPageNumber(ParamAnalysisUtil.getFields(group));
            }
        }
        return null;
    }

    /**
     * Creates runtime controls by key. "cflext" containers become clickable only when entering the
     * detail is enabled and not in view status. Delete, expand and view-detail keys become
     * clickable labels, and delete labels get operation key "do_del". The "<contentFlexKey>tab"
     * tab gets a select listener. Because the branches are tested in order, a key starting with
     * "del" never reaches the tab check.
     */
    @Override
    public void onGetControl(OnGetControlArgs args) {
        super.onGetControl(args);

        String key = args.getKey();
        // 卡片
        if (enableEnterDetail() && key.startsWith("cflext") && !isViewStatus()) {
            Container container = new Container();
            container.setKey(key);
            container.setView(getView());
            container.addClickListener(this);
            args.setControl(container);
        } else if (key.startsWith("del") || key.endsWith("_cardgrow") || key.startsWith("viewdetailop_")) {
            // 删除、展开收起、查看详情标签
            Label label = new Label();
            label.setKey(key);
            label.setView(getView());
            label.addClickListener(this);
            if (key.startsWith("del")) {
                label.setOperationKey("do_del");
            }
            args.setControl(label);
            // 页签
        } else if (key.endsWith("tab") && key.equals(this.getContentFlexKey() + "tab")) {
            Tab tab = new Tab();
            tab.setKey(key);
            tab.setView(getView());
            tab.addTabSelectListener(this);
            args.setControl(tab);
        }
    }

    @Override
    public void tabSelected(TabSelectEvent tabSelectEvent) {
        // The tab key is later compared with group names ignoring case.
        this.getPageCache().put("curTabKey", tabSelectEvent.getTabKey());
    }

    /**
     * 获取当前人员流程中的审批单据
     *
     * @return
     */
    protected DynamicObject getInProcessWorkFlowBill() {
        // A stored empty string returns null without a query, and a stored bill is returned as is.
        // Otherwise the bill for the "person" custom parameter is queried once per request.
        Object bill = INPROCESS_BILL_TL.get();
        if (bill instanceof String) {
            return null;
        } else if (bill instanceof DynamicObject) {
            return (DynamicObject) bill;
        }

        // 线程缓存中不存在，则查询数据库
        Long personId = (Long) getView().getFormShowParameter().getCustomParams().get("person");
        DynamicObject dynamicObject = ApprovalHelper.getInProcessWorkFlowBill(personId);
        // Stores "" instead of null, so a failed lookup is remembered and not repeated by later
        // calls in the same request.
        INPROCESS_BILL_TL.set(dynamicObject != null ? dynamicObject : "");
        return dynamicObject;
    }

    /**
     * 是否教育经历页面
     *
     * @param tabList
     * @return
     */
    private boolean isEduPage(Map<String, Object> tabList) {
        // True when the mapping form is either the education entity or its certificate entity.
        String mappingFormId = ParamAnalysisUtil.getMappingFormId(tabList);
        return "hrpi_pereduexp".equals(mappingFormId) || "hrpi_pereduexpcert".equals(mappingFormId);
    }

}
