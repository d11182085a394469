package kd.sdk.hr.hspm.formplugin.mobile.file.base;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.TempFileCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.entity.commonfield.ComboItem;
import kd.bos.metadata.form.Border;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.orm.ORM;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.constants.DynConfigConstants;
import kd.sdk.hr.hspm.common.constants.ScheduleDrawConstants;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;
import kd.sdk.hr.hspm.common.enums.FieldTypeEnum;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;
import kd.sdk.hr.hspm.common.utils.ComboItemUtil;
import kd.sdk.hr.hspm.common.utils.PageCacheUtils;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil.FieldContainerViewService;

/**
 * Mobile form plugin that draws grouped fields and, after saving, stores attachments either
 * directly or as staged changes.
 */
public class AbstractMobileFormDrawEdit extends AbstractMobFormPlugin implements AfterF7SelectListener,
        DynConfigConstants, ScheduleDrawConstants, UploadListener {

    private static final Log logger = LogFactory.getLog(AbstractMobileFormDrawEdit.class);

    protected final FieldContainerViewService fieldContainerViewService = new FieldContainerViewService();
    // 标签页
    protected Map<String, Object> tabList = null;
    /**
     * Compared against DrawFormFieldDto class simple names to find attachment fields.
     */
    protected static String ATTACHMENT_PROP = "AttachmentProp";


    /**
     * 绘制维度头
     */
    protected void drawFormTitleFlex(int index,
                                     List<Map<String, Object>> groups,
                                     FlexPanelAp flexPanelAp,
                                     boolean isNeedTitle) {
        // Without a title the outer panel keeps its grow setting.
        if (!isNeedTitle) {
            return;
        }

        FlexPanelAp flexLableAp = new FlexPanelAp();
        flexLableAp.setBackColor("#FFFFFF");
        // Panel and label share the key "label" + index, for example label3. The label text is the
        // group's "gname", so index must be within groups.
        flexLableAp.setKey("label" + index);
        flexLableAp.setId("label" + index);
        flexLableAp.setName(new LocaleString("label" + index));
        // Shrink 0 keeps the header from being squeezed by the field rows.
        flexLableAp.setShrink(0);

        flexPanelAp.setGrow(0);

        Style style = new Style();
        Border border = new Border();
        border.setBottom("#E5E5E5 solid 1px");
        style.setBorder(border);
        Margin margin = new Margin();
        margin.setTop("1px");
        style.setMargin(margin);

        flexLableAp.setStyle(style);

        LabelAp labelAp = new LabelAp();
        labelAp.setId("label" + index);
        labelAp.setKey("label" + index);
        labelAp.setName(new LocaleString((String) groups.get(index).get("gname")));
        afterCreateFormTitleFlex(labelAp);
        flexLableAp.getItems().add(labelAp);
        flexPanelAp.getItems().add(flexLableAp);
    }

    /**
     * 表单title绘制之后
     *
     * @param labelAp
     */
    protected void afterCreateFormTitleFlex(LabelAp labelAp) {
        // Subclasses may override this. The default gives a 16px bold label, and the matching 48px
        // height and line height center one line of text.
        Style style = new Style();
        labelAp.setStyle(style);
        labelAp.setFontSize(16);
        labelAp.setForeColor("#212121");
        labelAp.setFontWeight("bold");
        Margin margin = new Margin();
        style.setMargin(margin);
        margin.setLeft("12px");
        labelAp.setHeight(new LocaleString("48px"));
        labelAp.setLineHeight("48px");
        labelAp.setAlignSelf("center");
    }


    /**
     * 获取绘制容器
     */
    protected FlexPanelAp getGroupAp(List<DrawFormFieldDto> drawList, String name,
                                     String number, long index, Long dataid, DynamicObject[] dyArray) {
        // "cus_view" draws read-only with dataid, and "cus_edit" draws editable with dataid. Any
        // other or missing status draws a new form with dataid 0. The container key is
        // "containerFlex_" + index, for example containerFlex_2.
        String status = (String) getView().getFormShowParameter().getCustomParam("cus_status");

        if ("cus_view".equals(status)) {
            return fieldContainerViewService.redrawAdconApMobile(dyArray, getView(), drawList,
                    "containerFlex_" + index, name, "perroot", dataid, number);
        } else if ("cus_edit".equals(status)) {
            //编辑复制状态
            return fieldContainerViewService.redrawAdconApMobileEdit(dyArray, getView(), drawList,
                    "containerFlex_" + index, name, "perroot", dataid, number, status);
        } else {
            //新增状态
            return fieldContainerViewService.redrawAdconApMobileEdit(dyArray, getView(), drawList,
                    "containerFlex_" + index, name, "perroot", 0L, number, status);
        }

    }


    /**
     * 格式化flex field 信息
     *
     * @param group group
     */
    public List<DrawFormFieldDto> formatFlexFields(Map<String, Object> group) {
        List<Map<String, Object>> fields = (List<Map<String, Object>>) group.get("fields");

        List<String> allFieldNameList = new ArrayList<>();
        Map<String, List<DrawFormFieldDto>> flexFieldsMap = getFlexFields();
        boolean empty = CollectionUtils.isEmpty(flexFieldsMap);
        if (!empty) {
            flexFieldsMap.forEach((key, flexFieldList) ->
                    flexFieldList.stream().map(DrawFormFieldDto::getField).forEach(allFieldNameList::add));
        }

        // When getFlexFields is empty every field passes. Otherwise only fields whose number
        // appears in some flex list are kept.
        return fields.stream().filter(field -> empty || allFieldNameList.contains(field.get("number"))).map(field -> {
            Object fieldName = field.get("number");
            String entityName = (String) field.get("pnumber");
            String trueField = String.valueOf(fieldName);
            if (entityName.equals("hrpi_pereduexpcert")) {
            }
            // maxcount, scale and precision default to 0 when absent and are parsed from their
            // string form. isedit, isrequired and isaudit must be Boolean or null.
            DrawFormFieldDto drawFormFieldDto =
                    new DrawFormFieldDto().setField((String) fieldName)
                            .setMaxCount(field.get("maxcount") != null ? Integer.parseInt(field.get("maxcount").toString()) : 0)
                            .setMaxSize(field.get("max")).setMinSize(field.get("min"))
                            .setScale(field.get("scale") != null ? Integer.parseInt(field.get("scale").toString()) : 0)
                            .setPrecision(field.get("precision") != null ? Integer.parseInt(field.get("precision").toString()) : 0)
                            .setName(field.get("displayname"))
                            .setClassSimpleName(FieldTypeEnum.geCodeByFieldType(field.get("type")).getCodeSimpleName())
                            .setLock((Boolean) field.get("isedit"))
                            .setMustInput((Boolean) field.get("isrequired"))
                            .setFireUptEvt(true)
                            .setOrigPageId((String) entityName)
                            .setComboItemList(getComboItemMap(tabList).get(trueField)).setBaseEntityId(field.get("refkey"))
                            .setTableName(field.get("tablename"))
                            .setHasEmptyText(true)
                            .setIsAudit((Boolean) field.get("isaudit"));
            setFieldFullLine(field, drawFormFieldDto);
            return drawFormFieldDto;
        }).collect(Collectors.toList());
    }

    /**
     * 设置字段整行显示，子类可重写
     */
    protected void setFieldFullLine(Map<String, Object> field, DrawFormFieldDto drawFormFieldDto) {
    }


    /**
     * combo预加载
     *
     * @param tabList 标签
     */
    protected Map<String, List<ComboItem>> getComboItemMap(Map<String, Object> tabList) {
        Map<String, List<ComboItem>> map = new HashMap<>(16);
        if (tabList != null && !CollectionUtils.isEmpty((List<Map<String, Object>>) tabList.get("groups"))) {
            List<Map<String, Object>> groups = (List<Map<String, Object>>) tabList.get("groups");
            for (Map<String, Object> group : groups) {
                List<Map<String, Object>> fields = (List<Map<String, Object>>) group.get("fields");
                if (CollectionUtils.isEmpty(fields)) {
                    continue;
                }
                for (Map<String, Object> field : fields) {
                    if (FieldTypeEnum.COMBO.getType().equals(field.get("type"))) {
                        String number = (String) field.get("number");
                        String pnumber = (String) field.get("pnumber");
                        String getNumer = "";
                        // Combo items are looked up under a derived field number but stored under
                        // the full number. Numbers containing businessstatus keep the part before
                        // the first "-". across_entity fields with a "-" take the part after it
                        // instead. For example, "a-b" with across_entity gives "b".
                        if (number.contains("businessstatus")) {
                            getNumer = number.split("-")[0];
                        } else {
                            getNumer = number;
                        }
                        if (field.get("across_entity") != null && number.contains("-")) {
                            getNumer = number.substring(number.indexOf("-") + 1);
                        }
                        if (HRStringUtils.isNotEmpty(number) && HRStringUtils.isNotEmpty(pnumber)) {
                            map.put(number, ComboItemUtil.getComboItem(pnumber, getNumer));
                        }

                    }
                }
            }
        }
        return map;
    }

    /**
     * 获取附件attachmentKey
     */
    protected String getAttachmentKey() {
        // Returns null when the page params have no "attachmentpanelap_std".
        Map<String, String> pageParams = getPageParams();
        return pageParams.get("attachmentpanelap_std");
    }


  
    /**
     * 保存之后执行
     */
    protected void successAfterSave(Object pkValue, Map<String, Object> resultMap, String attachKey, String formId) {
        // resultMap must hold a Boolean under "success". Attachments are handled only when it is
        // true.
        if ((Boolean) resultMap.get("success")) {
            try {

                // With no ids in the result, the key falls back to the "pkid" custom param, or
                // "hrpi_pereduexpcertpkid" for the certificate form. A missing or zero value keeps
                // pkValue as passed.
                if (resultMap.get("data") == null) {
                    Object customParam = getView().getFormShowParameter().getCustomParam("pkid");
                    Long pkid = customParam == null ? 0L : Long.valueOf(customParam.toString());
                    if (formId.equals("hrpi_pereduexpcert")) {
                        Object certId = getView().getFormShowParameter().getCustomParam("hrpi_pereduexpcertpkid");
                        // 证书弹窗的pkid存在其他参数内
                        pkid = certId == null ? 0L : Long.valueOf(certId.toString());
                    }
                    if (pkid != null && pkid != 0L) {
                        pkValue = pkid;
                    }
                }

                // A null or "0" key means a new record. The key is the first id of the last result
                // entry, and only this path refreshes related data.
                if (pkValue == null || String.valueOf(pkValue).equals("0")) {
                    // 用返回结果取主键
                    List<HashMap<String, List<Long>>> data = (List<HashMap<String, List<Long>>>) resultMap.get("data");
                    // A missing or empty data list throws here. The catch below turns that into
                    // the attachment error notification.
                    Long updateId = data.get(data.size() - 1).get("ids").get(0);
                    // 保存附件
                    saveAttachments(formId, updateId, attachKey);
                    // 信息项为【是否最高学历】或【是否主修学历】的新增保存实时刷新关联的数据
                    refreshRelationData(formId, updateId);
                } else {
                    // 保存附件
                    saveAttachments(formId, Long.parseLong(pkValue.toString()), attachKey);
                }

            } catch (Exception exp) {
                getView()
                        .showErrorNotification(
                                ResManager
                                        .loadKDString(
                                                "附件保存异常，请联系管理员。",
                                                "AbstractFormDrawEdit_11", "sdk-hr",
                                                new Object[0]));
                logger.error("percre attachment save error:", exp);
            }
        }
    }

    //信息项为【是否最高学历】或【是否主修学历】的新增保存实时刷新关联的数据
    private void refreshRelationData(String formId, Long updateId) {
        // Refresh runs only for these two forms, only in ADDNEW status, and only when the flag
        // field is on the page.
        if (!formId.equals("hrpi_pereduexp") && !formId.equals("hrpi_percre")) {
            return;
        }
        OperationStatus status = getView().getFormShowParameter().getStatus();
        if (!status.equals(OperationStatus.ADDNEW)) {
            return;
        }
        if (formId.equals("hrpi_pereduexp") && !isFieldExist("ishighestdegree")) {
            return;
        }
        if (formId.equals("hrpi_percre") && !isFieldExist("ismajor")) {
            return;
        }
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(formId);
        DynamicObject newDynamicObject = serviceHelper.generateEmptyDynamicObject();
        DynamicObject oldDynamicObject = serviceHelper.loadSingle(updateId);
        HRDynamicObjectUtils.copy(oldDynamicObject, newDynamicObject);
        DynamicObjectCollection dynamicObjectCollection = new DynamicObjectCollection();
        // The flag is compared as the strings "0" and "1". Any other value pushes nothing.
        if (formId.equals("hrpi_pereduexp") && getModel().getValue("ishighestdegree").equals("0")) {
            // 为0取消为1
            BusinessUtils.addHighestDegree(serviceHelper, oldDynamicObject.getLong("person.id"), dynamicObjectCollection, oldDynamicObject);
            updateAttachData(formId, getView(), dynamicObjectCollection, false);
        } else if (formId.equals("hrpi_pereduexp") && getModel().getValue("ishighestdegree").equals("1")) {
            // 为1取消为0
            BusinessUtils.openHighestDegree(serviceHelper, oldDynamicObject.getLong("person.id"), dynamicObjectCollection);
            // 被取消的数据还是刚新增的话不放入
            if (dynamicObjectCollection.size() == 1 && dynamicObjectCollection.get(0).getLong("boid") == updateId) {
                dynamicObjectCollection.remove(0);
            }
            updateAttachData(formId, getView(), dynamicObjectCollection, false);
        } else if (formId.equals("hrpi_percre") && !(boolean) getModel().getDataEntity().getBoolean("ismajor")) {
            // 为0取消为1
            BusinessUtils.addMajorDegree(serviceHelper, oldDynamicObject.getLong("person.id"), dynamicObjectCollection, oldDynamicObject);
            updateAttachData(formId, getView(), dynamicObjectCollection, false);
        } else if (formId.equals("hrpi_percre") && (boolean) getModel().getDataEntity().getBoolean("ismajor")) {
            // 为1取消为0
            BusinessUtils.openMajor(serviceHelper, oldDynamicObject.getLong("person.id"), dynamicObjectCollection);
            // 被取消的数据是刚编辑过的话不放入
            Iterator<DynamicObject> iterator = dynamicObjectCollection.iterator();
            // All records sharing the loaded record's boid are removed before the single-remaining
            // check against updateId.
            while (iterator.hasNext()) {
                DynamicObject dynamicObject = iterator.next();
                if (dynamicObject.getLong("boid") == oldDynamicObject.getLong("boid")) {
                    iterator.remove();
                }
            }
            // 被取消的数据是刚新增过的话不放入
            if (dynamicObjectCollection.size() == 1 && dynamicObjectCollection.get(0).getLong("boid") == updateId) {
                dynamicObjectCollection.remove(0);
            }
            updateAttachData(formId, getView(), dynamicObjectCollection, false);
        }
    }

    // 保存附件
    private void saveAttachments(String pageId, Long pkId, String attachKey) {
        String originalAttachmentKey = attachKey;
        // For hrpi_pereduexpcert the stored attachments use the key from the "certAttachmentKey"
        // cache, while the sent list is still read under attachKey.
        if ("hrpi_pereduexpcert".equals(pageId)) {
            originalAttachmentKey = (String) getPageCache().get("certAttachmentKey");
        }
        String attachJsonString = getPageCache().get(attachKey);
        // No cached list for attachKey means nothing is saved or removed. A cached empty list
        // still proceeds, so it can clear stored attachments.
        if (HRStringUtils.isEmpty(attachJsonString) || HRStringUtils.isEmpty(attachKey)) {
            return;
        }
        List<Map<String, Object>> attachments = SerializationUtils.fromJsonString(attachJsonString, List.class);

        String cacheJsonString = getPageCache().get("TampAttCache" + getView().getPageId());

        // Names and descriptions edited in this page's temporary cache overwrite those of the
        // attachment with the same uid. Every sent attachment must carry a uid.
        if (StringUtils.isNotBlank(cacheJsonString) && !StringUtils.isEmpty(cacheJsonString)) {

            Map<String, Object> attachmentInfo = SerializationUtils.fromJsonString(cacheJsonString, Map.class);
            List<Map<String, Object>> tempAtts = (List<Map<String, Object>>) attachmentInfo.get(attachKey);
            if (tempAtts != null) {
                for (Map<String, Object> attachment : attachments) {

                    for (Map<String, Object> tempAtt : tempAtts) {
                        if (attachment.get("uid").equals(tempAtt.get("uid"))) {
                            attachment.put("name", tempAtt.get("name"));
                            attachment.put("description", tempAtt.get("description"));
                        }
                    }
                }
            }

        }
        // 1、先取数据库中的附件
        List<Map<String, Object>> oldAttachments = AttachmentServiceHelper.getAttachments(pageId, pkId, originalAttachmentKey, false);
        for (Map<String, Object> attachmentMap : oldAttachments) {
            attachmentMap.put("visible", "1111");
        }

        // 将路径改成永久性
        FileService attachmentFileService = FileServiceFactory.getAttachmentFileService();
        TempFileCache tempFileCache = CacheFactory.getCommonCacheFactory().getTempFileCache();
        // 老附件不为空才进去
        if (!CollectionUtils.isEmpty(oldAttachments) && !CollectionUtils.isEmpty(attachments)) {
            for (Map<String, Object> attachment : attachments) {
                BusinessUtils.reSetAttachmentUrl(attachmentFileService, tempFileCache, attachment);
            }
        }
        Map<String, Object> attachmentInfo = new HashMap<>(16);
        attachmentInfo.put(originalAttachmentKey, attachments);

        AttacheHandlerService attachmentHandler = AttacheHandlerService.getInstance();

        // 取出缓存的需要删除的附件ID
        String removeUidString = (String) getPageCache().get("removeUid");
        Set<String> removeUidSet = new HashSet<>();
        if (!HRStringUtils.isEmpty(removeUidString)) {
            removeUidSet = SerializationUtils.fromJsonString(removeUidString, Set.class);
        }

        // The entry cache is shared through the home page cache under groupname + "-entrycache",
        // for example "edu-entrycache". tabList must be set before saving.
        String entrycache = PageCacheUtils.getHomePageCache(getView()).get(tabList.get("groupname") + "-" + "entrycache");
        List<HashMap<String, Object>> collection = new ArrayList<>();
        if (HRStringUtils.isNotEmpty(entrycache)) {
            //缓存拿出来的结构是json
            collection = SerializationUtils.fromJsonString(entrycache, List.class);
        }

        HRBaseServiceHelper helper = new HRBaseServiceHelper(
                pageId);

        // drawFormFields normally comes from "params". The two education pages use "expParams"
        // instead, and their certificate fields from "attachParams" decide anyMatch.
        List<DrawFormFieldDto> drawFormFields = getAllFieldList((String) getView().getFormShowParameter().getCustomParam("params"));
        boolean anyMatch = false;


        if (getView().getEntityId().equals("hspm_pereduexp_mdg") || getView().getEntityId().equals("hspm_pereduexp_pdg")) {
            drawFormFields =
                    getAllFieldList((String) getView().getFormShowParameter().getCustomParam("expParams"));
            String attachParams = (String) getView().getPageCache().get("attachParams");
            List<DrawFormFieldDto> certFieldList =
                    getAllFieldList(attachParams);
            // 校验自定义信息集中是否有信息项需要前置状态校验
            anyMatch = certFieldList.stream().anyMatch(DrawFormFieldDto::isIsAudit);
        }

        // Attachment fields on this page that need audit switch saving to staged mode. The new and
        // old lists are written under temporary ids and recorded in the shared entry cache, not
        // written to pkId. The same happens for hrpi_pereduexpcert when any certificate field
        // needs audit.
        final long count = drawFormFields.stream().filter(dto -> dto.getClassSimpleName().equals(ATTACHMENT_PROP) && dto.isIsAudit() && dto.getOrigPageId().equals(pageId)).count();
        if (count > 0 || (anyMatch && "hrpi_pereduexpcert".equals(pageId))) {
            // 新增时，原数据如果为空，前端数据也为空那么就不走活动了
            if (CollectionUtils.isEmpty(oldAttachments) && CollectionUtils.isEmpty(attachments)) {
                // 删除数据 如果前端需要更新的有该附件，即该附件刚修改过再次被删除情况
                removeDataIfNeedUpdate(collection, pkId, originalAttachmentKey);
                // 为空不put缓存
                if (collection.size() > 0) {
                    PageCacheUtils.getHomePageCache(getView()).put(tabList.get("groupname") + "-" + "entrycache", SerializationUtils.toJsonString(collection));
                } else {
                    PageCacheUtils.getHomePageCache(getView()).remove(tabList.get("groupname") + "-" + "entrycache");
                }
                return;
            }
            // 缓存中已有该附件的更新记录时，修改名称和说明
            String finalOriginalAttachmentKey = originalAttachmentKey;
            // Only staged records for this pkId and key that are not marked isdel count. "dataid"
            // must be a Long. If the name and description update reports failure, staging
            // continues below.
            List<HashMap<String, Object>> cacheList = collection.stream().filter(map -> pkId.longValue() == ((Long) map.get("dataid")).longValue()
                    && finalOriginalAttachmentKey.equals((String) map.get("fieldname"))
                    && !Boolean.TRUE.equals(map.get("isdel"))).collect(Collectors.toList());
            if (cacheList.size() > 0) {
                boolean cacheSuccess = toModifyNameAndDesc(pageId, pkId, originalAttachmentKey, attachments, attachmentFileService, tempFileCache, attachmentInfo, cacheList);
                if (cacheSuccess) {
                    return;
                }
            }
            // Equal size and every uid already stored means only names or descriptions changed, so
            // no temporary ids are created.
            if (oldAttachments.size() == attachments.size()) {
                List<Object> oldUidList = (List<Object>) oldAttachments.stream().map(old -> old.get("uid")).collect(Collectors.toList());
                List<Object> uidList = (List<Object>) attachments.stream().map(old -> old.get("uid")).collect(Collectors.toList());
                if (oldUidList.containsAll(uidList)) {
                    // 修改名称和说明
                    modifyNameAndDesc(pageId, attachments, attachmentFileService, tempFileCache, attachmentInfo, attachmentHandler, oldAttachments, pkId);
                    return;
                }
            }
            // 保存附件时，用tempnewId、tempoldid
            long tempNewId = ORM.create().genLongId(pageId);
            long tempOldId = 0;
            for (int i = 0; i < attachments.size(); i++) {
                // Entries whose url lacks "tempfile" are replaced by the first entry getTempUrl
                // returns, so that list must not be empty.
                if (!attachments.get(i).get("url").toString().contains("tempfile")) {
                    Map<String, Object> attachObj = attachments.get(i);
                    List<Map<String, Object>> tempAt = BusinessUtils.getTempUrl(helper.getEntityName(), attachObj);
                    attachments.set(i, tempAt.get(0));
                }
            }
            // 保存附件
            attachmentHandler.invokeAttachment(pageId, tempNewId, "", attachmentInfo);
            // 从数据库中获取的附件不为空
            if (!CollectionUtils.isEmpty(oldAttachments)) {
                tempOldId = ORM.create().genLongId(pageId);
                List<Map<String, Object>> mapList = new ArrayList<>();
                for (Map<String, Object> oldAttachment : oldAttachments) {
                    List<Map<String, Object>> newUrlList = BusinessUtils.getTempUrl(helper.getEntityName(), oldAttachment);
                    mapList.addAll(newUrlList);
                }

                Map<String, Object> attachmentInfoOld = new HashMap<>(16);
                attachmentInfoOld.put(originalAttachmentKey, mapList);
                // 保存老附件
                attachmentHandler.invokeAttachment(pageId, tempOldId, "", attachmentInfoOld);
            }
            // 记录附件标识
            addMapToCollect(pkId, originalAttachmentKey, tempNewId, tempOldId, collection, helper.getEntityName());
            return;
        }

        // 不存在配置的活动，直接删除原来的附件
        removeUidSet.forEach(uid -> attachmentHandler.invokeRemoveAttachment(pageId, pkId, uid));
        // 保存附件
        attachmentHandler.invokeAttachment(pageId, pkId, "", attachmentInfo);
    }
}
