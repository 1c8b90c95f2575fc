// Stand-in for the ad SDK's offer reward callback (onReward comes from e.w.TaskActivedListener).
package com.ew.sdk;

public interface TaskActiveListener extends e.w.TaskActivedListener {
}
