// Stand-in for the host platform: whether references are read through the basedata cache; one process reads the store each time, so this only records the switch.
package kd.bos.orm.datamanager;

public final class CachedLoadReferenceObjectManager {
    private static final ThreadLocal<Boolean> DISABLED = ThreadLocal.withInitial(() -> Boolean.FALSE);

    private CachedLoadReferenceObjectManager() {
    }

    public static void disableRefBasedataCache(boolean disabled) {
        DISABLED.set(disabled);
    }

    public static boolean isRefBasedataCacheDisabled() {
        return DISABLED.get();
    }
}
