/*
 * Drives InfoClassifyEditPlugin, and subclasses written the way SDK users write them, through
 * hobby forms opened on the host. setUp puts the hobby entity in the info-classify configuration,
 * builds the DTO cache after that row exists, and maps both save and update to a save operation.
 * The tests cover the button hidden in each status, how an unchanged form is handled, the pk
 * returned to the parent, required fields, the person F7 and import by number, attachment changes
 * handed to a hook, and when a form stays open.
 */
package kd.sdk.hr.hspm.formplugin.infoclassify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.param.AppParam;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.host.Forms;
import kd.bos.host.Host;
import kd.bos.host.Operations;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.sdk.hr.hspm.HspmHost;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;

public class InfoClassifyEditPluginTest {
    /** A hobby form's attachment plug-in, as an SDK user writes it: keeps what it was handed. */
    public static class HobbyAttachmentPlugin extends InfoClassifyAttachmentEditPlugin {
        List<Map<String, Object>> attachments;
        Set<String> removed;
        String formKey;

        /**
         * Only records what the base plug-in hands its hook, so the test can read the kept
         * attachments, removed uids and form key afterwards.
         */
        @Override
        protected void doOperationWithAttachment(List<Map<String, Object>> attachments, Set<String> removeUidSet,
            InfoClassifyEntityKeyDTO dto) {
            this.attachments = attachments;
            this.removed = removeUidSet;
            this.formKey = dto.getFormKey();
        }
    }

    /** The hobby save's own rule, as an operation plug-in: a hobby needs a name. */
    public static class HobbyNameRequired extends AbstractOperationServicePlugIn {
        @Override
        public void beginOperationTransaction(BeginOperationTransactionArgs args) {
            // Checks every hobby in the batch and cancels the whole save with the message if any
            // name is blank after trimming.
            for (DynamicObject hobby : args.getDataEntities()) {
                if (hobby.getString("hobby").trim().isEmpty()) {
                    args.setCancelOperation(true);
                    args.setCancelMessage("请填写爱好");
                }
            }
        }
    }

    /** A hobby form as an SDK user writes it: the person and the hobby must be given. */
    public static class HobbyRequired extends InfoClassifyEditPlugin {
        @Override
        public void afterBindData(EventObject event) {
            // super runs first so the base plug-in's binding is done before the two fields are
            // marked required.
            super.afterBindData(event);
            setMustInput("person", true);
            setMustInput("hobby", true);
        }
    }

    /**
     * Two current persons created in setUp and used as person values in the tests.
     */
    private DynamicObject ann;
    private DynamicObject bob;

    @Before
    public void setUp() {
        HspmHost.reset();
        HspmHost.declareVersioned("hrpi_person", "number", "name");
        HspmHost.declare("hbss_labrelstatusprd", "number");
        HspmHost.declareVersioned("hrpi_empentrel", "person>hrpi_person", "labrelstatusprd>hbss_labrelstatusprd",
            "startdate:date", "enddate:date");
        HspmHost.declare("hspm_infoclassifycnf", "type", "formkey", "listkey", "querykey", "tabkey", "sourcekey",
            "defaultimporttype", "defaultlockuis", "importplugin");
        HspmHost.row("hspm_infoclassifycnf", "type", "1", "formkey", "hrpi_perhobby", "listkey", "hspm_perhobbylist",
            "querykey", "hspm_perhobbyquery");
        // Called after the configuration row is written, so the hobby entry is present when the
        // cache is built.
        InfoClassifyEntityKeyDTO.initCacheMap();
        HspmHost.declareVersioned("hrpi_perhobby", "person>hrpi_person", "hobby");
        ann = person("P-1", "Ann", "1");
        bob = person("P-2", "Bob", "1");
        // Both save and update on the hobby entity run a plain save operation.
        Operations.register("hrpi_perhobby", "save", "save");
        Operations.register("hrpi_perhobby", "update", "save");
    }

