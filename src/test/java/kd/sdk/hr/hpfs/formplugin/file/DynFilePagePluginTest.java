/*
 * Tests `DynFilePagePlugin`, the side-bar page opened from the home page. Each test opens the home
 * page with "defaultrule", clicks a side group's label and opens the last form shown. It then
 * checks what is drawn: the caption, which label is highlighted, which group page opens where, how
 * a multi-level menu groups and folds the labels, and the message shown when the user may not view
 * a page.
 */
package kd.sdk.hr.hpfs.formplugin.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.property.BooleanProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Label;
import kd.bos.host.Forms;
import kd.bos.host.Host;
import kd.bos.mvc.form.FormView;
import kd.sdk.hr.hpfs.MultiViewHost;
import kd.sdk.hr.hspm.HspmHost;
import kd.sdk.hr.hspm.common.constants.DynConfigConstants;

public class DynFilePagePluginTest {
    @Before
    public void setUp() {
        MultiViewHost.setUp();
    }

    /** The side-bar page the home page opens when the user clicks that side group's label. */
    private static FormView openSideBarPage(String label) {
        FormView home = MultiViewHost.openHome(MultiViewHost.config.getPkValue(), "defaultrule");
        home.<Label>getControl(label).click();
        // The click adds the side-bar page after the forms the home page already showed, so the
        // last shown form is that page.
        return Forms.open(home.shownForms.get(home.shownForms.size() - 1));
    }

    @Test
    public void theSideBarShowsItsLabelsTheSelectedPageAndTheHead() {
        MultiViewHost.grantView(7L, 0, 1, 2, 3);

        FormView page = openSideBarPage("1030");

        assertEquals("关联信息-Ann", page.getFormShowParameter().getCaption());
        Map<String, Object> sideBar = page.controlMetas.get(0);
        assertEquals("flexpanelrelateinfo", sideBar.get("id"));
        // The first key is null; each group has an item panel followed by its label, in group
        // order.
        assertEquals(Arrays.asList(null, "itempanelap1030", "1030", "itempanelap1040", "1040"), MultiViewHost.keys(sideBar));
        // The selected label is drawn in theme colour and its item panel gets a `themeColor|10`
        // background.
        assertEquals("themeColor", page.updatedMetadata.get("1030").get("foreColor"));
        assertEquals("themeColor|10", page.updatedMetadata.get("itempanelap1030").get("backColor"));
        Map<String, FormShowParameter> shown = MultiViewHost.shown(page);
        FormShowParameter hobby = shown.get("hspm_perhobby_dv");
        assertEquals("mainpagepanel", hobby.getOpenStyle().getTargetKey());
        assertEquals(ShowType.InContainer, hobby.getOpenStyle().getShowType());
        assertEquals("兴趣爱好", hobby.getCaption());
        assertEquals(MultiViewHost.annFile.getPkValue(), hobby.getCustomParam("erfileid"));
        // The file head opens in `baseinfopanel`, while the group page opens in `mainpagepanel`.
        assertEquals("baseinfopanel", shown.get("hspm_dynfilehead").getOpenStyle().getTargetKey());

        page.<Label>getControl("1040").click();

        FormShowParameter reward = MultiViewHost.shown(page).get("hspm_perreward_dv");
        assertEquals("奖励", reward.getCaption());
        // Its page type is "4"; the page is the group's PC view form.
        assertEquals(FormShowParameter.class, reward.getClass());
        assertEquals("themeColor", page.updatedMetadata.get("1040").get("foreColor"));
        // After switching to 1040, the label of 1030 goes back to `#333333`.
        assertEquals("#333333", page.updatedMetadata.get("1030").get("foreColor"));
        assertTrue(page.notifications.isEmpty());
    }

    @Test
    public void sideGroupsUnderAMenuShowInItAndItsHeaderFoldsThem() {
        MultiViewHost.grantView(7L, 0, 1, 2, 3);
        ((BooleanProp) Host.type("hspm_multiviewconfig").getProperty("enablemultilevelmenu")).setDefValue(Boolean.TRUE);
        DynamicObject config = Host.load("hspm_multiviewconfig", MultiViewHost.config.getPkValue());
        // One menu, "Personal", holding groups 103 and 104.
        DynamicObject menu = HspmHost.set(config.getDynamicObjectCollection("multilevelmenuentity").addNew(), "onelevelmenu", "Personal");
        HspmHost.set(menu.getDynamicObjectCollection("twolevelmenu").addNew(), "fbasedataid", 103L);
        HspmHost.set(menu.getDynamicObjectCollection("twolevelmenu").addNew(), "fbasedataid", 104L);
        Host.save(config);

        FormView page = openSideBarPage("1040");

        List<String> drawn = MultiViewHost.keys(page.controlMetas.get(0));
        // The menu header is drawn with the `!@#` prefix on the menu name, followed by a
        // `vectorAp` control named after the menu.
        assertEquals(Arrays.asList("!@#Personal", "!@#Personal", "PersonalvectorAp"), drawn.subList(2, 5));
        Map<String, Object> group = page.updatedMetadata.get(drawn.get(1));
        // Inside the menu's group panel, the item panels and labels of 1030 and 1040 follow its
        // first four controls.
        assertEquals(Arrays.asList("itempanelap1030", "1030", "itempanelap1040", "1040"), MultiViewHost.keys(group).subList(4, 8));
        assertEquals("themeColor", MultiViewHost.control(group, "1040").get("foreColor"));
        assertEquals("#333333", MultiViewHost.control(group, "1030").get("foreColor"));
        assertEquals("hspm_perreward_dv", page.shownForms.get(0).getFormId());

        int shown = page.shownForms.size();
        page.<Label>getControl("!@#Personal").click();

        // After the header is clicked, only the first four controls remain, so the labels are
        // folded.
        assertEquals(4, MultiViewHost.keys(page.updatedMetadata.get(drawn.get(1))).size());
        // Folding opens no form.
        assertEquals(shown, page.shownForms.size());
    }

    @Test
    public void aPageTheUserMayNotViewIsRefusedWithAMessage() {
        MultiViewHost.grantView(8L, 0, 2);
        // Modify right only; view on the reward form is not granted.
        Host.grant(8L, "hspm_perreward_dv", DynConfigConstants.ITEM_MODIFY);
        RequestContext.get().setCurrUserId(8L);

        FormView page = openSideBarPage("1040");

        assertEquals(Collections.singletonList("无权限"), page.notifications);
        assertFalse(MultiViewHost.shown(page).containsKey("hspm_perreward_dv"));
        // The label is still highlighted even though its page is refused.
        assertEquals("themeColor", page.updatedMetadata.get("1040").get("foreColor"));
    }
}
