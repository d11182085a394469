// Stand-in for the host platform: where an HR query entity's data is read from, as its release info names it.
package kd.hr.hbp.common.enums.query;

public enum EnumQueryEntityDatasourceType {
    ALGO("algo"), KSQL("ksql"), ES("es");

    private final String type;

    EnumQueryEntityDatasourceType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
