/*
 * Exercises the mobile detail form plugin EmployeeMobileFileFormDrawEdit, which is reached only
 * through the card. setUp registers both plugins, seeds the hobby go for ann and one hobby for
 * bob, and stores one saved attachment, u1, for go in the panel. detail() opens the home, then the
 * card, clicks either a card or the add menu, and returns the detail form that click showed. The
 * tests check how panel uploads and removals are saved with the record, the required-file check,
 * audited file changes staged in the home's entry cache, and moving the highest-degree flag
 * between one person's education rows.
 */
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.container.Container;
import kd.bos.host.Forms;
import kd.bos.host.Host;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.sdk.hr.hspm.HspmHost;
import kd.sdk.hr.hspm.business.helper.HomeElyMobHelper;
import kd.sdk.hr.hspm.formplugin.mobile.MobileHome;

public class EmployeeMobileFileFormDrawEditTest {
    /**
     * The same key serves as the attachment field in the group configuration and as the panel
     * control on the detail form.
     */
    private static final String PANEL = "attachmentpanelap_std";
    private MobileHome files;
    private FormView home;
    /**
     * The card between home and detail, kept so its clicks can be traced if needed.
     */
    private FormView card;
    private DynamicObject go;

    @Before
    public void setUp() {
        files = new MobileHome();
        Forms.register(MobileHome.CARD, MobileHome.CARD, EmployeeMobileCardEdit.class);
        Forms.register(MobileHome.DETAIL, MobileHome.DETAIL, EmployeeMobileFileFormDrawEdit.class);
        go = files.hobby(files.ann, "围棋", "高级", "2020-01-01");
        files.hobby(files.bob, "登山", "中级", "2021-01-01");
        Map<String, Object> kept = file("u1", "棋谱.pdf");
        // u1's url is replaced by an upload to the attachment file service, so go's existing file
        // is a stored file rather than a temp one.
        kept.put("url", kd.bos.fileservice.FileServiceFactory.getAttachmentFileService().upload("/attachment/u1/棋谱.pdf",
            new ByteArrayInputStream("棋谱".getBytes(StandardCharsets.UTF_8))));
        Map<String, Object> stored = Collections.singletonMap(PANEL, Collections.singletonList(kept));
        // Registers u1 as go's saved attachment in the panel before any form opens.
        files.hrpi.saveTempAttachments("hrpi_perhobby", go.getPkValue(), "", stored);
    }

