/*
 * Static helpers for the info-group configuration forms, which keep their tree data in a main area
 * and a side area whose column names start with that area's code. Entity templates are classified
 * as single-row by walking their comma-separated inheritance path, and the answer is memoised per
 * form id in the "hspm" app cache. The hint and guide helpers share the parent view's page cache,
 * so a flag or prompt written by one child form is seen by the next. The remaining methods build
 * query filters, set control enablement, open preview forms and edit the multi-level menu entry of
 * the current model.
 */
package kd.sdk.hr.hspm.business.helper;

import com.google.common.collect.Sets;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.SubEntryProp;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.form.control.Label;
import kd.bos.lang.Lang;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hbp.common.cache.IHRAppCache;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.annotation.SdkService;
import kd.sdk.hr.hspm.business.service.MultiViewTemplateService;
import kd.sdk.hr.hspm.common.constants.DynConfigConstants;
import kd.sdk.hr.hspm.common.constants.MultiViewConfigConstants;
import kd.sdk.hr.hspm.common.enums.BusinessTypeEnum;
import kd.sdk.hr.hspm.common.enums.ConfigAreaEnum;
import kd.sdk.hr.hspm.common.enums.InfoGroupFieldCategroyEnum;
import kd.sdk.hr.hspm.common.enums.PersonModelClassificationEnum;
import kd.sdk.hr.hspm.common.utils.PersonModelUtil;

/**
 * 信息项组树单据表单助手类
 */
@SdkService(name = "信息组treelist帮助类")
public class InfoGroupHelper {
    private static final Log LOGGER = LogFactory.getLog(InfoGroupHelper.class);

    /**
     * 单行模型的父模板id
     */
    private static final Set<String> HRPI_SINGLE_IDS =
            Sets.newHashSet("15AY49FHMMO6", "21ZNULG+9Q7D", "3WTIZBWH3W+R", "3WTITBQR9I40",
                    "3WTHZC5GT6Z5", "3WTII724VEKK");
    /**
     * 时间轴模型的模板id
     */
    private static final String HRPI_HRPI_TIMEHISTPL_ID = "21YR3KJ5/NUQ";
    /**
     * Prefix for the per-form-id key under which isSingleRowTpl stores its Boolean result in the
     * "hspm" app cache.
     */
    private static final String SINGLEROW_CACHEKEY = "SINGLEROW_CACHEKEY:";
    /**
     * Filled with the current language and the label key, so a prompt cached in one language is
     * not shown in another.
     */
    private static final String HINT_CACHEKEY = "HINT_CACHEKEY_%s_%s";
    private static final String HSPM_EMPCONFIGPREVIEW = "hspm_empconfigpreview";

    /**
     * 判断表是否是单条记录
     *
     * @param pageId 动态表单id
     */
    public static boolean isSingleRowTpl(String pageId) {
        if (!HRStringUtils.isEmpty(pageId)) {
            final IHRAppCache hrAppCache = HRAppCache.get("hspm");
            final String cacheKey = SINGLEROW_CACHEKEY + pageId;
            // Both true and false results are cached, so a hit skips the metadata lookup and the
            // path scan entirely.
            Boolean isSingle = hrAppCache.get(cacheKey, Boolean.class);
            if (isSingle != null) {
                return isSingle;
            }

            MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(pageId);
            // An unknown form or one with no inheritance path is cached as not single-row.
            if (null == mainEntityType || HRStringUtils.isEmpty(mainEntityType.getInheritPath())) {
                hrAppCache.put(cacheKey, Boolean.FALSE);
                return false;
            }

            // The inheritance path is a comma-separated list of parent template ids, and a match
            // anywhere in it is enough.
            String[] parents = mainEntityType.getInheritPath().split(",");
            // 遍历父id
            for (String parent : parents) {
                if (HRPI_SINGLE_IDS.contains(parent)) {
                    hrAppCache.put(cacheKey, Boolean.TRUE);
                    return true;
                }
            }

            // 如果最后一个父类是时间轴模型 也为单行模型
            if (parents.length > 0 && HRPI_HRPI_TIMEHISTPL_ID.equals(parents[parents.length - 1])) {
                hrAppCache.put(cacheKey, Boolean.TRUE);
                return true;
            }

            hrAppCache.put(cacheKey, Boolean.FALSE);
        }
        // An empty pageId returns false without touching the cache.
        return false;
    }

