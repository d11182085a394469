// Stand-in for the host platform: a transaction handle; a rollback mark undoes, on close, the store writes of the transaction it began or joined.
package kd.bos.db.tx;

import kd.bos.host.Host;

public class TXHandle implements AutoCloseable {
    private final Host.Transaction transaction;
    private final boolean began;
    private boolean closed;

    TXHandle(Host.Transaction transaction, boolean began) {
        this.transaction = transaction;
        this.began = began;
    }

    public void markRollback() {
        transaction.markRollback();
    }

    @Override
    public void close() {
        if (began && !closed) {
            closed = true;
            Host.end(transaction);
        }
    }
}
