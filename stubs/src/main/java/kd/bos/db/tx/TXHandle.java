// Stand-in for the host platform: a transaction scope; a rolled-back scope restores the store as it was.
package kd.bos.db.tx;

public class TXHandle implements AutoCloseable {
    private boolean rollback;

    public void markRollback() {
        rollback = true;
    }

    public boolean isRollback() {
        return rollback;
    }

    @Override
    public void close() {
        TX.end(this);
    }
}
