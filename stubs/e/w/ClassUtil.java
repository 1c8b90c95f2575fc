// Stand-in for the ad SDK's class lookup: whether a class of that name can be loaded.
package e.w;

public class ClassUtil {
    public static boolean exists(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