    /**
     * 获取指定节点下第一个字段引用所属的分组id
     *
     * @return 没有时返回0
     */
    public static Long getCurrentGroup(DynamicObjectCollection treeData, String filterGroupId) {
        // The area comes from the entry type name, and its code is prepended to "groupid" to find
        // the column that holds each row's group id.
        boolean isMainArea = isMainArea(treeData.getDynamicObjectType().getName());
        String prex = getConfigArea(isMainArea).getCode();

        final String groupIdKey = prex + "groupid";

        // filterGroupId must not be null, since equals is called on it; when several rows share
        // the id, findAny may return any of them.
        Optional<DynamicObject> optional = treeData.stream()
                .filter(val -> filterGroupId.equals(val.getString(groupIdKey))).findAny();

        if (optional.isPresent()) {
            // Sub-entries are scanned in property order, and the first field whose reference
            // carries a group decides the result; default rows with no reference are skipped.
            List<SubEntryProp> subEntryProps = getSubEntryProp(treeData.getDynamicObjectType().getProperties());
            for (SubEntryProp subEntryProp : subEntryProps) {
                DynamicObjectCollection fields = (DynamicObjectCollection) subEntryProp.getValue(optional.get());
                if (CollectionUtils.isEmpty(fields)) {
                    continue;
                }
                for (DynamicObject field : fields) {
                    DynamicObject ref = field.getDynamicObject(MultiViewConfigConstants.REF_FIELD.intValue());
                    if (null != ref && null != ref.getDynamicObject("group")) {
                        return ref.getDynamicObject("group").getLong("id");
                    }
                }
            }
        }
        // Zero means no row matched or none of its fields referenced a grouped field.
        return 0L;
    }

    public static String getCurrentEntityKey(boolean isMainArea) {
        return isMainArea ? "maingroupentity" : "sidegroupentity";
    }

    public static ConfigAreaEnum getConfigArea(boolean isMainArea) {
        return isMainArea ? ConfigAreaEnum.MAIN : ConfigAreaEnum.SIDE;
    }

    /**
     * 判断当前区域是否为主要区域
     */
    public static boolean isMainArea(String key) {
        // A null or empty key counts as main, as does any key not starting with the side area's
        // code.
        return HRStringUtils.isEmpty(key) || !key.startsWith(ConfigAreaEnum.SIDE.getCode());
    }

    /**
     * 判断第一行是否为默认行 默认行的ref字段为空
     */
    public static boolean existDefaultRow(DynamicObjectCollection dynamicObjectCollection) {
        // Only row 0 is checked: a default row later in the collection is not detected.
        return !CollectionUtils.isEmpty(dynamicObjectCollection)
                && dynamicObjectCollection.get(0).getDynamicObject(MultiViewConfigConstants.REF_FIELD.intValue()) == null;
    }

    /**
     * 如果存在默认行则删除
     */
    public static void removeDefaultRowIFAbsent(DynamicObjectCollection dynamicObjectCollection) {
        // Mutates the given collection in place, dropping at most one row.
        if (existDefaultRow(dynamicObjectCollection)) {
            dynamicObjectCollection.remove(0);
        }
    }

    /**
     * 获取tab页名称
     */
    public static String getTabText(String tabKey) {
        // Anything that does not fuzzily match the text, image or attachment category ends in a
        // KDBizException rather than a null title.
        InfoGroupFieldCategroyEnum categroy = InfoGroupFieldCategroyEnum.getByFuzzyCode(tabKey);
        if (InfoGroupFieldCategroyEnum.TEXT == categroy) {
            return ResManager.loadKDString("文本类信息", "InfoGroupSynAndValidatorHelper_4", "sdk-hr");
        } else if (InfoGroupFieldCategroyEnum.IMG == categroy) {
            return ResManager.loadKDString("图片类信息", "InfoGroupSynAndValidatorHelper_5", "sdk-hr");
        } else if (InfoGroupFieldCategroyEnum.ATTACH == categroy) {
            return ResManager.loadKDString("附件类信息", "InfoGroupSynAndValidatorHelper_6", "sdk-hr");
        }

        throw new KDBizException("category exception");
    }

