/*
 * Holds string constants for information-category configuration: two log texts, a success code,
 * setting keys (form, list, query, tab, source, import, lock, cache), and entity keys set out in
 * hspm_/hrpi_ pairs. Every member is implicitly public static final, so there is no state and no
 * call order.
 */
package kd.sdk.hr.hspm.common.constants;

import kd.sdk.annotation.SdkPublic;

@SdkPublic
public interface InfoClassifyCommonConstant {
    /**
     * Plain English sentences that end with a period, so a comparison against them must include
     * that period.
     */
    String LOG_VALIDATE = "not special validate.";
    String DATA_NO_CHANGED = "the entity has not changed.";


    /**
     * Held as the string "200", so an int or Integer 200 never matches it through equals.
     */
    String SUCCESS_CODE = "200";

    String FORM_KEY = "formkey";

    String LIST_KEY = "listkey";

    String QUERY_KEY = "querykey";

    String TAB_KEY = "tabkey";
    String SOURCE_KEY = "sourcekey";

    String DEFAULT_IMPORT_TYPE = "defaultimporttype";
    String DEFAULT_LOCK_UIS = "defaultlockuis";

    String IMPORT_PLUGIN = "importplugin";

    String TYPE = "type";

    String HSPM_INFOCLASSIFYCNF = "hspm_infoclassifycnf";

    String CACHE_TIME = "cachetime";

    /**
     * Most paired keys share their suffix, but HSPM_PERSONINFO sits beside HRPI_PERNONTSPROP and
     * HSPM_PEREDUEXPINFO beside HRPI_PEREDUEXP, so swapping the prefix alone does not map between
     * them.
     */
    String HSPM_PERSONINFO = "hspm_personinfo";

    /**
     * Same text as HspmCommonConstants.HRPI_PERNONTSPROP.
     */
    String HRPI_PERNONTSPROP = "hrpi_pernontsprop";

    String HSPM_PEREDUEXPINFO = "hspm_pereduexpinfo";

    String HRPI_PEREDUEXP = "hrpi_pereduexp";

    String HSPM_EMPPROEXP = "hspm_empproexp";

    String HRPI_EMPPROEXP = "hrpi_empproexp";

    String HSPM_PREWORKEXP = "hspm_preworkexp";

    String HRPI_PREWORKEXP = "hrpi_preworkexp";


    String HSPM_EMPTRAINFILE = "hspm_emptrainfile";
    String HRPI_EMPTRAINFILE = "hrpi_emptrainfile";

    String HSPM_PEROCPQUAL = "hspm_perocpqual";
    String HRPI_PEROCPQUAL = "hrpi_perocpqual";

    String HSPM_PERPRACTQUAL = "hspm_perpractqual";
    String HRPI_PERPRACTQUAL = "hrpi_perpractqual";

    String HSPM_PERPROTITLE = "hspm_perprotitle";
    String HRPI_PERPROTITLE = "hrpi_perprotitle";

    String HSPM_LANGUAGESKILLS = "hspm_languageskills";
    String HRPI_LANGUAGESKILLS = "hrpi_languageskills";

    String HSPM_RSMPROSKL = "hspm_rsmproskl";
    String HRPI_RSMPROSKL = "hrpi_rsmproskl";

    String HSPM_RSMPATINV = "hspm_rsmpatinv";
    String HRPI_RSMPATINV = "hrpi_rsmpatinv";

    String HSPM_PERRPRECORD = "hspm_perrprecord";
    String HRPI_PERRPRECORD = "hrpi_perrprecord";

    String HSPM_PERHOBBY = "hspm_perhobby";
    String HRPI_PERHOBBY = "hrpi_perhobby";

    String HSPM_PERCONTACT = "hspm_percontact";
    String HRPI_PERCONTACT = "hrpi_percontact";

    String HSPM_PERADDRESS = "hspm_peraddress";
    String HRPI_PERADDRESS = "hrpi_peraddress";

    String HSPM_FAMILYMEMB = "hspm_familymemb";
    String HRPI_FAMILYMEMB = "hrpi_familymemb";

    String HSPM_FERTILITYINFO = "hspm_fertilityinfo";
    String HRPI_FERTILITYINFO = "hrpi_fertilityinfo";

    String HSPM_EMRGCONTACT = "hspm_emrgcontact";
    String HRPI_EMRGCONTACT = "hrpi_emrgcontact";

    String HSPM_PERCRE = "hspm_percre";
    String HRPI_PERCRE = "hrpi_percre";
}
