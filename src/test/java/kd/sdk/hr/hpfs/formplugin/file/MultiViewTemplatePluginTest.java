/*
 * Tests `MultiViewTemplatePlugin`, the home page of the multi-view file. It builds its panels from
 * the config, caches the config as `cnfjson` and shows the head and the main groups' pages. A
 * label click opens the side-bar page in a new tab, or the first side page opens in place when the
 * middle level is skipped. The tests also cover leaving out groups the user may not view and
 * showing a message when the config cannot be read. Opening without a rule shows `NO_RULE`, while
 * "defaultrule" shows no message.
 */
package kd.sdk.hr.hpfs.formplugin.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Label;
import kd.bos.host.Forms;
import kd.bos.mvc.form.FormView;
import kd.sdk.hr.hpfs.MultiViewHost;

public class MultiViewTemplatePluginTest {
    /**
     * The notification expected whenever the home page or side-bar page is opened with a null
     * rule.
     */
    private static final String NO_RULE = "没有匹配的业务规则，当前页面将为您显示默认方案。若不符合要求，请联系管理员调整业务规则";

    @Before
    public void setUp() {
        MultiViewHost.setUp();
        // User 7 is granted view for the whole fixture; one test switches to user 8.
        MultiViewHost.grantView(7L, 0, 1, 2, 3);
    }

    @Test
    public void theHomePageBuildsItsPanelsFromTheConfigurationAndShowsTheModulePages() {
        FormView home = MultiViewHost.openHome(MultiViewHost.config.getPkValue(), null);

        assertEquals("员工档案-Ann", home.getFormShowParameter().getCaption());
        Map<String, Object> panel = home.controlMetas.get(0);
        assertEquals("dynpanelap", panel.get("id"));
        List<String> keys = MultiViewHost.keys(panel);
        assertTrue(keys.containsAll(Arrays.asList("headpanelap", "targetkey_1010", "entityadvconaphspm_pereduexp_dv", "targetkey_1020",
            "rightpanelap", "butap1030", "1030", "butap1040", "1040")));
        // The page cache holds the config as JSON, including the hobby group's caption.
        assertTrue(home.getPageCache().get("cnfjson").contains("兴趣爱好"));
        Map<String, FormShowParameter> shown = MultiViewHost.shown(home);
        // Shown in this order: head, then the two main groups' pages.
        assertEquals(Arrays.asList("hspm_dynfilehead", "hspm_percontact_dv", "hspm_pereduexp_dv"), Arrays.asList(shown.keySet().toArray()));
        assertEquals("headpanelap", shown.get("hspm_dynfilehead").getOpenStyle().getTargetKey());
        FormShowParameter education = shown.get("hspm_pereduexp_dv");
        assertEquals("targetkey_1020", education.getOpenStyle().getTargetKey());
        assertEquals(ShowType.InContainer, education.getOpenStyle().getShowType());
        assertEquals("教育经历", education.getCaption());
        assertEquals(MultiViewHost.annFile.getPkValue(), education.getCustomParam("erfileid"));
        assertEquals("1", education.getCustomParam("businessstatus"));
        // The education group's page type is "2" (a bill list); its row's page is the group's PC view form, which opens.
        assertEquals(FormShowParameter.class, education.getClass());
        // Registers the form so that `Forms.open` can build its view.
        Forms.register("hspm_pereduexp_dv", "hrpi_pereduexp");
        assertEquals(home, Forms.open(education).getParentView());
        assertEquals(Arrays.asList(NO_RULE), home.notifications);
    }

    @Test
    public void aLabelClickOpensTheSideBarPage() {
        FormView home = MultiViewHost.openHome(MultiViewHost.config.getPkValue(), "defaultrule");
        // Clears the forms the home page showed, so index 0 is the one the click opens.
        home.shownForms.clear();

        Label label = home.getControl("1040");
        label.click();

        FormShowParameter page = home.shownForms.get(0);
        assertEquals("hpfs_dynfilepage", page.getFormId());
        assertEquals("1040", page.getCustomParam("currpage"));
        assertEquals(ShowType.MainNewTabPage, page.getOpenStyle().getShowType());
        // The tab entry parameter carries the side groups, including 1030.
        assertTrue(((String) page.getCustomParam("tabentryparam")).contains("1030"));
        assertEquals("Ann", page.getCustomParam("name"));
        assertTrue(home.notifications.isEmpty());
    }

    @Test
    public void withTheMiddleLevelSkippedTheFirstSideBarPageOpensInPlace() {
        ((kd.bos.entity.property.BooleanProp) kd.bos.host.Host.type("hspm_multiviewconfig").getProperty("skipmiddlelevel"))
            .setDefValue(Boolean.TRUE);

        FormView home = MultiViewHost.openHome(MultiViewHost.config.getPkValue(), null);

        assertEquals(1, home.shownForms.size());
        FormShowParameter page = home.shownForms.get(0);
        assertEquals("hpfs_dynfilepage", page.getFormId());
        // Group 1030 is the first side group, so its page opens in place of the home page.
        assertEquals("1030", page.getCustomParam("currpage"));
        assertEquals(ShowType.InCurrentForm, page.getOpenStyle().getShowType());
        assertEquals(Boolean.TRUE, page.getCustomParam("isSkipMiddleLevel"));
        assertTrue(home.notifications.isEmpty());
        FormView sideBar = Forms.open(page);
        assertEquals("员工档案-Ann", sideBar.getFormShowParameter().getCaption());
        // The side-bar page repeats the home caption and, as no rule was given, the `NO_RULE`
        // message.
        assertEquals(Arrays.asList(NO_RULE), sideBar.notifications);
    }

    @Test
    public void aUserWithoutPermissionToAGroupDoesNotGetIt() {
        MultiViewHost.grantView(8L, 0, 2, 3);
        RequestContext.get().setCurrUserId(8L);

        FormView home = MultiViewHost.openHome(MultiViewHost.config.getPkValue(), "defaultrule");

        List<String> keys = MultiViewHost.keys(home.controlMetas.get(0));
        assertTrue(keys.contains("targetkey_1010"));
        assertFalse(keys.contains("targetkey_1020"));
        assertEquals(Arrays.asList("hspm_dynfilehead", "hspm_percontact_dv"), Arrays.asList(MultiViewHost.shown(home).keySet().toArray()));
        // The education group is also removed from the cached config, not only from the panel.
        assertFalse(home.getPageCache().get("cnfjson").contains("教育经历"));
    }

    @Test
    public void aConfigurationThatCannotBeReadShowsAMessage() {
        // No config has primary key 1, so reading it fails.
        FormView home = MultiViewHost.openHome(1L, "defaultrule");

        assertNotNull(home);
        // Compared as a set, so a repeated message still passes.
        assertEquals(Collections.singleton("获取多视图配置信息失败。"), new HashSet<>(home.notifications));
        assertTrue(home.shownForms.isEmpty());
    }
}