    /**
     * 获取子组ids
     */
    public static List<String> getSubGroupIds(DynamicObjectCollection treeData, String groupId) {
        boolean isMainArea = isMainArea(treeData.getDynamicObjectType().getName());

        List<String> ids = new ArrayList<>();
        // "root" switches the method from listing direct children to listing the leaves of the
        // whole tree.
        boolean isRoot = "root".equals(groupId);
        if (!CollectionUtils.isEmpty(treeData)) {
            String prex = getConfigArea(isMainArea).getCode();
            final String groupIdKey = prex + "groupid";
            final String parentGroupIdKey = prex + "parentgroupid";

            for (DynamicObject dy : treeData) {
                String rowGroupId = dy.getString(groupIdKey);
                // The root row itself is never returned.
                if ("root".equals(rowGroupId)) {
                    // 跳过默认行
                    continue;
                }
                // Under root, a row is kept when its id starts with "sub_" or when the recursive
                // call finds no children for it. Example: rows g1 (parent root), sub_a (parent g1)
                // and g2 give [sub_a, g2]. The recursion is one level deep, because rowGroupId is
                // never "root" here.
                if (isRoot) {
                    if (rowGroupId.startsWith("sub_") ||
                            CollectionUtils.isEmpty(getSubGroupIds(treeData, rowGroupId))) {
                        //子组直接添加
                        //or 没有子组的组也添加
                        ids.add(rowGroupId);
                    }
                } else {
                    // Outside root, only rows whose parent id equals groupId are returned, not
                    // grandchildren.
                    String parentGroupId = dy.getString(parentGroupIdKey);
                    if (HRStringUtils.equals(parentGroupId, groupId)) {
                        ids.add(rowGroupId);
                    }
                }
            }
        }
        return ids;
    }

    /**
     * 获取SubEntryProp
     */
    public static List<SubEntryProp> getSubEntryProp(DataEntityPropertyCollection properties) {
        // Keeps only sub-entry properties, in their collection order; other property kinds are
        // dropped.
        return properties.stream()
                .filter(val -> val instanceof SubEntryProp)
                .map(val -> (SubEntryProp) val)
                .collect(Collectors.toList());
    }

    /**
     * 子实体属性转换成map结构
     */
    public static Map<String, SubEntryProp> changeToSubEntryPropsMap(List<SubEntryProp> subEntryProps) {
        // Keys are the category values from the fuzzy match on each property name; two properties
        // mapping to the same category leave only the later one.
        Map<String, SubEntryProp> map = new HashMap<>(subEntryProps.size());
        for (SubEntryProp entryProp : subEntryProps) {
            InfoGroupFieldCategroyEnum fieldCategroyEnum = InfoGroupFieldCategroyEnum.getByFuzzyCode(entryProp.getName());
            map.put(fieldCategroyEnum.getValue(), entryProp);
        }

        return map;
    }

    public static void closeGuideFlex(IFormView view) {
        // Hides the guide and records "false" in the parent page cache; showHint later reads that
        // flag to keep the guide hidden. With no parent view, nothing changes.
        if (view == null || view.getParentView() == null) return;

        view.setVisible(Boolean.FALSE, "guideflex");
        view.getParentView().getPageCache().put("guideflex", "false");
    }

