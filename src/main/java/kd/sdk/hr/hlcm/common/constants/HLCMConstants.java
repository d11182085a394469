/*
 * Names for calling the hlcm contract service, plus the keys of its result map.
 */
package kd.sdk.hr.hlcm.common.constants;

/**
 * hlcm常量
 */
public interface HLCMConstants {

    String APP_NUMBER = "hlcm";

    String HLCM_SERVICE = "IHLCMService";

    String GENERATE_CONTRACT = "generateContract";

    /**
     * ContractServiceHelper also uses this key for its local empty-input result.
     */
    String ERROR_MSG = "errorMsg";

    String SUCCESS = "success";
}
