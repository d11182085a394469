// Stand-in for the host platform: one row of a data set: values by column index or name.
package kd.bos.algo;

public interface Row {
    Object get(int index);

    Object get(String name);
}
