// Stand-in for the host platform: the design metadata of an administrative division field.
package kd.bos.metadata.entity.commonfield;

public class AdminDivisionField extends TextField {
}
