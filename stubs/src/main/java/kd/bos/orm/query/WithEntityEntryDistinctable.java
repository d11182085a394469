// Stand-in for the host platform: whether a query over entries gives each head once; the host's one way: distinct.
package kd.bos.orm.query;

public final class WithEntityEntryDistinctable {
    private static final WithEntityEntryDistinctable INSTANCE = new WithEntityEntryDistinctable();

    private WithEntityEntryDistinctable() {
    }

    public static WithEntityEntryDistinctable get() {
        return INSTANCE;
    }
}
