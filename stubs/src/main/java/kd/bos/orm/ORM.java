// Stand-in for the host platform: the ORM's id generator; ids count up from the host's one counter.
package kd.bos.orm;

import java.util.Arrays;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.RowsDataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.WithEntityEntryDistinctable;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.host.Host;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class ORM {
    public static ORM create() {
        return new ORM();
    }

    public long genLongId(String entityName) {
        return Host.genId();
    }

    public long genLongId(DynamicObjectType type) {
        return Host.genId();
    }

    public long[] genLongIds(String entityName, int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = Host.genId();
        }
        return ids;
    }

    /** The first top rows of a query over the one store, as a data set of the selected columns. */
    public DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBy, int top,
        WithEntityEntryDistinctable distinctable) {
        return queryDataSet(algoKey, entityName, selectFields, filters, orderBy, 0, top, distinctable);
    }

    /** The rows from start (at most length of them) of a query over the one store, sorted by orderBy. */
    public DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBy, int start,
        int length, WithEntityEntryDistinctable distinctable) {
        List<DynamicObject> rows = Arrays.asList(
            new HRBaseServiceHelper(entityName).query(selectFields, filters, orderBy));
        int from = Math.min(start, rows.size());
        return new RowsDataSet(selectFields, rows.subList(from, Math.min(rows.size(), from + length)));
    }
}
