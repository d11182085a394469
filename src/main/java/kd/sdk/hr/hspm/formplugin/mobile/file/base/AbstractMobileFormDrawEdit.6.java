package kd.sdk.hr.hspm.formplugin.mobile.file.base;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.stream.Collectors;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.entity.commonfield.ComboItem;
import kd.bos.orm.query.QFilter;
import kd.bos.service.KDDateUtils;
import kd.bos.util.JSONUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.helper.ValueConvertHelper;
import kd.sdk.hr.hspm.common.constants.DynConfigConstants;
import kd.sdk.hr.hspm.common.constants.ScheduleDrawConstants;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;
import kd.sdk.hr.hspm.common.enums.FieldTypeEnum;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;
import kd.sdk.hr.hspm.common.utils.CommonUtil;
import kd.sdk.hr.hspm.common.utils.HspmDateUtils;
import kd.sdk.hr.hspm.common.utils.PageCacheUtils;

/**
 * Mobile form plugin that overlays cached, not-yet-saved field changes onto drawn edit and view
 * pages and builds data for attachment updates.
 */
public class AbstractMobileFormDrawEdit extends AbstractMobFormPlugin implements AfterF7SelectListener, DynConfigConstants, ScheduleDrawConstants, UploadListener {

    private final static Log logger = LogFactory.getLog(AbstractMobileFormDrawEdit.class);

	protected Map<String, Object> tabList=null;


    /**
     * 编辑态设值
     * @param typeConstant 业务-字段间拼接通常标识
     * @param dto  绘制表单信息
     * @param classSimpleName 控件类型
     * @param dynamicObject 动态数据包路径
     * @param field 实体编码
     * @param obj 当前实体值
     * @return 新值
     */
    protected Object setFormValueForEditPage(String typeConstant, DrawFormFieldDto dto, String classSimpleName, DynamicObject dynamicObject, String field, Object obj) {
        // Only the custom edit status or a PC file page takes cached values. Otherwise the current
        // value is returned unchanged.
        String status = (String) getView().getFormShowParameter().getCustomParam("cus_status");
        if (!"cus_edit".equals(status) && !BusinessUtils.isPCFilePage(this.getView().getEntityId())) {
            return obj;
        }
        // On this page the field code must contain "-", because only the part before the first
        // dash is kept. For example, "a-b-c" becomes "a-b", and line 72 then turns that into "b".
        if (dto.getOrigPageId().equals("hrpi_pereduexpcert")) {
            field = field.substring(0, field.indexOf("-"));
        }
        String trueFiledName;
        // Only the first dash splits off the field code. For example, "person-gender" gives
        // "gender".
        if (HRStringUtils.isNotEmpty(typeConstant) && field.contains("-")) {
            trueFiledName = field.substring(field.indexOf("-") + 1);
        } else {
            trueFiledName = field;
        }
        Long boid = (Long) dynamicObject.get("id");
        // For these two entities, the tab information is re-read from the expParams page parameter
        // on every call.
        if (getView().getEntityId().equals("hspm_pereduexp_mdg") || getView().getEntityId().equals("hspm_pereduexp_pdg")){
	        String tabInfoNew = (String) getView().getFormShowParameter().getCustomParam("expParams");
	        tabList = (Map) SerializationUtils.fromJsonString(tabInfoNew, Map.class);
        }
        
        // Pending edits live in the home page cache under "<groupname>-entrycache". For example,
        // groupname "base" reads key "base-entrycache". For any entity other than the two above,
        // tabList must already hold "groupname" when this runs.
        String entrycache = PageCacheUtils.getHomePageCache(getView()).get(tabList.get("groupname") + "-" + "entrycache");
        List<HashMap<String, Object>> collection = new ArrayList<>();
        if (HRStringUtils.isNotEmpty(entrycache)) {
            try {
                collection = (List<HashMap<String, Object>>) JSONUtils.cast(entrycache, List.class);
                // Every cache entry needs "dataid" and "fieldname". A match needs the same record
                // id (compared as a Long), the same stripped field name, and no isdel flag.
                List<Map> collect = collection.stream().filter(e -> e.get("dataid").equals(boid)
                        && e.get("fieldname").equals(trueFiledName)
                        && !Boolean.TRUE.equals(e.get("isdel"))).collect(Collectors.toList());

                // When several entries match, each one overwrites obj, so the last wins. A null
                // newvalue or a multi-base-data value returns at once.
                for (Map object : collect) {
                    Object newvalue = object.get("newvalue");
                    obj = newvalue;
                    if (newvalue == null) {
                        return null;
                    }
                    if (classSimpleName.equals("DateProp")) {
                        if (!HRStringUtils.isNotEmpty(String.valueOf(newvalue)) || "null".equals(String.valueOf(newvalue))) {
                            return null;
                        }
                        // Dates are cached as a millisecond count in text. Empty or the text
                        // "null" clears the value.
                        obj = new Date(Long.parseLong(String.valueOf(newvalue)));
                    }
                    if(classSimpleName.equals("MulBasedataProp") && HRStringUtils.isNotEmpty(String.valueOf(newvalue))){
                        // Base data ids are joined with ";". For example, "1;2;3" becomes {1L, 2L,
                        // 3L}. A segment that is not a number throws NumberFormatException, which
                        // the IOException handler does not catch.
                        String[] split = obj.toString().split(";");
                        List<Long> idSet = Arrays.stream(split).map(arg -> Long.parseLong(arg)).collect(Collectors.toList());
                        Object[] objects = idSet.stream().toArray();
                            return objects;
                    }
                    logger.info("repalceNewValue:{0}:{1}", trueFiledName, obj);
                }
                return obj;
            } catch (IOException exception) {
                logger.error("setNewValueError", exception);
            }
        }
        return obj;
    }

