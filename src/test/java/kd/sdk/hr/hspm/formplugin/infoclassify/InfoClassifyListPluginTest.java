/*
 * Drives InfoClassifyListPlugin, through the HobbyListPlugin subclass, on host list views over a
 * hobby query entity. setUp declares the person, file-type, file, job and labour-relation entities
 * the query joins. It registers the hobby in the info-classify configuration with an import
 * plug-in, creates two enabled file types, and gives the list its fixed and shown columns. The
 * tests cover which rows the list keeps and their order, column fixing and visibility, row links,
 * the data provider chosen from release info, delete with confirmation, the new and history hooks
 * with a refresh after a child closes, and the tab form that embeds the list.
 */
package kd.sdk.hr.hspm.formplugin.infoclassify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.base.BaseShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ListVisible;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.host.Forms;
import kd.bos.host.Host;
import kd.bos.host.Operations;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.mvc.list.ListView;
import kd.hr.hbp.business.service.query.es.EsListDataProvider;
import kd.hr.hbp.business.service.query.ksql.KsqlListDataProvider;
import kd.sdk.hr.hspm.HspmHost;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.common.enums.InfoClassifyFormOperateEnum;
import kd.sdk.hr.hspm.common.utils.InfoClassifyOpenWindowUtil;

public class InfoClassifyListPluginTest {
    /**
     * A hobby list plug-in, as an SDK user writes it: new opens the hobby form, history info the record's history, a
     * row's link the record; the hobby column is fixed too.
     */
    public static class HobbyListPlugin extends InfoClassifyListPlugin {
        /**
         * Appends hobby after the base fixed columns, which the column test expects to be the
         * three person columns.
         */
        @Override
        protected void customerFixedColumnList(List<String> fixedColumnList) {
            fixedColumnList.add("hobby");
        }

        @Override
        protected void billListHyperLinkClick(HyperLinkClickArgs args, Long pkId, InfoClassifyEntityKeyDTO dto) {
            // Opens the record for the clicked row's pk, with the given title.
            getView().showForm(InfoClassifyOpenWindowUtil.openWindowForListHyperLink(pkId, dto, "爱好"));
        }

        @Override
        protected void beforeDoOperateForListBtnNew(BeforeDoOperationEventArgs args, InfoClassifyEntityKeyDTO dto) {
            // The callback key is the form-save key, so when the new form closes after a save the
            // list is called back and refreshes.
            FormShowParameter parameter = InfoClassifyOpenWindowUtil.openWindowForListBtnNew(dto, "新增爱好");
            parameter.setCloseCallBack(new CloseCallBack(this, InfoClassifyFormOperateEnum.FORM_BTN_SAVE.getOperateKey()));
            getView().showForm(parameter);
        }

        @Override
        protected void beforeDoOperateForListBtnHisinfo(BeforeDoOperationEventArgs args, Long pkId, InfoClassifyEntityKeyDTO dto) {
            FormShowParameter parameter = new FormShowParameter();
            // The history form id is the form key with "his" appended, and the selected pk goes in
            // as pkid.
            parameter.setFormId(dto.getFormKey() + "his");
            parameter.setCustomParam("pkid", pkId);
            getView().showForm(parameter);
        }
    }

    /**
     * The columns the list must fix, in order: three person columns, then the custom hobby column.
     */
    private static final List<String> FIXED = Arrays.asList("hrpi_person.headsculpture", "hrpi_person.name",
        "hrpi_person.number", "hobby");
    /**
     * The columns the list must show as LOOKUP-visible, in order.
     */
    private static final List<String> SHOWN = Arrays.asList("hspm_ermanfile.affiliateadminorg.name",
        "hspm_ermanfile.empgroup.name", "hrpi_empposorgrel.apositiontype", "hrpi_empposorgrel.position.name",
        "hrpi_empposorgrel.stdposition.name", "hrpi_empposorgrel.job.name", "hrpi_empposorgrel.isprimary",
        "hrpi_empentrel.laborreltype.name", "hrpi_empentrel.laborrelstatus.name");

