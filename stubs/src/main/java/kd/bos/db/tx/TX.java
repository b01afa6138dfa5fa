// Stand-in for the host platform: transactions over the in-memory store (a rolled-back outermost scope restores the rows).
package kd.bos.db.tx;

import java.util.ArrayDeque;
import java.util.Deque;

import host.Store;

public class TX {
    private static final ThreadLocal<Deque<Object[]>> SCOPES = ThreadLocal.withInitial(ArrayDeque::new);

    public static TXHandle required() {
        return begin();
    }

    public static TXHandle required(String name) {
        return begin();
    }

    /**
     * Same as required() here; the platform's required joins an open transaction, while
     * requiresNew starts a separate one.
     */
    public static TXHandle requiresNew() {
        return begin();
    }

    public static TXHandle requiresNew(String name) {
        return begin();
    }

    private static TXHandle begin() {
        TXHandle h = new TXHandle();
        SCOPES.get().push(new Object[]{h, Store.snapshot()});
        return h;
    }

    static void end(TXHandle h) {
        Deque<Object[]> scopes = SCOPES.get();
        if (!scopes.isEmpty() && scopes.peek()[0] == h) {
            Object[] scope = scopes.pop();
            if (h.isRollback()) {
                Store.restore(scope[1]);
            }
        }
    }
}
