package kd.sdk.hr.hspm.formplugin.mobile.file.base;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import kd.bos.cache.TempFileCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IMetadata;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityType;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.property.BasedataProp;
import kd.bos.fileservice.FileService;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.events.AfterF7SelectEvent;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRPerserlenHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.helper.ApprovalHelper;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.constants.DynConfigConstants;
import kd.sdk.hr.hspm.common.constants.ScheduleDrawConstants;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;
import kd.sdk.hr.hspm.common.enums.FieldTypeEnum;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;
import kd.sdk.hr.hspm.common.utils.CommonUtil;
import kd.sdk.hr.hspm.common.utils.PageCacheUtils;

/**
 * Base mobile plugin that loads drawn fields from their entities and caches the loaded values and
 * query fields in the page cache as a baseline. The protected hooks return empty defaults for
 * subclasses to override.
 */
public class AbstractMobileFormDrawEdit extends AbstractMobFormPlugin implements AfterF7SelectListener, DynConfigConstants, ScheduleDrawConstants, UploadListener {

    private static final Log logger = LogFactory.getLog(AbstractMobileFormDrawEdit.class);
    protected Map<String, Object> tabList = null;
    protected static String ATTACHMENT_PROP = "AttachmentProp";

    /**
     * Returns true, after applying name and description edits, only when the attachment uids match
     * the ones cached for pkId. The cached entry's "newvalue" is read as the temporary pk that
     * owns the cached attachments.
     */
    private boolean toModifyNameAndDesc(String pageId, Long pkId, String originalAttachmentKey, List<Map<String, Object>> attachments, FileService attachmentFileService, TempFileCache tempFileCache, Map<String, Object> attachmentInfo, List<HashMap<String, Object>> cacheList) {
        AttacheHandlerService attachmentHandler = AttacheHandlerService.getInstance();
        long tempPkId = 0;
        List<Object> oldUidList = new ArrayList<>();
        List<Map<String, Object>> cacheAttachments = new ArrayList<>();
        List<HashMap<String, Object>> dataList = new ArrayList<>();
        getDataId(pkId, cacheList, dataList);
        if (!CollectionUtils.isEmpty(dataList)) {
            // "newvalue" must hold a long, either as a number or as a numeric string, or parseLong
            // throws.
            tempPkId = Long.parseLong(String.valueOf(dataList.get(0).get("newvalue")));
            cacheAttachments = AttachmentServiceHelper.getAttachments(pageId, tempPkId, originalAttachmentKey, false);
            if (!CollectionUtils.isEmpty(cacheAttachments)) {
                oldUidList = cacheAttachments.stream().map( (old) -> old.get("uid")).collect(Collectors.toList());
            }
        }
        List<Object> uidList = attachments.stream().map( (old) -> old.get("uid")).collect(Collectors.toList());
        // only name/description edits when the set of attachments is unchanged
        if (oldUidList.containsAll(uidList) && uidList.containsAll(oldUidList)) {
            modifyNameAndDesc(pageId, attachments, attachmentFileService, tempFileCache, attachmentInfo, attachmentHandler, cacheAttachments, tempPkId);
            return true;
        }
        return false;
    }

    /**
     * Only the first entry whose dataid is a Long equal to pkId is collected; entries with a
     * non-Long dataid are skipped.
     */
    private void getDataId(Long pkId, List<HashMap<String, Object>> cacheList, List<HashMap<String, Object>> dataList) {
        for (HashMap<String, Object> temp : cacheList) {
            Object dataIdObj = temp.get("dataid");
            if (!(dataIdObj instanceof Long)) {
                continue;
            }
            Long dataId = (Long) dataIdObj;
            if (dataId.equals(pkId)) {
                dataList.add(temp);
                break;
            }
        }
    }

    private void modifyNameAndDesc(String pageId, List<Map<String, Object>> attachments, FileService attachmentFileService, TempFileCache tempFileCache, Map<String, Object> attachmentInfo, AttacheHandlerService attachmentHandler, List<Map<String, Object>> cacheAttachments, long tempPkId) {
        long currUserId = RequestContext.get().getCurrUserId();
        // Collectors.toMap throws IllegalStateException if two attachments share a uid, in the new
        // list or in the cached one.
        Map<Object, Map<String, Object>> newAttMap = attachments.stream().collect(Collectors.toMap( (old) -> old.get("uid"), (old) -> old));
        Map<Object, Map<String, Object>> cacheAttMap = cacheAttachments.stream().collect(Collectors.toMap( (old) -> old.get("uid"), (old) -> old));
        for (Map.Entry<Object, Map<String, Object>> entryMap : newAttMap.entrySet()) {
            if (!nameAndDescEquals(cacheAttMap, entryMap)) {
                Map<String, Object> attMapInfo = entryMap.getValue();
                BusinessUtils.reSetAttachmentUrl(attachmentFileService, tempFileCache, attMapInfo);
                attMapInfo.put("lastModified", Long.valueOf(currUserId));
                // A tempPkId of 0 means no cached change entry was found for this pkId, so the
                // attachment URL and lastModified are still updated but nothing is invoked.
                if (tempPkId != 0) {
                    attachmentHandler.invokeAttachment(pageId, tempPkId, "", attachmentInfo);
                }
            }
        }
    }

