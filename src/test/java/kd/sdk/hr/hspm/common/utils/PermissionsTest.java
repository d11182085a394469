/*
 * Checks permission lookups against grants recorded on the host, and field rules served by an hrcs
 * service registered on it. PermUtil, CommonUtil and ErManFileQfilter all answer from the same
 * grants, and the organisation filter reflects which orgs a grant names. FieldPermHelper rewrites
 * a form's JSON layout config from the rules: unreadable fields are removed, unwritable ones get
 * isedit false, and a group left with no fields is dropped.
 */
package kd.sdk.hr.hspm.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.host.Host;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.FieldControlRule;
import kd.sdk.hr.hspm.HspmHost;
import kd.sdk.hr.hspm.business.helper.FieldPermHelper;
import kd.sdk.hr.hspm.business.service.ErManFileQfilter;

public class PermissionsTest {

    /** The hrcs app: field rules per form, as its administrator set them for the current user. */
    public static class HrcsService {
        /**
         * Rules keyed by form id; a form with no entry gets null from the lookup below.
         */
        final Map<String, FieldControlRule> rules = new HashMap<>();

        /**
         * Ignores the user and app ids and answers by form alone, so every caller sees the same
         * rules here.
         */
        public FieldControlRule getFieldRulesSum(Long userId, String appId, String formId) {
            return rules.get(formId);
        }
    }

    @Before
    public void setUp() {
        HspmHost.reset();
        HspmHost.declare("hspm_perhobby", "hobby", "level", "remark");
    }

    @Test
    public void permissionChecksAnswerFromTheGrants() {
        assertFalse(PermUtil.hasPerm("hspm_perhobby", "4715a0df000000ac"));
        assertFalse(CommonUtil.hasPerm("hspm_perhobby", "4715a0df000000ac"));
        assertFalse(ErManFileQfilter.hasPermission());

        // The grant to user 7 is seen by the checks below, and user 8's grant on the second item
        // is not. The org-scoped grant names orgs 101 and 102.
        Host.grant(7L, "hspm_perhobby", "4715a0df000000ac");
        Host.grant(8L, "hspm_perhobby", "4715e1f1000000ac");
        Host.grant(7L, "hspm_erfilequery", "47150e89000000ac", 101L, 102L);
        assertTrue(PermUtil.hasPerm("hspm_perhobby", "4715a0df000000ac"));
        assertTrue(CommonUtil.hasPerm("hspm_perhobby", "4715a0df000000ac"));
        assertFalse("another user's grant", PermUtil.hasPerm("hspm_perhobby", "4715e1f1000000ac"));
        assertTrue(ErManFileQfilter.hasPermission());
        // The org filter is on the org property, with the granted org ids as its value.
        QFilter orgFilter = ErManFileQfilter.getOrgPermQfilter();
        assertEquals("org", orgFilter.getProperty());
        assertEquals(Arrays.asList(101L, 102L), orgFilter.getValue());
        assertTrue(PermUtil.getAllPermOrgs(7L, "hspm", "hspm_erfilequery", "47150e89000000ac").getHasPermOrgs().contains(101L));

        // Granting the same item again with no org ids means every org, and then no org filter is
        // returned.
        Host.grant(7L, "hspm_erfilequery", "47150e89000000ac");
        assertNull("granted in all orgs: no org filter", ErManFileQfilter.getOrgPermQfilter());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void fieldRulesRemoveUnreadableFieldsAndLockUnwritableOnes() {
        HrcsService hrcs = new HrcsService();
        FieldControlRule rule = new FieldControlRule();
        rule.getCanNotReadFields().add("remark");
        rule.getCanNotWriteFields().add("level");
        hrcs.rules.put("hspm_perhobby", rule);
        Host.register("hrcs", "IHRCSDataPermissionService", hrcs);
        // Two groups: the first holds hobby, level and remark, the second only remark. Removing
        // remark therefore leaves the second group empty.
        String config = "{\"pagenumber\":\"hspm_perhobby\",\"groups\":[{\"fields\":[{\"number\":\"hobby\"},"
            + "{\"number\":\"level\"},{\"number\":\"remark\"}]},{\"fields\":[{\"number\":\"remark\"}]}]}";

        Map<String, Object> adjusted = (Map<String, Object>) kd.bos.dataentity.serialization.SerializationUtils
            .fromJsonString(FieldPermHelper.adjustConfigParamByFieldRules(config), Map.class);

        List<Map<String, Object>> groups = (List<Map<String, Object>>) adjusted.get("groups");
        assertEquals("the group left empty is dropped", 1, groups.size());
        List<Map<String, Object>> fields = (List<Map<String, Object>>) groups.get(0).get("fields");
        // hobby and level remain; level, the second, is kept but locked with isedit false.
        assertEquals(2, fields.size());
        assertEquals(Boolean.FALSE, fields.get(1).get("isedit"));
        assertFalse(FieldPermHelper.hasViewFieldPerm("hspm_perhobby", "remark"));
        assertTrue(FieldPermHelper.hasViewFieldPerm("hspm_perhobby", "hobby"));
        // For a form with no rules, the config comes back with its trailing remark group intact.
        String other = config.replace("hspm_perhobby", "hspm_other");
        assertTrue("a form without rules keeps all its fields",
            FieldPermHelper.adjustConfigParamByFieldRules(other).contains("{\"number\":\"remark\"}]}]"));
    }
}
