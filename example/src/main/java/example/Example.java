package example;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.TextProp;
import kd.bos.host.Host;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.hr.hdm.business.mservice.helper.HDMTransferQueryHelper;

/**
 * The host's part: declares the data it needs, registers the hdm transfer-query service in the host
 * stand-in, then calls this SDK's helper as a caller would and prints what comes back.
 */
public class Example {

    /** The hdm app's transfer-query service, answering from the stored transfer bills. */
    public static class TransferQuery {
        private final HRBaseServiceHelper bills = new HRBaseServiceHelper("hdm_transferbill");

        public Map<String, Object> getTranserBillById(long id) {
            return toMap(bills.loadSingle(id));
        }

        public Map<String, Object> listTranserBillById(List<Long> ids) {
            Map<String, Object> result = new HashMap<>();
            for (DynamicObject bill : bills.query("billno,name", new QFilter[] {new QFilter("id", QCP.in, ids)})) {
                result.put(bill.getString("billno"), toMap(bill));
            }
            return result;
        }

        private static Map<String, Object> toMap(DynamicObject bill) {
            Map<String, Object> map = new HashMap<>();
            map.put("billno", bill.getString("billno"));
            map.put("name", bill.getString("name"));
            return map;
        }
    }

    public static void main(String[] args) {
        MainEntityType type = new MainEntityType("hdm_transferbill");
        type.register(new TextProp("billno"));
        type.register(new TextProp("name"));
        Host.declare(type);
        long first = save(type, "DD-001", "张三");
        long second = save(type, "DD-002", "李四");
        Host.register("hdm", "ITransferQuery", new TransferQuery());

        System.out.println("getTranserBillById: " + HDMTransferQueryHelper.getTranserBillById(first));
        System.out.println("listTranserBillById: " + HDMTransferQueryHelper.listTranserBillById(Arrays.asList(first, second)));
    }

    private static long save(MainEntityType type, String billNo, String name) {
        DynamicObject bill = new DynamicObject(type);
        bill.set("billno", billNo);
        bill.set("name", name);
        return (Long) Host.save(bill).getPkValue();
    }
}
