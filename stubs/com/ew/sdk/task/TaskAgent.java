// Stand-in for the ad SDK's task list, used only in task mode (AdState.mode 1), which the
// stand-in never turns on: it has no tasks.
package com.ew.sdk.task;

import android.content.Context;

public class TaskAgent {
    public static boolean hasData(int requestCode, boolean showLoading) {
        return false;
    }

    public static void showTaskList(Context context, int requestCode, String placement) {
    }

    public static void showTaskByDialog(Context context, int requestCode, String placement) {
    }
}
