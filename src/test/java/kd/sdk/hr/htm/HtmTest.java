/*
 * Checks two HTM helpers. Calls through HTMQuitBillServiceHelper must reach the in-memory
 * QuitBillService registered as htm IQuitBillQuery. An AbstractFieldExcutor subclass must add its
 * field property to an entity type. setUp resets the host, registers the service again and builds
 * the bills Q1 and Q2 on a type that has a billno text property.
 */
package kd.sdk.hr.htm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.TextProp;
import kd.bos.host.Host;
import kd.bos.metadata.form.control.FieldAp;
import kd.sdk.hr.htm.business.mservice.helper.HTMQuitBillServiceHelper;
import kd.sdk.hr.htm.common.AbstractFieldExcutor;
import kd.sdk.hr.htm.common.dto.DrawFormFieldDto;

public class HtmTest {

    /** Keeps quit bills in memory: create stores them, submit marks them, query reads them back. */
    public static class QuitBillService {
        /**
         * Keyed by the generated id; each entry keeps only the bill number.
         */
        final Map<Long, Map<String, Object>> bills = new HashMap<>();
        /**
         * Holds one entry per submitted bill, in call order, prefixed by the API name or by
         * "effective".
         */
        final List<String> submits = new ArrayList<>();

        public Map<String, Object> queryQuitBillById(Long id) {
            return bills.get(id);
        }

        public OperationResult createQuitBill(List<DynamicObject> saveData) {
            OperationResult result = new OperationResult();
            for (DynamicObject bill : saveData) {
                long id = Host.genId();
                bills.put(id, Collections.singletonMap("billno", bill.get("billno")));
                // Ids are added in input order, so index 1 of the success list is Q2's id.
                result.getSuccessPkIds().add(id);
            }
            return result;
        }

        public OperationResult submitQuitBill(List<DynamicObject> saveData, String apiName) {
            saveData.forEach(bill -> submits.add(apiName + ":" + bill.getString("billno")));
            // Returns a fresh result with no errors, which the test treats as a success.
            return new OperationResult();
        }

        public OperationResult submitEffectiveQuitBill(List<DynamicObject> saveData) {
            saveData.forEach(bill -> submits.add("effective:" + bill.getString("billno")));
            return new OperationResult();
        }
    }

    /**
     * JUnit creates a new test instance for each test, so every test starts with an empty service;
     * setUp registers it again after Host.reset.
     */
    private final QuitBillService service = new QuitBillService();
    private List<DynamicObject> bills;

    @Before
    public void setUp() {
        Host.reset();
        Host.register("htm", "IQuitBillQuery", service);
        MainEntityType type = new MainEntityType("htm_quitbill");
        type.register(new TextProp("billno"));
        bills = new ArrayList<>();
        for (String no : new String[] {"Q1", "Q2"}) {
            DynamicObject bill = new DynamicObject(type);
            bill.set("billno", no);
            bills.add(bill);
        }
    }

    @Test
    public void quitBillsAreCreatedQueriedAndSubmitted() {
        OperationResult created = HTMQuitBillServiceHelper.createQuitBill(bills);
        assertEquals(2, created.getSuccessPkIds().size());
        Long second = (Long) created.getSuccessPkIds().get(1);
        assertEquals("Q2", HTMQuitBillServiceHelper.queryQuitBillById(second).get("billno"));
        assertTrue(HTMQuitBillServiceHelper.submitQuitBill(bills, "api1").isSuccess());
        HTMQuitBillServiceHelper.submitEffectiveQuitBill(bills.subList(0, 1));
        // Both submit calls append to the one list, so the expected order is the two api1 entries
        // and then the effective one.
        assertEquals(java.util.Arrays.asList("api1:Q1", "api1:Q2", "effective:Q1"), service.submits);
    }

    @Test
    public void anExecutorRegistersItsFieldOnTheEntityType() {
        MainEntityType mainType = new MainEntityType("htm_quitapply");
        DrawFormFieldDto dto = new DrawFormFieldDto().setField("reason").setName("离职原因");
        AbstractFieldExcutor excutor = new AbstractFieldExcutor(dto, mainType, new FieldAp()) {
            @Override
            public void create() {
            }

            @Override
            public void addProp() {
                addFieldProp(mainType, fieldName, new TextProp(), displayName);
            }
        };
        excutor.addProp();
        FieldProp prop = (FieldProp) mainType.getProperty("reason");
        assertEquals("离职原因", prop.getDisplayName().getLocaleValue());
        // The executor registers its property under the DTO's field name with its display name,
        // and the property is marked to be ignored by the database.
        assertTrue(prop.isDbIgnore());
    }
}
