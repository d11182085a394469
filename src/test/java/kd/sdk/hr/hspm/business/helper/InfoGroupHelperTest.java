/*
 * Checks InfoGroupHelper's lookups: whether a template is single-row, judged from the inherit path
 * declared on its entity, and how tab and area keys map to category text. An unknown tab key is
 * expected to raise KDBizException.
 */
package kd.sdk.hr.hspm.business.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;

import kd.bos.exception.KDBizException;
import kd.sdk.hr.hspm.HspmHost;

public class InfoGroupHelperTest {

    @Before
    public void setUp() {
        HspmHost.reset();
        // The two inherit paths share the first comma-separated element, and only this one has a
        // second. The test expects this entity to be single-row and the hobby entity not.
        HspmHost.declare("hrpi_pernontsprop", "nationality").setInheritPath("0AB,3WTIZBWH3W+R");
        HspmHost.declare("hrpi_perhobby", "hobby").setInheritPath("0AB");
    }

    @Test
    public void singleRowTemplatesAreKnownByTheirInheritPathAndCategoriesByTheirKeys() {
        assertTrue(InfoGroupHelper.isSingleRowTpl("hrpi_pernontsprop"));
        assertFalse(InfoGroupHelper.isSingleRowTpl("hrpi_perhobby"));
        // Redeclaring with the other path after the first lookup must not change the answer, so
        // this checks the earlier result is reused rather than recomputed.
        HspmHost.declare("hrpi_perhobby", "hobby").setInheritPath("3WTIZBWH3W+R");
        assertFalse("the answer is kept in the app cache", InfoGroupHelper.isSingleRowTpl("hrpi_perhobby"));

        assertEquals("文本类信息", InfoGroupHelper.getTabText("texttab"));
        assertEquals("附件类信息", InfoGroupHelper.getTabText("attachtab"));
        assertTrue(InfoGroupHelper.isMainArea("maingroupentity"));
        assertFalse(InfoGroupHelper.isMainArea("sidegroupentity"));
        try {
            InfoGroupHelper.getTabText("othertab");
            fail();
        } catch (KDBizException e) {
            assertEquals("category exception", e.getMessage());
        }
    }
}
