package kd.sdk.hr.hom;

import kd.sdk.annotation.SdkModule;
import kd.sdk.module.Module;

/**
 * 玩美入职model
 */
@SdkModule(cloud = "hr", app = "hom", name = "kd.sdk.hr.hom", desc = "玩美入职")
public class SdkHRHomModule implements Module {
}
