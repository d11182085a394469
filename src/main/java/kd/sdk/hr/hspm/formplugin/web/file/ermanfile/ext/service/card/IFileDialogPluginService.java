/*
 * Declares three optional dialog hooks, each a no-op by default, so a plugin overrides only the
 * ones it needs. CardExtCommon calls them with the caller's set or DTO.
 */
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.card;

import java.util.Set;

import kd.sdk.hr.hspm.common.ext.file.DialogBindDataDTO;

public interface IFileDialogPluginService {

    /**
     * 用于设置整行展示字段
     * @param fullName
     */
    default void setFullLineName(Set<String> fullName) {}

    /**
     * 用于处理整行样式
     * @param dialogBindDataDTO
     */
    default void setFullLineStyle(DialogBindDataDTO dialogBindDataDTO) {}

    /**
     * 用于设置绘制数据
     * @param dialogBindDataDTO
     */
    default void setDrawData(DialogBindDataDTO dialogBindDataDTO) {}
}
