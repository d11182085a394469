// Stand-in for the host platform: transactions on the host's one store; required() joins the one open on this thread.
package kd.bos.db.tx;

import kd.bos.host.Host;

public class TX {
    public static TXHandle requiresNew() {
        return new TXHandle(Host.begin(), true);
    }

    public static TXHandle required() {
        Host.Transaction open = Host.current();
        return open == null ? requiresNew() : new TXHandle(open, false);
    }
}
