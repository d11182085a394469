/*
 * Drives the mobile employee detail form from end to end. setUp registers the card and detail
 * plug-ins and seeds two hobby records for ann and one for bob. Each test builds a home page for
 * ann from an info-group map and lays out its panel with HomeElyMobHelper. It then opens the card,
 * clicks one control key and takes the form that click shows. The key picks the mode: a
 * viewdetailop_ key opens the record for viewing, a cflext:hrpi_perhobby: key opens it for
 * editing, and mbaritemap opens a blank record. Assertions then read stored versions, the hrpi
 * service's save log and the home page cache.
 */
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.ShowType;
import kd.bos.host.Forms;
import kd.bos.host.Host;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.sdk.hr.hspm.HspmHost;
import kd.sdk.hr.hspm.business.helper.HomeElyMobHelper;
import kd.sdk.hr.hspm.formplugin.mobile.MobileHome;

public class EmployeeMobileFormDrawEditTest {
    /** A hobby form as an SDK user writes it: its dates are checked when changed and again on save. */
    public static class HobbyForm extends EmployeeMobileFormDrawEdit {
        @Override
        public void propertyChanged(PropertyChangedArgs args) {
            super.propertyChanged(args);
            // Runs after the base handling, so the base plug-in has already processed the change
            // before the date pair is checked.
            dateChanged(args);
        }

        @Override
        public void beforeClick(BeforeClickEvent evt) {
            super.beforeClick(evt);
            // Only the save button is guarded; cancelling the event is what keeps an invalid
            // record unsaved and the form open in aStartDateAfterTheEndDateIsRefused.
            if ("btn_save".equals(((Control) evt.getSource()).getKey()) && !validateStartEndDate()) {
                evt.setCancel(true);
            }
        }
    }

    private MobileHome files;
    /**
     * Set by detail() as a side effect; tests read its page cache for staged changes.
     */
    private FormView home;
    /**
     * Kept so a test can reopen a record from the same card after the first detail form has
     * closed.
     */
    private FormView card;
    /**
     * Ann's first hobby record; its primary key forms the control keys that open it.
     */
    private DynamicObject go;

    @Before
    public void setUp() {
        files = new MobileHome();
        // Binds the card and detail page keys to their plug-ins;
        // aStartDateAfterTheEndDateIsRefused re-binds the detail key, and this runs again before
        // the next test.
        Forms.register(MobileHome.CARD, MobileHome.CARD, EmployeeMobileCardEdit.class);
        Forms.register(MobileHome.DETAIL, MobileHome.DETAIL, EmployeeMobileFormDrawEdit.class);
        go = files.hobby(files.ann, "围棋", "高级", "2020-01-01");
        files.hobby(files.ann, "游泳", "初级", "2021-01-01");
        files.hobby(files.bob, "登山", "中级", "2021-01-01");
    }

    /**
     * Describes a group of two text fields; the flag is set only on level. With true, a level
     * change is staged for review while a hobby change is written at once: in anAuditedChange...,
     * level stays 高级 and hobby becomes 象棋.
     */
    private static Map<String, Object> hobbies(boolean auditLevel) {
        return MobileHome.infoGroup(MobileHome.fields(MobileHome.field("hobby", "爱好", "2", false),
            MobileHome.field("level", "水平", "2", auditLevel)));
    }

    /**
     * The order is fixed: the panel must be laid out before the card can be opened, and the card
     * must be opened before the control can be clicked.
     */
    private FormView detail(Map<String, Object> infoGroup, String cardKey) {
        home = files.home(files.ann, infoGroup);
        HomeElyMobHelper.createRelatePageInfoPanelAp(home, Collections.singletonList(infoGroup));
        card = MobileHome.openShown(home);
        card.getControl(cardKey).click();
        return MobileHome.openShown(card);
    }

    @Test
    public void theViewLinkShowsTheRecordAndEditSwitchesTheFormToEdit() {
        FormView detail = detail(hobbies(false), "viewdetailop_" + go.getPkValue());
        assertEquals(OperationStatus.VIEW, detail.getStatus());
        assertEquals("cus_view", detail.getFormShowParameter().getCustomParam("cus_status"));
        // The view form hides the close panel and builds a label for each group field inside the
        // container.
        assertEquals(Boolean.FALSE, detail.visible.get("closepanel"));
        assertTrue(String.valueOf(detail.updatedMetadata.get("container")).contains("key=hobbylabel, name=爱好"));

        detail.getControl("btn_edit").click();
        assertEquals(OperationStatus.EDIT, detail.getStatus());
        assertEquals("cus_edit", detail.getFormShowParameter().getCustomParam("cus_status"));
        assertEquals("refresh", detail.operations.get(0));
    }

