/* Stand-in of the host platform: network locks, one holder (view) per entity, record and operation. */
package kd.bos.form.operate;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.form.IFormView;

public class MutexHelper {
    private static final Map<String, IFormView> HOLDERS = new ConcurrentHashMap<>();

    public static boolean require(IFormView view, String entityNumber, Object id, String operation, boolean strict,
        StringBuilder errMsg) {
        IFormView holder = HOLDERS.putIfAbsent(entityNumber + "/" + id + "/" + operation, view);
        if (holder == null || holder == view) {
            return true;
        }
        errMsg.append("The record is locked for ").append(operation).append(" by another user.");
        return false;
    }

    public static void clear() {
        HOLDERS.clear();
    }
}
