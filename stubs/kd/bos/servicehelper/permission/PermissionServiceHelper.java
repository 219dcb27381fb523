// Stand-in for the host platform's PermissionServiceHelper: a user holds a permission item only where
// the host's part granted it.
package kd.bos.servicehelper.permission;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PermissionServiceHelper {

    private static final Set<String> GRANTED = ConcurrentHashMap.newKeySet();

    public static void grant(long userId, String appId, String entityNum, String permItemId) {
        GRANTED.add(userId + "/" + appId + "/" + entityNum + "/" + permItemId);
    }

    public static boolean checkPermission(long userId, String appId, String entityNum, String permItemId) {
        return GRANTED.contains(userId + "/" + appId + "/" + entityNum + "/" + permItemId);
    }
}