    @Test
    public void saveWritesOnlyWhatChanged() {
        FormView unchanged = detail(hobbies(false), "cflext:hrpi_perhobby:" + go.getPkValue());
        assertEquals(OperationStatus.EDIT, unchanged.getStatus());
        assertEquals("围棋", unchanged.getModel().getValue("hobby"));
        unchanged.getControl("btn_save").click();
        // Saving with nothing changed calls the person service zero times but still closes the
        // form.
        assertTrue(files.hrpi.saves.isEmpty());
        assertTrue(unchanged.closed);

        // The first form is closed, so the same record is reopened from the card that is still
        // shown.
        card.getControl("cflext:hrpi_perhobby:" + go.getPkValue()).click();
        FormView detail = MobileHome.openShown(card);
        detail.getModel().setValue("level", "大师");
        detail.getControl("btn_save").click();
        assertEquals("大师", MobileHome.current(go).getString("level"));
        // Only the edited field is written; the untouched hobby value is kept.
        assertEquals("围棋", MobileHome.current(go).getString("hobby"));
        assertTrue(detail.closed);
    }

    @Test
    public void theMenusFormAddsARecordOfThePerson() {
        FormView added = detail(hobbies(false), "mbaritemap");
        assertEquals(OperationStatus.ADDNEW, added.getStatus());
        added.getModel().setValue("hobby", "书法");
        added.getModel().setValue("level", "初级");
        added.getControl("btn_save").click();
        DynamicObject stored = Host.query("hrpi_perhobby", new QFilter("hobby", "=", "书法")).get(0);
        // The new record is linked to the person whose home page opened the form and is given
        // initstatus "2".
        assertEquals(files.ann.getPkValue(), stored.getDynamicObject("person").getPkValue());
        assertEquals("2", stored.getString("initstatus"));
        assertTrue(added.closed);
    }

    @Test
    public void anAuditedChangeIsStagedInTheHomePageCacheForReview() {
        FormView detail = detail(hobbies(true), "cflext:hrpi_perhobby:" + go.getPkValue());
        // The tips label shows because the group has an audited field.
        assertEquals(Boolean.TRUE, detail.visible.get("tipslabelap"));
        detail.getModel().setValue("level", "大师");
        detail.getModel().setValue("hobby", "象棋");
        detail.getControl("btn_save").click();

        assertEquals("高级", MobileHome.current(go).getString("level"));
        assertEquals("象棋", MobileHome.current(go).getString("hobby"));
        String staged = home.getPageCache().get("兴趣爱好-entrycache");
        // The staged change is a JSON text that carries both the new and the old value of the
        // audited field.
        assertTrue(staged, staged.contains("\"newvalue\":\"大师\"") && staged.contains("\"oldvalue\":\"高级\""));
        // A flag keyed by entity and record primary key marks the record as having a change that
        // awaits review.
        assertEquals("true", home.getPageCache().get("hasFieldChange-hrpi_perhobby-" + go.getPkValue()));
    }

    @Test
    public void anAuditedNewRecordIsAPendingVersionUntilReviewed() {
        FormView added = detail(hobbies(true), "mbaritemap");
        added.getModel().setValue("hobby", "书法");
        added.getModel().setValue("level", "初级");
        added.getControl("btn_save").click();

        DynamicObject pending = Host.query("hrpi_perhobby", new QFilter("hobby", "=", "书法")).get(0);
        // Under audit, a new record is stored as a pending version with datastatus "-3" rather
        // than as a current one.
        assertEquals("-3", pending.getString("datastatus"));
        String staged = home.getPageCache().get("兴趣爱好-entrycache");
        assertTrue(staged, staged.contains("\"isnew\":true") && staged.contains("\"newvalue\":\"初级\""));
        assertTrue(added.closed);
    }

    @Test
    public void aMultiLanguageFieldWithoutAMaximumIsCheckedWithTheOthers() {
        // Type "1" with no max: the form still checks the group's other rules on save, so the
        // empty required level is reported and the form stays open.
        Map<String, Object> hobby = MobileHome.field("hobby", "爱好", "1", false);
        Map<String, Object> level = MobileHome.field("level", "水平", "2", false);
        level.put("isrequired", Boolean.TRUE);
        FormView added = detail(MobileHome.infoGroup(MobileHome.fields(hobby, level)), "mbaritemap");
        added.getModel().setValue("hobby", "书法");
        added.getControl("btn_save").click();
        assertEquals("水平值不能为空。", added.notifications.get(added.notifications.size() - 1));
        assertFalse(added.closed);

        // The field maps are shared, so adding max here changes hobby in the second group. The
        // value 书法大师 has 4 characters, which is over the limit of 2.
        hobby.put("max", "2");
        FormView limited = detail(MobileHome.infoGroup(MobileHome.fields(hobby, level)), "mbaritemap");
        limited.getModel().setValue("hobby", "书法大师");
        limited.getModel().setValue("level", "初级");
        limited.getControl("btn_save").click();
        assertEquals("爱好已超出最大长度2。", limited.notifications.get(limited.notifications.size() - 1));
        assertFalse(limited.closed);
        // Neither refused save reached the person service.
        assertTrue(files.hrpi.saves.isEmpty());
    }

