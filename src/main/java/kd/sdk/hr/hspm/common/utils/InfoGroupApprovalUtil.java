/*
 * Picks the staged edit records that belong with one selected record, splits records by field type
 * into text, picture and attachment, and turns an audit flag into a localized label. For a deleted
 * text record, findDynamicObjects gathers every text record that shares its dataid.
 */
package kd.sdk.hr.hspm.common.utils;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.sdk.annotation.SdkPublic;
import kd.sdk.hr.hspm.common.enums.FieldTypeEnum;

@SdkPublic
public class InfoGroupApprovalUtil {


    /**
     * @param dynamicObjects 编辑态信息-暂存
     * @param dataRefId 数据-关联 id,根据id找到正确的数据
     * NOTE:非文本类型在一条
     * @return OP-原操作 业务数据
     */
    public static List<DynamicObject> findDynamicObjects(DynamicObjectCollection
        dynamicObjects, long dataRefId) {
        // Matches on "id". If several records share the id, findAny may return any of them; if
        // none match, a KDBizException is thrown.
        Optional<DynamicObject> opt = dynamicObjects.stream()
            .filter(val -> val.getLong("id") == dataRefId).findAny();
        if (!opt.isPresent()) {
            throw new KDBizException("data exception");
        }
        DynamicObject dy = opt.get();
        boolean isText = isText(dy);

        // 已删除的文本类型数据：返回同一 dataid 下的所有文本类型记录
        if (dy.getBoolean("isdel") && isText) {
            // The dataid is boxed, and each record's primitive getLong result is autoboxed before
            // the equals comparison.
            Long dataId = dy.getLong("dataid");
            return dynamicObjects.stream()
                .filter(val -> dataId.equals(val.getLong("dataid")))
                .filter(val -> isText(val))
                .collect(Collectors.toList());
        } else {
            // Non-text or not-deleted records come back alone, in an immutable one-element list.
            return Collections.singletonList(dy);
        }
    }

    public static boolean isText(DynamicObject dynamicObject) {
        String fieldType = dynamicObject.getString("fieldtype");
        FieldTypeEnum fieldTypeEnum = FieldTypeEnum.geCodeByFieldType(fieldType);
        // Only PICTURE and ATTACHMENT count as non-text; every other result of the lookup counts
        // as text.
        return !(fieldTypeEnum == FieldTypeEnum.PICTURE
            || fieldTypeEnum == FieldTypeEnum.ATTACHMENT);
    }

    public static boolean isAttach(DynamicObject dynamicObject) {
        String fieldType = dynamicObject.getString("fieldtype");
        FieldTypeEnum fieldTypeEnum = FieldTypeEnum.geCodeByFieldType(fieldType);
        return fieldTypeEnum == FieldTypeEnum.ATTACHMENT;
    }



    public static String getAuditResult(Boolean status) {
        // Only Boolean.TRUE yields the "不通过" text; false and null both fall through to "通过".
        if (Boolean.TRUE.equals(status)) {
            return ResManager.loadKDString("不通过", "InfoGroupApprovalUtil_1", "sdk-hr", new Object[0]);
        }
        return ResManager.loadKDString("通过", "InfoGroupApprovalUtil_0", "sdk-hr", new Object[0]);
    }


}
