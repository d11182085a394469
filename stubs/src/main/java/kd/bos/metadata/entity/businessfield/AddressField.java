// Stand-in for the host platform: the design metadata of an address field.
package kd.bos.metadata.entity.businessfield;

public class AddressField extends BasedataField {
}
