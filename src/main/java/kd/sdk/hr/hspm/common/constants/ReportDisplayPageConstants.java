/*
 * Names the controls, cache key, operation and page ids of the employee report display pages.
 */
package kd.sdk.hr.hspm.common.constants;

import kd.sdk.annotation.SdkPublic;

@SdkPublic
public interface ReportDisplayPageConstants {
	
	String CACHE_CHECK = "check";
	
	String KEY_TREEVIEW = "treeviewap";

	String KEY_ENTRY_ENTITY = "showentity";

	String KEY_SHOWNODEID1 = "shownodeid1";
	
	String KEY_SYSTEMALIAS1 = "systemalias1";

	String LBL_TOTAL = "lbltotal";

	/**
	 * Dotted paths that select name and number under hrpi_person.
	 */
	String PERSON_NAME = "hrpi_person.name";

	String PERSON_NUMBER = "hrpi_person.number";

	String OP_ENTRYDEL = "donothing_entrydel";

	// 在职员工查询报表
	String PAGE_EMP_QUERY = "hspm_reportquery";
	// 离职员工信息报表
	String PAGE_QUITEMP_QUERY = "hspm_quitreportquery";

	String PAGE_EMP_MAIN = "hspm_ermanfile";
}
