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
import kd.bos.form.container.Container;
import kd.bos.host.Forms;
import kd.bos.host.Host;
import kd.bos.mvc.form.FormView;
import kd.sdk.hr.hspm.business.helper.HomeElyMobHelper;
import kd.sdk.hr.hspm.formplugin.mobile.MobileHome;

public class EmployeeMobileCardEditTest {
    private MobileHome files;
    private FormView home;
    private DynamicObject go;
    private DynamicObject swim;

    @Before
    public void setUp() {
        files = new MobileHome();
        Forms.register(MobileHome.CARD, MobileHome.CARD, EmployeeMobileCardEdit.class);
        go = files.hobby(files.ann, "围棋", "高级", "2020-01-01");
        swim = files.hobby(files.ann, "游泳", "初级", "2021-01-01");
        files.hobby(files.bob, "登山", "中级", "2021-01-01");
    }

    private static Map<String, Object> hobbies() {
        return MobileHome.infoGroup(MobileHome.fields(MobileHome.field("hobby", "爱好", "2", false),
            MobileHome.field("level", "水平", "2", false)));
    }

    private FormView openCard(Map<String, Object> infoGroup) {
        home = files.home(files.ann, infoGroup);
        HomeElyMobHelper.createRelatePageInfoPanelAp(home, Collections.singletonList(infoGroup));
        return MobileHome.openShown(home);
    }

    /** The cards drawn into the content panel, by key. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> cards(FormView card) {
        return (List<Map<String, Object>>) card.updatedMetadata.get("contentapperhobby").get("items");
    }

    @Test
    public void theCardListShowsThePersonsRecordsNewestFirstAndExpandsOnClick() {
        FormView card = openCard(hobbies());

        List<Map<String, Object>> cards = cards(card);
        assertEquals(3, cards.size());
        assertEquals("card" + swim.getPkValue(), cards.get(0).get("key"));
        assertEquals("card" + go.getPkValue(), cards.get(1).get("key"));
        Map<String, Object> grow = cards.get(2);
        assertEquals("contentapperhobby_cardgrow-text", ((List<Map<String, Object>>) grow.get("items")).get(0).get("key"));
        assertEquals(Boolean.FALSE, card.visible.get("card" + go.getPkValue()));
        assertTrue(home.getPageCache().get("cardOpCache_perhobby").contains("\"hasAddOperate\":true"));

        card.getControl("contentapperhobby_cardgrow").click();
        assertEquals(Boolean.TRUE, card.visible.get("card" + go.getPkValue()));
        card.getControl("contentapperhobby_cardgrow").click();
        assertEquals(Boolean.FALSE, card.visible.get("card" + go.getPkValue()));
    }
}