    /**
     * Rows using mainFiles appear in the normal list; rows using initFiles, together with a batch,
     * appear only in that batch's list.
     */
    private DynamicObject mainFiles;
    private DynamicObject initFiles;

    @Before
    public void setUp() {
        HspmHost.reset();
        HspmHost.declare("hrpi_person", "number", "name");
        HspmHost.declare("hspm_erfiletype", "erfiletypeassign:long", "enable");
        HspmHost.declare("hspm_ermanfile", "businessstatus", "ermanfileing", "filetype>hspm_erfiletype");
        HspmHost.declare("hrpi_empposorgrel", "isprimary", "empposing", "islatestrecord", "businessstatus");
        HspmHost.declare("hrpi_empentrel", "islatestrecord");
        HspmHost.declare("hspm_infoclassifycnf", "type", "formkey", "listkey", "querykey", "tabkey", "sourcekey",
            "defaultimporttype", "defaultlockuis", "importplugin");
        HspmHost.row("hspm_infoclassifycnf", "type", "1", "formkey", "hrpi_perhobby", "listkey", "hspm_perhobbylist",
            "querykey", "hspm_perhobbyquery", "importplugin", "HobbyImportPlugin");
        // Built after the configuration row, so the list can find the hobby's keys and its import
        // plug-in.
        InfoClassifyEntityKeyDTO.initCacheMap();
        HspmHost.declare("hspm_perhobbyquery", "person>hrpi_person", "hobby", "iscurrentversion", "datastatus",
            "initstatus", "initbatch:long", "hrpi_empposorgrel>hrpi_empposorgrel", "hspm_ermanfile>hspm_ermanfile",
            "hrpi_empentrel>hrpi_empentrel");
        HspmHost.declare("hbp_entityreleaseinfo", "number", "datasourcetype", "ksqlquerytype", "ksqluseunion:bool");
        mainFiles = HspmHost.row("hspm_erfiletype", "erfiletypeassign", 1010L, "enable", "1");
        initFiles = HspmHost.row("hspm_erfiletype", "erfiletypeassign", 1030L, "enable", "1");
        // The list form runs over the query entity with HobbyListPlugin.
        Forms.register("hspm_perhobbylist", "hspm_perhobbyquery", HobbyListPlugin.class);
        List<String> columns = new ArrayList<>(FIXED);
        columns.addAll(SHOWN);
        Forms.listColumns("hspm_perhobbylist", columns.toArray(new String[0]));
    }

    /** A hobby row as the query shows it: the person's primary current job and file, with the job's business status. */
    private DynamicObject hobby(String name, String current, String jobStatus, String latest, DynamicObject fileType, Long batch) {
        // Creates a person numbered "P-" plus the name, then builds the row for that person.
        return hobby(HspmHost.row("hrpi_person", "number", "P-" + name, "name", name), current, jobStatus, latest, fileType, batch);
    }

    private DynamicObject hobby(DynamicObject person, String current, String jobStatus, String latest, DynamicObject fileType,
        Long batch) {
        // Each row gets its own primary, in-post job with the given latest flag and business
        // status, its own file of the given type, and a latest labour relation. A null batch sets
        // initstatus to "2"; any batch sets it to "1".
        String name = person.getString("name");
        DynamicObject job = HspmHost.row("hrpi_empposorgrel", "isprimary", "1", "empposing", "1", "islatestrecord", latest,
            "businessstatus", jobStatus);
        DynamicObject file = HspmHost.row("hspm_ermanfile", "businessstatus", "1", "ermanfileing", "1", "filetype", fileType);
        return HspmHost.row("hspm_perhobbyquery", "person", person, "hobby", name + "'s hobby", "iscurrentversion", current,
            "datastatus", "1", "initstatus", batch == null ? "2" : "1", "initbatch", batch, "hrpi_empposorgrel", job,
            "hspm_ermanfile", file, "hrpi_empentrel", HspmHost.row("hrpi_empentrel", "islatestrecord", "1"));
    }