    @Test
    public void aStartDateAfterTheEndDateIsRefused() {
        Forms.register(MobileHome.DETAIL, MobileHome.DETAIL, HobbyForm.class);
        FormView detail = detail(MobileHome.infoGroup(MobileHome.fields(MobileHome.field("hobby", "爱好", "2", false),
            MobileHome.field("startdate", "开始日期", "4", false), MobileHome.field("enddate", "结束日期", "4", false))),
            "cflext:hrpi_perhobby:" + go.getPkValue());
        detail.getModel().setValue("enddate", java.sql.Date.valueOf("2021-01-01"));
        // The end date is set first, so setting a start date four months later fires the change
        // check that HobbyForm adds.
        detail.getModel().setValue("startdate", java.sql.Date.valueOf("2021-05-01"));
        assertEquals("开始日期需早于结束日期", detail.notifications.get(detail.notifications.size() - 1));

        detail.getControl("btn_save").click();
        assertTrue(files.hrpi.saves.isEmpty());
        assertFalse(detail.closed);
        // The refused save leaves the stored start date unset.
        assertNull(MobileHome.current(go).getDate("startdate"));
    }

    @Test
    public void aSingleRowGroupIsEditedFromTheHomePage() {
        // Maps the single-row entity to the perattached classification.
        HspmHost.row("hrpi_personentityconf", "entity", "hrpi_pernontsprop", "classify", "perattached");
        HspmHost.declareVersioned("hrpi_pernontsprop", "person>hrpi_person", "nationality", "hobbies", "birthday:date",
            "age:dec", "gender", "name", "headsculpture")
            .setInheritPath("0AB,3WTIZBWH3W+R");
        DynamicObject anns = MobileHome.version(HspmHost.row("hrpi_pernontsprop", "person", files.ann, "nationality", "中国",
            "hobbies", "围棋", "iscurrentversion", "1", "datastatus", "1", "initstatus", "2"));
        // Bob also has a current row, so the form must pick ann's row and not just any current
        // row.
        MobileHome.version(HspmHost.row("hrpi_pernontsprop", "person", files.bob, "nationality", "新加坡",
            "iscurrentversion", "1", "datastatus", "1", "initstatus", "2"));
        // The five-argument field ties each field to its entity, and the model keys become
        // entity-prefixed, such as hrpi_pernontsprop-nationality.
        Map<String, Object> personal = MobileHome.infoGroup(MobileHome.fields(
            MobileHome.field("hrpi_pernontsprop", "nationality", "国籍", "2", false),
            MobileHome.field("hrpi_pernontsprop", "hobbies", "爱好", "2", false)));
        // These keys point the group at its target, its mapped form and the detail page.
        personal.put("targetkey", "pernontsprop");
        personal.put("mappingFormid", "hrpi_pernontsprop");
        personal.put("pagenumber", MobileHome.DETAIL);
        home = files.home(files.ann, personal);
        HomeElyMobHelper.createRelatePageInfoPanelAp(home, Collections.singletonList(personal));
        FormView shown = MobileHome.openShown(home);
        assertEquals(OperationStatus.VIEW, shown.getStatus());
        // The first form opened from the home page is the view; this call opens a floating form in
        // edit status.
        HomeElyMobHelper.showFilePage(home, "pernontsprop", ShowType.Floating, null);
        FormView form = MobileHome.openShown(home);
        assertEquals(OperationStatus.EDIT, form.getStatus());
        assertEquals("中国", form.getModel().getValue("hrpi_pernontsprop-nationality"));

        form.getModel().setValue("hrpi_pernontsprop-nationality", "中国香港");
        form.getControl("btn_save").click();
        assertEquals("中国香港", MobileHome.current(anns).getString("nationality"));
        assertEquals("围棋", MobileHome.current(anns).getString("hobbies"));
        assertEquals(1, files.hrpi.saves.size());
        assertTrue(form.closed);
        // After the save, the view form that is still shown is refreshed once.
        assertEquals(1, shown.updatedViews.size());
    }
}
