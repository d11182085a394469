package kd.sdk.hr.hspm.formplugin.mobile.file.base;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IPageCache;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.util.JSONUtils;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamBo;
import kd.hr.hbp.business.domain.service.impl.newhismodel.NoLineTimeHisVersionChangeService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.constants.newhismodel.EnumHisOperateType;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.helper.ApprovalHelper;
import kd.sdk.hr.hspm.common.constants.DynConfigConstants;
import kd.sdk.hr.hspm.common.constants.ScheduleDrawConstants;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;
import kd.sdk.hr.hspm.common.enums.FieldTypeEnum;
import kd.sdk.hr.hspm.common.utils.CommonUtil;
import kd.sdk.hr.hspm.common.utils.PageCacheUtils;

/**
 * Mobile form plugin that copies editable field values into an update object and records audited
 * field changes in the home page cache under "<groupname>-entrycache".
 */
public class AbstractMobileFormDrawEdit extends AbstractMobFormPlugin implements AfterF7SelectListener, DynConfigConstants, ScheduleDrawConstants, UploadListener {

    private static final Log logger = LogFactory.getLog(AbstractMobileFormDrawEdit.class);

    protected Map<String, Object> tabList = null;

    /**
     * Attachment fields are matched by this class simple name. They are kept out of change
     * records, and their uploads are read from the page cache by field key.
     */
    protected static String ATTACHMENT_PROP = "AttachmentProp";


