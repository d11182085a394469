/*
 * Runs save, update, delete and import operations on hobby records through the platform's local
 * operation service, with HobbySaveOp bound to each of the four operation names. setUp resets the
 * host and declares an info-classify configuration row for hrpi_perhobby with new as its import
 * type, a versioned hobby entity, the persons Ann and Bob, and a person service that records its
 * calls. The tests check which rows reach the store, which validation messages come back and which
 * change messages are sent per person. A last test checks what the import plug-in reads from the
 * configuration row by its query key.
 */
package kd.sdk.hr.hspm.opplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.form.field.ComboItem;
import kd.bos.form.plugin.impt.ImportContext;
import kd.bos.host.Host;
import kd.bos.host.Operations;
import kd.bos.service.operation.OperationServiceImpl;
import kd.sdk.hr.hspm.HspmHost;
import kd.sdk.hr.hspm.opplugin.ext.InfoClassifyExtImportPlugin;
import kd.sdk.hr.hspm.opplugin.ext.InfoClassifyExtSaveOp;

public class InfoClassifyOperationTest {
    /**
     * Milliseconds in a day, 86,400,000; hobby(ann, ..., 30, 5) puts the start 30 days and the end
     * 5 days before now.
     */
    private static final long DAY = 24L * 3600L * 1000L;

    /** A hobby record's own checks: its dates, as an info-classify validator does them. */
    public static class HobbyValidator extends InfoClassifyValidator {
        @Override
        protected void validateNew(ExtendedDataEntity[] dataEntities) {
            for (ExtendedDataEntity dataEntity : dataEntities) {
                // New, override and import-new rows all go through this one date check against the
                // current date.
                commonValidateDate(dataEntity, getNowDate());
            }
        }

        @Override
        protected void validateOverride(ExtendedDataEntity[] dataEntities) {
            validateNew(dataEntities);
        }

        @Override
        protected void validateImportNew(ExtendedDataEntity[] dataEntities) {
            validateNew(dataEntities);
        }
    }

    /** The hobby form's operation plug-in, as an SDK user writes it. */
    public static class HobbySaveOp extends InfoClassifyExtSaveOp {
        @Override
        public void onAddValidators(AddValidatorsEventArgs e) {
            super.onAddValidators(e);
            // Added after the base validators, so the base checks still run for every hobby
            // operation.
            e.addValidator(new HobbyValidator());
        }
    }

    private HspmHost.HrpiPersonService hrpi;
    private DynamicObject ann;
    private DynamicObject bob;

    @Before
    public void setUp() {
        HspmHost.reset();
        HspmHost.declarePersons();
        HspmHost.declare("hspm_infoclassifycnf", "type", "formkey", "listkey", "querykey", "tabkey", "sourcekey",
            "defaultimporttype", "defaultlockuis", "importplugin");
        HspmHost.row("hspm_infoclassifycnf", "type", "1", "formkey", "hrpi_perhobby", "listkey", "hspm_perhobbylist",
            "querykey", "hspm_perhobbyquery", "sourcekey", "hrpi_perhobby", "defaultimporttype", "new");
        HspmHost.declareVersioned("hrpi_perhobby", "person>hrpi_person", "hobby", "startdate:date", "enddate:date",
            "description");
        ann = HspmHost.person("Ann");
        bob = HspmHost.person("Bob");
        hrpi = new HspmHost.HrpiPersonService();
        Host.register("hrpi", "IHRPIPersonService", hrpi);
        // Binds the same plug-in to all four operations, so each of them gets the hobby date
        // check.
        for (String op : new String[] {"save", "update", "delete", "saveimport"}) {
            Operations.register("hrpi_perhobby", op, "donothing", HobbySaveOp.class);
        }
    }

    private DynamicObject hobby(DynamicObject person, String hobby, long startDaysAgo, long endDaysAgo) {
        DynamicObject row = new DynamicObject(Host.type("hrpi_perhobby"));
        return HspmHost.set(row, "person", person, "hobby", hobby,
            "startdate", new Date(System.currentTimeMillis() - startDaysAgo * DAY),
            "enddate", new Date(System.currentTimeMillis() - endDaysAgo * DAY));
    }

    private OperationResult run(String op, OperateOption option, DynamicObject... rows) {
        // A null option is used for plain save, update and delete; imports pass an option that
        // carries importtype.
        return new OperationServiceImpl().localInvokeOperation(op, rows, option);
    }

