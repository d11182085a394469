/*
 * Checks the employee and quit-employee report extension hooks. With no plugin registered, the
 * input DataSet must pass through untouched. Once a plugin is registered with HRPluginProxy under
 * each interface's full name, it may add query fields and replace the result. One field set is
 * handed to both hooks, so each hook's addition lands in the same set.
 */
package kd.sdk.hr.hspm.business.repository.ext.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.entity.report.FilterInfo;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.WithEntityEntryDistinctable;
import kd.hr.hbp.business.service.diff.HRPluginProxy;
import kd.sdk.hr.hspm.HspmHost;
import kd.sdk.hr.hspm.common.ext.file.EmpReportExtCalculateDTO;
import kd.sdk.hr.hspm.common.ext.file.EmpReportExtQueryFieldsDTO;
import kd.sdk.hr.hspm.common.ext.file.QuitEmpReportExtQueryFieldsDTO;

public class ReportExtCommonTest {

    /** An SDK user's report extension: a field more, and only the hobbies the filter asks for. */
    public static class HobbyReportExt implements IEmpReportExtService, IQuitEmpReportExtService {
        @Override
        public void addExtQueryFields(EmpReportExtQueryFieldsDTO dto) {
            // The DTO's set is changed in place and nothing is returned. The test sees the
            // addition in its own fields set afterwards.
            dto.getQueryFieldSet().add("hobby");
        }

        @Override
        public void addExtQueryFields(QuitEmpReportExtQueryFieldsDTO dto) {
            dto.getQueryFieldSet().add("quitreason");
        }

        @Override
        public DataSet addExtCalculate(EmpReportExtCalculateDTO dto) {
            // Ignores the incoming data set and queries afresh, keeping only rows whose hobby
            // equals the filter's hobby value, at most 10, ordered by id.
            return ORM.create().queryDataSet("ext", "hrpi_perhobby", "id,hobby",
                new QFilter[] {new QFilter("hobby", "=", dto.getFilterInfo().getValue("hobby"))}, "id", 10,
                WithEntityEntryDistinctable.get());
        }
    }

    @Before
    public void setUp() {
        HspmHost.reset();
        HspmHost.declare("hrpi_perhobby", "hobby");
        HspmHost.row("hrpi_perhobby", "hobby", "golf");
        HspmHost.row("hrpi_perhobby", "hobby", "chess");
    }

    @Test
    public void reportExtensionsRunWhenRegisteredAndTheInputPassesThroughOtherwise() {
        DataSet all = ORM.create().queryDataSet("report", "hrpi_perhobby", "id,hobby", null, "id", 10,
            WithEntityEntryDistinctable.get());
        FilterInfo filter = new FilterInfo();
        filter.addFilterItem("hobby", "chess");
        Set<String> fields = new HashSet<>(Arrays.asList("id"));
        // No plugin is registered yet, so the very same DataSet object must come back.
        assertSame(all, EmpReportExtCommon.addExtCalculate(all, filter, fields));

        HRPluginProxy.register("kd.sdk.hr.hspm.business.repository.ext.service.IEmpReportExtService", new HobbyReportExt());
        HRPluginProxy.register("kd.sdk.hr.hspm.business.repository.ext.service.IQuitEmpReportExtService", new HobbyReportExt());
        EmpReportExtCommon.addExtQueryFields(fields);
        QuitEmpReportExtCommon.addExtQueryFields(fields);
        List<Object> hobbies = new ArrayList<>();
        // With the filter value chess, only the second of the two stored rows passes the plugin's
        // query.
        for (Row row : EmpReportExtCommon.addExtCalculate(all, filter, fields)) {
            hobbies.add(row.get("hobby"));
        }

        assertEquals(new HashSet<>(Arrays.asList("id", "hobby", "quitreason")), fields);
        assertEquals(Arrays.asList("chess"), hobbies);
    }
}
