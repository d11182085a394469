// Stand-in for the host platform: the versions saved in one event, per entity.
package kd.hr.hbp.business.domain.model.newhismodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BatchVersionChangeRespData implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long eventId;
    private List<VersionChangeRespData> versionChangeRespDataList = new ArrayList<>();

    public BatchVersionChangeRespData(Long eventId) {
        this.eventId = eventId;
    }

    public Long getEventId() {
        return eventId;
    }

    public List<VersionChangeRespData> getVersionChangeRespDataList() {
        return versionChangeRespDataList;
    }
}
