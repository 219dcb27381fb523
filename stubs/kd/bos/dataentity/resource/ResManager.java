// Stand-in for the host platform's ResManager: gives back the text it is given, as no resource
// bundles are loaded here.
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String resId, String project, Object... args) {
        return text;
    }
}
