/*
 * Runs follow-up work after a person save, but only when the business info is non-null, reports
 * success, and the result map's success flag is true. It writes back the after-version ids first.
 * Then, in one new transaction, it adds change records, generates person flow records and calls
 * the license service. Attachments are saved in a second new transaction, and a message is sent
 * last if the change action names one. A failure inside either transaction is logged and rolls
 * back only that transaction, so the later steps still run.
 */
package kd.sdk.hr.hpfs.business.service.impl;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.common.bean.EmpBean;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.common.bean.PersonBean;
import kd.sdk.hr.hpfs.business.mservice.helper.ChgRecordHelper;
import kd.sdk.hr.hpfs.business.mservice.helper.SendMsgHelper;
import kd.sdk.hr.hpfs.business.service.IPerSaveSuccessService;
import kd.sdk.hr.hpfs.utils.RepositoryUtils;

public class PerSaveSuccessService implements IPerSaveSuccessService {

    private static final Log LOG = LogFactory.getLog(PerSaveSuccessService.class);

    @Override
    public void doIfPerSaveSuccessOperate(PerChgBizInfoNew perChgBizInfoNew, Map<String, Object> res) {
        LOG.info("==SAVE PERSON RESULT:{} ==", res);
        LOG.info("==SAVE PERSON perChgBizInfoNew:{} ==", perChgBizInfoNew);
        if (perChgBizInfoNew == null){
            LOG.info("===perChgBizInfoNew is null=");
            return;
        }
        if (!perChgBizInfoNew.isSuccess()){
            LOG.info("===perChgBizInfoNew is fail=");
            return;
        }
        // res must hold a Boolean under success; false skips every follow-up step.
        if (res == null){
            LOG.info("==doIfPerSaveSuccessOperate IHRPIPersonGenericService.validate api res is null");
            return;
        }
        // 保存后续操作，如成功写入操作记录等
        // 1.此处的在人员保存成功后，如果需要同步事务特殊操作，需重新写入现在的逻辑中
        // 2.此处保存在新的事务中
        if ((Boolean) res.get("success")) {
            // A single-element list, because the ChgRecordHelper record methods take lists.
            List<PerChgBizInfoNew> perInfoNews = Collections.singletonList(perChgBizInfoNew);

            // 回写vidAfter
            ChgRecordHelper.doWriteBackVidAfterSuccess(perChgBizInfoNew, res);

            // 保存用户操作记录
            try (TXHandle txHandle = TX.requiresNew()) {
                // Any exception from these three steps marks this new transaction for rollback, so
                // the records, the flow and the license sync commit or roll back together.
                try {
                    ChgRecordHelper.addFileChgRecord(perInfoNews);
                    // 生成人员流程记录
                    ChgRecordHelper.generatePersonFlow(perInfoNews);
                    //同步持证人员信息表数据
                    syncLicebseCert(perChgBizInfoNew);
                } catch (Exception ex) {
                    txHandle.markRollback();
                    LOG.error(ex);
                }
            }


            // 附件单独在一个事务保存
            try (TXHandle txHandle = TX.requiresNew()) {
                // A separate transaction, so an attachment failure and a record failure cannot
                // undo each other.
                try {
                    saveBosAttach(perChgBizInfoNew);
                } catch (Exception ex) {
                    txHandle.markRollback();
                    LOG.error(ex);
                }
            }

            //发送消息
            DynamicObject chgActionDy = perChgBizInfoNew.getChgActionDy();
            // Without an action object or with an empty msgnumber, no message is sent.
            if (chgActionDy != null) {
                String msgNumber = chgActionDy.getString("msgnumber");
                if (HRStringUtils.isNotEmpty(msgNumber)) {
                    SendMsgHelper.sendHpfsMsg(msgNumber, perChgBizInfoNew);
                }
            }

        }
    }

    // 同步持证人员数据
    private void syncLicebseCert(PerChgBizInfoNew perChgBizInfoNew) {


        // Takes the last person entry and the last employee entry, so both lists must be
        // non-empty.
        LOG.info("==begin syncLicebseCert==");

        List<PersonBean> personList = perChgBizInfoNew.getPersonList();

        PersonBean personBean = personList.get(personList.size() - 1);

        List<EmpBean> empList = perChgBizInfoNew.getEmpList();

        EmpBean empBean = empList.get(empList.size() - 1);

        Long chgeventId = ChgRecordHelper.getChgEventId(perChgBizInfoNew);

        Long oldPersonId = personBean.getbPersonId();

        Long newPersonId = personBean.getaPersonId();

        Long oldEmpId = empBean.getbEmpId();

        // Prefers the after number and falls back to the before number when the after number is
        // empty.
        String number = HRStringUtils.isEmpty(empBean.getaEmpnumber()) ? empBean.getbEmpnumber() : empBean.getaEmpnumber();

        Map<String, Object> params = new HashMap<>(4);
        params.put("chgeventId", chgeventId);
        params.put("oldEmpId", oldEmpId);
        params.put("oldPersonId", oldPersonId);
        params.put("number", number);
        params.put("newPersonId", newPersonId);

        // An exception thrown here reaches the caller's catch and rolls back the record
        // transaction.
        HRMServiceHelper.invokeBizService("hr", "hpfs", "IHPFSLicenseService","addOrDelCertService", new Object[]{params});

    }

    /**
     * Saves all attachments to bos_attachment in one call; an empty list saves nothing.
     */
    private void saveBosAttach(PerChgBizInfoNew perChgBizInfoNew) {
        List<DynamicObject> bosAttachs = perChgBizInfoNew.getBosAttachs();
        if(!CollectionUtils.isEmpty(bosAttachs)){
            RepositoryUtils.saveDynamicObjects("bos_attachment", bosAttachs);
        }
    }
}
