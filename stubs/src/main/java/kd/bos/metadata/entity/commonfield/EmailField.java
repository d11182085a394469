// Stand-in for the host platform: the design metadata of an email field.
package kd.bos.metadata.entity.commonfield;

public class EmailField extends TextField {
}