    @Test
    public void saveUpdateAndDeleteWriteThroughTheServiceAndSendChangeMessages() {
        // Start 10 days ago and end 20 days ago, so the start falls after the end and the row must
        // be refused.
        DynamicObject badDates = hobby(bob, "chess", 10, 20);
        OperationResult saved = run("save", null, hobby(ann, " golf ", 30, 5), hobby(bob, "tennis", 40, 2), badDates);

        // One bad row makes the whole result unsuccessful, yet the two valid rows are still
        // stored.
        assertFalse(saved.isSuccess());
        assertEquals("开始日期应早于结束日期。", saved.getAllErrorOrValidateInfo().get(0).getMessage());
        List<DynamicObject> stored = Host.query("hrpi_perhobby");
        assertEquals(2, stored.size());
        // The surrounding spaces of " golf " are trimmed before storing.
        assertEquals("golf", stored.get(0).getString("hobby"));
        assertEquals("2", stored.get(0).getString("initstatus"));
        // One change message goes out per stored row, the first one for ann.
        assertEquals(2, HspmHost.changeMessages().size());
        assertEquals(ann.getPkValue(), ((Number) HspmHost.changeMessages().get(0).get("personId")).longValue());

        DynamicObject golf = stored.get(0);
        golf.set("hobby", "mini golf");
        assertTrue(run("update", null, golf).isSuccess());
        assertEquals("mini golf", Host.load("hrpi_perhobby", golf.getPkValue()).getString("hobby"));
        assertEquals(3, HspmHost.changeMessages().size());
        int saves = hrpi.saves.size();
        assertTrue(run("update", null, Host.load("hrpi_perhobby", golf.getPkValue())).isSuccess());
        // Saving a freshly loaded, unmodified row adds no call to the person service.
        assertEquals("an unchanged record is not saved again", saves, hrpi.saves.size());

        OperationResult deleted = run("delete", null, stored.get(1), golf);
        assertTrue(deleted.isSuccess());
        assertTrue(Host.query("hrpi_perhobby").isEmpty());
        // Index 3 is the first message after the two saves and the one update.
        Map<String, Object> deleteMessage = HspmHost.changeMessages().get(3);
        assertEquals("hrpi_perhobby", deleteMessage.get("billSource"));
    }

    @Test
    public void importRefusesATerminatedEmployeeUnlessAllowed() {
        DynamicObject working = HspmHost.row("hbss_labrelstatusprd", "id", 1010L, "number", "1010");
        DynamicObject terminated = HspmHost.row("hbss_labrelstatusprd", "id", 1020L, "number", "1020");
        HspmHost.row("hrpi_empentrel", "person", ann, "labrelstatusprd", working, "iscurrentversion", "1", "datastatus", "1");
        HspmHost.row("hrpi_empentrel", "person", bob, "labrelstatusprd", terminated, "iscurrentversion", "1", "datastatus", "1");
        OperateOption option = OperateOption.create();
        option.setVariableValue("importtype", "new");

        // Bob's current employment row points at the status numbered 1020, so only his row is
        // refused.
        OperationResult imported = run("saveimport", option, hobby(ann, "golf", 30, 5), hobby(bob, "chess", 30, 5));

        assertEquals(1, imported.getAllErrorOrValidateInfo().size());
        assertEquals("不允许对用工终止的员工进行信息批量维护", imported.getAllErrorOrValidateInfo().get(0).getMessage());
        List<DynamicObject> stored = Host.query("hrpi_perhobby");
        assertEquals(1, stored.size());
        assertEquals(ann.getPkValue(), stored.get(0).get("person_id"));
        // A newly imported record gets its own primary key as its boid.
        assertEquals(stored.get(0).getPkValue(), stored.get(0).get("boid"));
        assertEquals(1, HspmHost.changeMessages().size());
    }

    @Test
    public void overrideImportOfAStoredRecordUpdatesIt() {
        DynamicObject working = HspmHost.row("hbss_labrelstatusprd", "id", 1010L, "number", "1010");
        HspmHost.row("hrpi_empentrel", "person", ann, "labrelstatusprd", working, "iscurrentversion", "1", "datastatus", "1");
        assertTrue(run("save", null, hobby(ann, "golf", 30, 5)).isSuccess());
        DynamicObject golf = Host.query("hrpi_perhobby").get(0);
        golf.set("hobby", "mini golf");
        OperateOption option = OperateOption.create();
        option.setVariableValue("importtype", "override");

        // The row was loaded from the store, so override import updates it in place rather than
        // adding a new one.
        OperationResult imported = run("saveimport", option, golf);

        assertTrue(imported.getAllErrorOrValidateInfo().toString(), imported.isSuccess());
        assertEquals("mini golf", Host.load("hrpi_perhobby", golf.getPkValue()).getString("hobby"));
    }

    @Test
    public void importPluginGivesTheConfiguredImportTypeAndKeyFields() {
        InfoClassifyExtImportPlugin plugin = new InfoClassifyExtImportPlugin();
        // The context is found by the list's query key hspm_perhobbyquery, which matches the
        // configuration row seeded in setUp.
        plugin.setContext(RequestContext.get(), new ImportContext("hspm_perhobbyquery"), null);

        assertEquals("hrpi_perhobby", plugin.getBillFormId());
        assertEquals("new", plugin.getDefaultImportType());
        assertEquals("boid,person", plugin.getDefaultKeyFields());
        List<ComboItem> items = plugin.getOverrideFieldsConfig();
        assertEquals(Arrays.asList("boid", "person"), Arrays.asList(items.get(0).getValue(), items.get(1).getValue()));
        // The boid field has no caption; only person is captioned, as 工号.
        assertNull(items.get(0).getCaption());
        assertEquals("工号", items.get(1).getCaption().getLocaleValue());
    }
}
