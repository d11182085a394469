/*
 * Exercises the HR personnel display helpers through the HspmHost and Forms fixtures. The tests
 * cover how a stored value is turned into display text or set on a row, how list rows are resolved
 * to the names of the versioned records they point at, and how a field with a privacy strategy is
 * masked on the client. setUp resets the host before each test, so entities, rows and persons
 * declared by one test do not leak into the next. The two hobby tests build their inputs through
 * the shared helpers hobbyNameShown and hobbyListIds.
 */
package kd.sdk.hr.hspm.business.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.algo.util.Tuple2;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.privacy.PrivacyCenterUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.ComboProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.host.Forms;
import kd.bos.host.Host;
import kd.bos.mvc.form.ClientViewProxy;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.WithEntityEntryDistinctable;
import kd.sdk.hr.hspm.HspmHost;
import kd.sdk.hr.hspm.common.entity.ShowHisVersionEntity;

public class DisplayHelpersTest {

    @Before
    public void setUp() {
        // The reset has to come first, because several tests declare the same entities and rows
        // and would otherwise see earlier data.
        HspmHost.reset();
        HspmHost.declarePersons();
    }

    @Test
    public void storedValuesAreShownByTheirFieldType() {
        MainEntityType contact = HspmHost.declare("hrpi_percontact", "phone");
        ComboProp gender = new ComboProp("gender");
        gender.setComboItems(Arrays.asList(new ValueMapItem(null, "1", new LocaleString("男")),
            new ValueMapItem(null, "2", new LocaleString("女"))));
        contact.register(gender);
        DynamicObject ann = HspmHost.person("Ann");

        // Value "2" matches a combo item and shows its text, while "9" matches no item and is
        // shown unchanged as the raw value.
        assertEquals("女", ValueConvertHelper.showString("hrpi_percontact", "gender", "3", null, "2"));
        assertEquals("9", ValueConvertHelper.showString("hrpi_percontact", "gender", "3", null, "9"));
        assertEquals("是", ValueConvertHelper.showString("hrpi_percontact", "x", "5", null, "true"));
        assertEquals("Ann", ValueConvertHelper.showString("hrpi_percontact", "person", "9", "hrpi_person",
            String.valueOf(ann.getPkValue())));
        // A primary key with no matching person, like an empty value below, is shown as "-" rather
        // than as an empty string or the key.
        assertEquals("-", ValueConvertHelper.showString("hrpi_percontact", "person", "9", "hrpi_person", "12345"));
        assertEquals("-", ValueConvertHelper.showString("hrpi_percontact", "phone", "2", null, ""));
    }

    @Test
    public void aBigIntegerValueBeyondTheIntRangeIsSet() {
        HspmHost.declare("hrpi_pertrainexp", "hours:long");
        DynamicObject row = HspmHost.row("hrpi_pertrainexp", "hours", 1L);

        // 3000000000 is above Integer.MAX_VALUE (2147483647), so this passes only if the text is
        // parsed as a long. The row starts at 1L so the change is visible.
        ValueConvertHelper.setValue(row, "hours", "7", "3000000000");

        assertEquals(3000000000L, row.getLong("hours"));
    }

    @Test
    public void listRowsGetTheNamesOfTheVersionsTheyPointAt() {
        HspmHost.declareVersioned("hrpi_perhobby", "person>hrpi_person", "hobby", "name");
        DynamicObject ann = HspmHost.person("Ann");
        DynamicObject golf = HspmHost.row("hrpi_perhobby", "person", ann, "name", "golf", "boid", 501L, "datastatus", "1");
        // This row shares boid 501 with "golf" but has datastatus "0", so the datastatus = "1"
        // filter must pick "golf" and not "golf v0".
        HspmHost.row("hrpi_perhobby", "person", ann, "name", "golf v0", "boid", 501L, "datastatus", "0");
        HspmHost.row("hrpi_perhobby", "person", ann, "name", "chess", "boid", 502L, "datastatus", "1");
        List<ShowHisVersionEntity> shown = hobbyNameShown();

        Map<String, List<Long>> ids = hobbyListIds(shown, 501L, 502L);
        Map<String, Tuple2<String, Map<Long, Object>>> names = ShowHisVersionEntityHelper.getInstance()
            .queryHisVersionDysMap(ids, shown, new QFilter("datastatus", "=", "1"));

        // The id lists are keyed by the list's boid column and follow the list query's hobbyboid
        // order.
        assertEquals(Arrays.asList(501L, 502L), ids.get("hobbyboid"));
        // t1 carries the name column that the resolved values belong to.
        assertEquals("hobbyname", names.get("hobbyboid").t1);
        assertEquals("golf", names.get("hobbyboid").t2.get(501L));
        assertEquals("chess", names.get("hobbyboid").t2.get(502L));
        assertEquals(golf.getString("name"), names.get("hobbyboid").t2.get(golf.getLong("boid")));
    }

