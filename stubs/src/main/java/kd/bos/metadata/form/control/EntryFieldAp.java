// Stand-in for the host platform: the layout of a field in an entry grid, a plain object holding what was set.
package kd.bos.metadata.form.control;

public class EntryFieldAp extends FieldAp {
}
