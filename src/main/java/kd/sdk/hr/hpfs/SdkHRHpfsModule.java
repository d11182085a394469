package kd.sdk.hr.hpfs;

import kd.sdk.annotation.SdkModule;
import kd.sdk.module.Module;

/**
 * 模块标签,仅作标识
 */
@SdkModule(cloud = "hr",
        app = "hpfs",
        name = "kd.sdk.hr.hpfs",
        desc = "核心人力基础服务")
public class SdkHRHpfsModule implements Module {

}
