package kd.sdk.hr.hspm;

import kd.sdk.annotation.SdkModule;
import kd.sdk.module.Module;

/**
 * 人员信息
 */
@SdkModule(cloud = "hr",app = "hspm",name = "kd.sdk.hr.hspm",desc = "人员信息")
public class SdkHRHspmModule implements Module {
}
