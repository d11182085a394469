/*
 * Lists nineteen information classes, each with five string keys: a form key, the query, list and
 * tab keys built from it, and a source key. Three static lookups scan the constants in declaration
 * order for the one whose form, list or query key equals the argument, and throw a localized
 * KDBizException when none matches. getSourceKeyList splits the source key on commas.
 */
package kd.sdk.hr.hspm.common.enums;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public enum InfoClassifyEntityKeyEnum {

    /**
     * In every constant the query, list and tab keys are the form key with "query", "list" and
     * "_tab" appended, as in hspm_perhobby, hspm_perhobbyquery, hspm_perhobbylist and
     * hspm_perhobby_tab. The source key usually swaps the hspm_ prefix for hrpi_, but
     * HSPM_PERSONINFO and HSPM_PEREDUEXPINFO use other names.
     */
    HSPM_PERSONINFO("hspm_personinfo", "hspm_personinfoquery", "hspm_personinfolist", "hspm_personinfo_tab", "hrpi_pernontsprop"),
    HSPM_PEREDUEXPINFO("hspm_pereduexpinfo", "hspm_pereduexpinfoquery", "hspm_pereduexpinfolist", "hspm_pereduexpinfo_tab", "hrpi_pereduexp"),
    HSPM_EMPPROEXP("hspm_empproexp", "hspm_empproexpquery", "hspm_empproexplist", "hspm_empproexp_tab", "hrpi_empproexp"),
    HSPM_PREWORKEXP("hspm_preworkexp", "hspm_preworkexpquery", "hspm_preworkexplist", "hspm_preworkexp_tab", "hrpi_preworkexp"),
    HSPM_EMPTRAINFILE("hspm_emptrainfile", "hspm_emptrainfilequery", "hspm_emptrainfilelist", "hspm_emptrainfile_tab", "hrpi_emptrainfile"),
    HSPM_PEROCPQUAL("hspm_perocpqual", "hspm_perocpqualquery", "hspm_perocpquallist", "hspm_perocpqual_tab", "hrpi_perocpqual"),
    HSPM_PERPRACTQUAL("hspm_perpractqual", "hspm_perpractqualquery", "hspm_perpractquallist", "hspm_perpractqual_tab", "hrpi_perpractqual"),
    HSPM_PERPROTITLE("hspm_perprotitle", "hspm_perprotitlequery", "hspm_perprotitlelist", "hspm_perprotitle_tab", "hrpi_perprotitle"),
    HSPM_LANGUAGESKILLS("hspm_languageskills", "hspm_languageskillsquery", "hspm_languageskillslist", "hspm_languageskills_tab", "hrpi_languageskills"),
    HSPM_RSMPROSKL("hspm_rsmproskl", "hspm_rsmprosklquery", "hspm_rsmproskllist", "hspm_rsmproskl_tab", "hrpi_rsmproskl"),
    HSPM_RSMPATINV("hspm_rsmpatinv", "hspm_rsmpatinvquery", "hspm_rsmpatinvlist", "hspm_rsmpatinv_tab", "hrpi_rsmpatinv"),
    HSPM_PERRPRECORD("hspm_perrprecord", "hspm_perrprecordquery", "hspm_perrprecordlist", "hspm_perrprecord_tab", "hrpi_perrprecord"),
    HSPM_PERHOBBY("hspm_perhobby", "hspm_perhobbyquery", "hspm_perhobbylist", "hspm_perhobby_tab", "hrpi_perhobby"),
    HSPM_PERCONTACT("hspm_percontact", "hspm_percontactquery", "hspm_percontactlist", "hspm_percontact_tab", "hrpi_percontact"),
    HSPM_PERADDRESS("hspm_peraddress", "hspm_peraddressquery", "hspm_peraddresslist", "hspm_peraddress_tab", "hrpi_peraddress"),
    HSPM_FAMILYMEMB("hspm_familymemb", "hspm_familymembquery", "hspm_familymemblist", "hspm_familymemb_tab", "hrpi_familymemb"),
    HSPM_FERTILITYINFO("hspm_fertilityinfo", "hspm_fertilityinfoquery", "hspm_fertilityinfolist", "hspm_fertilityinfo_tab", "hrpi_fertilityinfo"),
    HSPM_EMRGCONTACT("hspm_emrgcontact", "hspm_emrgcontactquery", "hspm_emrgcontactlist", "hspm_emrgcontact_tab", "hrpi_emrgcontact"),
    HSPM_PERCRE("hspm_percre", "hspm_percrequery", "hspm_percrelist", "hspm_percre_tab", "hrpi_percre");

    private final String formKey;
    private final String queryKey;
    private final String listKey;
    private final String tabKey;
    private final String sourceKey;

    InfoClassifyEntityKeyEnum(String formKey, String queryKey, String listKey, String tabKey, String sourceKey){
        this.formKey = formKey;
        this.queryKey = queryKey;
        this.listKey = listKey;
        this.tabKey = tabKey;
        this.sourceKey = sourceKey;
    }


    public String getFormKey() {
        return formKey;
    }

    public String getQueryKey() {
        return queryKey;
    }


    public String getListKey() {
        return listKey;
    }

    public String getTabKey() {
        return tabKey;
    }

    public String getSourceKey() {
        return sourceKey;
    }


    /**
     * No current source key contains a comma, so each constant yields a one-element list.
     * Arrays.asList returns a fixed-size list, so add or remove on the result throws
     * UnsupportedOperationException.
     */
    public List<String> getSourceKeyList(){
        return Arrays.asList(this.sourceKey.split(","));
    }

    /**
     * Calls equals on the argument, so a null formKey throws NullPointerException before any
     * comparison. An unmatched key throws KDBizException with the message loaded from resource
     * InfoClassifyEntityKeyEnum_0 in sdk-hr, while "hspm_percre" returns HSPM_PERCRE.
     */
    public static InfoClassifyEntityKeyEnum getEntityKeyEnumByFormKey(String formKey){
        InfoClassifyEntityKeyEnum[] entityKeyEnums = values();
        for (InfoClassifyEntityKeyEnum entityKeyEnum : entityKeyEnums) {
            if(formKey.equals(entityKeyEnum.getFormKey())){
                return entityKeyEnum;
            }
        }
        throw new KDBizException(ResManager.loadKDString("枚举未定义","InfoClassifyEntityKeyEnum_0", "sdk-hr"));

    }

    /**
     * Uses the same scan and failure behaviour as the form-key lookup but matches list keys, so
     * "hspm_peraddresslist" returns HSPM_PERADDRESS.
     */
    public static InfoClassifyEntityKeyEnum getEntityKeyEnumByListKey(String listKey){
        InfoClassifyEntityKeyEnum[] entityKeyEnums = values();
        for (InfoClassifyEntityKeyEnum entityKeyEnum : entityKeyEnums) {
            if(listKey.equals(entityKeyEnum.getListKey())){
                return entityKeyEnum;
            }
        }
        throw new KDBizException(ResManager.loadKDString("枚举未定义","InfoClassifyEntityKeyEnum_0", "sdk-hr"));

    }

    /**
     * Matches query keys with the same null and no-match behaviour, so "hspm_perhobbyquery"
     * returns HSPM_PERHOBBY.
     */
    public static InfoClassifyEntityKeyEnum getEntityKeyEnumByQueryKey(String queryKey){
        InfoClassifyEntityKeyEnum[] entityKeyEnums = values();
        for (InfoClassifyEntityKeyEnum entityKeyEnum : entityKeyEnums) {
            if(queryKey.equals(entityKeyEnum.getQueryKey())){
                return entityKeyEnum;
            }
        }
        throw new KDBizException(ResManager.loadKDString("枚举未定义","InfoClassifyEntityKeyEnum_0", "sdk-hr"));

    }

    @Override
    public String toString() {
        // Prints the form, query, list and tab keys but leaves out sourceKey, and labels the
        // output EntityKeyEnum rather than the enum's own name.
        return "EntityKeyEnum{" +
                "formKey='" + formKey + '\'' +
                ", queryKey='" + queryKey + '\'' +
                ", listKey='" + listKey + '\'' +
                ", tabKey='" + tabKey + '\'' +
                '}';
    }
}
