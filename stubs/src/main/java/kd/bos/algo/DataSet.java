// Stand-in for the host platform: rows of a query, read once and then closed.
package kd.bos.algo;

public interface DataSet extends Iterable<Row>, AutoCloseable {
    @Override
    void close();
}
