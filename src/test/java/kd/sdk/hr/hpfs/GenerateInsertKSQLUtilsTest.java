/*
 * Tests GenerateInsertKSQLUtils, which turns the stored rows named by InsertTableInfo into INSERT
 * statements for the main table, its entry table and the _l table of multi-language fields. The
 * test then offers that text as a download through the view of the hpfs_ksqlexport form. setUp
 * resets both the data host and the form registry, then declares hpfs_chgaction with table and
 * column aliases, one multi-language name and an entry with its own table. The second test shows
 * that a table missing from the database stops generation with a KDBizException.
 */
package kd.sdk.hr.hpfs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;

import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.TextProp;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.host.Forms;
import kd.bos.host.Host;
import kd.bos.mvc.form.FormView;
import kd.sdk.hr.hpfs.common.InsertTableInfo;
import kd.sdk.hr.hpfs.utils.GenerateInsertKSQLUtils;

public class GenerateInsertKSQLUtilsTest {
    /**
     * Rebuilt in setUp for each test; action rows are created against it.
     */
    private MainEntityType type;

    @Before
    public void setUp() {
        Host.reset();
        Forms.reset();
        type = new MainEntityType("hpfs_chgaction");
        type.setAlias("t_hpfs_chgaction");
        ((LongProp) type.getProperty("id")).setAlias("fid");
        type.register(new TextProp("number")).setAlias("fnumber");
        type.register(new MuliLangTextProp("name")).setAlias("fname");
        EntryType entry = new EntryType("entryentity");
        entry.setAlias("t_hpfs_chgactionentry");
        ((LongProp) entry.getProperty("id")).setAlias("fentryid");
        entry.register(new TextProp("field")).setAlias("ffield");
        type.register(new EntryProp("entryentity", entry));
        Host.declare(type);
    }

    private DynamicObject action(String number, String name, String... fields) {
        DynamicObject row = new DynamicObject(type);
        row.set("number", number);
        LocaleString text = new LocaleString(name);
        // Adding an English value means the script must write one _l row per locale; the expected
        // text shows the constructor's value under zh_CN.
        text.setItem("en_US", name + " (en)");
        row.set("name", text);
        for (String field : fields) {
            // Each field adds one entry row, so A01 with x and y gives two entry inserts.
            row.getDynamicObjectCollection("entryentity").addNew().set("field", field);
        }
        return Host.save(row);
    }

    @Test
    public void insertScriptOfStoredRowsWithEntryAndMultiLanguageGoesToDownload() {
        DynamicObject first = action("A01", "Hire's", "x", "y");
        // A02 is stored but its key is not in pks, and the expected script has no line for it.
        action("A02", "Leave");
        String[] pks = {first.getPkValue().toString()};
        // Only the primary keys in pks are scripted; the second array is passed empty.
        InsertTableInfo info = new InsertTableInfo(pks, new String[0], type);
        String sql = GenerateInsertKSQLUtils.generateInsertKsql(info.getAllInseartTableInfos());
        long id = first.getLong("id");
        long entry1 = first.getDynamicObjectCollection("entryentity").get(0).getLong("id");
        long entry2 = first.getDynamicObjectCollection("entryentity").get(1).getLong("id");
        // Entry rows come first, then the main row, then the language rows. Each statement ends
        // with ;\n and each table's block with \n\r. The entry insert carries the parent fid, the
        // main table has no name column, the quote in Hire's is doubled, and each _l key is
        // id:locale.
        String expected = "INSERT INTO t_hpfs_chgactionentry (fentryid,ffield,fid) VALUES (" + entry1 + ", 'x', " + id + ");\n"
            + "INSERT INTO t_hpfs_chgactionentry (fentryid,ffield,fid) VALUES (" + entry2 + ", 'y', " + id + ");\n\r"
            + "INSERT INTO t_hpfs_chgaction (fid,fnumber) VALUES (" + id + ", 'A01');\n\r"
            + "INSERT INTO t_hpfs_chgaction_l (fpkid,fid,flocaleid,fname) VALUES ('" + id + ":zh_CN', " + id + ", 'zh_CN', 'Hire''s');\n"
            + "INSERT INTO t_hpfs_chgaction_l (fpkid,fid,flocaleid,fname) VALUES ('" + id + ":en_US', " + id + ", 'en_US', 'Hire''s (en)');\n\r";
        assertEquals(expected, sql);
        // A null list gives an empty script.
        assertEquals("", GenerateInsertKSQLUtils.generateInsertKsql(null));

        // The export form is bound to the hpfs_chgaction entity before it can be opened.
        Forms.register("hpfs_ksqlexport", "hpfs_chgaction");
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("hpfs_ksqlexport");
        FormView view = Forms.open(parameter);
        GenerateInsertKSQLUtils.exportFile(view, sql, "chgaction.sql");
        // Exactly one download is queued, and its temp-file cache entry holds the script as UTF-8
        // bytes.
        assertEquals(1, view.downloads.size());
        assertArrayEquals(sql.getBytes(StandardCharsets.UTF_8),
            CacheFactory.getCommonCacheFactory().getTempFileCache().getBytes(view.downloads.get(0)));
    }

    @Test
    public void aMissingTableStopsTheScript() {
        action("A01", "Hire");
        // Built from a table name and a key column instead of an entity type; no such table exists
        // in the H2 database, so reading it fails.
        InsertTableInfo missing = new InsertTableInfo(new String[] {"1"}, "hr", "t_no_such_table", "fid");
        try {
            GenerateInsertKSQLUtils.generateInsertKsql(java.util.Collections.singletonList(missing));
            fail("the table does not exist");
        } catch (KDBizException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().startsWith("KSQLExpPlugin error:"));
            // The H2 syntax error is the cause of the cause, so the database failure stays
            // reachable under the business exception.
            assertEquals(org.h2.jdbc.JdbcSQLSyntaxErrorException.class, expected.getCause().getCause().getClass());
        }
    }
}
