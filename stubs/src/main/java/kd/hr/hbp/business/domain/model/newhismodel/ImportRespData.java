// Stand-in for the host platform: the rows an import saved.
package kd.hr.hbp.business.domain.model.newhismodel;

import java.io.Serializable;
import java.util.List;

public class ImportRespData implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String entityNumber;
    private final String importType;
    private final Long eventId;
    private final List<Object> pkIds;

    public ImportRespData(String entityNumber, String importType, Long eventId, List<Object> pkIds) {
        this.entityNumber = entityNumber;
        this.importType = importType;
        this.eventId = eventId;
        this.pkIds = pkIds;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public String getImportType() {
        return importType;
    }

    public Long getEventId() {
        return eventId;
    }

    public List<Object> getPkIds() {
        return pkIds;
    }
}
