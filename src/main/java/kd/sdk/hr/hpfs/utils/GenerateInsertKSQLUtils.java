/*
 * Turns table descriptions into one combined KSQL insert script and offers that text to the user
 * as a downloadable file. generateInsertKsql asks PreInsDataScriptBuilder for the insert script of
 * each table in turn, using its route, table name, selected fields and where condition, and joins
 * the results. exportFile takes such a script as its sql argument, puts it into the temporary file
 * cache and triggers the download through the form view.
 */
package kd.sdk.hr.hpfs.utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DBRoute;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.form.IFormView;
import kd.bos.sqlscript.PreInsDataScriptBuilder;
import kd.sdk.hr.hpfs.common.InsertTableInfo;

public class GenerateInsertKSQLUtils {
    public static String generateInsertKsql(List<InsertTableInfo> insertTableInfos) {
        StringBuilder result = new StringBuilder();
        // Null or empty input yields an empty string, not null.
        if(Objects.isNull(insertTableInfos) || insertTableInfos.size() == 0){
            return result.toString();
        }
        insertTableInfos.forEach(insertTable -> {
            // Entries with an empty table name are skipped silently, so the script may cover fewer
            // tables than were passed.
            if (StringUtils.isNotEmpty(insertTable.getTableName())) {
                PreInsDataScriptBuilder builder = new PreInsDataScriptBuilder();
                try {
                    Map<String, Object> map = builder
                        .genInsertSQLScript(DBRoute.of(insertTable.getRoute()), insertTable.getTableName(),
                            insertTable.getSelectField(), insertTable.getWhere(), null, null);
                    // Each table's script is followed by a carriage return, so a script for tables
                    // A and B reads scriptA, CR, scriptB, CR.
                    result.append(map.get("sql")).append('\r');
                } catch (Exception e) {
                    // The first failure stops the whole loop, and scripts already built are
                    // discarded. The cause's message is wrapped in a business exception.
                    throw new KDBizException(e, BosErrorCode.bOS, String.format("KSQLExpPlugin error:%s.", e.getMessage()));
                }
            }

        });
        return result.toString();
    }


    public static void exportFile(IFormView view, String sql, String sqlFileName){
        // The script is encoded as UTF-8, and try-with-resources closes the stream after the cache
        // has read it.
        try (InputStream ins = new ByteArrayInputStream(sql.getBytes(StandardCharsets.UTF_8))) {
            String url = CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl(sqlFileName, ins, 5000);
            view.download(url);
        } catch(Exception e){
            // Any failure, from encoding through caching to the download call, surfaces as a
            // KDException with the download-failed code.
            throw new KDException(e, BosErrorCode.downloadFailed, String.format("KSQLExpPlugin error:%s.", e.getMessage()));
        }
    }

}