    /**
     * lable 赋值
     * @param typeConstant 通常标识
     * @param dto 绘制表单信息
     * @param classSimpleName 控件类型
     * @param field 实体字段编码
     * @param obj 值
     * @param dynamicObject 动态数据包
     * @return 值
     */
    private Object setLableValueForViewPage(String typeConstant, DrawFormFieldDto dto, String classSimpleName, String field, Object obj, DynamicObject dynamicObject) {
        // Runs only in the custom view status.
        String status = (String) getView().getFormShowParameter().getCustomParam("cus_status");
        if (!"cus_view".equals(status)) {
            return obj;
        }
        //学历关联学校赋值
        if (dto.getOrigPageId().equals("hrpi_pereduexp") && dto.getField().equals("graduateschool")) {
           this.getModel().setValue("graduateschool", obj);
        }
        String labelValue = String.valueOf(getRealData(obj,field));
        labelValue = setLabelNewValueIfExist(dto, typeConstant, field, dynamicObject, labelValue);
        //图片替换值成图片路径
        if (classSimpleName.equals("PictureProp")) {
            obj = labelValue;
        }
        Control control = getControl(field);
        if (control instanceof Label) {
            Label label = (Label) control;
            // An empty value shows "-".
            label.setText(HRStringUtils.isEmpty(labelValue) ? "-" : labelValue);
            //下拉
            if ("ComboProp".equals(classSimpleName)) {
                // Shows the caption of the item whose value matches. With no match, the raw value
                // stays.
                List<ComboItem> comboItemList = dto.getComboItemList();
                for (ComboItem comboItem : comboItemList) {
                    if (HRStringUtils.equals(comboItem.getValue(), labelValue)) {
                        label.setText(String.valueOf(getRealData(comboItem.getCaption(), field)));
                    }
                }
                //布尔类型
            } else if ("BooleanProp".equals(classSimpleName)) {
                // "false" or "0" shows 否. Any other non-empty text, such as "1" or "true", shows
                // 是.
                String value = HRStringUtils.isEmpty(labelValue) ? "-" : (Boolean.toString(false).equals(labelValue) || "0".equals(labelValue) ?
                        ResManager.loadKDString("否", "AbstractCardDrawEdit_12", "hr-hspm-formplugin", new Object[0]) :
                        ResManager.loadKDString("是", "AbstractCardDrawEdit_13", "hr-hspm-formplugin", new Object[0]));
                label.setText(value);
                //日期
            } else if ("DateProp".equals(classSimpleName)) {
                try {
                    if (!HRStringUtils.equals("-", labelValue)) {
                        // When CommonUtil.getMaxDate reports true for the parsed date, "-" is
                        // shown. Text that cannot be parsed is logged and left as it is.
                        if (CommonUtil.getMaxDate(HspmDateUtils.parseDate(labelValue))) {
                            label.setText("-");
                        }
                    }
                } catch (ParseException exception) {
                    logger.error("parseDateError", exception);
                }
            }
        }
        return obj;
    }


