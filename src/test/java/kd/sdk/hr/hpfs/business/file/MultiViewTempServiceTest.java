/*
 * Tests `MultiViewTempService` on the `MultiViewHost` fixture. Each test grants a user view rights
 * with `grantView` and makes that user current. It then checks two things: that the info-group
 * config loses rows the user may not open, and that the main panel has no group the user may use
 * but not view. A last test checks that a file whose business status is set to "0" opens its pages
 * marked "-1".
 */
package kd.sdk.hr.hpfs.business.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.host.Host;
import kd.bos.mvc.form.FormView;
import kd.bos.permission.model.perm.req.user.GetUsableEntitiesInfoReq;
import kd.sdk.hr.hpfs.MultiViewHost;
import kd.sdk.hr.hspm.HspmHost;
import kd.sdk.hr.hspm.business.mservice.helper.HSPMServiceHelper;
import kd.sdk.hr.hspm.common.constants.DynConfigConstants;

public class MultiViewTempServiceTest {
    @Before
    public void setUp() {
        MultiViewHost.setUp();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> targetKeys(Map<String, Object> config, String list) {
        // Maps each row of the named config list to its `targetkey`, keeping row order.
        return ((List<Map<String, Object>>) config.get(list)).stream().map(row -> row.get("targetkey")).collect(Collectors.toList());
    }

    @Test
    public void rowsTheUserMayNotOpenAreLeftOut() {
        MultiViewHost.grantView(9L, 0, 2);
        RequestContext.get().setCurrUserId(9L);
        // Confirms the grant leaves the `hrpi` app with an empty `children` list before the config
        // is filtered.
        String usable = new MultiViewHost.PermissionService().getUsableEntitiesInfo(new GetUsableEntitiesInfoReq(9L, null, null));
        assertTrue("an app of which the user may use no form", usable.contains("{\"children\":[],\"id\":\"hrpi\"}"));
        Map<String, Object> config = HSPMServiceHelper.getInfoGroupConfig((Long) MultiViewHost.config.getPkValue(), null);

        // Filters the config map in place; the assertions read the same map afterwards.
        MultiViewTempService.getInstance().getInfoGroupAuthList(config);

        assertEquals(Collections.singletonList("1010"), targetKeys(config, "mainentry"));
        assertEquals(Collections.singletonList("1030"), targetKeys(config, "tabentry"));
    }

    @Test
    public void aMainGroupTheUserMayUseButNotViewGetsNoPanel() {
        MultiViewHost.grantView(8L, 0, 2, 3);
        // User 8 may modify the education form but is not granted view on it.
        Host.grant(8L, "hspm_pereduexp_dv", DynConfigConstants.ITEM_MODIFY);
        RequestContext.get().setCurrUserId(8L);

        List<String> keys = MultiViewHost.keys(MultiViewTempService.getInstance()
            .createMainPanelAp((Long) MultiViewHost.config.getPkValue(), null).createControl());

        assertTrue(keys.containsAll(Arrays.asList("targetkey_1010", "butap1030", "butap1040")));
        // Group 1020 is left out, while groups 1030 and 1040 keep their buttons.
        assertFalse(keys.contains("targetkey_1020"));
    }

    @Test
    public void thePagesOfAFileWhosePersonLeftAreMarkedOutOfService() {
        MultiViewHost.grantView(7L, 0, 1, 2, 3);
        HspmHost.set(MultiViewHost.annFile, "businessstatus", "0");
        Host.save(MultiViewHost.annFile);

        FormView home = MultiViewHost.openHome(MultiViewHost.config.getPkValue(), "defaultrule");

        // Collected into a set, so a singleton means every page the home page shows has
        // businessstatus "-1".
        assertEquals(Collections.singleton("-1"), home.shownForms.stream().map(form -> form.getCustomParam("businessstatus"))
            .collect(Collectors.toCollection(HashSet::new)));
    }
}
