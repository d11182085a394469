/*
 * Builds a mobile card group whose content fields are the non-inherited items of the mapped
 * entity. beforeBindData looks up the entity's runtime metadata and turns each item key into
 * "entityNumber.key". It stores that list as JSON in the page cache under FILED_KEYS.
 * setContentField later reads the list back, so it adds fields only if the cache was filled first.
 * Add and delete are enabled, the title is left empty, and rows are ordered newest first.
 */
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.template;

import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.metadata.AbstractElement;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.util.CollectionUtils;
import kd.bos.util.StringUtils;
import kd.sdk.hr.hspm.common.dto.FieldDTO;
import kd.sdk.hr.hspm.common.utils.ParamAnalysisUtil;
import kd.sdk.hr.hspm.formplugin.mobile.file.base.AbstractMobCardEdit;

/**
 * @desc 员工关联关系 大单卡组
 */
public class EmployeeMobileCardEdit extends AbstractMobCardEdit {

    /**
     * Page cache key shared by the writer (beforeBindData) and the reader (setContentField).
     */
    private static final String FILED_KEYS = "filedKeys";

    /**
     * 是否有删除按钮
     *
     * @return
     */
    @Override
    protected boolean hasDeleteOperate() {
        return true;
    }

    /**
     * 是否有新增按钮
     *
     * @return
     */
    @Override
    protected boolean hasAddOperate() {
        return true;
    }

    @Override
    public void beforeBindData(EventObject eventObject) {
        // The entity number comes from the show parameters; if it is empty nothing is cached and
        // setContentField adds no fields.
        String entityNumber = ParamAnalysisUtil.getMappingFormId(ParamAnalysisUtil.getParams(this.getView().getFormShowParameter()));
        if (StringUtils.isNotEmpty(entityNumber)) {

            EntityMetadata entityMetadata = (EntityMetadata) MetadataDao.readRuntimeMeta(MetadataDao.getIdByNumber(entityNumber, MetaCategory.Entity), MetaCategory.Entity);
            if (entityMetadata != null && CollectionUtils.isNotEmpty(entityMetadata.getItems())) {
                // Inherited items are dropped so that only fields declared on the entity itself
                // become card content.
                List<String> keys = entityMetadata.getItems().stream().filter(data -> !data.isInherit()).map(AbstractElement::getKey).collect(Collectors.toList());
                if (CollectionUtils.isNotEmpty(keys)) {
                    // Example: entity "abc" with items "x" and "y" gives ["abc.x", "abc.y"].
                    List<String> fullKeys = keys.stream().map(data -> entityNumber + "." + data).collect(Collectors.toList());
                    this.getPageCache().put(FILED_KEYS, SerializationUtils.toJsonString(fullKeys));
                }
            }
        }
        // The keys are cached before the base binding logic runs.
        super.beforeBindData(eventObject);
    }

    /**
     * 标题控件
     *
     * @param titleField
     */
    @Override
    protected void setTitleField(FieldDTO titleField) {

    }

    /**
     * 内容控件
     *
     * @param contentFields
     */
    @Override
    protected void setContentField(FieldDTO contentFields) {
        // With no cached list, or an empty one, contentFields is left unchanged.
        String filedKeys = this.getPageCache().get(FILED_KEYS);
        if (StringUtils.isNotEmpty(filedKeys)) {
            List<String> fields = SerializationUtils.fromJsonStringToList(filedKeys, String.class);
            if (CollectionUtils.isNotEmpty(fields)) {
                fields.stream().forEach(data -> contentFields.addField(data));
            }
        }
    }

    @Override
    protected String getOrderBys(String tableName) {
        // The order is the same for every table name: newest created record first.
        return "createtime desc";
    }


}
