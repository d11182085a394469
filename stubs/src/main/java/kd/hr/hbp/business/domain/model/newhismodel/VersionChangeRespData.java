// Stand-in for the host platform: the versions saved for one entity.
package kd.hr.hbp.business.domain.model.newhismodel;

import java.io.Serializable;

import kd.bos.dataentity.entity.DynamicObject;

public class VersionChangeRespData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String entityNumber;
    private Long eventId;
    private DynamicObject[] newDynamicObjects;

    public VersionChangeRespData(String entityNumber, Long eventId, DynamicObject[] newDynamicObjects) {
        this.entityNumber = entityNumber;
        this.eventId = eventId;
        this.newDynamicObjects = newDynamicObjects;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public Long getEventId() {
        return eventId;
    }

    public DynamicObject[] getNewDynamicObjects() {
        return newDynamicObjects;
    }
}
