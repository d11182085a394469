// Stand-in for the host platform: the history model over the host's one store: a version row is stored (a row without boid starts a business object, boid = its id; where the entity keeps "iscurrentversion", the new row is the current one of its boid); deleting a business object deletes its rows.
package kd.hr.hbp.business.application.impl.newhismodel;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Host;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.domain.model.newhismodel.BatchVersionChangeRespData;
import kd.hr.hbp.business.domain.model.newhismodel.HisBaseBo;
import kd.hr.hbp.business.domain.model.newhismodel.HisImportBo;
import kd.hr.hbp.business.domain.model.newhismodel.HisResponse;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamBo;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamListBo;
import kd.hr.hbp.business.domain.model.newhismodel.ImportRespData;
import kd.hr.hbp.business.domain.model.newhismodel.VersionChangeRespData;

public class HisModelController {
    private static final HisModelController INSTANCE = new HisModelController();

    public static HisModelController getInstance() {
        return INSTANCE;
    }

    public HisResponse<BatchVersionChangeRespData> batchHisVersionChange(HisVersionParamListBo params) {
        try {
            BatchVersionChangeRespData data = new BatchVersionChangeRespData(params.getEventId());
            for (HisVersionParamBo paramBo : params.getListHisVersionParamBo()) {
                DynamicObject[] saved = saveVersions(paramBo.getHisDyns());
                data.getVersionChangeRespDataList().add(new VersionChangeRespData(paramBo.getEntityNumber(), params.getEventId(), saved));
            }
            return HisResponse.success(data);
        } catch (RuntimeException e) {
            return HisResponse.fail(e.getMessage());
        }
    }

    public HisResponse<ImportRespData> hisNonLineImportData(HisImportBo importBo) {
        try {
            DynamicObject[] saved = saveVersions(importBo.getDataEntities());
            List<Object> ids = new ArrayList<>();
            for (DynamicObject object : saved) {
                ids.add(object.getPkValue());
            }
            String entity = saved.length == 0 ? null : saved[0].getDynamicObjectType().getName();
            return HisResponse.success(new ImportRespData(entity, importBo.getImportType(), Host.genId(), ids));
        } catch (RuntimeException e) {
            return HisResponse.fail(e.getMessage());
        }
    }

    public void deleteBo(HisBaseBo bo) {
        Host.delete(bo.getEntityNumber(), new QFilter("boid", "in", bo.getBoIdList()));
    }

    /** Stores the version rows (see the class comment); they must be of declared entities. */
    static DynamicObject[] saveVersions(DynamicObject[] rows) {
        for (DynamicObject row : rows) {
            String entity = Host.type(row.getDynamicObjectType().getName()).getName();
            if (row.getLong("id") == 0L) {
                row.set("id", Host.genId());
            }
            if (row.getDynamicObjectType().getProperty("boid") != null && row.getLong("boid") == 0L) {
                row.set("boid", row.getPkValue());
            }
            if (row.getDynamicObjectType().getProperty("iscurrentversion") != null) {
                for (DynamicObject old : Host.query(entity, new QFilter("boid", "=", row.get("boid")))) {
                    old.set("iscurrentversion", Boolean.FALSE);
                    Host.save(old);
                }
                row.set("iscurrentversion", Boolean.TRUE);
            }
            Host.save(row);
        }
        return rows;
    }
}