    /**
     * 分组下是否存在字段（会移除默认行）
     */
    public static boolean isExistField(DynamicObject group) {
        // Each sub-entry loses its default row before the check, and the loop stops at the first
        // non-empty one, so later sub-entries keep their default rows.
        if (group != null) {
            List<SubEntryProp> subEntryProps = getSubEntryProp(group.getDynamicObjectType().getProperties());
            if (!CollectionUtils.isEmpty(subEntryProps)) {
                for (SubEntryProp subEntryProp : subEntryProps) {
                    DynamicObjectCollection fields = (DynamicObjectCollection) subEntryProp.getValue(group);
                    removeDefaultRowIFAbsent(fields);
                    if (!CollectionUtils.isEmpty(fields)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void showHint(IFormView view) {
        // The guide flag is applied first, then each of the three summary labels is filled
        // independently.
        isShowGuide(view);

        setSummaryHint(view, "headsummaryhint");
        setSummaryHint(view, "mainsummaryhint");
        setSummaryHint(view, "sidesummaryhint");
    }

    private static void setSummaryHint(IFormView view, String key) {
        // Non-label controls are skipped, and an empty prompt leaves the label's existing text
        // unchanged.
        if (view.getControl(key) instanceof Label) {
            final String prompt = queryPromptForString(view, key);

            if (HRStringUtils.isNotEmpty(prompt)) {
                Label label = (Label) view.getControl(key);
                label.setText(prompt);
            }
        }
    }

    public static String queryPromptForString(IFormView view, String key) {
        final String cacheKey = String.format(HINT_CACHEKEY, Lang.get().toString(), key);

        String prompt = null;

        IPageCache pageCache = null;
        // Without a parent view there is no cache, so every call goes to the remote service.
        if (view.getParentView() != null) {
            pageCache = view.getParentView().getPageCache();

            prompt = pageCache.get(cacheKey);
        }

        // A cached empty string is not null, so an empty or failed lookup is not retried for the
        // same page, language and key.
        if (prompt == null) {
            List<String> list = null;

            try {
                // The remote hrcs service gets the form id, the label key and the current data
                // entity; any exception is logged and treated as no result.
                list = (List<String>) DispatchServiceHelper.invokeBizService("hrmp", "hrcs",
                        "IHRCSService", "queryPromptForString",
                        new Object[]{view.getFormShowParameter().getFormId(), key,
                                view.getModel().getDataEntity()});

                LOGGER.info(MessageFormat.format("queryPromptForString_rep:{0}", list));
            } catch (Exception e) {
                LOGGER.error("queryPromptForString_ex:", e);
            }

            // Only the first returned string is used; a null or empty list becomes "".
            if (list == null || list.isEmpty()) {
                prompt = "";
            } else {
                prompt = list.get(0);
            }

            if (pageCache != null) {
                pageCache.put(cacheKey, prompt);
            }
        }

        return prompt;
    }

    private static void isShowGuide(IFormView view) {
        if (view == null || view.getParentView() == null) return;

        IPageCache pageCache = view.getParentView().getPageCache();
        // Only an explicit "false" hides the guide; a missing flag leaves its visibility as it is.
        if ("false".equals(pageCache.get("guideflex"))) {
            view.setVisible(Boolean.FALSE, "guideflex");
        }
    }

    public static boolean isEmployee(IDataModel model) {
        return (boolean) model.getDataEntity().getBoolean("employee");
    }

    public static QFilter getBusinessTypeFilter(IFormView view) {
        // COMMON types always match, plus EMPLOYEE when the model's "employee" flag is set, and
        // ADMIN otherwise.
        QFilter filter = new QFilter("businesstype", "=", BusinessTypeEnum.COMMON.getCode());
        if (view.getModel().getDataEntity().getBoolean("employee")) {
            filter.or("businesstype", "=", BusinessTypeEnum.EMPLOYEE.getCode());
        } else {
            filter.or("businesstype", "=", BusinessTypeEnum.ADMIN.getCode());
        }
        return filter;
    }

    /**
     * 根据动态表单设置信息组的状态
     *
     * @param view     view
     * @param formId   动态表单id
     * @param viewName 控件标识前缀
     */
    public static void setGroupOpEnable(IFormView view, String formId, String viewName) {
        // An empty formId leaves every control's state as it was.
        if (HRStringUtils.isNotEmpty(formId)) {
            // The add control key is built from the prefix, e.g. prefix "main" gives
            // "mainisallowaddop".
            String isAllowAddOpKey = viewName + "isallowadd" + "op";

            //是否单行模型
            boolean single = isSingleRowTpl(formId);

            //人员附属信息模型,编辑 必填 审核 都为可点击
            PersonModelClassificationEnum classification = PersonModelUtil.getClassification(formId);
            // For attached-person models, edit, required and audit are always enabled, while add
            // is enabled only when the model holds more than one row.
            if (PersonModelClassificationEnum.PERATTACHED == classification) {
                view.setEnable(Boolean.TRUE, viewName + "iseditall", viewName + "isrequiredall", viewName + "isauditall");
                if (single) {
                    view.setEnable(Boolean.FALSE, isAllowAddOpKey);
                } else {
                    view.setEnable(Boolean.TRUE, isAllowAddOpKey);
                }
            } else {
                //人员业务操作
                view.setEnable(Boolean.FALSE, viewName + "iseditall", viewName + "isrequiredall", viewName + "isauditall");
                //人员业务操作下的人员工作角色关系可以新增
                if (!single && "hrpi_personrolerel".equals(formId)) {
                    // Outside attached-person models, only hrpi_personrolerel may add, and only
                    // when it is not single-row.
                    view.setEnable(Boolean.TRUE, isAllowAddOpKey);
                } else {
                    view.setEnable(Boolean.FALSE, isAllowAddOpKey);
                }
            }
        }
    }

    public static void showPreview(Object pkId, IFormView view) {
        // A list view reports its bill form id; other views use their entity id to choose the
        // preview.
        String formId = view instanceof ListView ? ((ListView) view).getBillFormId() : view.getEntityId();

        if ("hspm_multiviewconfigemp".equals(formId)) {
            empPreview(pkId, view);
            return;
        }

        FormShowParameter form = new FormShowParameter();
        // The generic preview opens the file list in a new main tab in view mode, with all four
        // person-related parameters set to the virtual preview user.
        MultiViewTemplateService.getInstance().commonForm(form, "hspm_erfilelistdv", null, ShowType.MainNewTabPage);

        form.setCustomParam("cnfid", pkId);
        form.setCustomParam("preview", "preview");
        form.setStatus(OperationStatus.VIEW);
        form.setCustomParam("employee", DynConfigConstants.VIRTURAL_PREVIEW_USER);
        form.setCustomParam("cmpemp", DynConfigConstants.VIRTURAL_PREVIEW_USER);
        form.setCustomParam("person", DynConfigConstants.VIRTURAL_PREVIEW_USER);
        form.setCustomParam("depemp", DynConfigConstants.VIRTURAL_PREVIEW_USER);
        form.setSendToClient(false);
        view.showForm(form);
    }

    private static void empPreview(Object pkId, IFormView view) {
        FormShowParameter form = new FormShowParameter();
        // The employee config preview is modal and passes only the config id.
        form.getOpenStyle().setShowType(ShowType.Modal);
        form.setCustomParam("cnfid", pkId);
        form.setStatus(OperationStatus.VIEW);
        form.setFormId(HSPM_EMPCONFIGPREVIEW);

        view.showForm(form);
    }

    /**
     * 是否启用多级分组,取配置字段的默认值
     *
     * @return 字段不存在或出错时为false
     */
    public static boolean enableMultiLevelMenu() {
        // Reads the metadata default of the field, not a value saved on any record.
        try {
            Map<String, IDataEntityProperty> fields = MetadataServiceHelper
                    .getDataEntityType("hspm_multiviewconfig")
                    .getAllFields();
            if (!(fields.get("enablemultilevelmenu") instanceof BooleanProp)) {
                return false;
            }
            BooleanProp skipMiddleLevel = (BooleanProp) fields.get("enablemultilevelmenu");
            // A null default fails when unboxed, and that exception is caught below and yields
            // false.
            return (Boolean) skipMiddleLevel.getDefValue();
        } catch (Exception exception) {
            LOGGER.error("enableMultiLevelMenu ex", exception);
            return false;
        }
    }

    public static void delRelationMultiLevelMenu(IFormView view, String groupId) {
        // Removes at most one second-level menu entry: the first whose base data id equals
        // groupId, in any row.
        DynamicObjectCollection dys = view.getModel().getEntryEntity("multilevelmenuentity");
        if (CollectionUtils.isEmpty(dys)) {
            return;
        }
        for (DynamicObject dy : dys) {
            DynamicObjectCollection dynamicObjects = dy.getDynamicObjectCollection("twolevelmenu");
            if (CollectionUtils.isEmpty(dynamicObjects)) {
                continue;
            }
            for (Iterator<DynamicObject> iterator = dynamicObjects.iterator(); iterator.hasNext(); ) {
                DynamicObject dynamicObject = iterator.next();
                if (dynamicObject.getDynamicObject("fbasedataid") != null
                        && groupId.equals(dynamicObject.getDynamicObject("fbasedataid").getString("id"))) {
                    // The iterator's remove avoids a concurrent-modification error; the entry
                    // cache and view are refreshed before the early return so the change is shown.
                    iterator.remove();
                    view.getModel().updateEntryCache(dys);
                    view.updateView(dys.getDynamicObjectType().getName());
                    return;
                }
            }
        }
    }

    public static boolean isEduPage(String mappingFormId) {
        // True only for the education experience and education certificate pages.
        return "hrpi_pereduexp".equals(mappingFormId) || "hrpi_pereduexpcert".equals(mappingFormId);
    }
}
