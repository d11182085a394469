// Stand-in for the host platform: network locks on data objects (entity, id, operation), kept in one process: held by
// a view (its page id) or, without a view, by the current user.
package kd.bos.form.operate;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.context.RequestContext;
import kd.bos.form.IFormView;

public final class MutexHelper {
    private static final Map<String, String> LOCKS = new ConcurrentHashMap<>();

    private MutexHelper() {
    }

    public static boolean require(String entityId, String id, String operationKey, boolean strict, StringBuilder errMsg) {
        return lock("user:" + RequestContext.get().getCurrUserId(), entityId, id, errMsg);
    }

    public static boolean require(IFormView view, String entityId, String id, String operationKey, boolean strict,
        StringBuilder errMsg) {
        return lock(view.getPageId(), entityId, id, errMsg);
    }

    /** Releases the locks the view holds. */
    public static void release(IFormView view) {
        if (view != null) {
            LOCKS.values().removeIf(view.getPageId()::equals);
        }
    }

    private static boolean lock(String holder, String entityId, String id, StringBuilder errMsg) {
        String held = LOCKS.putIfAbsent(entityId + "/" + id, holder);
        if (held != null && !held.equals(holder)) {
            errMsg.append("数据").append(id).append("已被锁定");
            return false;
        }
        return true;
    }

    public static void reset() {
        LOCKS.clear();
    }
}
