// Stand-in for the host platform: transactions; plain in one process, a handle only records a rollback mark.
package kd.bos.db.tx;

public class TX {
    public static TXHandle requiresNew() {
        return new TXHandle();
    }

    public static TXHandle required() {
        return new TXHandle();
    }
}
