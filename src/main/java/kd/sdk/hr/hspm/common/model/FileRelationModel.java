/*
 * Mutable holder for two lists of string-keyed maps: the associated superiors and the enterprise
 * responsibility entries. The constructors and setters store the given lists as they are, and the
 * getters return them, so after the no-argument constructor both lists stay null until they are
 * set.
 */
package kd.sdk.hr.hspm.common.model;

import java.util.List;
import java.util.Map;

import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class FileRelationModel {

    public FileRelationModel(){}

    public FileRelationModel(List<Map<String, Object>> superList, List<Map<String, Object>> depChargeInfoList) {
        this.superList = superList;
        this.depChargeInfoList = depChargeInfoList;
    }

    /**
     * 关联上级
     */
    private List<Map<String, Object>> superList;

    /**
     * 企业责任
     */
    private List<Map<String, Object>> depChargeInfoList;

    public List<Map<String, Object>> getSuperList() {
        return superList;
    }

    public void setSuperList(List<Map<String, Object>> superList) {
        this.superList = superList;
    }

    public List<Map<String, Object>> getDepChargeInfoList() {
        return depChargeInfoList;
    }

    public void setDepChargeInfoList(List<Map<String, Object>> depChargeInfoList) {
        this.depChargeInfoList = depChargeInfoList;
    }
}