    /**
     * 对于动态表单类型，拷贝更新对象
     *
     * @param serviceHelper 表服务助手类
     * @param dbDy          原始数据对象
     * @return 通过表单内容转换为dy
     */
    @SuppressWarnings("Duplicates")
    protected DynamicObject toCopyUpdateDy(String index, HRBaseServiceHelper serviceHelper, DynamicObject dbDy, String type, String acrossEntity, String entityName, DynamicObject pageDynamic) {
        // A null database object returns null before any cache is written.
        if (dbDy == null) {
            return null;
        }
        DynamicObject senDy = serviceHelper.generateEmptyDynamicObject();

        // 表单参数中获取可编辑字段名
        List<DrawFormFieldDto> drawFormFields = getAllFieldList((String) getView().getFormShowParameter()
                .getCustomParam("params"));

        // 获取更新值的对象
        DynamicObject pageDy = null;
        if (pageDynamic != null) {
            pageDy = pageDynamic;
        } else {
            pageDy = getModel().getDataEntity();
        }

        // For these two form ids the field list comes from "expParams" instead of "params", and
        // the same switch is repeated in putChangeToPageCache so both see the same list.
        if ((getView().getEntityId().equals("hspm_pereduexp_mdg") || getView().getEntityId().equals("hspm_pereduexp_pdg"))) {
            drawFormFields = getAllFieldList((String) getView().getFormShowParameter()
                    .getCustomParam("expParams"));
            if (serviceHelper.getEntityName().equals("hrpi_pereduexpcert")) {
               // Only fields whose key ends with index are kept, so one call handles the fields of
               // one row.
               drawFormFields = drawFormFields.stream().filter(dto -> dto.getField().endsWith(index)).collect(Collectors.toList());
               for (DrawFormFieldDto dto : drawFormFields) {
                   String dtoField = dto.getField();
                   if (!dtoField.contains("attachmentpanelap_std")) {
                   }
               }
            }
        }

        // 配置了审核的可编辑字段
        List<String> auditFieldList = drawFormFields.stream()
                .filter(field -> !isFieldHidden(field) && field.isIsAudit() && field.getOrigPageId().equals(serviceHelper.getEntityName()) && !field.getClassSimpleName().equals(ATTACHMENT_PROP))
                .map(DrawFormFieldDto::getField).collect(Collectors.toList());
        // 配置了审核的,所有字段配置
        List<DrawFormFieldDto> auditDtoList = drawFormFields.stream()
                .filter(field -> !isFieldHidden(field) && field.isIsAudit() && field.getOrigPageId().equals(serviceHelper.getEntityName()) && !field.getClassSimpleName().equals(ATTACHMENT_PROP))
                .collect(Collectors.toList());
        // 全量可编辑字段
        List<DrawFormFieldDto> allFields = drawFormFields.stream().filter(field -> "edit".equals(field.getLock()))
                .collect(Collectors.toList());
        // 忽略不需要更新的字段
        Set<String> ignoreDySet = new HashSet<>();

        /* 将结果放置page cache */
        putChangeToPageCache(auditDtoList, entityName, auditFieldList, pageDy, dbDy, acrossEntity, drawFormFields);
        // 只有配置中心联查的对象不需要
        if (HRStringUtils.isEmpty(acrossEntity)) {
            // 主对象的忽略字段列表
            ignoreDySet = allFields.stream().map(DrawFormFieldDto::getField).collect(Collectors.toSet());

            // 公共sdk层支持为子类补充忽略更新字段
            commonIgnoreSet(serviceHelper, ignoreDySet);

            // While datastatus is not "-3", audited fields are ignored so their page values stay
            // in the cache for approval and are not written directly.
            if (!"-3".equals(dbDy.getString("datastatus"))) {
                // 排除掉审核属性的字段
                if (entityName.equals("hrpi_pereduexpcert")) {
                    for (String field : auditFieldList) {
                        // Keys here have the form "prop-index" and the part before the first "-"
                        // is the real property, e.g. "certname-2" gives "certname". Each audited
                        // key must contain "-".
                        ignoreDySet.add(field.substring(0, field.indexOf("-")));
                    }
                }
                ignoreDySet.addAll(auditFieldList);
                for (DrawFormFieldDto dto : auditDtoList) {

                    // id字段也排除
                    if ("AddressProp,MulBasedataProp,BasedataProp,MainOrgProp".contains(dto.getClassSimpleName())) {
                        ignoreDySet.add(dto.getField() + "_id");
                    }
                }
            }
        } else {
            // 联查实体的字段
            Map<String, List<DrawFormFieldDto>> groupParamMap = allFields.stream()
                    .collect(Collectors.groupingBy(DrawFormFieldDto::getOrigPageId));

            List<DrawFormFieldDto> drawFormFieldDtos = groupParamMap.get(entityName);
            if (drawFormFieldDtos != null) {
                // Keys of an across entity have the form "entity-prop". Only keys with "-" count,
                // and the part after the first "-" is kept, e.g. "a-b" gives "b".
                ignoreDySet = drawFormFieldDtos.stream()
                        .filter(df -> df.getField().contains("-"))
                        .map(df -> df.getField()
                                .substring(df.getField().indexOf("-") + 1))
                        .collect(Collectors.toSet());

                // 公共sdk层支持为子类补充忽略更新字段
                commonIgnoreSet(serviceHelper, ignoreDySet);
            }

            if (!"-3".equals(dbDy.getString("datastatus"))) {
                // 配置了审核的字段不修改
                ignoreDySet.addAll(auditFieldList.stream().filter(field -> field.contains("-"))
                        .map(v -> v.substring(v.indexOf("-") + 1)).collect(Collectors.toSet()));
                for (DrawFormFieldDto dto : auditDtoList) {
                    if ("AddressProp,MulBasedataProp,BasedataProp,MainOrgProp".contains(dto.getClassSimpleName())) {
                        ignoreDySet.add(dto.getField().substring(dto.getField().indexOf("-") + 1) + "_id");
                    }
                }
            }
        }
        // 再次插入
        transferIdentToReal(index, pageDy, dbDy, ignoreDySet, serviceHelper, senDy, type, acrossEntity, "0");
        return senDy;
    }