    /** A file the user picked: kept in the temp file cache until saved. */
    private static Map<String, Object> file(String uid, String name) {
        Map<String, Object> file = new HashMap<>();
        file.put("uid", uid);
        file.put("name", name);
        try {
            file.put("url", CacheFactory.getCommonCacheFactory().getTempFileCache()
                .saveAsUrl(name, new ByteArrayInputStream(name.getBytes(StandardCharsets.UTF_8)), 7200));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    private static Map<String, Object> hobbies(boolean required, boolean audit) {
        // Type "18" marks the attachment field. Its isrequired key is set separately from the
        // audit flag.
        Map<String, Object> attachment = MobileHome.field(PANEL, "附件", "18", audit);
        attachment.put("isrequired", required);
        return MobileHome.infoGroup(MobileHome.fields(MobileHome.field("hobby", "爱好", "2", false),
            MobileHome.field("level", "水平", "2", false), attachment));
    }

    /**
     * A card key opens the detail to edit that record; "mbaritemap" opens it to add. Also sets the
     * home and card fields.
     */
    private FormView detail(Map<String, Object> infoGroup, String cardKey) {
        home = files.home(files.ann, infoGroup);
        HomeElyMobHelper.createRelatePageInfoPanelAp(home, Collections.singletonList(infoGroup));
        card = MobileHome.openShown(home);
        card.getControl(cardKey).click();
        return MobileHome.openShown(card);
    }

    /**
     * Collects the uid of each attachment stored under the panel for the given key, in the order
     * the service returns them.
     */
    private static List<Object> uids(Object pk) {
        List<Object> uids = new java.util.ArrayList<>();
        AttachmentServiceHelper.getAttachments("hrpi_perhobby", pk, PANEL).forEach(file -> uids.add(file.get("uid")));
        return uids;
    }

    @Test
    public void filesUploadedAndRemovedAreSavedWithTheRecord() {
        FormView detail = detail(hobbies(false, false), "cflext:hrpi_perhobby:" + go.getPkValue());
        AttachmentPanel panel = detail.getControl(PANEL);
        panel.upload(new Object[] {file("u2", "定式.pdf")}, PANEL);
        // Removes the stored u1 while u2 is pending, so after saving only u2 remains.
        panel.remove(new Object[] {AttachmentServiceHelper.getAttachments("hrpi_perhobby", go.getPkValue(), PANEL).get(0)}, PANEL);
        detail.getModel().setValue("level", "大师");
        detail.getControl("btn_save").click();

        assertEquals("大师", MobileHome.current(go).getString("level"));
        assertEquals(Collections.singletonList("u2"), uids(go.getPkValue()));
        String url = (String) AttachmentServiceHelper.getAttachments("hrpi_perhobby", go.getPkValue(), PANEL).get(0).get("url");
        // Saving moves the new file out of the temp cache, so its url no longer points there.
        assertFalse(url, url.contains("tempfile"));
        // A successful save closes the detail.
        assertTrue(detail.closed);
    }

    @Test
    public void aNewRecordIsSavedWithItsFile() {
        FormView added = detail(hobbies(false, false), "mbaritemap");
        added.getModel().setValue("hobby", "书法");
        ((AttachmentPanel) added.getControl(PANEL)).upload(new Object[] {file("u3", "字帖.pdf")}, PANEL);
        added.getControl("btn_save").click();

        // The new record gets its key on save, so it is found by its hobby value.
        DynamicObject stored = Host.query("hrpi_perhobby", new QFilter("hobby", "=", "书法")).get(0);
        assertEquals(Collections.singletonList("u3"), uids(stored.getPkValue()));
    }

    @Test
    public void aRequiredFileMustBeUploaded() {
        FormView added = detail(hobbies(true, false), "mbaritemap");
        added.getModel().setValue("hobby", "书法");
        added.getControl("btn_save").click();
        // With no file uploaded the save is refused and the form stays open; no attachment save is
        // recorded.
        assertEquals("附件不能为空，请上传附件。", added.notifications.get(added.notifications.size() - 1));
        assertFalse(added.closed);
        assertTrue(files.hrpi.saves.isEmpty());
    }

    @Test
    public void anAuditedFileOfANewRecordWaitsForReviewAndTheFormStillSaves() {
        FormView added = detail(hobbies(false, true), "mbaritemap");
        added.getModel().setValue("hobby", "书法");
        ((AttachmentPanel) added.getControl(PANEL)).upload(new Object[] {file("u4", "字帖.pdf")}, PANEL);
        added.getControl("btn_save").click();
        // An audited file on a new record prompts for review submission and is staged under the
        // panel's field name.
        assertTrue(((String) added.confirms.get(added.confirms.size() - 1)[0]).contains("提交审核"));
        String staged = home.getPageCache().get("兴趣爱好-entrycache");
        assertTrue(staged, staged.contains("\"fieldname\":\"" + PANEL + "\""));

        // the user stays on the form and saves again: the pending version is the record the form now shows
        added.answerConfirm(MessageBoxResult.OK);
        added.getControl("btn_save").click();
        // The second save raises another confirm instead of creating a second record, so only one
        // 书法 row exists.
        assertEquals(2, added.confirms.size());
        assertFalse(added.closed);
        assertEquals(1, Host.query("hrpi_perhobby", new QFilter("hobby", "=", "书法")).size());
    }

    @Test
    public void anAuditedFileChangeOfARecordIsStagedApartFromItsFiles() {
        FormView detail = detail(hobbies(false, true), "cflext:hrpi_perhobby:" + go.getPkValue());
        ((AttachmentPanel) detail.getControl(PANEL)).upload(new Object[] {file("u2", "定式.pdf")}, PANEL);
        detail.getControl("btn_save").click();

        // With an audited panel, go's stored files stay u1 only. The change is staged instead.
        assertEquals(Collections.singletonList("u1"), uids(go.getPkValue()));
        Map<?, ?> staged = (Map<?, ?>) kd.bos.dataentity.serialization.SerializationUtils.fromJsonString(
            home.getPageCache().get("兴趣爱好-entrycache"), List.class).get(0);
        assertEquals(go.getPkValue(), staged.get("dataid"));
        // The staged entry's newvalue and oldvalue are keys under which the new set (u1, u2) and
        // the old set (u1) are stored.
        assertEquals(java.util.Arrays.asList("u1", "u2"), uids(staged.get("newvalue")));
        assertEquals(Collections.singletonList("u1"), uids(staged.get("oldvalue")));
        String oldCopy = (String) AttachmentServiceHelper.getAttachments("hrpi_perhobby", staged.get("oldvalue"), PANEL).get(0).get("url");
        // The old set is a copy held in the temp cache, not the stored u1 itself.
        assertTrue(oldCopy, oldCopy.contains("tempfile"));
    }

    @Test
    public void aNewHighestDegreeTakesTheFlagFromThePersonsOtherEducation() {
        // Registers the education entity, its versioned fields and a content container on the
        // card, so this group can be drawn like hobbies.
        HspmHost.row("hrpi_personentityconf", "entity", "hrpi_pereduexp", "classify", "perattached");
        HspmHost.declareVersioned("hrpi_pereduexp", "person>hrpi_person", "school", "ishighestdegree", "createtime:date");
        Forms.controls(MobileHome.CARD, Container.class, "contentappereduexp");
        // Ann's existing row holds the highest-degree flag and must lose it once the new one is
        // saved.
        DynamicObject college = MobileHome.version(HspmHost.row("hrpi_pereduexp", "person", files.ann, "school", "大学",
            "ishighestdegree", "1", "createtime", java.sql.Date.valueOf("2015-01-01"), "iscurrentversion", "1",
            "datastatus", "1", "initstatus", "2"));
        // Bob's row also holds the flag and must keep it.
        MobileHome.version(HspmHost.row("hrpi_pereduexp", "person", files.bob, "school", "大学", "ishighestdegree", "1",
            "iscurrentversion", "1", "datastatus", "1", "initstatus", "2"));
        Map<String, Object> education = MobileHome.infoGroup(MobileHome.fields(
            MobileHome.field("hrpi_pereduexp", "school", "学校", "2", false),
            MobileHome.field("hrpi_pereduexp", "ishighestdegree", "最高学历", "3", false)));
        // Points the group at the education entity instead of hobbies.
        education.put("mappingFormid", "hrpi_pereduexp");

        FormView added = detail(education, "mbaritemap");
        added.getModel().setValue("school", "研究生院");
        added.getModel().setValue("ishighestdegree", "1");
        added.getControl("btn_save").click();

        DynamicObject graduate = Host.query("hrpi_pereduexp", new QFilter("school", "=", "研究生院")).get(0);
        assertEquals("1", MobileHome.current(graduate).getString("ishighestdegree"));
        assertEquals("0", MobileHome.current(college).getString("ishighestdegree"));
        // Bob still has exactly one current flagged row, so clearing the flag is limited to the
        // person being edited.
        assertEquals(1, Host.query("hrpi_pereduexp", new QFilter("ishighestdegree", "=", "1"),
            new QFilter("iscurrentversion", "=", "1"), new QFilter("person", "=", files.bob.getPkValue())).size());
    }
}
