/*
 * Onboarding extension hooks: one returns an employee number for an onboarding bill, and the other
 * runs before import data is wrapped into JSON.
 */
package kd.sdk.hr.hom.business.onbrd;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.form.plugin.impt.ImportBillData;

/**
 * 入职外扩
 */
public interface IOnbrdService {
    /**
     * 设置工号
     * @param hiresBill 入职申请单
     * @param employeeNo 工号
     * @return String
     */
    String setEmployeeNo(DynamicObject hiresBill, String employeeNo);

    /**
     * Takes the import rows, a string-keyed logger map and the bill form id, and returns nothing,
     * so any changes must be made on the objects passed in.
     */
    void beforeWrapOriginalJson(List<ImportBillData> importDatas, Map<String, ImportLogger> useIndex, String billFormId);
}
