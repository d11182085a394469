/*
 * Pairs six hrpi entity names with hcf entity names and offers two lookups that check whether a
 * given name appears in one of those two columns.
 */
package kd.sdk.hr.hpfs.business.perchg.executor.enums;

import java.util.Arrays;

import kd.hr.hbp.common.util.HRStringUtils;

public enum  AttachmentEnum {
    HOM_PERCRE("hrpi_percre", "hcf_cancre"),
    HOM_EDU_EXP("hrpi_pereduexpcert", "hcf_educertificate"),
    HOM_CERT_EXP("hrpi_pereduexpcert", "hcf_caneduexp"),
    HOM_LANGUAGE_SKILL("hrpi_languageskills", "hcf_canlgability"),
    HOM_PRE_WORK_EXP("hrpi_preworkexp", "hcf_canprework"),
    HOM_RSMPATINV("hrpi_rsmpatinv", "hcf_rsmpatinv");

    private final String hrpi;

    private final String hcf;

    AttachmentEnum(String hrpi, String hcf) {
        this.hrpi = hrpi;
        this.hcf = hcf;
    }

    public String getHrpi() {
        return hrpi;
    }

    public String getHcf() {
        return hcf;
    }

    /**
     * Returns the argument itself when some constant's hrpi equals it, else null; "hcf_canprework"
     * gives null because only hrpi values are searched.
     */
    public static String getHrpiByBusiness(String business){
        return Arrays.stream(values()).filter(row -> HRStringUtils.equals(row.getHrpi(), business))
                .findAny().map(AttachmentEnum::getHrpi).orElse(null);
    }

    public static String getHcfByBusiness(String business){
        return Arrays.stream(values()).filter(row -> HRStringUtils.equals(row.getHcf(), business))
                .findAny().map(AttachmentEnum::getHcf).orElse(null);
    }
}