    /**
     * current is the iscurrentversion value; "1" makes a current version, and "0" adds an older
     * version with the same number.
     */
    private static DynamicObject person(String number, String name, String current) {
        return HspmHost.row("hrpi_person", "number", number, "name", name, "iscurrentversion", current, "datastatus", "1");
    }

    /**
     * Opens the hobby form with the given status and pk; the pk is null for a new record.
     */
    private static FormView open(OperationStatus status, Object pk) {
        BaseShowParameter parameter = new BaseShowParameter();
        parameter.setFormId("hrpi_perhobby");
        parameter.setStatus(status);
        parameter.setPkId(pk);
        return Forms.open(parameter);
    }

    @Test
    public void saveAndUpdateShowTheirButtonAndReturnThePkToTheParent() {
        Forms.register("hrpi_perhobby", "hrpi_perhobby", InfoClassifyEditPlugin.class);
        // In ADDNEW the update button is hidden and save is left alone. Saving a form with nothing
        // entered fails, still closes it, returns nothing and writes no row.
        FormView unchanged = open(OperationStatus.ADDNEW, null);
        assertEquals(Boolean.FALSE, unchanged.visible.get("btnupdate"));
        assertNull(unchanged.visible.get("btnsave"));
        assertFalse(unchanged.invokeOperation("save").isSuccess());
        assertTrue(unchanged.closed);
        assertNull(unchanged.returnData);
        assertTrue(Host.query("hrpi_perhobby").isEmpty());

        FormView added = open(OperationStatus.ADDNEW, null);
        added.getModel().setValue("person", ann.getPkValue());
        added.getModel().setValue("hobby", "golf");
        assertTrue(added.invokeOperation("save").isSuccess());
        // The parent receives the new row's pk as the form's return data.
        Long pk = (Long) added.returnData;
        assertEquals("golf", Host.load("hrpi_perhobby", pk).getString("hobby"));
        assertTrue(added.closed);

        // In EDIT the roles swap: save is hidden and update is left alone.
        FormView same = open(OperationStatus.EDIT, pk);
        assertEquals(Boolean.FALSE, same.visible.get("btnsave"));
        assertNull(same.visible.get("btnupdate"));
        // An update with no changes is not run, yet the form still closes and returns the same pk.
        assertFalse("an unchanged update is not run", same.invokeOperation("update").isSuccess());
        assertEquals(pk, same.returnData);
        assertTrue(same.closed);

        FormView edited = open(OperationStatus.EDIT, pk);
        // Changing the person makes the update run. It rewrites the same row rather than adding
        // one, as the count of 1 shows.
        edited.getModel().setValue("person", bob.getPkValue());
        assertTrue(edited.invokeOperation("update").isSuccess());
        assertEquals(pk, edited.returnData);
        assertEquals(bob.getPkValue(), Host.load("hrpi_perhobby", pk).get("person_id"));
        assertEquals(1, Host.query("hrpi_perhobby").size());
    }

    @Test
    public void fieldsMadeRequiredAreMarkedAndTheSaveRefusesThemEmpty() {
        Forms.register("hrpi_perhobby", "hrpi_perhobby", HobbyRequired.class);
        FormView view = open(OperationStatus.ADDNEW, null);
        // setMustInput marks both controls required. Saving with only hobby filled is refused with
        // one message naming the missing person field, and no row is written.
        assertTrue(view.<BasedataEdit>getControl("person").isMustInput());
        assertTrue(view.<FieldEdit>getControl("hobby").isMustInput());
        view.getModel().setValue("hobby", "golf");
        assertFalse(view.invokeOperation("save").isSuccess());
        assertEquals(Collections.singletonList("请填写“person”。"), view.notifications);
        assertTrue(Host.query("hrpi_perhobby").isEmpty());

        view.getModel().setValue("person", ann.getPkValue());
        assertTrue(view.invokeOperation("save").isSuccess());
        assertEquals("golf", Host.load("hrpi_perhobby", view.returnData).getString("hobby"));
    }

