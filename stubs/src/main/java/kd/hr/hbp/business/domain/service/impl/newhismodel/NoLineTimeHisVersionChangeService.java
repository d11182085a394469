// Stand-in for the host platform: saves versions of entities without a timeline, through the history model.
package kd.hr.hbp.business.domain.service.impl.newhismodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.hr.hbp.business.application.impl.newhismodel.HisModelController;
import kd.hr.hbp.business.domain.model.newhismodel.BatchVersionChangeRespData;
import kd.hr.hbp.business.domain.model.newhismodel.HisResponse;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamBo;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamListBo;

public class NoLineTimeHisVersionChangeService {
    private static final NoLineTimeHisVersionChangeService INSTANCE = new NoLineTimeHisVersionChangeService();

    public static NoLineTimeHisVersionChangeService getInstance() {
        return INSTANCE;
    }

    /** Saves the versions; gives the version rows saved. */
    public DynamicObject[] handleNoLineData(HisVersionParamBo paramBo) {
        HisVersionParamListBo list = new HisVersionParamListBo();
        list.getListHisVersionParamBo().add(paramBo);
        HisResponse<BatchVersionChangeRespData> response =
            HisModelController.getInstance().batchHisVersionChange(list);
        String error = response.getErrorMessage();
        if (error != null) {
            throw new KDBizException(error);
        }
        return response.getData().getVersionChangeRespDataList().get(0).getNewDynamicObjects();
    }
}