    /**
     * 构造数据保存缓存
     *
     * @param drawFormFields 属性数据
     * @param auditFieldList 配置项的字段列表
     * @param dbDy 数据库数据
     * @param pageDy 实体属性数据
     */
    private boolean putChangeToPageCache(List<DrawFormFieldDto> drawFormFields, String entityName, List<String> auditFieldList,
                                         DynamicObject pageDy, DynamicObject dbDy, String acrossEntity, List<DrawFormFieldDto> allDrawFormFields){
        boolean isAddNew = false;
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        String tabInfo = (String) formShowParameter.getCustomParam("params");
        // Sets tabList as a side effect. dealUpdateData, dealAddData and removeDataIfNeedUpdate
        // read "groupname" and "targetkey" from it, so this must come first.
        tabList = (Map)SerializationUtils.fromJsonString(tabInfo, Map.class);
        if (getView().getEntityId().equals("hspm_pereduexp_mdg") || getView().getEntityId().equals("hspm_pereduexp_pdg")) {
            String tabInfoNew = (String) formShowParameter.getCustomParam("expParams");
            tabList = (Map)SerializationUtils.fromJsonString(tabInfoNew, Map.class);
        }
        // 配置项中，需要审核的字段
        try {
            boolean needAudit = !CollectionUtils.isEmpty(auditFieldList);
            List<DrawFormFieldDto> allAuditFields = allDrawFormFields.stream()
                .filter(field -> !isFieldHidden(field) && field.isIsAudit()).collect(Collectors.toList());
            // For this entity, audit is decided over all audited fields of any origin page,
            // attachments included, not only the filtered auditFieldList.
            if (entityName.equals("hrpi_pereduexp")) {
                needAudit = !CollectionUtils.isEmpty(allAuditFields);
            }
            if (needAudit) {
                IPageCache pageCache = getView().getPageCache();
                IPageCache iPageCache = PageCacheUtils.getHomePageCache(this.getView());
                String entrycache = iPageCache.get(tabList.get("groupname") + "-" + "entrycache");
                List<HashMap<String, Object>> collection = new ArrayList<>();
                if (HRStringUtils.isNotEmpty(entrycache)) {
                    collection = (List<HashMap<String, Object>>) JSONUtils.cast(entrycache, List.class);
                }
                Long boid = (Long) dbDy.get("boid");
                String datastatus = dbDy.getString("datastatus");
                // A missing or zero boid, or datastatus "-3", is treated as a new record.
                if ((boid == null || boid == 0L) || "-3".equals(datastatus)) {
                    Iterator<DrawFormFieldDto> iterator = drawFormFields.iterator();
                    if (entityName.equals("hrpi_pereduexp")) {
                        iterator = allAuditFields.iterator();
                    }
                    while (iterator.hasNext()) {
                        DrawFormFieldDto next = iterator.next();
                        if (next.getClassSimpleName().equals(ATTACHMENT_PROP)) {
                        }
                    }
                    List<DrawFormFieldDto> auditList = drawFormFields;
                    if (entityName.equals("hrpi_pereduexp")) {
                        auditList = allAuditFields;
                    }
                    if (auditList.size() > 0) {
                        // If every audited field is an attachment with no upload cached (missing
                        // or "[]"), nothing is recorded. The early return also skips the cache
                        // write and the database sync.
                        boolean allMatch = auditList.stream().allMatch(dto -> {
                            boolean equals = dto.getClassSimpleName().equals(ATTACHMENT_PROP);
                            String attachment = getPageCache().get(dto.getField());
                            boolean empty = HRStringUtils.isEmpty(attachment);
                            List<Map<String, Object>> attachments = new ArrayList<>();
                            if (equals && !empty) {
                                attachments = (List)SerializationUtils.fromJsonString(attachment, List.class);
                            }
                            return equals && (empty || attachments.size() == 0);
                        });
                        if (allMatch) {
                            return isAddNew;
                        }
                        isAddNew = true;
                        dealAddData(auditList, entityName, pageDy, dbDy, acrossEntity, collection, boid, datastatus);
                    }
                } else {
                    dealUpdateData(drawFormFields, entityName, pageDy, dbDy, acrossEntity, pageCache, collection, boid);
                }
                // 流程过程中进行回退操作的时候对于流程中被移除编辑的字段对应缓存数据也需要进行移除
                List<String> collect = allDrawFormFields.stream().filter(dto -> dto.isIsAudit() && isFieldHidden(dto))
                    .map(DrawFormFieldDto::getField).collect(Collectors.toList());
                // Read after dealAddData, which may have replaced "pkid" with the new version's
                // boid.
                Object dataId = getView().getFormShowParameter().getCustomParam("pkid");
                List<HashMap<String, Object>> newCollect = collection.stream().filter(map -> {
                    return !collect.contains(map.get("fieldname")) || !dataId.equals(map.get("dataid"));
                }).collect(Collectors.toList());
                // An empty list removes the key instead of storing "[]".
                if (newCollect.size() > 0) {
                    // 存入pagecache
                    iPageCache.put(tabList.get("groupname") + "-" + "entrycache", JSONUtils.toString(newCollect));
                } else {
                    iPageCache.remove(tabList.get("groupname") + "-" + "entrycache");
                }
                // 立即存库
                ApprovalHelper.updateSyncCacheToDataBase(this.getView());
            }
        } catch (IOException exception) {
            logger.error("entrycache-case-error", exception);
        } catch (Exception exception) {
            logger.error("entrycache-case-error", exception);
        }
        return isAddNew;
    }

