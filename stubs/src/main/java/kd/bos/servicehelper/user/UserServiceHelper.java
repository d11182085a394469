// Stand-in for the host platform: users' settings, asked of the "bos" UserService in the one registry of services.
package kd.bos.servicehelper.user;

import java.util.Map;

import kd.bos.host.Host;

public final class UserServiceHelper {
    private UserServiceHelper() {
    }

    /** The user's theme: its number and version. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> getUserThemeNumAndVerNew(long userId) {
        return (Map<String, Object>) Host.invoke("bos", "UserService", "getUserThemeNumAndVerNew", userId);
    }
}