    @Test
    public void aVersionWithoutAValueIsShownAsNullBesideTheNamedOnes() {
        HspmHost.declareVersioned("hrpi_perhobby", "person>hrpi_person", "hobby", "name");
        DynamicObject ann = HspmHost.person("Ann");
        HspmHost.row("hrpi_perhobby", "person", ann, "name", "chess", "boid", 502L, "datastatus", "1");
        // A current version whose name is null must still get an entry in the result.
        HspmHost.row("hrpi_perhobby", "person", ann, "name", null, "boid", 503L, "datastatus", "1");
        List<ShowHisVersionEntity> shown = hobbyNameShown();

        Map<String, Tuple2<String, Map<Long, Object>>> names = ShowHisVersionEntityHelper.getInstance()
            .queryHisVersionDysMap(hobbyListIds(shown, 502L, 503L), shown, new QFilter("datastatus", "=", "1"));

        Map<Long, Object> shownNames = names.get("hobbyboid").t2;
        // containsKey is needed because get alone cannot tell a key mapped to null from a missing
        // key.
        assertTrue(shownNames.containsKey(503L));
        assertNull(shownNames.get(503L));
        assertEquals("chess", shownNames.get(502L));
    }

    private static List<ShowHisVersionEntity> hobbyNameShown() {
        // The entry pairs the versioned entity with the list's boid column and name column, and
        // those column names key every result map.
        return Arrays.asList(new ShowHisVersionEntity("hrpi_perhobby", "hobbyboid", "hobbyname"));
    }

    /** A hobby list with a row per boid, read the way the list reads it. */
    private static Map<String, List<Long>> hobbyListIds(List<ShowHisVersionEntity> shown, long... boids) {
        HspmHost.declare("hspm_hobbylist", "hobbyboid:long", "hobbyname");
        for (long boid : boids) {
            // The list's own name column holds "?", so any real name asserted later can only come
            // from the versioned entity.
            HspmHost.row("hspm_hobbylist", "hobbyboid", boid, "hobbyname", "?");
        }
        // The query is ordered by hobbyboid and capped at 10 rows, which fixes the order of the
        // collected ids.
        return ShowHisVersionEntityHelper.getInstance().getShowHisVersionIdListMap(ORM.create().queryDataSet("list",
            "hspm_hobbylist", "hobbyboid,hobbyname", null, "hobbyboid", 10, WithEntityEntryDistinctable.get()),
            new HashSet<>(Arrays.asList("hobbyboid", "hobbyname")), shown);
    }

    @Test
    public void aFieldWithAPrivacyStrategyIsMaskedOnTheClientOnly() {
        HspmHost.declare("hrpi_percre", "number", "remark");
        Forms.register("hspm_percre_dv", "hrpi_percre");
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("hspm_percre_dv");
        FormView view = Forms.open(parameter);
        view.getModel().setValue("number", "110101199001011234");
        view.getModel().setValue("remark", "plain");
        // The strategy is set after the values are in the model, so masking takes effect at the
        // helper calls below.
        PrivacyCenterUtils.setStrategy("hrpi_percre", "number", "MASK");
        DynamicObject mapping = new DynamicObject(Host.type("hrpi_percre"));

        HspmDesensitizeHelper.setDesensitizedFieldForFrom(view, "number", mapping, "number");
        // remark has no strategy, so it must add no client action, which leaves exactly one.
        HspmDesensitizeHelper.setDesensitizedFieldForFrom(view, "remark", mapping, "remark");

        ClientViewProxy client = (ClientViewProxy) view.getService(IClientViewProxy.class);
        assertEquals(1, client.actions.size());
        // The 18-character number keeps its first and last characters around 16 stars, 1 + 16 + 1
        // = 18.
        assertEquals("1****************4", client.actions.get(0)[3]);
        assertTrue("the model keeps the real value", "110101199001011234".equals(view.getModel().getValue("number")));
    }
}