    @Test
    public void personF7GetsTheEditSettingAndImportMapsPersonNumbersToCurrentPersons() {
        Forms.register("hrpi_perhobby", "hrpi_perhobby", InfoClassifyEditPlugin.class);
        FormView view = open(OperationStatus.ADDNEW, null);
        BasedataEdit personEdit = view.getControl("person");
        // While the edit parameter is unset, the F7 carries no isAllowInfoClassifyEdit param; once
        // it is saved as true, the next F7 carries it.
        assertFalse(personEdit.openF7().getCustomParams().containsKey("isAllowInfoClassifyEdit"));
        AppParam hspm = new AppParam();
        hspm.setAppId("hspm");
        SystemParamServiceHelper.saveAppParameter(hspm, "isallowinfoclassifyedit", Boolean.TRUE);
        ListShowParameter f7 = personEdit.openF7();
        assertEquals(Boolean.TRUE, f7.getCustomParam("isAllowInfoClassifyEdit"));
        // The F7 is a list on hrpi_person, and it is the second form this view has shown.
        assertEquals("hrpi_person", ((ListShowParameter) view.shownForms.get(1)).getBillFormId());

        // An older version numbered P-1 is added. Importing P-1 still maps to the current version
        // and sets the person field to it.
        person("P-1", "Ann", "0");
        assertEquals(Collections.singletonList(ann.getPkValue()), view.importBasedata("person", "P-1"));
        assertEquals(ann.getPkValue(), view.getModel().getValue("person_id"));

        // Two current persons share number P-3. Only the one whose labour-relation period row
        // points to 1010 is chosen, not the one pointing to 1020.
        DynamicObject leftCarl = person("P-3", "Carl", "1");
        DynamicObject carl = person("P-3", "Carl", "1");
        HspmHost.row("hbss_labrelstatusprd", "id", 1010L, "number", "1010");
        HspmHost.row("hbss_labrelstatusprd", "id", 1020L, "number", "1020");
        HspmHost.row("hrpi_empentrel", "person", leftCarl, "labrelstatusprd", 1020L, "iscurrentversion", "1", "datastatus", "1");
        HspmHost.row("hrpi_empentrel", "person", carl, "labrelstatusprd", 1010L, "iscurrentversion", "1", "datastatus", "1");
        assertEquals(Collections.singletonList(carl.getPkValue()), view.importBasedata("person", "P-3"));
        assertEquals(carl.getPkValue(), view.getModel().getValue("person_id"));

        // A number with no person returns an empty list and leaves the field as it was.
        assertTrue("a number nobody has sets nothing", view.importBasedata("person", "P-9").isEmpty());
        assertEquals(carl.getPkValue(), view.getModel().getValue("person_id"));
    }