    /**
     * Only a String name or description counts as changed; a null or non-string new value is
     * treated as equal. The cached entry for the key is never null here, because the caller only
     * gets this far when both uid sets match.
     */
    private boolean nameAndDescEquals(Map<Object, Map<String, Object>> cacheAttMap, Map.Entry<Object, Map<String, Object>> entryMap) {
        Object key = entryMap.getKey();
        Map<String, Object> newMap = entryMap.getValue();
        Map<String, Object> oldMap = cacheAttMap.get(key);
        Object newObjName = newMap.get("name");
        Object oldObjName = oldMap.get("name");
        boolean nameEquals = true;
        boolean descEquals = true;
        if (newObjName instanceof String && !newObjName.equals(oldObjName)) {
            nameEquals = false;
        }
        Object objDesc = newMap.get("description");
        Object oldObjDesc = oldMap.get("description");
        if (objDesc instanceof String && !objDesc.equals(oldObjDesc)) {
            descEquals = false;
        }
        return (nameEquals && descEquals);
    }

    /**
     * Builds one attachment change entry, then rewrites the whole collection into the home page
     * cache and syncs it to the database. tabList must be assigned before this runs, since it
     * starts as null.
     */
    private void addMapToCollect(Long pkId, String attachKey, Object newValue, Object oldValue, List<HashMap<String, Object>> collection, String entityName) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("entityName", entityName);
        map.put("dataid", pkId);
        map.put("isnew", Boolean.TRUE);
        map.put("groupname", this.tabList.get("groupname"));
        map.put("groupnumber", this.tabList.get("targetkey"));
        map.put("fieldtype", ATTACHMENT_PROP);
        map.put("displayname", "");
        map.put("fieldname", attachKey);
        map.put("newvalue", newValue);
        map.put("oldvalue", oldValue);
        map.put("reason", null);
        map.put("status", null);
        map.put("isNewModify", "1");
        // Called before the add, so whatever it removes cannot include the entry built here.
        removeDataIfNeedUpdate(collection, pkId, attachKey);
        collection.add(map);
        if (collection.size() > 0) {
            PageCacheUtils.getHomePageCache(getView()).put(this.tabList.get("groupname") + "-" + "entrycache", SerializationUtils.toJsonString(collection));
            // Example key: entity "hrpi_percre" and pkId 12 give "hasAttachChange-hrpi_percre-12".
            PageCacheUtils.getHomePageCache(getView()).put("hasAttachChange-" + entityName + "-" + pkId, Boolean.toString(true));
        } else {
            PageCacheUtils.getHomePageCache(getView()).remove(this.tabList.get("groupname") + "-" + "entrycache");
        }
        ApprovalHelper.updateSyncCacheToDataBase(getView());
    }


    protected String getFlexContainerId() {
        return "container";
    }

    protected void customDraw(FlexPanelAp flexPanelAp, EventObject eventObject) {
    }

    protected void changeShowFormData(LoadCustomControlMetasArgs args) {
    }

    protected Map<String, List<DrawFormFieldDto>> getFlexFields() {
        return new HashMap<>(16);
    }

    protected Map<String, List<DrawFormFieldDto>> getEntityFields() {
        return new HashMap<>(16);
    }

    /**
     * Empty params give an empty list even when entity fields exist. Otherwise entity fields come
     * first, then the flex fields of each entry in "groups", which must be present.
     */
    public List<DrawFormFieldDto> getAllFieldList(String params) {
        List<DrawFormFieldDto> list = new ArrayList<>();
        if (HRStringUtils.isEmpty(params)) {
            return list;
        }
        getEntityFields().values().forEach(list::addAll);
        Map<String, Object> tabList = (Map<String, Object>) SerializationUtils.fromJsonString(params, Map.class);
        List<Map<String, Object>> groups = (List<Map<String, Object>>) tabList.get("groups");
        groups.forEach(group -> list.addAll(formatFlexFields(group)));
        return list;
    }

    public void afterF7Select(AfterF7SelectEvent afterF7SelectEvent) {
        // Multi-select base data edits are not handled here.
        if (afterF7SelectEvent.getSource() instanceof MulBasedataEdit) {
            return;
        }
        ListSelectedRowCollection listSelectedRowCollection = afterF7SelectEvent.getListSelectedRowCollection();

        Object[] selectedIds = listSelectedRowCollection.getPrimaryKeyValues();
        // When nothing was picked from the list, the typed input values are used instead.
        Object[] primaryKeyValues = (selectedIds.length == 0) ? afterF7SelectEvent.getInputValues().toArray() : selectedIds;
        Control source = (Control) afterF7SelectEvent.getSource();
        String fieldKey = source.getKey();
        DynamicProperty idProperty = (DynamicProperty) getModel().getDataEntityType().getProperty(fieldKey + "_" + "id");
        if (getEntityFields().size() > 0) {
            List<String> stringList = new ArrayList<>();
            for (String key : getEntityFields().keySet()) {
                List<DrawFormFieldDto> list = getEntityFields().get(key);
                List<String> collect = list.stream().map(DrawFormFieldDto::getField).collect(Collectors.toList());
                stringList.addAll(collect);
            }
            if (stringList.contains(fieldKey)) {
                DynamicProperty idproperty2 = (DynamicProperty) ((EntityType) getModel().getDataEntityType().getAllEntities().get("entryentity")).getProperty(fieldKey + "_" + "id");
                if (idproperty2 != null) {
                    if (primaryKeyValues.length == 0) {
                        return;
                    }
                    // Only the first key is used, and it is written to the row at the current row
                    // index of "entryentity".
                    idproperty2.setValue(getModel().getDataEntity(true).getDynamicObjectCollection("entryentity").get(afterF7SelectEvent.getCurrentRowIndex()), primaryKeyValues[0]);
                    Object keyValue = primaryKeyValues[0];
                    HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("hbss_sex");
                    DynamicObject dynamicObject = hrBaseServiceHelper.loadSingle(keyValue);
                    ((DynamicObject) getModel().getDataEntity(true).getDynamicObjectCollection("entryentity").get(afterF7SelectEvent.getCurrentRowIndex())).set(fieldKey, dynamicObject);
                    ((DynamicObject) getModel().getDataEntity(true).getDynamicObjectCollection("entryentity").get(afterF7SelectEvent.getCurrentRowIndex())).set(fieldKey + "_" + "id", keyValue);
                }
                return;
            }
        }
        if (primaryKeyValues.length != 0) {
            setControlData(primaryKeyValues, fieldKey, idProperty);
        }

        List<Object> inputValues = afterF7SelectEvent.getInputValues();
        boolean mustInput = ((BasedataProp) ((BasedataEdit) getView().getControl(fieldKey)).getProperty()).isMustInput();
        // An optional field with nothing selected and nothing typed is cleared, both on the model
        // and on its "_id" property.
        if (!mustInput && selectedIds.length == 0 && inputValues.size() == 0) {
            getModel().setValue(fieldKey, (Object) null);
            // A one-element array holding null, so setControlData reads index 0 without going out
            // of bounds.
            setControlData(new Object[]{null}, fieldKey, idProperty);
            getView().updateView(fieldKey);
        }
    }

    /**
     * primaryKeyValues must have at least one element. When a "<field>_id" property exists, only
     * the first value is written to it.
     */
    private void setControlData(Object[] primaryKeyValues, String fieldKey, DynamicProperty idProperty) {
        if (idProperty != null) {
            idProperty.setValueFast(getModel().getDataEntity(), primaryKeyValues[0]);
        } else {
            getModel().setValue(fieldKey, primaryKeyValues);
        }
    }


    /**
     * With typeConstant set, fields are named "<entity>-<property>" and are loaded per originating
     * entity. Without it, fields are plain names and one record of entityId is loaded by the
     * "pkid" parameter, which must be a numeric string.
     */
    protected void setValueFromDb(FormShowParameter formShowParameter, String entityId, String typeConstant) {
        String pkId = (String) formShowParameter.getCustomParam("pkid");
        List<DrawFormFieldDto> allFieldList = getAllFieldList((String) formShowParameter.getCustomParam("params"));
        // Only rows that are the current version and have initstatus "2" are read.
        QFilter qFilter = new QFilter("iscurrentversion", "=", "1");
        qFilter.and("initstatus", "=", "2");
        if (HRStringUtils.isNotEmpty(typeConstant)) {
            Map<String, List<DrawFormFieldDto>> groupParamMap = allFieldList.stream().collect(Collectors.groupingBy(DrawFormFieldDto::getOrigPageId));
            for (Map.Entry<String, List<DrawFormFieldDto>> entryMap : groupParamMap.entrySet()) {
                List<String> fieldList = new ArrayList<>(10);
                String singleKey = entryMap.getKey();
                List<DrawFormFieldDto> tempDto = entryMap.getValue();
                for (DrawFormFieldDto drawFormFieldDto : tempDto) {
                    String field = drawFormFieldDto.getField();
                    // Example: "hrpi_percre-credentialstype" becomes "credentialstype". Fields
                    // without "-" are left out of the query list.
                    if (field.contains("-")) {
                        fieldList.add(field.substring(field.indexOf("-") + 1));
                    }
                }
                String queryFields = CommonUtil.listToString(fieldList, ',');
                HRBaseServiceHelper helper = new HRBaseServiceHelper(singleKey);
                DynamicObject dynamicObject = getPersonEntityData(formShowParameter, singleKey, typeConstant, queryFields, helper, qFilter);
                if (dynamicObject != null) {
                    perserLenHandle(dynamicObject, formShowParameter, singleKey, typeConstant, helper, qFilter);
                    assembleValue(typeConstant, tempDto, dynamicObject, singleKey, fieldList);
                    continue;
                }
                // No current record exists for this entity. The baseline is built from an empty
                // object so later change detection still has old values and query fields to
                // compare against.
                IPageCache oldDbData = getView().getPageCache();
                Map<String, Object> oldObj = new HashMap<>(16);
                DynamicObject emptyDynamicObject = helper.generateEmptyDynamicObject();
                tempDto.forEach(dto -> {
                    String orignalField = dto.getField();
                    if (orignalField.contains("-")) {
                        orignalField = orignalField.substring(orignalField.indexOf("-") + 1);
                    }
                    oldObj.put(dto.getField(), emptyDynamicObject.get(orignalField));
                    // For base data fields, the baseline holds the "_id" value instead of the
                    // object.
                    if (CommonUtil.isBaseDataType(FieldTypeEnum.getTypeClassObject(FieldTypeEnum.BASE_DATA.getCode()), dto.getClassSimpleName()))
                        oldObj.put(dto.getField(), emptyDynamicObject.get(orignalField + "_id"));
                });
                // The cache keys are the entity id followed directly by the suffix, with no
                // separator, e.g. "hrpi_percre" gives "hrpi_percreoldDbData".
                oldDbData.put(singleKey + "oldDbData", SerializationUtils.toJsonString(oldObj));
                oldDbData.put(singleKey + "queryFields", SerializationUtils.toJsonString(fieldList));
                logger.info("mobileSetValueFromDbParamIsEmpty");
            }
        } else {
            List<String> fieldList = (List<String>) allFieldList.stream().map(DrawFormFieldDto::getField).collect(Collectors.toList());
            String queryFields = CommonUtil.listToString(fieldList, ',');
            HRBaseServiceHelper helper = new HRBaseServiceHelper(entityId);
            QFilter idFilter = new QFilter("id", "=", Long.valueOf(Long.parseLong(pkId)));
            DynamicObject dynamicObject = helper.queryOne(queryFields, new QFilter[]{qFilter, idFilter});
            if (dynamicObject == null) {
                getView().showErrorNotification(ResManager.loadKDString("数据已不存在，请刷新页面", "AbstractFormDrawEdit_0", "sdk-hr", new Object[0]));
                return;
            }
            assembleValue(typeConstant, allFieldList, dynamicObject, entityId, fieldList);
        }
    }

    /**
     * Applies only to hrpi_perserlen records that include comsercount. The value is recomputed
     * from joincomdate, adjustcomtime and the person id, replacing the loaded one.
     */
    private void perserLenHandle(DynamicObject dy, FormShowParameter formShowParameter, String singleKey, String typeConstant, HRBaseServiceHelper helper, QFilter qFilter) {
        if ("hrpi_perserlen".equals(singleKey) && dy.containsProperty("comsercount")) {
            String queryFields = String.join(",", new String[]{"firstjoincomdate", "adjustcomtime", "comsercount", "joincomdate", "person.id"});
            DynamicObject tmpDy = getPersonEntityData(formShowParameter, singleKey, typeConstant, queryFields, helper, qFilter);
            if (tmpDy != null) {
                Date joincomdate = tmpDy.getDate("joincomdate");
                BigDecimal adjustTime = tmpDy.getBigDecimal("adjustcomtime");
                BigDecimal comsercount = HRPerserlenHelper.calcComsercount(joincomdate, adjustTime, tmpDy.getLong("person.id"));
                dy.set("comsercount", comsercount);
            }
        }
    }

    private void assembleValue(String typeConstant, List<DrawFormFieldDto> allFieldList, DynamicObject dynamicObject, String entityId, List<String> fieldList) {
        IPageCache oldDbData = getView().getPageCache();
        Map<String, Object> oldObj = new HashMap<>(16);
        for (DrawFormFieldDto dto : allFieldList) {
            DataEntityPropertyCollection properties = dynamicObject.getDataEntityType().getProperties();
            List<String>dbList;
            if (HRStringUtils.isNotEmpty(typeConstant)) {
                dbList = (List<String>) properties.stream().map(prop -> entityId + "-" + prop.getName()).collect(Collectors.toList());
            } else {
                dbList = (List<String>) properties.stream().map(IMetadata::getName).collect(Collectors.toList());
            }
            String classSimpleName = dto.getClassSimpleName();
            // Attachment fields are never loaded into the model here. When the subclass supplies
            // "entryentity" flex fields, only those fields are assigned, and "childrennumber" is
            // only recorded in the baseline, not set on the model.
            if (dbList.contains(dto.getField()) && !"AttachmentProp".equals(classSimpleName)) {
                if (getFlexFields().get("entryentity") != null) {
                    if (dto.getField().equals("childrennumber")) {
                        oldObj.put(dto.getField(), dynamicObject.get(dto.getField()));
                        continue;
                    }
                    List<String> list = (List<String>) ((List) getFlexFields().get("entryentity")).stream().map(DrawFormFieldDto::getField).collect(Collectors.toList());
                    if (!list.contains(dto.getField())) {
                        continue;
                    }
                }
                String field = dto.getField();
                Object obj;
                if (HRStringUtils.isNotEmpty(typeConstant) && field.contains("-")) {
                    obj = dynamicObject.get(field.substring(field.indexOf("-") + 1));
                } else {
                    obj = dynamicObject.get(field);
                }
                // Multilingual values become the current locale string, or "" when that is empty.
                if (obj instanceof OrmLocaleValue) {
                    String localeValue = ((OrmLocaleValue) obj).getLocaleValue();
                    obj = HRStringUtils.isEmpty(localeValue) ? "" : localeValue;
                }
                String status = (String) getView().getFormShowParameter().getCustomParam("cus_status");
                // In a mobile view page, a field goes on to the edit-page assignment only when
                // viewStatusSpecDataDeal returns true. That is the hrpi_percre credentialstype and
                // picture fields; every other field stops here.
                if ("cus_view".equals(status) && !BusinessUtils.isPCFilePage(getView().getEntityId())) {
                    obj = setLableValueForViewPage(typeConstant, dto, classSimpleName, field, obj, dynamicObject);
                    if (!viewStatusSpecDataDeal(dto, field, obj)) {
                        continue;
                    }
                }
                obj = setFormValueForEditPage(typeConstant, dto, classSimpleName, dynamicObject, field, obj);
                oldObj.put(field, obj);
                getModel().setValue(field, obj);
                // A max-date value is shown as empty, but the baseline in oldObj keeps the stored
                // date.
                if ("DateProp".equals(classSimpleName) && CommonUtil.getMaxDate((Date) obj)) {
                    getModel().setValue(field, null);
                }
                if (!classSimpleName.equals("BasedataProp") && !classSimpleName.equals("OrgProp")) {
                    continue;
                }
                // A null base data value is recorded as 0L, so the baseline compares against an
                // empty id rather than null.
                if (obj == null) {
                    oldObj.put(field, Long.valueOf(Long.parseLong("0")));
                }
                setBaseDataId(dynamicObject, dto, typeConstant);
            }
        }
        oldDbData.put(entityId + "oldDbData", SerializationUtils.toJsonString(oldObj));
        oldDbData.put(entityId + "queryFields", SerializationUtils.toJsonString(fieldList));
    }

    private boolean viewStatusSpecDataDeal(DrawFormFieldDto dto, String field, Object obj) {
        if (dto.getOrigPageId().equals("hrpi_percre") && dto.getField().equals("credentialstype")) {
            getModel().setValue(field, obj);
            return true;
        }
        if (dto.getOrigPageId().equals("hrpi_percre") && dto.getClassSimpleName().equals("PictureProp")) {
            getModel().setValue(field, obj);
            return true;
        }
        return false;
    }

}
