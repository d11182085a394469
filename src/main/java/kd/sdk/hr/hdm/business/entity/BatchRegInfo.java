/*
 * Serializable holder for batch regularization data, passed to
 * IBatchRegConfirmProxy.postExecuteProbationMap. It carries three string-keyed maps: the file map
 * given to the constructor, the employee attach info and the expanded data. Each setter stores the
 * reference it receives, and the last two maps stay null until they are set.
 */
package kd.sdk.hr.hdm.business.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * 批量转正信息。
 */
public class BatchRegInfo implements Serializable {

  /** 档案 */
  private Map<String, Object> ermanfileMap;

  /** 员工附加信息 */
  private Map<String, Object> employeeAttachInfo;

  /** 扩展数据 */
  private Map<String, Object> expandData;

  public BatchRegInfo(Map<String, Object> ermanfileMap) {
    this.ermanfileMap = ermanfileMap;
  }

  public Map<String, Object> getErmanfileMap() {
    return ermanfileMap;
  }

  public void setErmanfileMap(Map<String, Object> ermanfileMap) {
    this.ermanfileMap = ermanfileMap;
  }

  public Map<String, Object> getEmployeeAttachInfo() {
    return employeeAttachInfo;
  }

  public void setEmployeeAttachInfo(Map<String, Object> employeeAttachInfo) {
    this.employeeAttachInfo = employeeAttachInfo;
  }

  public Map<String, Object> getExpandData() {
    return expandData;
  }

  public void setExpandData(Map<String, Object> expandData) {
    this.expandData = expandData;
  }

}
