package kd.sdk.hr.hpfs.business.personflow;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * @Description 自定义流程相关信息
 * method setCustomField，传出基本信息，自行添加流转人、经办人等信息
 */
public interface ICustomPersonFlowService {
    /**
     * @param entryCollection logrecordentry
     * @param dataDy 人员版本
     * @param ext 预留
     */
   public void setCustomField(DynamicObjectCollection entryCollection, DynamicObject dataDy, Map<String, Object> ext);
}
