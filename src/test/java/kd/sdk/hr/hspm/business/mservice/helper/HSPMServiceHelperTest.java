/*
 * Drives each HSPMServiceHelper call through a stub of the hspm app's IHSPMService, which answers
 * from ErmanFileRepository, and checks that every helper method reaches it. setUp gives two
 * persons their primary files, plus an older file of the quit file type for the second person. It
 * links every file to a current labor-relation row of type class 1, with status class 3 for the
 * quit file and 2 for the others. The count and paging assertions depend on that split. A second
 * test resets the host and expects a KDBizException that names the missing interface.
 */
package kd.sdk.hr.hspm.business.mservice.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.host.Host;
import kd.sdk.hr.hspm.HspmHost;
import kd.sdk.hr.hspm.business.repository.ErmanFileRepository;

public class HSPMServiceHelperTest {

    /** The hspm app's service, answering from the erman files in the store. */
    public static class HspmService {
        /**
         * Flattens the file into a two-key map, number then person id, which the test reads back
         * through the helper.
         */
        public Map<String, Object> getErmanfile(Long ermanFileId) {
            DynamicObject file = ErmanFileRepository.getErmanfile(ermanFileId);
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("number", file.getString("number"));
            map.put("person", file.get("person_id"));
            return map;
        }

        public DynamicObject[] getErmanFileByDepempId(List<Long> depempIds) {
            return ErmanFileRepository.listErmanFilesByDepempId(depempIds);
        }

        public DynamicObject getPrimaryErmanfFile(Long personId) {
            return ErmanFileRepository.getPrimaryErmanFile(personId);
        }

        /**
         * Keys each primary file by its person id. The LinkedHashMap keeps repository order, and a
         * second file for the same person would replace the first.
         */
        public Map<Long, DynamicObject> listPrimaryErmanFile(List<Long> personIds) {
            Map<Long, DynamicObject> files = new LinkedHashMap<>();
            for (DynamicObject file : ErmanFileRepository.listPrimaryErmanfFile(personIds)) {
                files.put(file.getLong("person.id"), file);
            }
            return files;
        }

        public DynamicObject[] listErManFilesByPkIds(List<Long> pkIds) {
            return ErmanFileRepository.listErManFilesByPkIds(pkIds);
        }

        public DynamicObject[] listPrimaryErmanFilesByEmpnumber(List<String> numbers) {
            return ErmanFileRepository.listPrimaryErmanFilesByEmpnumber(numbers);
        }

        public int countErmanFilesByTypeclsAndStatuscls(List<Long> typecls, List<Long> statuscls) {
            return ErmanFileRepository.countErmanFilesByTypeclsAndStatuscls(typecls, statuscls);
        }

        public DynamicObject[] listErmanFilesByTypeclsAndStatuscls(List<Long> typecls, List<Long> statuscls,
            String selectProperties, long id, int top) {
            return ErmanFileRepository.listErmanFilesByTypeclsAndStatuscls(typecls, statuscls, selectProperties, id, top);
        }
    }

    private DynamicObject ann;
    private DynamicObject bob;