    @Test
    public void anUpdateWithOnlyAttachmentChangesGoesAheadAndHandsThemToTheHook() {
        Forms.register("hrpi_perhobby", "hrpi_perhobby", HobbyAttachmentPlugin.class);
        // The form gets an attachment panel; the golf row starts with attachments u1 and u2, the
        // chess row with none.
        Forms.control("hrpi_perhobby", "attachmentpanelap_std", AttachmentPanel::new);
        DynamicObject golf = HspmHost.row("hrpi_perhobby", "person", ann, "hobby", "golf");
        DynamicObject chess = HspmHost.row("hrpi_perhobby", "person", bob, "hobby", "chess");
        AttachmentServiceHelper.addAttachment("hrpi_perhobby", golf.getPkValue(), "attachmentpanelap_std", file("u1", 1024));
        AttachmentServiceHelper.addAttachment("hrpi_perhobby", golf.getPkValue(), "attachmentpanelap_std", file("u2", 2048));

        FormView untouched = open(OperationStatus.EDIT, chess.getPkValue());
        // With no field or attachment change the update is refused, the form closes, and the hook
        // is never called.
        assertFalse(untouched.invokeOperation("update").isSuccess());
        assertTrue(untouched.closed);
        assertNull(((HobbyAttachmentPlugin) untouched.getPlugins().get(0)).attachments);

        FormView view = open(OperationStatus.EDIT, golf.getPkValue());
        AttachmentPanel panel = view.getControl("attachmentpanelap_std");
        // Removing u1 and uploading u3 is the only change, yet the update runs. The hook gets kept
        // u2 and new u3 in that order, with u1 as removed.
        panel.remove(file("u1", 1024));
        panel.upload(file("u3", "4096"));
        assertTrue(view.invokeOperation("update").isSuccess());
        HobbyAttachmentPlugin plugin = (HobbyAttachmentPlugin) view.getPlugins().get(0);
        List<Object> uids = new ArrayList<>();
        plugin.attachments.forEach(attachment -> uids.add(attachment.get("uid")));
        assertEquals(Arrays.asList("u2", "u3"), uids);
        // The upload gave its size as the string "4096", and the hook receives it as the long
        // 4096.
        assertEquals(4096L, plugin.attachments.get(1).get("size"));
        assertEquals(Collections.singleton("u1"), plugin.removed);
        assertEquals("hrpi_perhobby", plugin.formKey);
        assertEquals(golf.getPkValue(), view.returnData);

        // A new record passes its upload to the hook too, with an empty removed set, and returns
        // the pk of the third hobby row.
        FormView added = open(OperationStatus.ADDNEW, null);
        added.getModel().setValue("hobby", "tennis");
        ((AttachmentPanel) added.getControl("attachmentpanelap_std")).upload(file("u4", 10));
        assertTrue(added.invokeOperation("save").isSuccess());
        HobbyAttachmentPlugin saved = (HobbyAttachmentPlugin) added.getPlugins().get(0);
        assertEquals("u4", saved.attachments.get(0).get("uid"));
        assertTrue(saved.removed.isEmpty());
        assertEquals(Host.query("hrpi_perhobby").get(2).getPkValue(), added.returnData);
    }

    @Test
    public void aFailedSaveOrAFormOutsideTheConfigurationKeepsTheFormOpen() {
        Forms.register("hrpi_perhobby", "hrpi_perhobby", InfoClassifyEditPlugin.class);
        // Registering save again with HobbyNameRequired adds the blank-name rule to the save.
        Operations.register("hrpi_perhobby", "save", "save", HobbyNameRequired.class);
        FormView refused = open(OperationStatus.ADDNEW, null);
        refused.getModel().setValue("hobby", " ");
        // The cancelled save shows the plug-in's message. Unlike an unchanged form, this one stays
        // open with no return data.
        assertFalse(refused.invokeOperation("save").isSuccess());
        assertEquals(Collections.singletonList("请填写爱好"), refused.notifications);
        assertFalse(refused.closed);
        assertNull(refused.returnData);

        // hrpi_pertraining has no configuration row, so its save succeeds but the form neither
        // closes nor returns a pk.
        HspmHost.declareVersioned("hrpi_pertraining", "hobby");
        Forms.register("hrpi_pertraining", "hrpi_pertraining", InfoClassifyEditPlugin.class);
        Operations.register("hrpi_pertraining", "save", "save");
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("hrpi_pertraining");
        FormView unknown = Forms.open(parameter);
        unknown.getModel().setValue("hobby", "first aid");
        assertTrue(unknown.invokeOperation("save").isSuccess());
        assertEquals(1, Host.query("hrpi_pertraining").size());
        assertFalse(unknown.closed);
        assertNull(unknown.returnData);
    }

    /**
     * Builds an attachment map with a uid, a name made from it, and a size that may be a number or
     * a string.
     */
    private static Map<String, Object> file(String uid, Object size) {
        Map<String, Object> file = new HashMap<>();
        file.put("uid", uid);
        file.put("name", uid + ".pdf");
        file.put("size", size);
        return file;
    }
}
