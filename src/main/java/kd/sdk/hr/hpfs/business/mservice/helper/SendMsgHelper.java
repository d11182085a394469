/*
 * Builds one personnel-change message and hands it to HRProducerServiceHelper.publishAction.
 * sendHpfsMsg reads the change action object from the PerChgBizInfoNew, adds the caller's publish
 * code and the current user, and packs three record ids into a nested map serialized to Base64.
 * getMsgTitle loads the last listed person from hrpi_person to build the title.
 */
package kd.sdk.hr.hpfs.business.mservice.helper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRProducerServiceHelper;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.common.bean.PersonBean;

public class SendMsgHelper {


    private static final Log LOG = LogFactory.getLog(SendMsgHelper.class);

    /**
     * 发送人员异动消息
     *
     * @param msgPubNo   消息发布编码
     */
    public static void sendHpfsMsg(String msgPubNo, PerChgBizInfoNew bizInfoNew) {
        LOG.info("==sendHpfsMsg begin send msg==");
        // 消息编码
        String timestamp = String.valueOf(System.currentTimeMillis());
        DynamicObject chgActionDy = bizInfoNew.getChgActionDy();
        // With bill number AB01 and a millisecond value of 5000 the message number is AB01_5000.
        // With no bill number the action's own number takes its place, so the number changes on
        // every call.
        String msgNumber = Objects.isNull(bizInfoNew.getBillNo()) ? String.join("_", chgActionDy.getString("number"), timestamp)
                : String.join("_", bizInfoNew.getBillNo(), timestamp);
        Map<String, Object> messageParams = new HashMap<>(8);
        messageParams.put("msgNumber",msgNumber);
        messageParams.put("msgPubNo", msgPubNo);
        messageParams.put("msgTitle", getMsgTitle(bizInfoNew,chgActionDy));
        // The action reference id goes under actionId, while the change action's own id goes into
        // the nested map below as affactionId.
        messageParams.put("actionId", chgActionDy.getLong("action.id"));
        messageParams.put("senderId", RequestContext.get().getCurrUserId());
        messageParams.put("sendTime", new Date());
        Map<String,Object> params = new HashMap<>();
        params.put("affactionId", chgActionDy.getLong("id"));
        params.put("recordId",bizInfoNew.getChgRecordId());
        params.put("chgcategoryId",chgActionDy.getLong("chgcategory_id"));
        // Values in params must be serializable, because the receiver gets them back only by
        // decoding this Base64 string.
        messageParams.put("params", SerializationUtils.serializeToBase64(params));
        // 发送消息
        HRProducerServiceHelper.publishAction(messageParams);
    }

    /**
     * 获取消息标题 操作类型+姓名+工号
     */
    private static String getMsgTitle(PerChgBizInfoNew bizInfoNew, DynamicObject chgActionInfo){
        // 获取人员信息
        PersonBean pb = bizInfoNew.getPersonList().get(bizInfoNew.getPersonList().size()-1);
        // The a-side person id is used unless its value is 0, in which case the b-side id is used.
        Long personId = pb.getaPersonId().longValue() == 0 ? pb.getbPersonId() : pb.getaPersonId();
        QFilter idQFilter = new QFilter("id", "=", personId);
        DynamicObject personDy =
                new HRBaseServiceHelper("hrpi_person").loadDynamicObject(idQFilter);
        if (null == personDy) {
            // String.join with one element returns just the action name, with no separator.
            return String.join("_", chgActionInfo.getString("name"));

        }
        // For action Transfer and a person named Li with number 001, the title is Transfer_Li_001.
        return String.join("_", chgActionInfo.getString("name"), personDy.getString("name"), personDy.getString("number"));
    }

}