    private void dealUpdateData(List<DrawFormFieldDto> drawFormFields,
                                String entityName,
                                DynamicObject pageDy,
                                DynamicObject dbDy,
                                String acrossEntity,
                                IPageCache pageCache,
                                List<HashMap<String, Object>> collection,
                                Long boid) throws Exception {
        // Snapshot of the database data. When it is absent, the field change flag is always stored
        // as "true".
        String content = pageCache.get(entityName + "oldDbData");
        Boolean sameWord = Boolean.TRUE;
        for (DrawFormFieldDto dto : drawFormFields) {
            if (dto.getClassSimpleName().equals(ATTACHMENT_PROP) || isFieldHidden(dto)) {
                continue;
            }
            //拼接字段，用作更新dy中的值
            String auditField = dto.getField();
            //数据库真实字段名
            String propertyName = HRStringUtils.isEmpty(acrossEntity) ?
                auditField : auditField.substring(auditField.indexOf("-") + 1);
            //待变更值
            Object object = null;
            if (pageDy.getDataEntityType().getProperties().containsKey(propertyName)){
                object = pageDy.get(auditField);
            }else if (pageDy.getDataEntityType().getProperties().containsKey(auditField)){
                //这里auditField与实体字段id相同，一些控件在获取时候没有传id
                object = pageDy.get(auditField);
            }
            if (entityName.equals("hrpi_pereduexpcert")) {
                // Strips the "-index" suffix to reach the database property.
                propertyName = propertyName.substring(0, propertyName.indexOf("-"));
            }
            //原始值
            Object dbObject = dbDy.get(propertyName);
            //判断是否基础资料
            if (CommonUtil.isBaseDataType(FieldTypeEnum.getTypeClassObject(
                FieldTypeEnum.BASE_DATA.getCode()), dto.getClassSimpleName())) {
                //取id
                object = pageDy.get(auditField + "_id");
                dbObject = dbDy.get(propertyName + "_id");
            }
            // A null locale text becomes "" so a missing database value compares as an empty
            // string.
            if (dbObject instanceof OrmLocaleValue) {
                dbObject = ((OrmLocaleValue) dbObject).getLocaleValue();
                if (dbObject == null) {
                    dbObject = "";
                }
            }
            // 属性变化标识局部变量
            sameWord = sameWord && CommonUtil.customObjectEquals(object, dbObject, "yyyy-MM-dd");
            if (content == null) {
                sameWord = false;
            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("entityName", entityName);
            map.put("dataid", dbDy.get("boid"));
            map.put("isnew", Boolean.FALSE);
            map.put("isdel", Boolean.FALSE);
            map.put("groupname", tabList.get("groupname"));
            map.put("groupnumber", tabList.get("targetkey"));
            map.put("fieldtype", dto.getClassSimpleName());
            map.put("displayname", dto.getName());
            map.put("fieldname", propertyName);
            map.put("newvalue", typeChange(object));
            // Taken from the raw property, not the "_id" or unwrapped value; typeChange converts
            // it.
            map.put("oldvalue", typeChange(dbDy.get(propertyName)));
            map.put("reason", null);
            map.put("status", null);
            map.put("isNewModify", "1");
            // 对于数据更改，不允许变更同一个字段的更新记录
            removeDataIfNeedUpdate(collection, boid, propertyName);
            collection.add(map);
        }
        // Stored as "true" when any field differs or no snapshot exists.
        PageCacheUtils.getHomePageCache(this.getView()).put("hasFieldChange-" + entityName + "-" + dbDy.get("boid"), String.valueOf(!sameWord));
    }

    private void dealAddData(List<DrawFormFieldDto> drawFormFields, String entityName, DynamicObject pageDy, DynamicObject dbDy, String acrossEntity, List<HashMap<String, Object>> collection, Long boid, String datastatus) {
        // Marks dbDy in place. toCopyUpdateDy checks this value after this method returns.
        dbDy.set("datastatus", "-3");
        if (dbDy.getDataEntityType().getProperties().containsKey("initstatus")) {
            dbDy.set("initstatus", "2");
        }
        HisVersionParamBo hisVersionParamBo = new HisVersionParamBo();
        hisVersionParamBo.setEffImmediately(false);
        hisVersionParamBo.setEntityNumber(entityName);
        hisVersionParamBo.setHisDyns(new DynamicObject[] {dbDy});
        hisVersionParamBo.setOperateType(EnumHisOperateType.NO_TIME_SAVE_VERSION.getType());
        long dataid = 0;
        // A record not yet at "-3" first gets a history version that does not take effect
        // immediately. The version's boid becomes dataid and replaces the form's pk parameter, so
        // later saves target the version.
        if (!"-3".equals(datastatus)) {
            DynamicObject[] lineData = NoLineTimeHisVersionChangeService.getInstance().handleNoLineData(hisVersionParamBo);
            dataid = (Long)lineData[0].get("boid");
            if (entityName.equals("hrpi_pereduexpcert")) {
                getView().getFormShowParameter().setCustomParam("hrpi_pereduexpcertpkid", dataid);
            } else {
                getView().getFormShowParameter().setCustomParam("pkid", dataid);
            }
        } else {
            // Already "-3": the existing boid is reused and no version is created.
            dataid = dbDy.getLong("boid");
        }
        for (DrawFormFieldDto dto : drawFormFields) {
            if (dto.getClassSimpleName().equals(ATTACHMENT_PROP) || dto.getClassSimpleName().equals(ATTACHMENT_PROP) || isFieldHidden(dto)) {
                continue;
            }
            // 拼接字段，用作更新dy中的值
            String auditField = dto.getField();
            HashMap<String, Object> map = new HashMap<>();
            map.put("entityName", entityName);
            map.put("dataid", dataid);
            map.put("isnew", Boolean.TRUE);
            map.put("isdel", Boolean.FALSE);
            map.put("groupname", tabList.get("groupname"));
            map.put("groupnumber", tabList.get("targetkey"));
            map.put("fieldtype", dto.getClassSimpleName());
            map.put("displayname", dto.getName());
            final String propertyName = HRStringUtils.isEmpty(acrossEntity) ? auditField : auditField.substring(auditField.indexOf("-") + 1);
            String exponPropertyName = propertyName;
            if (entityName.equals("hrpi_pereduexpcert") && exponPropertyName.contains("-")) {
                exponPropertyName = propertyName.substring(0, propertyName.indexOf("-"));
            }
            map.put("fieldname", exponPropertyName);
            if (pageDy.getDataEntityType().getProperties().containsKey(exponPropertyName)){
                map.put("newvalue", typeChange(pageDy.get(exponPropertyName)));
            } else if (pageDy.getDataEntityType().getProperties().containsKey(auditField)){
                // 这里auditField与实体字段id相同，一些控件不需要传id
                map.put("newvalue", typeChange(pageDy.get(auditField)));
            }
            // A new record has no old value.
            map.put("oldvalue", null);
            map.put("reason", null);
            map.put("status", null);
            map.put("isNewModify", "1");
            // 同名前移除新
            removeDataIfNeedUpdate(collection, boid, exponPropertyName);
            collection.add(map);
            // Any recorded field on a new record marks the group as changed.
            PageCacheUtils.getHomePageCache(this.getView()).put("hasFieldChange-" + entityName + "-" + dbDy.get("boid"), String.valueOf(true));
        }
    }

    /**
     * Subclasses override this to drop fields from audit and from change records. Hidden audited
     * fields are also purged from the cache.
     */
    protected boolean isFieldHidden(DrawFormFieldDto dto) {
        return false;
    }

    private Object typeChange(Object obj) {
        if (obj instanceof DynamicObject) {
            // Basedata values are stored by their long id.
            return ((DynamicObject) obj).getLong("id");
        }
        if (obj instanceof OrmLocaleValue) {
            return ((OrmLocaleValue) obj).getLocaleValue();
        }
        // 多选基础资料转为以分号分隔的id串
        if (obj instanceof MulBasedataDynamicObjectCollection) {
            // Ids of the "fbasedataid_id" property are joined with ";", e.g. ids 11 and 12 give
            // "11;12". An empty collection gives "".
            List<String> collect = ((MulBasedataDynamicObjectCollection) obj).stream()
                    .map(dy -> dy.get("fbasedataid_id").toString()).collect(Collectors.toList());
            String join = String.join(";", collect);
            return join;
        }
        return obj;
    }

    /**
     * 对比传入， 若跟缓存中要修改的内容一致， 则移除这条数据
     *
     * @param collection 待确认列表
     * @param fieldName  更新字段名
     */
    private void removeDataIfNeedUpdate(List<HashMap<String, Object>> collection, Long boid, String fieldName) {
        Iterator<HashMap<String, Object>> iterator = collection.iterator();
        while (iterator.hasNext()) {
            HashMap<String, Object> next = iterator.next();
            // A match needs the same dataid, field name and group "targetkey". Only cache entries
            // of the current group are replaced.
            if (boid.equals(next.get("dataid")) && fieldName.equals(next.get("fieldname"))
                    && tabList.get("targetkey").equals(next.get("groupnumber"))) {
                iterator.remove();
            }
        }
    }

    /**
     * 公共sdk层支持为子类补充忽略更新字段
     *
     * @param serviceHelper hrhelper
     * @param ignoreDySet   忽略列表
     */
    private void commonIgnoreSet(HRBaseServiceHelper serviceHelper, Set<String> ignoreDySet) {

        if (serviceHelper.getEntityName().equals("hrpi_empentrel")) {
            // servicelength is copied for this entity even when it is on the form.
            ignoreDySet.remove("servicelength");
        }
        // org and its id are never copied from the page.
        ignoreDySet.add("org");
        ignoreDySet.add("org_id");
        // Runs before "cacheingore" is read from the page cache.
        diffDialogOrForm();
        String cacheStr = getView().getPageCache().get("cacheingore");
        // 合并页面缓存中配置的忽略字段
        if (cacheStr != null && HRStringUtils.isNotEmpty(cacheStr)) {
            // Fields listed in the page cache are merged into the ignore set. An empty or missing
            // entry adds nothing.
            Set<String> commonSet = (Set<String>) SerializationUtils.fromJsonString(cacheStr, Set.class);
            if (commonSet != null) {
                ignoreDySet.addAll(commonSet);
            }
        }
    }

    /**
     * 构造批量插入附件的接口对象
     *
     * @param sendMap    更新数据列表
     * @param entityName 实体名
     * @return sendMap
     */
    protected Map<String, DynamicObjectCollection> buildAddBatchAttachData(Map<String, DynamicObjectCollection> sendMap,
                                                                           String entityName, String acrossEntity) {
        DynamicObject dynamicObject = getModel().getDataEntity();
        DynamicObjectCollection objectCollection = new DynamicObjectCollection();
        // Built from the current page data. Any earlier entry for entityName in sendMap is
        // replaced, and the same map is returned.
        buildAddSingleAttachData(null, entityName, getView(), dynamicObject, objectCollection, acrossEntity);
        sendMap.put(entityName, objectCollection);
        return sendMap;
    }

}
