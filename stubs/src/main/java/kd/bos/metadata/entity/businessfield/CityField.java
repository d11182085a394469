// Stand-in for the host platform: the design metadata of a city field.
package kd.bos.metadata.entity.businessfield;

public class CityField extends BasedataField {
}
