package kd.sdk.hr.htm;

import kd.sdk.annotation.SdkModule;
import kd.sdk.module.Module;

/**
 * 离职管理 SDK 模块
 */
@SdkModule(cloud = "hr", app = "htm", name = "kd.sdk.hr.htm", desc = "离职管理")
public class SdkHRHtmModule implements Module {

}
