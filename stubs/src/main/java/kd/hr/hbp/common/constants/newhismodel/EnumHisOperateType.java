// Stand-in for the host platform: how a history version is saved.
package kd.hr.hbp.common.constants.newhismodel;

public enum EnumHisOperateType {
    NO_TIME_SAVE_VERSION("no_time_save_version");

    private final String type;

    EnumHisOperateType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
