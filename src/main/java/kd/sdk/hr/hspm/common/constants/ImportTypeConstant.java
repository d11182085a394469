/*
 * Names the import-type key and three modes, each with its own radio-field key. For each mode, a
 * list holds the radio fields of the other two modes.
 */
package kd.sdk.hr.hspm.common.constants;

import com.google.common.collect.Lists;

import java.util.List;

import kd.sdk.annotation.SdkPublic;

/**
 * 导入方式常量
 *
 */
@SdkPublic
public interface ImportTypeConstant {

    String IMPORTTYPE = "importtype";
    //新增
    String NEW = "new";
    //覆盖
    String OVERRIDE = "override";
    //覆盖更新
    String OVERRIDENEW = "overridenew";
    //新增 字段
    String NEW_RADIOFIELD = "radiofield";
    //覆盖字段
    String OVERRIDE_RADIOFIELD = "radiofield1";
    //覆盖更新字段
    String OVERRIDENEW_RADIOFIELD = "radiofield2";

    /**
     * For example, ONLY_NEW holds "radiofield1" and "radiofield2" and leaves out NEW_RADIOFIELD's
     * "radiofield".
     */
    List<String> ONLY_NEW = Lists.newArrayList(OVERRIDE_RADIOFIELD, OVERRIDENEW_RADIOFIELD);

    List<String> ONLY_OVERRIDE = Lists.newArrayList(NEW_RADIOFIELD, OVERRIDENEW_RADIOFIELD);

    List<String> ONLY_OVERRIDENEW = Lists.newArrayList(NEW_RADIOFIELD, OVERRIDE_RADIOFIELD);

}
