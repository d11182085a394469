/*
 * Names the container, content, group and entry keys used for ContainerFlex layout.
 */
package kd.sdk.hr.hspm.common.constants;

import kd.sdk.annotation.SdkPublic;

/**
 * 组件排版通过ContainerFlex标准容器实现
 */
@SdkPublic
public interface ScheduleDrawConstants {

    String FLEX_NUMBER = "container";

    String FLEX_NAME = "content";

    String GROUP_AP_NAME = "containerFlex";

    String ENTRY_AP_NAME = "EntryAP";

}
