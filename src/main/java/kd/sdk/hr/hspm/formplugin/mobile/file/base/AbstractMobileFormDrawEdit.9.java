package kd.sdk.hr.hspm.formplugin.mobile.file.base;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.helper.InfoGroupHelper;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.constants.DynConfigConstants;
import kd.sdk.hr.hspm.common.constants.ScheduleDrawConstants;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;
import kd.sdk.hr.hspm.common.enums.PersonModelClassificationEnum;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;
import kd.sdk.hr.hspm.common.utils.CommonUtil;
import kd.sdk.hr.hspm.common.utils.HspmDateUtils;
import kd.sdk.hr.hspm.common.utils.PersonModelUtil;

public class AbstractMobileFormDrawEdit extends AbstractMobFormPlugin implements AfterF7SelectListener,
        DynConfigConstants, ScheduleDrawConstants, UploadListener {
    /**
     * 日志对象
     */
    private static final Log logger = LogFactory.getLog(AbstractMobileFormDrawEdit.class);

    /**
     * 差异对象
     */
    protected Map<String, Object> diffMap = new HashMap<>();

    /**
     * save or update
     *
     * @param view       当前视图
     * @param attachMap  需要保存的数据
     * @param closeView  是否关闭页面
     * @param entityName 实体标识
     * @param type       类型
     * @return 保存结果
     */
    protected Map<String, Object> invokeSaveOrUpdate(IFormView view, Map<String, DynamicObjectCollection> attachMap,
                                                     boolean closeView, String entityName, String type) {
        // 判断当前字段值是否发生了变化
        if ("0".equals(type)) {
            // Type "0" keeps only records whose editable fields differ from the page-cache
            // snapshot. Other types go to the save call unfiltered. The across-entity path filters
            // itself beforehand and passes "2".
            attachMap = handlerFieldValueChange(attachMap, null);
        }
        Map<String, Object> resultMap = null;
        // An empty map after filtering means nothing changed. Success is reported without calling
        // the save service.
        if (attachMap == null || attachMap.size() == 0) {
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("success", Boolean.TRUE);
            if (!closeView) {
                return retMap;
            }
            closeView(view, retMap, view.getParentView());
            return retMap;
        }
        // 作废记录 对接下来的取值 进行过滤 如果出现作废记录直接关闭
        if (!entityName.equals("across_entity") && attachMap != null && attachMap.size() == 1 && attachMap.get(entityName).size() == 1 && "-3".equals(attachMap.get(entityName).get(0).getString("datastatus"))) {
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("success", Boolean.TRUE);
            if (!closeView) {
                return retMap;
            }
            closeView(view, retMap, view.getParentView());
            return retMap;
        }
        Long personId = HRJSONUtils.getLongValOfCustomParam(view.getFormShowParameter().getCustomParam("person"));
        // This is evaluated before the save call, so it reflects the state before this submission.
        // The user sync is sent only after the save has returned.
        boolean syncFlag = AttacheHandlerService.getInstance().validateSyncFieldsUpdateChange(attachMap, personId, true);
        try {
            // 提交数据
            Set<Long> updateBoIds = BusinessUtils.getUpdateBoIdGenPkId(attachMap, true);
            logger.info(MessageFormat.format("entityName[{0}] invokeSaveOrUpdate", entityName));
            resultMap = AttacheHandlerService.getInstance().invokeSaveOrUpdate(attachMap);
            logger.info(MessageFormat.format("entityName[{0}] invokeSaveOrUpdate result:[{1}]", entityName, resultMap));
            if (syncFlag) {
                AttacheHandlerService.getInstance().sendChangeInfoSyncToSysUser(Collections.singletonList(personId));
            }
            // The form id for the notification is "pagenumber" for the across-entity save and
            // "dialogpagenumber" otherwise.
            String tmpFormId = "dialogpagenumber";
            if ("across_entity".equals(entityName)) {
                tmpFormId = "pagenumber";
            }
            String formId = AttacheHandlerService.getInstance().getRealFormId(view, tmpFormId, false);
            // 发送Hpfs通知
            AttacheHandlerService.getInstance().sendHpfsChgSaveOrUpdateRecord(attachMap, updateBoIds, formId);
        } catch (Exception exc) {
            // A failure in the save, the sync or the notification is logged and shown, and the
            // view stays open. The result is null if the save itself threw, otherwise it is the
            // service result.
            logger.error("AttachInvokeSaveException==", exc);
            view.showErrorNotification(ResManager.loadKDString("保存调用中台服务异常，请联系管理员。", "AbstractFormDrawEdit_3", "sdk-hr", new Object[0]));
            return resultMap;
        }
        if (!closeView) {
            return resultMap;
        }
        // 根据父页面的类型做处理
        closeView(view, resultMap, view.getParentView());
        return resultMap;
    }

    /**
     * 判断字段值是否发生了变化
     *
     * @param attachMap 需要保存的变量
     * @return map 保存变量
     */
    private Map<String, DynamicObjectCollection> handlerFieldValueChange(Map<String, DynamicObjectCollection>
                                                                                 attachMap, String acrossEntity) {
        // Only records with at least one changed field are returned. An entity with no changed
        // record is dropped from the map.
        Map<String, DynamicObjectCollection> retMap = new HashMap<>(16);
        for (Map.Entry<String, DynamicObjectCollection> entry : attachMap.entrySet()) {
            String tempName = entry.getKey();
            DynamicObjectCollection dynamics = attachMap.get(tempName);
            DynamicObjectCollection dynamicObjects = new DynamicObjectCollection();
            // 获取页面缓存数据
            IPageCache pageCache = getView().getPageCache();
            String content = pageCache.get(tempName + "oldDbData");
            String fields = pageCache.get(tempName + "queryFields");
            // Without both cached "<entity>oldDbData" and "<entity>queryFields", every record of
            // that entity is kept unfiltered.
            if (HRStringUtils.isEmpty(content) || HRStringUtils.isEmpty(fields)) {
                retMap.put(tempName, dynamics);
                continue;
            }
            Map<String, Object> pageDbData = SerializationUtils.fromJsonString(content, Map.class);
            List<String> queryFields = SerializationUtils.fromJsonString(fields, List.class);
            // 判断当前字段值是否发生了变化
            DynamicObject dataEntity = getModel().getDataEntity();
            // Each record is compared against the same page data entity, not against its own
            // values.
            for (DynamicObject dynamicObject : dynamics) {
                DataEntityPropertyCollection properties = dynamicObject.getDataEntityType().getProperties();
                boolean contKey;
                for (String field : queryFields) {
                    IDataEntityProperty property = properties.get(field);
                    if (property == null) {
                        continue;
                    }
                    String baseName = property.getName();
                    String name = property.getName();
                    boolean readOnly = property.getReadOnly();
                    // For the across-entity save, page properties and snapshot keys carry the
                    // entity prefix, e.g. "hrpi_pernontsprop-name".
                    if (HRStringUtils.isNotEmpty(acrossEntity)) {
                        contKey = pageDbData.containsKey(tempName + "-" + name);
                        baseName = tempName + "-" + baseName;
                        name = tempName + "-" + name;
                    } else {
                        contKey = pageDbData.containsKey(name);
                    }
                    // Fields absent from the snapshot and read-only fields are never counted as
                    // changes.
                    if (!contKey || readOnly) {
                        continue;
                    }
                    if (DynamicObject.class.equals(property.getPropertyType())) {
                        // Reference fields are read from the page by their id value. The snapshot
                        // key keeps the plain name.
                        baseName = baseName + "_id";
                    }
                    boolean sameWord = false;
                    // If the comparison throws, sameWord stays false and the record counts as
                    // changed.
                    try {
                        sameWord = CommonUtil.customObjectEquals(dataEntity.get(baseName), pageDbData.get(name), "yyyy-MM-dd");
                    } catch (Exception exc) {
                        logger.error("handlerFieldValueChange", tempName);
                        logger.error("handlerFieldValueChangeException", exc);
                    }
                    if (!sameWord) {
                        dynamicObjects.add(dynamicObject);
                        // One differing field is enough to keep the record, so the remaining
                        // fields are skipped.
                        break;
                    }
                }
                logger.info(MessageFormat.format("recordDataChanged==={0}==={1}", tempName, getModel().getDataChanged()));
            }
            if (dynamicObjects.size() > 0) {
                retMap.put(tempName, dynamicObjects);
            }
        }
        return retMap;
    }

    /**
     * 删除附件
     *
     * @param evt 事件参数
     */
    protected void defaultRemoveAttachment(UploadEvent evt) {
        Object[] attachs = evt.getUrls();
        // Only the first entry of the event is removed.
        Map<String, Object> attachment = (Map<String, Object>) attachs[0];
        Object removeUid = attachment.get("uid");
        String removeUidString = getPageCache().get("removeUid");
        Set<String> removeUidSet = new HashSet<>(attachs.length);
        // Removed uids build up across calls in the "removeUid" cache entry.
        if (!HRStringUtils.isEmpty(removeUidString)) {
            removeUidSet = SerializationUtils.fromJsonString(removeUidString, Set.class);
        }
        removeUidSet.add(removeUid.toString());
        String callbackKey = evt.getCallbackKey();
        String attachJsonString = getPageCache().get(callbackKey);
        getPageCache().put("removeUid", SerializationUtils.toJsonString(removeUidSet));
        List<Map<String, Object>> attachments = SerializationUtils.fromJsonString(attachJsonString, List.class);
        // Matching uses equals on the raw uid, so the cached uid and the event uid must have the
        // same type.
        List<Map<String, Object>> saveAttachments = attachments.stream().filter(attach -> !attach.get("uid").equals
                (removeUid)).collect(Collectors.toList());
        getPageCache().put(callbackKey, SerializationUtils.toJsonString(saveAttachments));
        // 标识附件发生变化
        getPageCache().put("isAttachChanged", "1");
    }


    /**
     * 添加附件
     *
     * @param evt 事件参数
     */
    protected void defaultUploadAttachment(UploadEvent evt) {
        Object[] attachs = evt.getUrls();
        List<Map<String, Object>> attachments = new ArrayList<>(attachs.length);
        String callbackKey = evt.getCallbackKey();
        String attachJsonString = getPageCache().get(callbackKey);
        // New attachments are appended to those already cached under the callback key. Duplicates
        // are not checked.
        if (!HRStringUtils.isEmpty(attachJsonString)) {
            attachments = SerializationUtils.fromJsonString(attachJsonString, List.class);
        }
        List<Map<String, Object>> finalAttachments = attachments;
        Arrays.stream(attachs).map(attObj -> ((Map<String, Object>) attObj))
                .forEach(attachment -> finalAttachments.add(attachment));
        getPageCache().put(callbackKey, SerializationUtils.toJsonString(finalAttachments));
        // 标识附件发生变化
        getPageCache().put("isAttachChanged", "1");
    }

    /**
     * 标识为对话页面
     *
     * @return 差异对象
     */
    protected Map<String, Object> diffDialogOrForm() {
        // This marks the page as a dialog in the shared diff map and returns that same map.
        diffMap.put("isdia", Boolean.TRUE);
        return diffMap;
    }

    /**
     * 保存其他实体信息 -> 员工档案
     */
    public void acrossEntitySaveOrUpdate() {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        List<DrawFormFieldDto> allFieldList = this.getAllFieldList((String) formShowParameter.getCustomParam("params"));
        // Fields are grouped by their source entity, and each entity is saved as its own map
        // entry.
        Map<String, List<DrawFormFieldDto>> groupParamMap = allFieldList.stream().collect(Collectors.groupingBy(DrawFormFieldDto::getOrigPageId));
        Map<String, DynamicObjectCollection> saveOrUpdateMap = new HashMap<>(16);
        for (Map.Entry<String, List<DrawFormFieldDto>> entryMap : groupParamMap.entrySet()) {
            String entityName = entryMap.getKey();
            PersonModelClassificationEnum classification = PersonModelUtil.getClassification(entityName);
            // Entities other than hspm_ermanfile are processed only if they have a classification
            // and a main key. The main key names the custom param that holds the record id.
            if (!"hspm_ermanfile".equals(entityName) && classification == null) {
                continue;
            }
            String personModelKey = null;
            if (classification != null && !"hspm_ermanfile".equals(entityName)) {
                PersonModelClassificationEnum mainKeyEnum = PersonModelClassificationEnum.getMainKeyByCode(classification.getCode());
                if (mainKeyEnum == null) {
                    continue;
                }
                personModelKey = mainKeyEnum.getMainKey();
            }
            if (!HRStringUtils.isNotEmpty(personModelKey) && !"hspm_ermanfile".equals(entityName)) {
                continue;
            }
            HRBaseServiceHelper expHelper = new HRBaseServiceHelper(entityName);
            QFilter qFilter = new QFilter("iscurrentversion", "=", "1");
            QFilter statusFilter = new QFilter("datastatus", "=", "1");
            QFilter[] filters;
            if ("hspm_ermanfile".equals(entityName)) {
                Long erFileId = HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("erfileid"));
                if (erFileId == null || erFileId == 0) {
                    // A missing or zero id returns from the whole method. Nothing is saved,
                    // including entities already gathered.
                    return;
                }
                formShowParameter.setCustomParam("pkid", String.valueOf(erFileId));
                filters = new QFilter[]{qFilter, statusFilter, new QFilter("id", "=", erFileId)};
            } else {
                Long id = HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam(personModelKey));
                if (id == null || id == 0) {
                    return;
                }
                filters = new QFilter[]{qFilter, statusFilter, new QFilter(personModelKey + ".id", "=", id)};
            }
            DynamicObject dbDy = expHelper.loadDynamicObject(filters);
            // A single-row template with no current record gets an added record first. It is then
            // reloaded so dbDy reflects it.
            if (ObjectUtils.isEmpty(dbDy) && InfoGroupHelper.isSingleRowTpl(entityName)) {
                this.buildAddBatchAttachData(saveOrUpdateMap, entityName, "across_entity");
                dbDy = expHelper.loadDynamicObject(filters);
            }
            this.buildUpdateBatchAttachData(saveOrUpdateMap, entityName, personModelKey, "across_entity");
            // This must run after the update batch is built. It replaces the map entries for
            // hrpi_person and hspm_ermanfile, and reuses the hspm_ermanfile record already
            // gathered.
            this.redundanceFieldChange(dbDy, entityName, saveOrUpdateMap);
            // 变更工龄相关时间及服务开始日期
            String tabInfo = (String) formShowParameter.getCustomParam("params");
            if ("hrpi_perserlen".equals(entityName)) {
                List<DrawFormFieldDto> fieldList = getAllFieldList(tabInfo);
                boolean isAdComTimeAudit = fieldList.stream().anyMatch(dto -> dto.getField().equals("hrpi_perserlen-adjustcomtime") && dto.isIsAudit());
                boolean isAdWorkTimeAudit = fieldList.stream().anyMatch(dto -> dto.getField().equals("hrpi_perserlen-adjustworktime") && dto.isIsAudit());
                boolean isJoinWorkTimeAudit = fieldList.stream().anyMatch(dto -> dto.getField().equals("hrpi_perserlen-joinworktime") && dto.isIsAudit());
                BusinessUtils.changeAdjustTime(dbDy, entityName, saveOrUpdateMap, getView(),
                        isAdComTimeAudit, isAdWorkTimeAudit, isJoinWorkTimeAudit);
            } else if ("hrpi_pernontsprop".equals(entityName)) {
                List<DrawFormFieldDto> fieldList = getAllFieldList(tabInfo);
                boolean audit = fieldList.stream().anyMatch(dto -> dto.getField().equals("hrpi_pernontsprop-beginservicedate") && dto.isIsAudit());
                BusinessUtils.changeBeginServiceDate(dbDy, entityName, saveOrUpdateMap, getView(), audit);
            }
        }
        // Filtering uses the prefixed keys here. Type "2" then keeps invokeSaveOrUpdate from
        // filtering a second time.
        saveOrUpdateMap = this.handlerFieldValueChange(saveOrUpdateMap, "across_entity");
        this.invokeSaveOrUpdate(this.getView(), saveOrUpdateMap, true, "across_entity", "2");
    }


    /**
     * 个人数据信息同步发生变更的话 通知人员实体和员工档案保持字段的联动
     * 头像、姓名是冗余字段 一个人一个字段对应的表 但是他是一个字段 要求一致 前端多式样等数据依赖
     * 姓名优先级最高 涉及审批
     *
     * @param dbDy          修改之前的数据
     * @param entityName    当前的组件的实体id
     * @param saveOrUpdateMap 选择的数据
     */
    private void redundanceFieldChange(DynamicObject dbDy, String entityName, Map<String, DynamicObjectCollection> saveOrUpdateMap) {
        Set<String> redEntitySet = new HashSet<>(16);
        redEntitySet.add("hrpi_pernontsprop");
        redEntitySet.add("hspm_ermanfile");
        // Only these two entities carry the redundant name and portrait fields.
        if (!redEntitySet.contains(entityName)) {
            return;
        }
        boolean changePic = false;
        DynamicObject dataEntity = this.getModel().getDataEntity();
        if ("hrpi_pernontsprop".equalsIgnoreCase(entityName)) {
            // Only hrpi_pernontsprop has a portrait to compare.
            changePic = fieldIsChange(dbDy, entityName, dataEntity, "headsculpture");
        }
        boolean changeName = fieldIsChange(dbDy, entityName, dataEntity, "name");
        // 姓名优先级最高
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String tabInfo = (String) formShowParameter.getCustomParam("params");
        List<DrawFormFieldDto> fieldList = getAllFieldList(tabInfo);
        // The audit flag is always read from "hrpi_pernontsprop-name", even when the entity is
        // hspm_ermanfile.
        boolean nameNeedAudit = fieldList.stream().anyMatch(dto -> dto.getField().equals("hrpi_pernontsprop-name") && dto.isIsAudit());
        // 姓名发生变化而且不需要审批
        if (changeName && !nameNeedAudit) {
            List<String> updateList = new ArrayList<>(10);
            if (changePic) {
                updateList.add("headsculpture");
            }
            updateList.add("name");
            // 人员实体changePic === true name === true、
            putNewDyToMap("person", "hrpi_person", entityName, updateList, saveOrUpdateMap);
            // 员工档案 name === true
            putNewDyToMap("erfileid", "hspm_ermanfile", entityName, Collections.singletonList("name"), saveOrUpdateMap);
        } else if (changePic) {
            // 人员实体changePic === true change name === false
            putNewDyToMap("person", "hrpi_person", entityName, Collections.singletonList("headsculpture"), saveOrUpdateMap);
        }

    }

    /**
     * 需要更新的DY加入到集合中
     *
     * @param selectType    组件字段
     * @param entityName    需要更新的实体
     * @param pageEntityName 页面的实体id
     * @param updateFields  需要更新的字段
     */
    private void putNewDyToMap(String selectType, String entityName, String pageEntityName, List<String> updateFields, Map<String, DynamicObjectCollection> saveOrUpdateMap) {
        DynamicObjectCollection erManFileDys = saveOrUpdateMap.get(entityName);
        DynamicObject pageDy = this.getModel().getDataEntity();
        Object customParam = this.getView().getFormShowParameter().getCustomParam(selectType);
        Long id = HRJSONUtils.getLongValOfCustomParam(customParam);
        HRBaseServiceHelper personHelper = new HRBaseServiceHelper(entityName);
        DynamicObject dbObj = personHelper.generateEmptyDynamicObject();
        DynamicObject dbDy;
        // For the employee file, a record already gathered in this save takes priority over the
        // database copy.
        if (erManFileDys != null && erManFileDys.size() > 0 && "hspm_ermanfile".equals(entityName)) {
            dbDy = erManFileDys.get(0);
        } else {
            dbDy = personHelper.loadDynamicObject(initFilter(id));
        }
        // 获取最新的DY
        HRDynamicObjectUtils.copy(dbDy, dbObj);
        for (String updateField : updateFields) {
            dbObj.set(updateField, pageDy.get(pageEntityName + "-" + updateField));
        }
        DynamicObjectCollection objectCollection = new DynamicObjectCollection();
        objectCollection.add(dbObj);
        // This replaces any existing collection for the entity with this single object.
        saveOrUpdateMap.put(entityName, objectCollection);
    }


    /**
     * 字段是否发生了变化
     *
     * @param dbDy       数据库的
     * @param entityName entityName组件页号
     * @param dataEntity 页面的字段
     * @param changeField 需要变更的字段
     * @return 布尔值
     */
    private boolean fieldIsChange(DynamicObject dbDy, String entityName, DynamicObject dataEntity, String changeField) {
        boolean change = false;
        DataEntityPropertyCollection properties = dataEntity.getDataEntityType().getProperties();
        String propertyName = entityName + "-" + changeField;
        // It counts as a change only when the page has the prefixed field and its value is
        // non-empty and differs from the database. Clearing a field never counts. dbDy must be
        // non-null whenever the page has the field.
        if (properties.containsKey(propertyName)) {
            String picField = dataEntity.getString(propertyName);
            String picDbField = dbDy.getString(changeField);
            if (HRStringUtils.isNotEmpty(picField) && !picField.equals(picDbField)) {
                change = true;
            }
        }
        return change;
    }

    /**
     * 人员 过滤条件
     *
     * @param id id
     * @return 过滤条件
     */
    private QFilter[] initFilter(Long id) {
        // Only the current version with datastatus "1" is matched.
        QFilter qFilter = new QFilter("iscurrentversion", "=", "1");
        QFilter statusFilter = new QFilter("datastatus", "=", "1");
        QFilter idFilter = new QFilter("id", "=", id);
        return new QFilter[]{qFilter, statusFilter, idFilter};
    }

    /**
     * 开始结束时间点击事件
     */
    protected void dateChanged(PropertyChangedArgs propertyChangedArgs) {
        String fieldKey = propertyChangedArgs.getProperty().getName();
        // Only the first entry of the change set is checked. A cleared date is ignored.
        Object newValue = propertyChangedArgs.getChangeSet()[0].getNewValue();

        if (newValue == null) {
            return;
        }

        switch (fieldKey) {
            case "startdate":
                // The start date must be strictly before today's midnight, so a date of today is
                // rejected. Invalid dates only raise a tip; the value is kept.
                if (!((Date) newValue).before(HspmDateUtils.getMidnight())) {
                    // 开始日期需早于当前日期
                    this.cacheTipTime();
                    this.getView().showTipNotification(ResManager.loadKDString("开始日期需早于当前日期", "AbstractFormDrawEdit_12", "sdk-hr", new Object[0]));
                } else {
                    Date endDate = this.getDateIfExist("enddate");
                    // An equal start and end date is accepted. Only a start date after the end
                    // date raises the tip.
                    if (endDate != null && !((Date) newValue).before(endDate) && !((Date) newValue).equals(endDate)) {
                        this.cacheTipTime();
                        this.getView().showTipNotification(ResManager.loadKDString("开始日期需早于结束日期", "AbstractFormDrawEdit_13", "sdk-hr", new Object[0]));
                    }
                }
                break;
            case "enddate":
                if (!((Date) newValue).before(HspmDateUtils.getMidnight())) {
                    // 结束日期需早于当前日期
                    this.cacheTipTime();
                    this.getView().showTipNotification(ResManager.loadKDString("结束日期需早于当前日期", "AbstractFormDrawEdit_14", "sdk-hr", new Object[0]));
                } else {
                    Date startDate = this.getDateIfExist("startdate");
                    // The same rule applies from the end date's side: an equal start and end date
                    // is accepted.
                    if (startDate != null && !startDate.before((Date) newValue) && !startDate.equals((Date) newValue)) {
                        this.cacheTipTime();
                        this.getView().showTipNotification(ResManager.loadKDString("开始日期需早于结束日期", "AbstractFormDrawEdit_13", "sdk-hr", new Object[0]));
                    }
                }
                break;
            default:
                break;
        }
    }
}
