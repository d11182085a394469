/*
 * String keys used to read the sync mapping scheme's fields: source and target entities, entry and
 * sub-entry keys, source and target fields and primary keys, pair type and history status.
 */
package kd.sdk.hr.common.constants;

/**
 * 字段映射方案接口
 */
public interface FileMapManagerConstants {

    // 同步映射方案字段
    String FIELD_KEY_SOURCE_ENTITY = "sourceentity";
    String FIELD_KEY_SOURCE_ENTRY = "sourceentry";
    String PAIRTYPE = "pairtype";
    String FIELD_KEY_TARGET_ENTITY = "targetentity";
    String FIELD_KEY_TABLE_ENTITY = "entryentity";
    String FIELD_KEY_FIELD_ENTITY = "subentryentity";
    String FIELD_KEY_TARGETFIELD = "targetfield";
    String FIELD_KEY_SOURCEFIELD = "sourcefield";
    String FIELD_KEY_SOURCEPRIKEY = "sourceprikey";
    String FIELD_KEY_TARGETPRIKEY = "targetprikey";
    String FIELD_KEY_HISSTATUS = "hisstatus";

}
