/*
 * Exercises the mobile card list plugin EmployeeMobileCardEdit through an in-memory host. setUp
 * registers the plugin for the card form and seeds two hobby rows for files.ann and one for
 * files.bob. Each test builds a home view, draws its related info panel with HomeElyMobHelper, and
 * opens the card that home shows. Assertions read what the card recorded on its view: drawn
 * metadata, visibility, shown forms, confirms and notifications, plus the home's page cache.
 * Confirms are answered with answerConfirm only after a click has raised them, so the click must
 * come first.
 */
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.container.Container;
import kd.bos.host.Forms;
import kd.bos.host.Host;
import kd.bos.mvc.form.FormView;
import kd.sdk.hr.hspm.HspmHost;
import kd.sdk.hr.hspm.business.helper.HomeElyMobHelper;
import kd.sdk.hr.hspm.formplugin.mobile.MobileHome;

public class EmployeeMobileCardEditTest {
    /**
     * Fixture that makes people, hobby rows, bills and home views; setUp rebuilds it for each test
     * so no rows carry over.
     */
    private MobileHome files;
    /**
     * Home of the most recent card; the card writes its op cache and staged changes into this
     * view's page cache, where tests read them.
     */
    private FormView home;
    /**
     * The older of ann's two hobbies (2020). It sorts after swim and starts hidden behind the
     * expander.
     */
    private DynamicObject go;
    /**
     * The newer of ann's hobbies (2021), so its card is drawn first.
     */
    private DynamicObject swim;

    @Before
    public void setUp() {
        files = new MobileHome();
        // each test is a new request: the card's per-request memo of the person's bill starts empty
        Forms.register(MobileHome.CARD, MobileHome.CARD, EmployeeMobileCardEdit.class);
        go = files.hobby(files.ann, "围棋", "高级", "2020-01-01");
        swim = files.hobby(files.ann, "游泳", "初级", "2021-01-01");
        // Bob's row is not kept in a field. It shows that another person's records are neither
        // listed on ann's card nor deletable from it.
        files.hobby(files.bob, "登山", "中级", "2021-01-01");
    }

    /**
     * A group of two text fields (type "2") whose audit flag is false; passing true instead makes
     * a delete take the review path.
     */
    private static Map<String, Object> hobbies() {
        return MobileHome.infoGroup(MobileHome.fields(MobileHome.field("hobby", "爱好", "2", false),
            MobileHome.field("level", "水平", "2", false)));
    }

    /**
     * Order matters: the panel must be drawn onto the home before openShown can pick up the card
     * form it showed. Also sets the home field for later assertions.
     */
    private FormView openCard(Map<String, Object> infoGroup) {
        home = files.home(files.ann, infoGroup);
        HomeElyMobHelper.createRelatePageInfoPanelAp(home, Collections.singletonList(infoGroup));
        return MobileHome.openShown(home);
    }

