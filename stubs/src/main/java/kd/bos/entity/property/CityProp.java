// Stand-in for the host platform: a city field, a reference to a city row.
package kd.bos.entity.property;

public class CityProp extends BasedataProp {
    private static final long serialVersionUID = 1L;
}
