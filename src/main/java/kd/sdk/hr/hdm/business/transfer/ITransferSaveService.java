package kd.sdk.hr.hdm.business.transfer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;

/**
 * 标准调岗单继承扩展点
 *
 */
public interface ITransferSaveService {

    /**
     * 保存校验
     */
    boolean affactionSaveValidate(DynamicObject dataEntity, IDataModel model, IFormView view);
}
