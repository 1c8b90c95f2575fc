// Stand-in for the ad SDK's icon hiding: the stand-in shows no icon, so there is nothing to hide.
package e.w;

public class HideIconTask implements Runnable {
    @Override
    public void run() {
    }
}