    /**
     * The list is hosted by hr_list; a non-null initbatch custom param opens it in batch mode.
     */
    private static ListView openList(String initbatch) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId("hr_list");
        parameter.setBillFormId("hspm_perhobbylist");
        parameter.setCustomParam("initbatch", initbatch);
        return Forms.openList(parameter);
    }

    /**
     * Reads the hobby column of each displayed row, in display order.
     */
    private static List<Object> hobbies(ListView list) {
        List<Object> hobbies = new ArrayList<>();
        list.rows.forEach(row -> hobbies.add(row.get("hobby")));
        return hobbies;
    }

    @Test
    public void theListShowsCurrentPrimaryActiveRecordsByPersonAndABatchOnlyItsOwn() {
        DynamicObject ann = HspmHost.row("hrpi_person", "number", "P-Ann", "name", "Ann");
        // Of the five rows only the first person's and Bob's pass. Old is not current; Ended's job
        // is neither latest nor status 1; Init belongs to batch 5.
        hobby("Bob", "1", "2", "1", mainFiles, null);
        hobby(ann, "1", "1", "0", mainFiles, null);
        hobby("Old", "0", "1", "1", mainFiles, null);
        hobby("Ended", "1", "2", "0", mainFiles, null);
        hobby("Init", "1", "1", "1", initFiles, 5L);
        Forms.filterColumns("hspm_perhobbylist", "hrpi_empentrel.labrelstatusprd.name", "hobby");

        ListView list = openList(null);
        // Rows are ordered by person, so the first person's row comes first although Bob's hobby
        // row was written earlier.
        assertEquals(Arrays.asList("Ann's hobby", "Bob's hobby"), hobbies(list));
        assertEquals("person", list.orderBy);
        // The labour-relation status filter defaults to 1010, other filter columns get no default,
        // and the new button is left alone.
        assertEquals("1010", list.filterColumns.get("hrpi_empentrel.labrelstatusprd.name").getDefaultValue());
        assertNull(list.filterColumns.get("hobby").getDefaultValue());
        assertNull(list.visible.get("new"));

        // A batch list shows only that batch's rows and hides new, delete, close, export and
        // import.
        ListView batch = openList("5");
        assertEquals(Arrays.asList("Init's hobby"), hobbies(batch));
        for (String button : new String[] {"new", "delete", "close", "exportlist", "importdata"}) {
            assertEquals(button, Boolean.FALSE, batch.visible.get(button));
        }
    }

    @Test
    public void theListFixesItsPersonAndCustomColumnsAndShowsItsJobColumns() {
        ListView list = openList(null);
        List<String> fixed = new ArrayList<>();
        List<String> shown = new ArrayList<>();
        // A column counts as shown when its visibility equals the value of ListVisible.LOOKUP.
        list.listColumns.forEach((key, column) -> {
            if (column.isFixed()) {
                fixed.add(key);
            }
            if (column.getVisible() == ListVisible.LOOKUP.getVisible()) {
                shown.add(key);
            }
        });
        assertEquals(FIXED, fixed);
        assertEquals(SHOWN, shown);
    }

    @Test
    public void aRowLinkGoesToTheHookWithThatRowAndNotToTheHostsOwnHandling() {
        DynamicObject ann = hobby("Ann", "1", "1", "1", mainFiles, null);
        DynamicObject bob = hobby("Bob", "1", "1", "1", mainFiles, null);
        // The hobby entity is declared so the forms opened by the link have a target.
        HspmHost.declare("hrpi_perhobby", "person>hrpi_person", "hobby");
        ListView list = openList(null);

        // Clicking Bob's row, then the first person's, opens two hobby forms in click order, each
        // for that row's pk.
        list.clickHyperLink(bob.getPkValue());
        list.clickHyperLink(ann.getPkValue());
        assertEquals(2, list.shownForms.size());
        List<Object> opened = new ArrayList<>();
        for (FormShowParameter shown : list.shownForms) {
            assertEquals("hrpi_perhobby", shown.getFormId());
            opened.add(((BaseShowParameter) shown).getPkId());
        }
        assertEquals(Arrays.asList(bob.getPkValue(), ann.getPkValue()), opened);
    }

    @Test
    public void theDataProviderFollowsTheReleaseInfoAndTheGridPagesInBatches() {
        // With no release-info row, the plain ListDataProvider is used.
        assertEquals(ListDataProvider.class, openList(null).dataProvider.getClass());
        // A KSQL release with IDQUERY gives query type PKSQL and keeps the union flag. It also
        // turns on page changing and select-all suppression in billlistap's metadata.
        DynamicObject release = HspmHost.row("hbp_entityreleaseinfo", "number", "hspm_perhobbyquery", "datasourcetype", "KSQL",
            "ksqlquerytype", "IDQUERY", "ksqluseunion", Boolean.TRUE);
        ListView ksql = openList(null);
        assertEquals("PKSQL", ((KsqlListDataProvider) ksql.dataProvider).getQueryType());
        assertTrue(((KsqlListDataProvider) ksql.dataProvider).isUseUnion());
        assertEquals(Boolean.TRUE, ksql.updatedMetadata.get("billlistap").get("enabledChangePage"));
        assertEquals(Boolean.TRUE, ksql.updatedMetadata.get("billlistap").get("suppressSelectAllRows"));
        // The release row must be saved before the next openList sees it; ALL then gives FULLSQL.
        release.set("ksqlquerytype", "ALL");
        Host.save(release);
        assertEquals("FULLSQL", ((KsqlListDataProvider) openList(null).dataProvider).getQueryType());
        // Lower-case "es" gives an EsListDataProvider on the list's own page, while an
        // unrecognised type falls back to ListDataProvider.
        release.set("datasourcetype", "es");
        Host.save(release);
        ListView es = openList(null);
        assertEquals(es.getPageId(), ((EsListDataProvider) es.dataProvider).getPageId());
        release.set("datasourcetype", "algo");
        Host.save(release);
        assertEquals(ListDataProvider.class, openList(null).dataProvider.getClass());
    }

    @Test
    public void deleteAsksFirstThenDeletesTheSelectedRowsAndRefreshes() {
        DynamicObject ann = hobby("Ann", "1", "1", "1", mainFiles, null);
        DynamicObject bob = hobby("Bob", "1", "1", "1", mainFiles, null);
        hobby("Cid", "1", "1", "1", mainFiles, null);
        // User 7 gets a grant on the query entity and delete is registered before the list opens.
        Host.grant(7L, "hspm_perhobbyquery", "4715e1f1000000ac");
        Operations.register("hspm_perhobbyquery", "delete", "delete");
        ListView list = openList(null);

        // Delete with nothing selected only notifies; all three rows remain.
        list.clickItem("tbldel", "delete");
        assertEquals("请选择要执行的数据。", list.notifications.get(0));
        assertEquals(3, Host.query("hspm_perhobbyquery").size());

        list.select(ann.getPkValue(), bob.getPkValue());
        list.clickItem("tbldel", "delete");
        // With two rows selected, the confirmation names the count. No leaves all three rows; Yes
        // deletes the two, runs delete then refresh, and reports success.
        assertEquals("删除选中的2条记录后将无法恢复，" + System.lineSeparator() + "确定要删除该记录吗？", list.confirms.get(0)[0]);
        list.answerConfirm(MessageBoxResult.No);
        assertEquals(3, Host.query("hspm_perhobbyquery").size());
        list.answerConfirm(MessageBoxResult.Yes);
        assertEquals(Arrays.asList("Cid's hobby"), hobbies(list));
        assertEquals(1, Host.query("hspm_perhobbyquery").size());
        assertEquals(Arrays.asList("delete", "refresh"), list.operations);
        assertEquals("删除成功", list.notifications.get(1));
    }

    @Test
    public void newAndHistoryGoToTheHooksAndAClosedSaveOrImportChildRefreshesTheList() {
        DynamicObject ann = hobby("Ann", "1", "1", "1", mainFiles, null);
        DynamicObject bob = hobby("Bob", "1", "1", "1", mainFiles, null);
        HspmHost.declare("hrpi_perhobby", "person>hrpi_person", "hobby");
        HspmHost.declare("bos_importstart");
        Forms.register("hrpi_perhobby", "hrpi_perhobby", InfoClassifyEditPlugin.class);
        Forms.register("bos_importstart", "bos_importstart");
        Operations.register("hrpi_perhobby", "save", "save");
        Operations.register("hspm_perhobbyquery", "hisinfo", "donothing");
        ListView list = openList(null);

        // new is handled by beforeDoOperateForListBtnNew, which opens the hobby form modally.
        list.invokeOperation("new");
        FormShowParameter added = list.shownForms.get(0);
        assertEquals("hrpi_perhobby", added.getFormId());
        assertEquals(ShowType.Modal, added.getOpenStyle().getShowType());
        FormView unsaved = Forms.open(added);
        // Saving the empty child fails, so the list runs nothing after new.
        unsaved.invokeOperation("save");
        assertEquals("an unsaved child does not refresh the list", Arrays.asList("new", "save"), allOperations(list, unsaved));
        FormView saved = Forms.open(added);
        saved.getModel().setValue("hobby", "golf");
        // A successful save closes the child; the callback then shows a notice and refreshes the
        // list.
        saved.invokeOperation("save");
        assertEquals("保存成功", list.notifications.get(0));
        assertEquals(Arrays.asList("new", "refresh"), list.operations);

        list.select(ann.getPkValue());
        // With one row selected, hisinfo opens the history form with that pk; with two selected it
        // is refused with a notice and no form is shown.
        list.invokeOperation("hisinfo");
        assertEquals(ann.getPkValue(), list.shownForms.get(1).getCustomParam("pkid"));
        list.select(ann.getPkValue(), bob.getPkValue());
        list.invokeOperation("hisinfo");
        assertEquals("一次只能操作一条数据", list.notifications.get(1));
        assertEquals(2, list.shownForms.size());

        // importdata opens bos_importstart with the configured import plug-in and the list form
        // id; closing that form refreshes the list.
        list.invokeOperation("importdata");
        FormShowParameter importStart = list.shownForms.get(2);
        assertEquals("bos_importstart", importStart.getFormId());
        assertEquals("HobbyImportPlugin", importStart.getCustomParam("ImportPlugin"));
        assertEquals("hspm_perhobbylist", importStart.getCustomParam("BillFormId"));
        Forms.open(importStart).close();
        assertEquals("refresh", list.operations.get(list.operations.size() - 1));
    }

    @Test
    public void aTabFormOpensItsListInsideItsPanel() {
        hobby("Ann", "1", "1", "1", mainFiles, null);
        HspmHost.declare("hspm_perhobby_tab");
        // The tab form embeds the hobby list in pageimplantpanel, passes personid on, and becomes
        // the list's parent view.
        Forms.register("hspm_perhobby_tab", "hspm_perhobby_tab", InfoClassifyLeftTabDynamicPlugin.class);
        Forms.register("hspm_perhobby", "hspm_perhobby_tab", InfoClassifyLeftTabDynamicPlugin.class);
        FormShowParameter tabParameter = new FormShowParameter();
        tabParameter.setFormId("hspm_perhobby_tab");
        tabParameter.setCustomParam("personid", 42L);
        FormView tab = Forms.open(tabParameter);

        ListShowParameter shown = (ListShowParameter) tab.shownForms.get(0);
        assertEquals("hr_list", shown.getFormId());
        assertEquals("hspm_perhobbylist", shown.getBillFormId());
        assertEquals(ShowType.InContainer, shown.getOpenStyle().getShowType());
        assertEquals("pageimplantpanel", shown.getOpenStyle().getTargetKey());
        assertEquals(42L, (long) shown.getCustomParam("personid"));
        ListView list = Forms.openList(shown);
        assertEquals(tab, list.getParentView());
        assertEquals(Arrays.asList("Ann's hobby"), hobbies(list));

        // Opened as hspm_perhobby, the same plug-in shows a list whose bill form id is empty.
        FormShowParameter noTab = new FormShowParameter();
        noTab.setFormId("hspm_perhobby");
        assertEquals("", ((ListShowParameter) Forms.open(noTab).shownForms.get(0)).getBillFormId());
    }

    /**
     * Joins the list's operations and the child's, list first, to show the child's save did not
     * reach the list.
     */
    private static List<String> allOperations(ListView list, FormView child) {
        List<String> operations = new ArrayList<>(list.operations);
        operations.addAll(child.operations);
        return operations;
    }
}
