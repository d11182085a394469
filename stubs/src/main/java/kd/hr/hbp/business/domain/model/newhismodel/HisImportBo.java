// Stand-in for the host platform: rows to import into the history model, and how (new, override, ...).
package kd.hr.hbp.business.domain.model.newhismodel;

import java.io.Serializable;

import kd.bos.dataentity.entity.DynamicObject;

public class HisImportBo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String importType;
    private DynamicObject[] dataEntities;

    public String getImportType() {
        return importType;
    }

    public void setImportType(String importType) {
        this.importType = importType;
    }

    public DynamicObject[] getDataEntities() {
        return dataEntities;
    }

    public void setDataEntities(DynamicObject[] dataEntities) {
        this.dataEntities = dataEntities;
    }
}
