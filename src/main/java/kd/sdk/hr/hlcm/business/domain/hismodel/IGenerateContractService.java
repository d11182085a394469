package kd.sdk.hr.hlcm.business.domain.hismodel;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 合同流程-生成合同节点扩展
 */
public interface IGenerateContractService {

    /**
     * 合同流程生成合同后，存储扩展字段值到合同的的扩展字段上
     *
     * @param signBill 合同签订单
     */
    void setContractFieldsForExt(DynamicObject signBill, DynamicObject contractBill);
}
