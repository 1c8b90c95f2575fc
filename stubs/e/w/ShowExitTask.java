// Stand-in for the ad SDK's exit dialog: a plain dialog; confirming calls onExit, cancelling onNo.
package e.w;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class ShowExitTask implements Runnable {
    private final Activity activity;
    private final ExitListener listener;

    public ShowExitTask(Activity activity, ExitListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) return;
        ExitFlags.shown = true;
        new AlertDialog.Builder(activity)
                .setMessage("Exit?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNo();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onNo();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ExitFlags.shown = false;
                    }
                })
                .show();
    }
}
