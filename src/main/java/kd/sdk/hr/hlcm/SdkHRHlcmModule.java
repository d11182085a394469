package kd.sdk.hr.hlcm;

import kd.sdk.annotation.SdkModule;
import kd.sdk.module.Module;

/**
 * 劳动合同及协议管理model
 */
@SdkModule(cloud = "hr", app = "hlcm", name = "kd.sdk.hr.hlcm", desc = "劳动合同及协议管理")
public class SdkHRHlcmModule implements Module {
}
