// Stand-in for the host platform's transaction handle; the stand-in store does not isolate transactions.
package kd.bos.db.tx;

public class TXHandle implements AutoCloseable {

    /**
     * Does nothing in this stub; the platform rolls back on close.
     */
    public void markRollback() {
    }

    @Override
    public void close() {
    }
}
