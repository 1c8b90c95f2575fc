// Stand-in for the ad SDK's exit dialog callback: onExit on confirm, onNo on cancel.
package e.w;

public interface ExitListener {
    void onExit();

    void onNo();
}
