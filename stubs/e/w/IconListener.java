// Stand-in for the ad SDK's icon ad callback; the stand-in shows no icon, so it calls nothing.
package e.w;

public interface IconListener {
}