    /**
     * lable替换新值
     * @param dto 绘制表单信息
     * @param typeConstant 通常标识
     * @param field 实体字段编码
     * @param dynamicObject 动态数据包
     * @param labelvalue 值
     * @return 新值
     */
    protected String setLabelNewValueIfExist(DrawFormFieldDto dto, String typeConstant, String field, DynamicObject dynamicObject, String labelvalue) {
        // Only audited fields can be replaced from the cache.
        if (!dto.isIsAudit()) {
            return labelvalue;
        }
        if (dto.getOrigPageId().equals("hrpi_pereduexpcert")) {
            field = field.substring(0, field.indexOf("-"));
        }
        String trueFiledName;
        if (HRStringUtils.isNotEmpty(typeConstant) && field.contains("-")) {
            trueFiledName = field.substring(field.indexOf("-") + 1);
        } else {
            trueFiledName = field;
        }
        Long boid = (Long) dynamicObject.get("id");
        if (getView().getEntityId().equals("hspm_pereduexp_mdg") || getView().getEntityId().equals("hspm_pereduexp_pdg")){
	        String tabInfoNew = (String) getView().getFormShowParameter().getCustomParam("expParams");
	        tabList = (Map) SerializationUtils.fromJsonString(tabInfoNew, Map.class);
        }
        String entrycache = PageCacheUtils.getHomePageCache(getView()).get(tabList.get("groupname") + "-" + "entrycache");
        List<HashMap<String, Object>> collection = new ArrayList<>();
        if (HRStringUtils.isNotEmpty(entrycache)) {
            try {
                collection = (List<HashMap<String, Object>>) JSONUtils.cast(entrycache, List.class);
                // Same matching rule as the edit page: record id, stripped field name, not
                // deleted.
                List<Map> collect = collection.stream().filter(e -> e.get("dataid").equals(boid)
                        && e.get("fieldname").equals(trueFiledName)
                        && !Boolean.TRUE.equals(e.get("isdel"))).collect(Collectors.toList());

                for (Map map : collect) {
                    // A null newvalue becomes the text "null" and is shown as "-".
                    labelvalue = String.valueOf(map.get("newvalue"));
                    if (HRStringUtils.isEmpty(labelvalue) || "null".equals(labelvalue)) {
                        return "-";
                    }
                    logger.info("repalceNewValue:{0}:{1}", trueFiledName, labelvalue);
                    // Multi-base-data values go through ValueConvertHelper and return at once.
                    if (dto.getClassSimpleName().equals("MulBasedataProp")) {
                        return ValueConvertHelper.handleMulBaseData(labelvalue, dto.getBaseEntityId());
                    }
                    // For base data, newvalue holds the record id. The name is looked up, and "-"
                    // is shown when no row is found.
                    if (CommonUtil.isBaseDataType(FieldTypeEnum.getTypeClassObject(FieldTypeEnum.BASE_DATA.getCode()), dto.getClassSimpleName())) {
                        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(dto.getBaseEntityId());
                        QFilter qFilter = new QFilter("id", "=", Long.parseLong(labelvalue));
                        //学历关联学校赋值
                        if (dto.getOrigPageId().equals("hrpi_pereduexp") && dto.getField().equals("graduateschool")) {
                        	this.getModel().setValue("graduateschool", Long.parseLong(labelvalue));
                        }
                        DynamicObject name = serviceHelper.queryOne("name", new QFilter[]{qFilter});
                        if (name != null) {
                            labelvalue = name.getString("name");
                        } else {
                            labelvalue = "-";
                        }
                    }
                    // Dates are formatted as yyyy-MM-dd in the system time zone, not the JVM
                    // default. Both zones are logged so a one-day shift can be traced.
                    if (dto.getClassSimpleName().equals("DateProp")) {
                        TimeZone sysTimeZone = KDDateUtils.getSysTimeZone();
                        logger.info("sysTimeZone:{}", sysTimeZone.getID());
                        logger.info("jdkTimeZone:{}", TimeZone.getDefault().getID());
                        if (HRStringUtils.isNotEmpty(labelvalue) && !labelvalue.equals("null")) {
                            String format = HRDateTimeUtils.format(new Date(Long.parseLong(labelvalue)), "yyyy-MM-dd", sysTimeZone);
                            return format;
                        }
                    }

                }
                // With several matches, the value of the last one is shown.
                return labelvalue;
            } catch (IOException exception) {
                logger.error("setNewValueError", exception);
            }

        }
        return labelvalue;
    }


