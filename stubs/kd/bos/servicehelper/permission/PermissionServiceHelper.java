/* Stand-in of the host platform: permission checks, answered from the grants a run records. */
package kd.bos.servicehelper.permission;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PermissionServiceHelper {
    private static final Set<String> GRANTS = ConcurrentHashMap.newKeySet();

    /** Grants a permission item on an entity; orgId null grants it on every org. */
    public static void grant(long userId, Long orgId, String entityNum, String permItemId) {
        GRANTS.add(userId + "/" + (orgId == null ? "*" : orgId) + "/" + entityNum + "/" + permItemId);
    }

    public static boolean hasSpecificPerm(long userId, String orgViewType, String appId, String entityNum, String permItemId) {
        return GRANTS.contains(userId + "/*/" + entityNum + "/" + permItemId);
    }

    public static boolean hasSpecificPerm(long userId, long orgId, String appId, String entityNum, String permItemId) {
        return hasSpecificPerm(userId, "", appId, entityNum, permItemId)
            || GRANTS.contains(userId + "/" + orgId + "/" + entityNum + "/" + permItemId);
    }

    public static void clear() {
        GRANTS.clear();
    }
}
