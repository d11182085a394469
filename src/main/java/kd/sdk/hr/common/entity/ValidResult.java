package kd.sdk.hr.common.entity;

import java.io.Serializable;

/**
 * 校验结果
 */
public class ValidResult implements Serializable {
    /**
     * Fixed so serialized instances stay readable; changing it breaks deserialization.
     */
    private static final long serialVersionUID = -6830248008541878024L;
}
