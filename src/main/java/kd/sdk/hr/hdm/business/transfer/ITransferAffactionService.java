/*
 * Single-method extension hook that is handed the bill's data model.
 */
package kd.sdk.hr.hdm.business.transfer;

import kd.bos.entity.datamodel.IDataModel;

/**
 * 记录扩展的字段和单据字段的关系
 *
 */
public interface ITransferAffactionService {

    void setAffactionRelativeField(IDataModel dataModel);

}
