// Stand-in for the ad SDK's exit dialog callback (onExit / onNo come from e.w.ExitListener).
package com.ew.sdk;

public interface ExitListener extends e.w.ExitListener {
}