    /**
     * 基础资料设值
     * @param dynamicObject 动态数据包
     * @param dto 绘制表单信息
     * @param typeConstant 通常标识
     */
    protected void setBaseDataId(DynamicObject dynamicObject, DrawFormFieldDto dto, String typeConstant) {
        // 获取缓存
        List<HashMap<String, Object>> collection = getCacheCollection();
        String classSimpleName = dto.getClassSimpleName();
        Class baseDataClass = FieldTypeEnum.getTypeClassObject(FieldTypeEnum.BASE_DATA.getCode());
        String field = dto.getField();
        String origField = dto.getField();
        // Only fields whose type class is the base data class or a subtype are handled.
        if (baseDataClass != null && isBaseDataType(baseDataClass, classSimpleName)) {
            // The "_id" property is looked up with the full page field code, prefix included. The
            // source record is read with the stripped code.
            DynamicProperty idProperty = this.getModel().getDataEntityType().getProperty(dto.getField() + "_id");
            if (HRStringUtils.isNotEmpty(typeConstant) && field.contains("-")) {
                field = field.substring(field.indexOf("-") + 1);
            }
            String finalField = field;
            List<Map> collect = collection.stream().filter(e -> e.get("dataid").equals(dynamicObject.get("id"))
                    && e.get("fieldname").equals(finalField) && !Boolean.TRUE.equals(e.get("isdel"))).collect(Collectors.toList());
            // The id from the stored record is set first. The first pending change (index 0) then
            // overrides it. The label path uses the last match instead.
            if (dynamicObject.getDynamicObject(field) != null) {
                idProperty.setValue(this.getModel().getDataEntity(), dynamicObject.getDynamicObject(field).getLong("id"));
                if (collect != null && collect.size() > 0) {
                    idProperty.setValue(this.getModel().getDataEntity(), collect.get(0).get("newvalue"));
                }
            } else if (dynamicObject.get(field + "_id") != null) {
                idProperty.setValue(this.getModel().getDataEntity(), dynamicObject.get(field + "_id"));
                if (collect != null && collect.size() > 0) {
                    idProperty.setValue(this.getModel().getDataEntity(), collect.get(0).get("newvalue"));
                }
                // With a prefix, the page field keeps its original code, such as "person-gender",
                // while the value is read from "gender_id".
                if (HRStringUtils.isNotEmpty(typeConstant)) {
                    this.getModel().setValue(origField, dynamicObject.get(field + "_id"));
                    if (collect != null && collect.size() > 0) {
                        this.getModel().setValue(origField, collect.get(0).get("newvalue"));
                    }
                } else {
                    this.getModel().setValue(field, dynamicObject.get(field + "_id"));
                    if (collect != null && collect.size() > 0) {
                        this.getModel().setValue(field, collect.get(0).get("newvalue"));
                    }
                }

            }
        }

    }

