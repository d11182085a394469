/*
 * Names the hspm app, the IHSPMService service and the method names that can be requested on it.
 * All of them are plain strings, so the compiler cannot check them against the service's methods.
 */
package kd.sdk.hr.hspm.common.constants;

public interface HSPMConstants {
    public static final String APP_NUMBER = "hspm";
    public static final String IHSPM_SERVICE = "IHSPMService";
    public static final String GET_ERMANFILE = "getErmanfile";
    /**
     * Method names are case-sensitive: listErManFilesByPkIds and
     * listErmanFilesByTypeclsAndStatuscls spell the middle word differently and must be kept
     * exactly as written.
     */
    public static final String LIST_ERMANFILES_BY_PKIDS = "listErManFilesByPkIds";
    public static final String GET_PRIMARY_ERMANFILE = "getPrimaryErmanfFile";
    public static final String LIST_PRIMARY_ERMANFILE = "listPrimaryErmanFile";
    public static final String GET_CARD_FIELDS = "getCardFields";
    public static final String GET_ERMANFILE_BY_DEPEMPID = "getErmanFileByDepempId";
    public static final String LIST_PRIMARY_ERMANFILE_BY_EMPNUMBER = "listPrimaryErmanFilesByEmpnumber";
    public static final String GET_ERMANFILEID_BY_EMPORGREL = "getErmanFileIdByEmporgRel";
    public static final String JUMP_ERMANFILE_DETAIL = "jumpErManFileDetail";
    public static final String GET_INFO_GROUP_CONFIG = "getInfoGroupConfig";
    public static final String COUNT_ERMANFILES_BY_TYPECLSANDSTATUSCLS = "countErmanFilesByTypeclsAndStatuscls";
    public static final String LIST_ERMANFILES_BY_TYPECLSANDSTATTUSCLS = "listErmanFilesByTypeclsAndStatuscls";
}