    @Before
    public void setUp() {
        HspmHost.reset();
        HspmHost.declarePersons();
        ann = HspmHost.person("Ann");
        bob = HspmHost.person("Bob");
        // Because this older file has the quit file-type class, only the other two files count as
        // primary, so a lookup by both of this person's numbers returns one row.
        DynamicObject quitFile = HspmHost.ermanFile(bob, null, "F-Bob-old", ErmanFileRepository.QUIT_FILETYPE_CLS);
        DynamicObject type = HspmHost.row("hbss_laborreltype", "laborreltypecls", 1L, "enable", "1", "status", "C");
        DynamicObject working = HspmHost.row("hbss_laborrelstatus", "labrelstatuscls", 2L, "enable", "1", "status", "C");
        DynamicObject ended = HspmHost.row("hbss_laborrelstatus", "labrelstatuscls", 3L, "enable", "1", "status", "C");
        // Every stored file, the quit one included, gets its own relation row: class 3 status for
        // the quit file and class 2 for the rest.
        for (DynamicObject file : Host.query("hspm_ermanfile")) {
            DynamicObject status = file.getPkValue().equals(quitFile.getPkValue()) ? ended : working;
            // The file stores the pk of the new relation row, not the row itself. It is saved
            // right after so that later queries see the link.
            file.set("empentrel", HspmHost.row("hrpi_empentrel", "person", file.get("person_id"), "laborreltype", type,
                "laborrelstatus", status, "iscurrentversion", "1").getPkValue());
            Host.save(file);
        }
        // Registered only after the store is filled, under the app and interface names the helper
        // looks up.
        Host.register("hspm", "IHSPMService", new HspmService());
    }

    @Test
    public void eachCallReachesTheHspmService() {
        DynamicObject annFile = HSPMServiceHelper.getPrimaryErmanfFile((Long) ann.getPkValue());
        assertEquals("F-Ann", annFile.getString("number"));
        assertEquals(ann.getPkValue(), HSPMServiceHelper.getErmanfile((Long) annFile.getPkValue()).get("person"));
        // A fresh depemp row linked to the first file alone, so the depemp lookup has exactly one
        // match.
        DynamicObject depemp = HspmHost.row("hrpi_depemp", "number", "D1");
        annFile.set("depemp", depemp.getPkValue());
        Host.save(annFile);
        assertEquals("F-Ann", HSPMServiceHelper.getErmanFileByDepempId(
            Collections.singletonList((Long) depemp.getPkValue()))[0].getString("number"));
        Map<Long, DynamicObject> primary = HSPMServiceHelper.listPrimaryErmanFile(
            Arrays.asList((Long) ann.getPkValue(), (Long) bob.getPkValue()));
        assertEquals("F-Bob", primary.get((Long) bob.getPkValue()).getString("number"));
        assertEquals(2, primary.size());
        assertEquals(1, HSPMServiceHelper.listErManFilesByPkIds(Collections.singletonList((Long) annFile.getPkValue())).length);
        assertEquals(1, HSPMServiceHelper.listPrimaryErmanFilesByEmpnumber(Arrays.asList("F-Bob", "F-Bob-old")).length);

        List<Long> typecls = Collections.singletonList(1L);
        // Only status class 2 is requested, so the quit file (class 3) is left out: two of the
        // three files count.
        assertEquals(2, HSPMServiceHelper.countErmanFilesByTypeclsAndStatuscls(typecls, Collections.singletonList(2L)));
        // Paging runs by id. Start id 0 with top 2 is expected to give the two primary files in
        // order, and passing the last id seen then gives the rest, here only the quit file.
        DynamicObject[] firstPage = HSPMServiceHelper.listErmanFilesByTypeclsAndStatuscls(typecls,
            Arrays.asList(2L, 3L), "id,number", 0L, 2);
        assertEquals(Arrays.asList("F-Ann", "F-Bob"), Arrays.asList(firstPage[0].getString("number"), firstPage[1].getString("number")));
        DynamicObject[] nextPage = HSPMServiceHelper.listErmanFilesByTypeclsAndStatuscls(typecls,
            Arrays.asList(2L, 3L), "id,number", firstPage[1].getLong("id"), 2);
        assertEquals("F-Bob-old", nextPage[0].getString("number"));
        assertEquals(1, nextPage.length);
    }

    @Test
    public void aCallToAServiceNobodyRegisteredFails() {
        // Clearing the host drops the registered stub, so the helper finds no IHSPMService.
        Host.reset();
        try {
            HSPMServiceHelper.getErmanfile(1L);
            fail();
        } catch (KDBizException e) {
            assertTrue(e.getMessage().contains("IHSPMService"));
        }
    }
}
