/*
 * Checks the mobile home page. createRelatePageInfoPanelAp draws one card per info group that has
 * a page number, shows each card's form in its data panel and records which add buttons wait on
 * the card. handleCardAddOp then shows the add button once the card is open.
 */
package kd.sdk.hr.hspm.business.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.form.FormShowParameter;
import kd.bos.host.Forms;
import kd.bos.host.Host;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.mvc.form.FormView;
import kd.sdk.hr.hspm.HspmHost;
import kd.sdk.hr.hspm.formplugin.mobile.MobileHome;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.template.EmployeeMobileCardEdit;

public class HomeElyMobHelperTest {
    private MobileHome files;

    @Before
    public void setUp() {
        files = new MobileHome();
        // The card form uses the base EmployeeMobileCardEdit, with no time line.
        Forms.register(MobileHome.CARD, MobileHome.CARD, EmployeeMobileCardEdit.class);
        HspmHost.declare("hrpi_pernontsprop", "person>hrpi_person", "nationality").setInheritPath("0AB,3WTIZBWH3W+R");
        // MobileHome.USER gets a permission on the nationality card page.
        Host.grant(MobileHome.USER, "hspm_pernontsprop_mcard", "47150e89000000ac");
        // Ann gets one hobby for the hobby card to show.
        files.hobby(files.ann, "围棋", "高级", "2020-01-01");
    }

    @Test
    public void theHomePageDrawsACardPerInfoGroupAndShowsAddOnceTheCardAllowsIt() {
        Map<String, Object> hobbies = MobileHome.infoGroup(MobileHome.fields(MobileHome.field("hobby", "爱好", "2", false)));
        Map<String, Object> single = MobileHome.infoGroup(MobileHome.fields(
            MobileHome.field("hrpi_pernontsprop", "nationality", "国籍", "2", false)));
        single.put("targetkey", "pernontsprop");
        single.put("groupname", "个人信息");
        single.put("mappingFormid", "hrpi_pernontsprop");
        single.put("pagenumber", "hspm_pernontsprop_mcard");
        // A group without a page number, with the key nopage.
        Map<String, Object> broken = MobileHome.infoGroup();
        broken.remove("pagenumber");
        broken.put("targetkey", "nopage");
        List<Map<String, Object>> entries = new ArrayList<>(Arrays.asList(single, broken, hobbies));
        FormView home = files.home(files.ann, entries);

        FlexPanelAp panel = HomeElyMobHelper.createRelatePageInfoPanelAp(home, entries);
        List<String> cards = new ArrayList<>();
        for (ControlAp<?> card : panel.getItems()) {
            cards.add(card.getKey());
        }
        // The group without a page is skipped, and the cards keep the order of the remaining
        // groups.
        assertEquals(Arrays.asList("infogroupcard_pernontsprop", "infogroupcard_perhobby"), cards);
        assertEquals(2, home.shownForms.size());
        assertEquals("hspm_pernontsprop_mcard", home.shownForms.get(0).getFormId());
        // The hobby group falls back to MobileHome.CARD, shown in view status in datapanelperhobby
        // for Ann.
        FormShowParameter shown = home.shownForms.get(1);
        assertEquals(MobileHome.CARD, shown.getFormId());
        assertEquals("cus_view", shown.getCustomParam("cus_status"));
        assertEquals("datapanelperhobby", shown.getOpenStyle().getTargetKey());
        assertEquals(files.ann.getPkValue(), shown.getCustomParam("person"));
        // Only the hobby card's add button is hidden and noted in multiTabAddCheckMap; the single
        // nationality group gets no entry.
        assertEquals(Boolean.FALSE, home.visible.get("perhobby-addvec"));
        assertNull(home.visible.get("pernontsprop-addvec"));
        assertEquals("{\"perhobby\":3}", home.getPageCache().get("multiTabAddCheckMap"));

        Forms.open(shown);
        // Once the card has opened, the add button is shown and the map is cleared.
        HomeElyMobHelper.handleCardAddOp(home);
        assertEquals(Boolean.TRUE, home.visible.get("perhobby-addvec"));
        assertNull(home.getPageCache().get("multiTabAddCheckMap"));
    }
}
