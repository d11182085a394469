/*
 * After data is bound, this reads the JSON "params" custom parameter from the form's show
 * parameter and applies field permission rules to it. It then shapes one entry grid per configured
 * group. Fields not in the group are hidden, fields not flagged editable are locked row by row,
 * and required flags are set. A grid's container is hidden when none of the group's fields exist
 * on the entry. Subclasses supply name mappings and a set of candidate entries. Groups remove
 * their entry from that set as they are processed, and whatever remains afterwards has its
 * container hidden.
 */
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.base;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.EntryGrid;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.sdk.annotation.SdkPlugin;
import kd.sdk.hr.hspm.business.helper.FieldPermHelper;
import kd.sdk.hr.hspm.common.utils.ParamAnalysisUtil;

/**
 * @see AbstractFormDrawEdit
 * 绘制类创业的编辑插件的父类，抽取绘制的公共部分，供具体绘制类插件继承
 */
@SdkPlugin(name = "人员档案分录样式父类")
public class AbstractEntryEntityDrawEdit extends HRDataBaseEdit {

    /**
     * The suffix is appended to an entry name to form its container key, so entry "abc" maps to
     * container "abc_flex".
     */
    public static final String GROUP_CONTANIER_SUFFIX = "_flex";

    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        // This runs after the parent binding so that the grid rows exist when fields are locked
        // per row.
        handleByConfig();
    }

    /**
     * 根据配置信息，进行页面绘制
     */
    private void handleByConfig() {
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        String tabInfo = (String) formShowParameter.getCustomParam("params");
        // Without params the page stays as designed, and even the entries from getAllEntryEntity
        // are not hidden.
        if (HRStringUtils.isEmpty(tabInfo)) {
            return;
        }
        Map<String, Object> tabList = (Map<String, Object>) SerializationUtils.fromJsonString(tabInfo, Map.class);
        // Permissions are applied before groups are extracted, so every later step sees the
        // adjusted configuration.
        tabList = FieldPermHelper.adjustConfigParamByFieldRules(tabList, null);
        List<Map<String, Object>> groups = ParamAnalysisUtil.getGroups(tabList);
        // With no groups the method returns early, so again no default hiding happens.
        if (CollectionUtils.isEmpty(groups)) {
            return;
        }
        // 记录所有 分录子实体
        Set<String> allEntryEntity = getAllEntryEntity();
        for (Map<String, Object> group : groups) {
            handleEntity(group, allEntryEntity);
        }
        // 默认隐藏未添加的分录
        if (!CollectionUtils.isEmpty(allEntryEntity)) {
            // Only entries that no group claimed are still in the set at this point.
            for (String entityName : allEntryEntity) {
                getView().setVisible(Boolean.FALSE, new String[]{entityName + GROUP_CONTANIER_SUFFIX});
            }
        }
    }

    /**
     * The group's entry is identified only by the first field's pnumber, and every field of the
     * group is then treated as belonging to that entry.
     */
    private void handleEntity(Map<String, Object> group, Set<String> allEntryEntity) {
        List<Map<String, Object>> fields = ParamAnalysisUtil.getFields(group);
        if (CollectionUtils.isEmpty(fields)) {
            return;
        }
        String pName = (String) fields.get(0).get("pnumber");
        String entityName = getEntryEntityAlias(pName);
        // If no control has that key, the group is skipped and the entry stays in the set. If the
        // entry is in that set, its container is hidden afterwards.
        if (getControl(entityName) == null) {
            return;
        }
        // 移除已添加的分录控件名
        allEntryEntity.remove(entityName);

        // 只显示所有字段均属于 该对象的字段，属于多对象的，要跳过。收集存在的分录字段
        DynamicObjectCollection dynamicObjects = this.getModel().getEntryEntity(entityName);
        DataEntityPropertyCollection entityProperty = dynamicObjects.getDynamicObjectType().getProperties();
        boolean  hide = true;
        List<String> showField = new ArrayList<>(fields.size());
        List<String> lockFields = new ArrayList<>(fields.size());
        EntryGrid entryGrid = (EntryGrid) getControl(entityName);
        for (Map<String, Object> field : fields) {
            String fieldName = getFieldAlias(entityName, (String) field.get("number"));
            showField.add(fieldName);
            // A field is locked unless isedit is exactly Boolean TRUE, so a missing flag or a
            // string value leads to locking.
            if (!Boolean.TRUE.equals(field.get("isedit"))) {
                lockFields.add(fieldName);
            }
            // 初始化分录控件的字段是否必填
            if (Boolean.TRUE.equals(field.get("isrequired"))) {
                entryGrid.setMustInput(fieldName, true);
            }
            // One configured field that exists as an entry property is enough to keep the
            // container visible.
            if (hide && entityProperty.containsKey(fieldName)) {
                hide = false;
            }
        }
        // 组内字段均不属于该分录时，隐藏分录容器
        if (hide) {
            getView().setVisible(Boolean.FALSE, new String[]{entityName + GROUP_CONTANIER_SUFFIX});
            return;
        }
        if (lockFields.size() > 0) {
            // 让 所有 非编辑的字段不可编辑
            for (int index = 0; index < entryGrid.getEntryData().getDataEntitys().length; index ++) {
                getView().setEnable(Boolean.FALSE, index, lockFields.toArray(new String[lockFields.size()]));
            }
        }
        // 其它非 配置的字段就隐藏
        List<String> hideFields = entityProperty.stream().map(val -> val.getName()).filter(val -> !showField.contains(val)).collect(Collectors.toList());
        if (hideFields.size() > 0) {
            getView().setVisible(Boolean.FALSE, hideFields.toArray(new String[hideFields.size()]));
        }
    }

    /**
     * 默认是名称相等，子类可以按需修改
     * @param entityName 分录名
     * @return 控件名
     */
    protected String getEntryEntityAlias(String entityName) {
        // By default the pnumber is used directly as the entry control key.
        return entityName;
    }


    /**
     * 默认是名称相等，子类可以按需修改
     * @param fieldName 字段名
     * @return 字段别名
     * @param entityName 实体名称
     */
    protected String getFieldAlias(String entityName, String fieldName) {
        // By default the configured number is used directly as the field key.
        return fieldName;
    }

    /**
     * 该页面要隐藏起来的分录名
     * @return 要隐藏起来的分录 名
     */
    protected Set<String> getAllEntryEntity() {
        // 默认不处理
        return new HashSet<>(0);
    }

}
