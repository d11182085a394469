package kd.sdk.hr.hdm;

import kd.sdk.annotation.SdkModule;
import kd.sdk.module.Module;

/**
 * 核心人力调配服务
 */
@SdkModule(cloud = "hr", app = "hdm", name = "kd.sdk.hr.hdm",
    desc = "核心人力调配服务")
public class SdkHRHdmModule implements Module {}
