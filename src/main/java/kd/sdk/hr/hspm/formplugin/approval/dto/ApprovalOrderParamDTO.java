/*
 * Holds one sort specification: an entity name paired with a list of field-and-order entries, with
 * a constructor and plain getters and setters.
 */
package kd.sdk.hr.hspm.formplugin.approval.dto;

import java.util.List;

public class ApprovalOrderParamDTO {

    String entityName;

    /**
     * Stored as passed; neither the constructor nor the setter copies or null-checks it, so the
     * caller and this object share the same list.
     */
    List<FieldAndOrderDTO> fieldAndOrderDTOList;


    public ApprovalOrderParamDTO(String entityName, List<FieldAndOrderDTO> fieldAndOrderDTOList) {
        this.entityName = entityName;
        this.fieldAndOrderDTOList = fieldAndOrderDTOList;
    }


    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public List<FieldAndOrderDTO> getFieldAndOrderDTOList() {
        return fieldAndOrderDTOList;
    }

    public void setFieldAndOrderDTOList(List<FieldAndOrderDTO> fieldAndOrderDTOList) {
        this.fieldAndOrderDTOList = fieldAndOrderDTOList;
    }
}