    /** The cards drawn into the content panel, by key. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> cards(FormView card) {
        // The content panel key is built from the group, here perhobby, so a group other than
        // hobbies would need a different key.
        return (List<Map<String, Object>>) card.updatedMetadata.get("contentapperhobby").get("items");
    }

    @Test
    public void theCardListShowsThePersonsRecordsNewestFirstAndExpandsOnClick() {
        FormView card = openCard(hobbies());

        List<Map<String, Object>> cards = cards(card);
        // Three items: ann's two records plus the expander. Bob's row is absent.
        assertEquals(3, cards.size());
        assertEquals("card" + swim.getPkValue(), cards.get(0).get("key"));
        assertEquals("card" + go.getPkValue(), cards.get(1).get("key"));
        Map<String, Object> grow = cards.get(2);
        // The last item is the expander, whose first child is its text label.
        assertEquals("contentapperhobby_cardgrow-text", ((List<Map<String, Object>>) grow.get("items")).get(0).get("key"));
        // Only the newest card shows at first; the older one waits for the expander.
        assertEquals(Boolean.FALSE, card.visible.get("card" + go.getPkValue()));
        // The op cache in the home's page cache records that adding is allowed for this group.
        assertTrue(home.getPageCache().get("cardOpCache_perhobby").contains("\"hasAddOperate\":true"));

        // Each click toggles the hidden cards, so a second click folds them again.
        card.getControl("contentapperhobby_cardgrow").click();
        assertEquals(Boolean.TRUE, card.visible.get("card" + go.getPkValue()));
        card.getControl("contentapperhobby_cardgrow").click();
        assertEquals(Boolean.FALSE, card.visible.get("card" + go.getPkValue()));
    }

    @Test
    public void theGroupsOfATabAreMergedIntoOneListOfCards() {
        // The language row is dated 2022, newer than both hobbies, yet it lands third. The second
        // group's cards follow the first group's instead of being interleaved by date.
        DynamicObject english = HspmHost.row("hrpi_perlang", "person", files.ann, "language", "英语", "createtime",
            java.sql.Date.valueOf("2022-01-01"), "iscurrentversion", "1", "datastatus", "1", "initstatus", "2");
        Map<String, Object> tab = MobileHome.infoGroup(MobileHome.fields(MobileHome.field("hobby", "爱好", "2", false)),
            MobileHome.fields(MobileHome.field("hrpi_perlang", "language", "语言", "2", false)));
        FormView card = openCard(tab);

        List<Map<String, Object>> cards = cards(card);
        assertEquals(4, cards.size());
        assertEquals("card" + english.getPkValue(), cards.get(2).get("key"));
        // The card's data_ids cache covers records from every merged group, not only the first.
        assertTrue(card.getPageCache().get("data_ids").contains(String.valueOf(english.getPkValue())));
    }

    @Test
    public void aCardOpenedWithoutItsConfigurationStillOpensAndPublishesNoPageId() {
        // Built without drawing the panel, so the card opened below gets no group configuration
        // from the home.
        home = files.home(files.ann, hobbies());
        MobileFormShowParameter parameter = new MobileFormShowParameter();
        parameter.setFormId(MobileHome.CARD);
        parameter.setParentPageId(home.getPageId());

        FormView card = Forms.open(parameter);

        assertEquals(MobileHome.CARD, card.getEntityId());
        // Without that configuration the card still opens but puts no key ending in "pageid" into
        // the home's cache.
        assertFalse(home.getPageCache().getAll().keySet().stream().anyMatch(key -> key.endsWith("pageid")));
    }

    @Test
    public void aCardOpensItsDetailAndTheViewLinkOpensItToView() {
        FormView card = openCard(hobbies());

        // Card keys have the form cflext:<entity>:<pk>. The click opens the detail form in edit
        // with the record's pkid, the person and cus_edit.
        card.getControl("cflext:hrpi_perhobby:" + go.getPkValue()).click();
        FormShowParameter edit = card.shownForms.get(0);
        assertEquals(MobileHome.DETAIL, edit.getFormId());
        assertEquals(String.valueOf(go.getPkValue()), edit.getCustomParam("pkid"));
        assertEquals("cus_edit", edit.getCustomParam("cus_status"));
        assertEquals(OperationStatus.EDIT, edit.getStatus());
        assertEquals(files.ann.getPkValue(), edit.getCustomParam("person"));

        // The view link viewdetailop_<pk> opens the same detail as a second shown form, in view
        // status.
        card.getControl("viewdetailop_" + go.getPkValue()).click();
        FormShowParameter view = card.shownForms.get(1);
        assertEquals(OperationStatus.VIEW, view.getStatus());
        assertEquals("cus_view", view.getCustomParam("cus_status"));
    }

    @Test
    public void theMenuAddsUnlessAChangeOfThePersonIsInTheFlow() {
        FormView card = openCard(hobbies());
        // The menu item opens the detail to add, so it carries no pkid.
        card.getControl("mbaritemap").click();
        FormShowParameter add = card.shownForms.get(0);
        assertNull(add.getCustomParam("pkid"));
        assertEquals("cus_addnew", add.getCustomParam("cus_status"));
        assertEquals(OperationStatus.ADDNEW, add.getStatus());

        // Once a bill for ann is on file, a second click shows the refusal message instead of a
        // form, so shownForms stays at one.
        files.bill(files.ann, "D", swim, "hobby", "跳水");
        card.getControl("mbaritemap").click();
        assertEquals(1, card.shownForms.size());
        assertEquals("存在流程中的审批单据，不允许新增", card.confirms.get(0)[0]);
    }

    @Test
    public void deleteAsksThenDeletesTheRecord() {
        FormView card = openCard(hobbies());
        // Delete keys have the form del:<entity>:<pk>. The confirm counts one selected record.
        card.getControl("del:hrpi_perhobby:" + swim.getPkValue()).click();
        assertTrue(((String) card.confirms.get(0)[0]).startsWith("删除选中的1条记录"));
        // Answering No leaves the row in place. Yes then deletes only swim, and go survives.
        card.answerConfirm(MessageBoxResult.No);
        assertTrue(Host.load("hrpi_perhobby", swim.getPkValue()) != null);

        card.answerConfirm(MessageBoxResult.Yes);
        assertNull(Host.load("hrpi_perhobby", swim.getPkValue()));
        assertTrue(Host.load("hrpi_perhobby", go.getPkValue()) != null);
        assertEquals("删除成功", card.notifications.get(card.notifications.size() - 1));
    }

    @Test
    public void deletingAnAuditedRecordStagesTheDeletionForReview() {
        // The field's audit flag is true, so the confirm warns that audited fields are involved.
        FormView card = openCard(MobileHome.infoGroup(MobileHome.fields(MobileHome.field("hobby", "爱好", "2", true))));
        card.getControl("del:hrpi_perhobby:" + swim.getPkValue()).click();
        assertTrue(((String) card.confirms.get(0)[0]).contains("包含审核字段"));

        card.answerConfirm(MessageBoxResult.Yes);
        // Confirming keeps the row. The deletion is staged as an isdel entry in the group's entry
        // cache on the home, to await review.
        assertTrue(Host.load("hrpi_perhobby", swim.getPkValue()) != null);
        String staged = home.getPageCache().get("兴趣爱好-entrycache");
        assertTrue(staged, staged.contains("\"isdel\":true") && staged.contains(String.valueOf(swim.getPkValue())));
    }

    @Test
    public void deletingANewRecordSentBackFromReviewAbandonsItAndDropsTheEmptiedBill() {
        // A record with datastatus -3, a bill pointing at it and a cached isnew entry stand for a
        // new record sent back from review.
        DynamicObject fresh = files.hobby(files.ann, "射箭", "初级", "2022-01-01");
        fresh.set("datastatus", "-3");
        Host.save(fresh);
        DynamicObject bill = files.bill(files.ann, "G", fresh, "hobby", "射箭");
        home = files.home(files.ann, hobbies());
        home.getPageCache().put("兴趣爱好-entrycache", "[{\"entityName\":\"hrpi_perhobby\",\"dataid\":" + fresh.getPkValue()
            + ",\"fieldname\":\"hobby\",\"isnew\":true,\"groupnumber\":\"perhobby\",\"newvalue\":\"射箭\"}]");
        HomeElyMobHelper.createRelatePageInfoPanelAp(home, Collections.singletonList(hobbies()));
        FormView card = MobileHome.openShown(home);
        // Three of ann's records plus the expander.
        assertEquals(4, cards(card).size());

        card.getControl("del:hrpi_perhobby:" + fresh.getPkValue()).click();
        card.answerConfirm(MessageBoxResult.Yes);
        // Confirming removes the row, the bill and the whole cache key, since the bill held no
        // other change.
        assertNull(Host.load("hrpi_perhobby", fresh.getPkValue()));
        assertNull(Host.load("hspm_infoapproval", bill.getPkValue()));
        assertNull(home.getPageCache().get("兴趣爱好-entrycache"));
    }

    @Test
    public void deleteIsRefusedForARecordNotOnThePageAndWhileAChangeIsInTheFlow() {
        FormView card = openCard(hobbies());
        // Bob's record is not on ann's page. The delete is still confirmed and only then rejected
        // with "非法删除", so the row stays.
        DynamicObject bobs = Host.query("hrpi_perhobby", new kd.bos.orm.query.QFilter("hobby", "=", "登山")).get(0);
        card.getControl("del:hrpi_perhobby:" + bobs.getPkValue()).click();
        card.answerConfirm(MessageBoxResult.Yes);
        assertEquals("非法删除", card.notifications.get(card.notifications.size() - 1));
        assertTrue(Host.load("hrpi_perhobby", bobs.getPkValue()) != null);

        // With a bill for ann on file, the delete click raises a refusal confirm, the second
        // confirm overall, instead of a delete prompt.
        files.bill(files.ann, "B", swim, "hobby", "跳水");
        card.getControl("del:hrpi_perhobby:" + swim.getPkValue()).click();
        assertEquals(2, card.confirms.size());
        assertTrue(((String) card.confirms.get(1)[0]).startsWith("存在流程中的人员档案信息变更申请"));
        assertTrue(Host.load("hrpi_perhobby", swim.getPkValue()) != null);
    }
}
