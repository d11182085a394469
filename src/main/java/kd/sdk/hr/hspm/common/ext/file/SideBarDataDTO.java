/*
 * Mutable holder that pairs a string-keyed info-group configuration map with a FormShowParameter.
 * Either value can be set through the constructors or the setters, and the getters return the
 * stored references unchanged.
 */
package kd.sdk.hr.hspm.common.ext.file;

import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class SideBarDataDTO {
    private Map<String, Object> infoGroupConfig;
    private FormShowParameter showParameter;

    public SideBarDataDTO() {
    }

    /**
     * Leaves showParameter null until setShowParameter is called, so readers must allow for a
     * missing show parameter.
     */
    public SideBarDataDTO(Map<String, Object> infoGroupConfig) {
        this.infoGroupConfig = infoGroupConfig;
    }

    public SideBarDataDTO(Map<String, Object> infoGroupConfig, FormShowParameter showParameter) {
        this.infoGroupConfig = infoGroupConfig;
        this.showParameter = showParameter;
    }

    public Map<String, Object> getInfoGroupConfig() {
        return infoGroupConfig;
    }

    public void setInfoGroupConfig(Map<String, Object> infoGroupConfig) {
        this.infoGroupConfig = infoGroupConfig;
    }

    public FormShowParameter getShowParameter() {
        return showParameter;
    }

    public void setShowParameter(FormShowParameter showParameter) {
        this.showParameter = showParameter;
    }
}
