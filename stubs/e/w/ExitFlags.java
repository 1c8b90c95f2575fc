// Stand-in for the ad SDK's exit dialog flag: true while the dialog is up.
package e.w;

public class ExitFlags {
    public static boolean shown;
}
