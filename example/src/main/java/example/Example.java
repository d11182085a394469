/*
 * Builds a transfer-bill entity with two saved bills, serves them through TransferQuery, and
 * prints what HDMTransferQueryHelper returns for one id and for both ids. openHobbyForm then saves
 * a config row and a hobby record, opens that record in an edit form backed by
 * InfoClassifyEditPlugin, edits it, runs "update" and prints the outcome. Each entity type is
 * declared with Host before any record of it is saved. TransferQuery is registered before the
 * helper calls, and the form and its operation are registered before the form is opened.
 */
package example;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.TextProp;
import kd.bos.host.Forms;
import kd.bos.host.Host;
import kd.bos.host.Operations;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.hr.hdm.business.mservice.helper.HDMTransferQueryHelper;
import kd.sdk.hr.hspm.formplugin.infoclassify.InfoClassifyEditPlugin;

/**
 * The host's part: declares the data it needs, registers the hdm transfer-query service in the host
 * stand-in, then calls this SDK's helper as a caller would and prints what comes back.
 */
public class Example {

    /** The hdm app's transfer-query service, answering from the stored transfer bills. */
    public static class TransferQuery {
        /**
         * Reads and queries the same "hdm_transferbill" entity that main declares and fills.
         */
        private final HRBaseServiceHelper bills = new HRBaseServiceHelper("hdm_transferbill");

        public Map<String, Object> getTranserBillById(long id) {
            return toMap(bills.loadSingle(id));
        }

        public Map<String, Object> listTranserBillById(List<Long> ids) {
            Map<String, Object> result = new HashMap<>();
            // Selects only billno and name for the ids in the list. The result is keyed by billno,
            // so two bills that share a bill number leave only the later one in the map.
            for (DynamicObject bill : bills.query("billno,name", new QFilter[] {new QFilter("id", QCP.in, ids)})) {
                result.put(bill.getString("billno"), toMap(bill));
            }
            return result;
        }

        /**
         * Copies just billno and name, so no other field of the bill reaches the answer.
         */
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
        // save returns the generated primary key, which is then used as the id in both helper
        // calls below.
        long first = save(type, "DD-001", "张三");
        long second = save(type, "DD-002", "李四");
        Host.register("hdm", "ITransferQuery", new TransferQuery());

        System.out.println("getTranserBillById: " + HDMTransferQueryHelper.getTranserBillById(first));
        System.out.println("listTranserBillById: " + HDMTransferQueryHelper.listTranserBillById(Arrays.asList(first, second)));
        openHobbyForm();
    }

    /** Opens a stored hobby record in the hspm info-classify edit form (the SDK's plug-in), changes it and updates it. */
    private static void openHobbyForm() {
        // Only type and formkey are filled on the config row below; the other declared text fields
        // stay unset.
        MainEntityType cnf = declare("hspm_infoclassifycnf", "type", "formkey", "listkey", "querykey", "tabkey", "sourcekey",
            "defaultimporttype", "defaultlockuis", "importplugin");
        DynamicObject row = new DynamicObject(cnf);
        row.set("type", "1");
        row.set("formkey", "hrpi_perhobby");
        Host.save(row);
        declare("hrpi_person", "name");
        MainEntityType hobbyType = declare("hrpi_perhobby", "hobby");
        // The person field is added after declare has returned, on the same type object, and is
        // never filled on the hobby record.
        hobbyType.register(new BasedataProp("person", "hrpi_person"));
        DynamicObject hobby = new DynamicObject(hobbyType);
        hobby.set("hobby", "golf");
        Forms.register("hrpi_perhobby", "hrpi_perhobby", InfoClassifyEditPlugin.class);
        Operations.register("hrpi_perhobby", "update", "save");

        BaseShowParameter parameter = new BaseShowParameter();
        parameter.setFormId("hrpi_perhobby");
        parameter.setStatus(OperationStatus.EDIT);
        // Saving first gives the hobby record the primary key that the EDIT-status form is opened
        // on.
        parameter.setPkId(Host.save(hobby).getPkValue());
        FormView view = Forms.open(parameter);
        System.out.println("hobby form: " + view.getModel().getValue("hobby") + ", hidden buttons " + view.visible.keySet());
        view.getModel().setValue("hobby", "tennis");
        view.invokeOperation("update");
        // The record is reloaded with returnData as its key, so the last value shows whether the
        // change to "tennis" was stored.
        System.out.println("after update: returned " + view.returnData + " to the parent, closed " + view.closed
            + ", stored " + Host.load("hrpi_perhobby", view.returnData).getString("hobby"));
    }

    /**
     * Makes every listed field a text property and returns the declared type, which callers may
     * still extend, as openHobbyForm does.
     */
    private static MainEntityType declare(String name, String... fields) {
        MainEntityType type = new MainEntityType(name);
        for (String field : fields) {
            type.register(new TextProp(field));
        }
        return Host.declare(type);
    }

    private static long save(MainEntityType type, String billNo, String name) {
        DynamicObject bill = new DynamicObject(type);
        bill.set("billno", billNo);
        bill.set("name", name);
        // The cast assumes the key assigned by Host.save is a Long; a key of any other type throws
        // ClassCastException here.
        return (Long) Host.save(bill).getPkValue();
    }
}
