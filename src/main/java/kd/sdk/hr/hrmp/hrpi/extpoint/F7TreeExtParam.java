/*
 * Declares no fields or methods, so an instance carries only its type.
 */
package kd.sdk.hr.hrmp.hrpi.extpoint;

import java.io.Serializable;

import kd.sdk.annotation.SdkPublic;

/**
 * 树形F7扩展点参数：当前结点
 */
@SdkPublic
public class F7TreeExtParam implements Serializable {

    private static final long serialVersionUID = 1L;
}
