/*
 * Tests HpfsMetaDataServiceHelper against an in-memory bos_formmeta table built in setUp. The rows
 * form parent chains: hpfs_child → hpfs_middle → hpfs_top in app1, and hom_onbrdbillext →
 * hom_onbrdbill → the hpfs_hrhombillorgtpl row in app2. The tests check parent climbing within one
 * app, how a blank or null app id is handled, and whether an entity descends from the template
 * row.
 */
package kd.sdk.hr.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.TextProp;
import kd.bos.host.Host;

public class HpfsMetaDataServiceHelperTest {

    @Before
    public void setUp() {
        // Resets the host so rows from earlier tests don't carry over.
        Host.reset();
        MainEntityType formMeta = new MainEntityType("bos_formmeta");
        formMeta.register(new TextProp("id"));
        formMeta.register(new TextProp("number"));
        formMeta.register(new TextProp("bizappid"));
        // parentid refers back to bos_formmeta, so each row's parent is another row found by id.
        formMeta.register(new BasedataProp("parentid", "bos_formmeta"));
        Host.declare(formMeta);
        // The app2 rows name this row's id as their parent.
        meta("3VJ+MQIXAJL3", "hpfs_hrhombillorgtpl", "app1", null);
        meta("T1", "hpfs_top", "app1", null);
        meta("M1", "hpfs_middle", "app1", "T1");
        meta("C1", "hpfs_child", "app1", "M1");
        meta("O1", "hom_onbrdbill", "app2", "3VJ+MQIXAJL3");
        meta("O2", "hom_onbrdbillext", "app2", "O1");
    }

    /**
     * Saves one metadata row; a null parentId leaves the row without a parent, which ends the
     * chain.
     */
    private static void meta(String id, String number, String appId, String parentId) {
        DynamicObject row = new DynamicObject(Host.type("bos_formmeta"));
        row.set("id", id);
        row.set("number", number);
        row.set("bizappid", appId);
        row.set("parentid_id", parentId);
        Host.save(row);
    }

    @Test
    public void allParentsUpToTheTopAreFound() {
        assertEquals(new HashSet<>(Arrays.asList("hpfs_child", "hpfs_middle", "hpfs_top")),
            HpfsMetaDataServiceHelper.getAllParentAndSelfEntityName("hpfs_child", "app1"));
        // a blank app id is taken from the entity's own row
        assertEquals(new HashSet<>(Arrays.asList("hpfs_middle", "hpfs_top")),
            HpfsMetaDataServiceHelper.getAllParentAndSelfEntityName("hpfs_middle", " "));
        // another app's entities are not climbed
        assertEquals(new HashSet<>(Arrays.asList("hpfs_child")),
            HpfsMetaDataServiceHelper.getAllParentAndSelfEntityName("hpfs_child", "app2"));
    }

    @Test
    public void anEntityWithoutMetadataGivesOnlyItself() {
        // An unknown entity with a null app id still yields a set holding its own name.
        assertEquals(new HashSet<>(Arrays.asList("hpfs_unknown")),
            HpfsMetaDataServiceHelper.getAllParentAndSelfEntityName("hpfs_unknown", null));
    }

    @Test
    public void onboardingTemplateIsFoundByTheParentId() {
        assertTrue(HpfsMetaDataServiceHelper.isHomTpl("hpfs_hrhombillorgtpl"));
        // Found two levels down, through hom_onbrdbill to the template row.
        assertTrue(HpfsMetaDataServiceHelper.isHomTpl("hom_onbrdbillext"));
        // A chain ending at hpfs_top never reaches the template.
        assertFalse(HpfsMetaDataServiceHelper.isHomTpl("hpfs_child"));
    }
}