    /**
     * Returns an empty list when the cache key is missing or empty.
     */
    private List<HashMap<String, Object>> getCacheCollection() {
        if(getView().getEntityId().equals("hspm_pereduexp_mdg") || getView().getEntityId().equals("hspm_pereduexp_pdg")){
	        //tab信息从页面参数获取
	        String tabInfoNew = (String) getView().getFormShowParameter().getCustomParam("expParams");
	        tabList = (Map) SerializationUtils.fromJsonString(tabInfoNew, Map.class);
        }
        String entrycache = PageCacheUtils.getHomePageCache(getView()).get(tabList.get("groupname") + "-" + "entrycache");
        List<HashMap<String, Object>> collection = new ArrayList<>();
        if (HRStringUtils.isNotEmpty(entrycache)) {
            collection = (List<HashMap<String, Object>>) SerializationUtils.fromJsonString(entrycache, List.class);
        }
        return collection;
    }

    private DynamicObject getPersonEntityData(FormShowParameter formShowParameter, String entityId, String typeConstant, String queryFields, HRBaseServiceHelper helper, QFilter qFilter) {
        // Only rows with datastatus "1" are read. A missing or zero id, or a missing or "0"
        // batchno, returns null.
        QFilter statusFilter = new QFilter("datastatus", "=", "1");
        Long id;
        DynamicObject dynamicObject;
        // For erfileid the parameter is the record's own id, not a reference field.
        if ("erfileid".equals(typeConstant)) {
            id = HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("erfileid"));
            if (id == null || id == 0) {
                return null;
            }
            dynamicObject = helper.queryOne(queryFields, new QFilter[]{qFilter, statusFilter, new QFilter("id", "=", id)});
        } else if ("hrpi_fertilityinfo".equals(entityId)) {
            id = HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam(typeConstant));
            String batchno = (String) formShowParameter.getCustomParam("batchno");
            if (batchno == null || (batchno.equals("0"))) {
                return null;
            }
            QFilter batchnoFilter = new QFilter("batchno", "=", batchno);
            dynamicObject = helper.queryOne(queryFields, new QFilter[]{batchnoFilter, qFilter, statusFilter, new QFilter(typeConstant + ".id", "=", id)});
        } else {
            id = HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam(typeConstant));
            if (id == null || id == 0) {
                return null;
            }
            dynamicObject = helper.queryOne(queryFields, new QFilter[]{qFilter, statusFilter, new QFilter(typeConstant + ".id", "=", id)});
        }
        return dynamicObject;
    }

    /**
     * An unknown simple class name gives false.
     */
    private boolean isBaseDataType(Class baseDataClass, String classSimpleName) {
        FieldTypeEnum fieldTypeEnum = FieldTypeEnum.getFieldTypeBySimpleCode(classSimpleName);
        if (fieldTypeEnum != null && baseDataClass.isAssignableFrom(FieldTypeEnum.getTypeClassObject(fieldTypeEnum.getCode()))) {
            return true;
        }
        return false;
    }


    protected Map<String, Object> updateAttachData(String entityName, IFormView view, boolean closeView, String type) {
        DynamicObjectCollection objectCollection = buildUpdateSingleAttachData(entityName, view, type, null);
        return updateAttachData(entityName, view, objectCollection, closeView);
    }

    protected Map<String, Object> updateAttachData(String entityName, IFormView view, DynamicObjectCollection dynamicObjects, boolean closeView) {
        String isAttachChanged = this.getPageCache().get("isAttachChanged");
        boolean isEmpty = HRStringUtils.isEmpty(isAttachChanged);
        // Nothing is saved when the model is unchanged and either no attachment change is flagged
        // or the entity is hrpi_pereduexp. For that entity the attachment flag is ignored.
        if (!this.getModel().getDataChanged() && (isEmpty || entityName.equals("hrpi_pereduexp"))) {
            logger.info(String.format("getNoChange====%s", entityName));
            HashMap<String, Object> retMap = new HashMap<>(16);
            retMap.put("success", Boolean.TRUE);
            if (!closeView) {
                return retMap;
            }
            closeView(view, retMap, view.getParentView());

            return retMap;
        }
        Map<String, DynamicObjectCollection> attachMap = new HashMap<>();
        // An empty collection still goes on to invokeSaveOrUpdate, but with an empty map.
        if (dynamicObjects != null && dynamicObjects.size() > 0) {
            attachMap.put(entityName, dynamicObjects);
        }
        return invokeSaveOrUpdate(view, attachMap, closeView, entityName, "0");
    }

    protected Map<String, DynamicObjectCollection> buildUpdateBatchAttachData(Map<String, DynamicObjectCollection> objectCollection, String entityName, String type, String acrossEntity) {
        DynamicObjectCollection dynamicObjects = buildUpdateSingleAttachData(entityName, this.getView(), type, acrossEntity);
        objectCollection.put(entityName, dynamicObjects);
        return objectCollection;
    }

    /**
     * The switchUpdateData hook is called even when no current record was built, so it receives
     * null.
     */
    protected DynamicObjectCollection buildUpdateSingleAttachData(String entityName, IFormView view, String type, String acrossEntity) {
        DynamicObjectCollection objectCollection = new DynamicObjectCollection();
        DynamicObject viewCurrDy = createCurrentDy(entityName, view, type, acrossEntity);
        if (viewCurrDy != null) {
            objectCollection.add(viewCurrDy);
        }
        switchUpdateData(objectCollection, viewCurrDy);
        return objectCollection;
    }

    /**
     * Hook for subclasses to add or adjust rows before saving. It is empty by default.
     */
    protected void switchUpdateData(DynamicObjectCollection objectCollection, DynamicObject dynamicObject) {
    }


    /**
     * Hook for added rows. It is empty by default.
     */
    protected void switchAddData(DynamicObjectCollection objectCollection, DynamicObject dynamicObject) {
    }

    protected DynamicObject createCurrentDy(String entityName, IFormView view, String type, String acrossEntity) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityName);
        FormShowParameter formShowParameter = view.getFormShowParameter();
        // With no type, the record is loaded by the pkid parameter. For hrpi_pereduexpcert it
        // comes from the page cache instead. A missing id makes Long.parseLong throw.
        if (HRStringUtils.isEmpty(type)) {
            String pkId = (String) formShowParameter.getCustomParam("pkid");
            if (entityName.equals("hrpi_pereduexpcert")) {
                pkId = view.getPageCache().get("hrpi_pereduexpcertpkid");
            }
            DynamicObject dbDy = serviceHelper.loadSingle(Long.parseLong(pkId));
            return toCopyUpdateDy(null, serviceHelper, dbDy, type, acrossEntity, entityName, null);
        }
        Long personid = HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam(type));
        // A missing or zero person id builds no record.
        if (personid == null || personid == 0) {
            return null;
        }
        DynamicObject dbDy;
        // Only the current, valid version linked to the person is loaded.
        QFilter qFilter = new QFilter("iscurrentversion", "=", "1");
        QFilter statusFilter = new QFilter("datastatus", "=", "1");
        dbDy = serviceHelper.loadDynamicObject(new QFilter[]{qFilter, statusFilter, new QFilter(type + ".id", "=", personid)});

        return toCopyUpdateDy(null, serviceHelper, dbDy, type, acrossEntity, entityName, null);
    }




}
