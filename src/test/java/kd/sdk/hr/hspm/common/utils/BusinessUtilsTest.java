/*
 * Exercises BusinessUtils against the in-memory HspmHost. It covers the hspm app-parameter
 * switches, moving an attachment url between the temp cache and the file service, the
 * one-highest-degree rule on education rows, and the seniority adjustment when the first flag is
 * set. Each test starts from HspmHost.reset(), so parameters, rows and cache entries left by
 * another test are not seen.
 */
package kd.sdk.hr.hspm.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.TempFileCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.param.AppParam;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.hr.hspm.HspmHost;

public class BusinessUtilsTest {

    @Before
    public void setUp() {
        HspmHost.reset();
    }

    @Test
    public void switchesReadTheStoredHspmParameters() {
        // Before any parameter is saved, both switches read false; the later assertions check the
        // change from that starting point.
        assertFalse(BusinessUtils.isAllowInfoClassifyEdit());
        assertFalse(BusinessUtils.getUpdateButtonVisibleForErmanFile());
        AppParam hspm = new AppParam();
        hspm.setAppId("hspm");
        SystemParamServiceHelper.saveAppParameter(hspm, "isallowinfoclassifyedit", Boolean.TRUE);
        // The revise parameter is saved as the string "false" rather than a Boolean, and the
        // getter still reports false.
        SystemParamServiceHelper.saveAppParameter(hspm, "isshowrevisebutton", "false");
        assertTrue(BusinessUtils.isAllowInfoClassifyEdit());
        assertFalse(BusinessUtils.getReviseButtonVisibleForErmanFile());
        assertTrue(BusinessUtils.isEmail("ann@example.com"));
        assertFalse(BusinessUtils.isEmail("ann@example"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anAttachmentGoesFromTheTempCacheToTheFileServiceAndBack() throws Exception {
        TempFileCache temp = CacheFactory.getCommonCacheFactory().getTempFileCache();
        Map<String, Object> attachment = new HashMap<>();
        attachment.put("uid", "u1");
        attachment.put("name", "cv.txt");
        // The attachment starts with a temp-cache url, the state an upload leaves it in.
        attachment.put("url", temp.saveAsUrl("cv.txt", new ByteArrayInputStream("hello".getBytes("UTF-8")), 7200));

        // reSetAttachmentUrl replaces the temp url with a file-service path built from uid and
        // name: uid u1 and name cv.txt give /attachment/u1/cv.txt.
        BusinessUtils.reSetAttachmentUrl(FileServiceFactory.getAttachmentFileService(), temp, attachment);
        assertEquals("/attachment/u1/cv.txt", attachment.get("url"));

        // getTempUrl goes the other way and copies the stored file back into the temp cache;
        // comparing the bytes with "hello" proves the round trip kept the content.
        Map<String, Object> copy = BusinessUtils.getTempUrl("hrpi_perhobby", attachment).get(0);
        assertTrue(copy.get("url").toString().contains("tempfile"));
        assertArrayEquals("hello".getBytes("UTF-8"), temp.getBytes(copy.get("url").toString()));
    }

    @Test
    public void aPersonKeepsOneHighestDegree() {
        HspmHost.declarePersons();
        HspmHost.declareVersioned("hrpi_pereduexp", "person>hrpi_person", "school", "ishighestdegree");
        DynamicObject ann = HspmHost.person("Ann");
        DynamicObject bob = HspmHost.person("Bob");
        // The first person has two current rows and only the first is flagged highest degree; the
        // second person has one unflagged row. This lets the two people exercise both branches of
        // addHighestDegree.
        DynamicObject annOld = HspmHost.row("hrpi_pereduexp", "person", ann, "school", "A",
            "ishighestdegree", "1", "iscurrentversion", "1", "boid", 1L);
        DynamicObject annNew = HspmHost.row("hrpi_pereduexp", "person", ann, "school", "B",
            "ishighestdegree", "0", "iscurrentversion", "1", "boid", 2L);
        DynamicObject bobOnly = HspmHost.row("hrpi_pereduexp", "person", bob, "school", "C",
            "ishighestdegree", "0", "iscurrentversion", "1", "boid", 3L);
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hrpi_pereduexp");
        DynamicObjectCollection updates = new DynamicObjectCollection();

        // The first person already has a highest-degree row, so adding another queues nothing;
        // openHighestDegree then queues that existing row with its flag cleared to "0".
        BusinessUtils.addHighestDegree(helper, ann.getLong("id"), updates, annNew);
        assertTrue("Ann already has a highest degree", updates.isEmpty());
        BusinessUtils.openHighestDegree(helper, ann.getLong("id"), updates);
        assertEquals(annOld.getPkValue(), updates.get(0).getPkValue());
        assertEquals("0", updates.get(0).getString("ishighestdegree"));
        updates.clear();
        // The second person has no highest-degree row, so the added row is queued with the flag
        // set to "1" and its school unchanged.
        BusinessUtils.addHighestDegree(helper, bob.getLong("id"), updates, bobOnly);
        assertEquals("1", updates.get(0).getString("ishighestdegree"));
        assertEquals("C", updates.get(0).getString("school"));
    }

    @Test
    public void anAuditedSeniorityChangeIsNotSavedAtOnce() {
        HspmHost.declareVersioned("hrpi_perserlen", "adjustcomtime:dec", "adjustworktime:dec", "joinworktime:date");
        DynamicObject stored = HspmHost.row("hrpi_perserlen", "adjustcomtime", new java.math.BigDecimal("1.5"),
            "adjustworktime", new java.math.BigDecimal("2.0"));
        DynamicObject edited = HspmHost.set(new DynamicObject(stored.getDynamicObjectType()), "adjustcomtime",
            new java.math.BigDecimal("3.0"), "adjustworktime", new java.math.BigDecimal("4.0"));
        Map<String, DynamicObjectCollection> saveMap = new HashMap<>();
        saveMap.put("hrpi_perserlen", new DynamicObjectCollection(stored.getDynamicObjectType(), null,
            java.util.Collections.singletonList(edited)));

        // With the first of the three flags true, the company adjustment on the edited row goes
        // back to the stored 1.5, while the work adjustment keeps the edited 4.0.
        BusinessUtils.changeAdjustTime(stored, "hrpi_perserlen", saveMap, null, true, false, false);

        assertEquals(0, new java.math.BigDecimal("1.5").compareTo(edited.getBigDecimal("adjustcomtime")));
        assertEquals(0, new java.math.BigDecimal("4.0").compareTo(edited.getBigDecimal("adjustworktime")));
    }
}
