/*
 * Builds a PC large card group whose content fields are every non-inherited item of the mapped
 * form's runtime form metadata, each written as "formNumber.key". The mapped form id is resolved
 * again from the show parameters on each call. Add, edit and delete buttons are all enabled.
 */
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.template;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.metadata.AbstractElement;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.util.CollectionUtils;
import kd.sdk.hr.hspm.common.dto.FieldDTO;
import kd.sdk.hr.hspm.common.utils.ParamAnalysisUtil;
import kd.sdk.hr.hspm.formplugin.web.file.employee.base.BigElyCardEdit;

/**
 * @desc 员工关联关系 大单卡组 PC端
 */
public class EmployeePCBigElyCardEdit extends BigElyCardEdit {

    /**
     * 内容控件
     *
     * @param contentFields
     */
    @Override
    public void setContentField(FieldDTO contentFields) {
        String entityNumber = this.getMappingFormId();
        // Metadata is read under MetaCategory.Form by the form number, not under the entity
        // category.
        FormMetadata entityMetadata = (FormMetadata)MetadataDao.readRuntimeMeta(MetadataDao.getIdByNumber(this.getMappingFormId(), MetaCategory.Form), MetaCategory.Form);
        // Inherited items are skipped. Example: form "abc" with own items "x" and "y" adds "abc.x"
        // and "abc.y".
        List<String> fieldNameList = (List)entityMetadata.getItems().stream().filter((dy) -> {
            return !dy.isInherit();
        }).map(AbstractElement::getKey).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(fieldNameList)) {
            fieldNameList.forEach((fieldName) -> {
                contentFields.addField(entityNumber + "." + fieldName);
            });
        }
    }

    private String getMappingFormId() {
        // No caching: the show parameters are parsed on each call.
        return ParamAnalysisUtil.getMappingFormId(ParamAnalysisUtil.getParams(this.getView().getFormShowParameter()));
    }

    /**
     * 是否有新增按钮 重新构建新增按钮那块（检查状态/调用新增复制方法）
     * @return true.有新增按钮 false.无新增按钮
     */
    @Override
    public boolean hasAddOperate() {
        return true;
    }

    /**
     * 是否有编辑按钮 用于小卡单组构建工具栏按钮时使用 是否有更多按钮下的编辑操作按钮
     * @return true.有编辑按钮 false.无编辑按钮
     */
    @Override
    public boolean hasEditOperate() {
        return true;
    }

    /**
     * 是否有删除按钮
     *
     * @return true.有删除按钮 false.无删除按钮
     */
    @Override
    public boolean hasDeleteOperate() {
        return true;
    }

}
