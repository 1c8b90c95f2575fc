/*
 * Finds the installed apps that can handle a mailto link and sends a feedback email through one of
 * them. When the view is built, it inflates its layout, collects the matching apps, puts itself
 * into a bottom-sheet dialog and shows the apps in a four-column grid. showChooser handles three
 * cases: with no app it shows an error toast, with one app it sends at once, and otherwise it
 * opens the dialog. Tapping a grid item sends the email through that app and closes the dialog.
 * The app list is built once, so apps installed or removed later are not seen by this instance.
 */
package com.ixtafen.wordgame.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtafen.wordgame.R;
import com.ixtafen.wordgame.util.AppUtils;
import com.ixtafen.wordgame.util.CoinConfig;
import com.ixtafen.wordgame.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick an installed mail app for sending feedback.
 */
public class EmailChooser extends LinearLayout {
    private RecyclerView recyclerView;
    /**
     * Filled once in init. The adapter gets this same list, and the click listener reads from it
     * by position.
     */
    private List<ApplicationInfo> appInfos;
    private BottomSheetDialog dialog;

    public EmailChooser(Context context) {
        this(context, null);
    }

    public EmailChooser(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmailChooser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The layout has to be inflated into this view before findViewById looks for the recycler
        // view.
        LayoutInflater.from(context).inflate(R.layout.email_chooser_layout, this);

        // SENDTO with a bare mailto link matches only activities that handle email addresses.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        List<ResolveInfo> resolveInfos = context.getPackageManager().
                queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        appInfos = new ArrayList<>();
        // Each matching activity adds one entry. An app with two matching activities therefore
        // appears twice.
        for (ResolveInfo info : resolveInfos) {
            appInfos.add(info.activityInfo.applicationInfo);
        }

        dialog = new BottomSheetDialog(context);
        // The dialog is created once and shown again on each showChooser call that has several
        // apps.
        dialog.setContentView(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.setAdapter(new AppAdapter(context, appInfos));
    }

    public void showChooser() {
        if (appInfos.size() == 0) {
            Toast.makeText(getContext(), getContext().getText(R.string.feedback_error), Toast.LENGTH_SHORT).show();
            return;
        }
        if (appInfos.size() == 1) {
            sendEmail(getContext(), appInfos.get(0).packageName);
        } else {
            dialog.show();
        }
    }

    // Opens the given mail app with a feedback message that carries device and app version details.
    private void sendEmail(Context context, final String packageName) {
        // For example, an app name "Name" and version "1.2" give the subject "Name_v1.2".
        final String subject = context.getString(R.string.app_name) + "_v" + AppUtils.getVersionName(context);
        final String email = CoinConfig.getFeedbackEmail();

        final String manufacturer = android.os.Build.MANUFACTURER;
        final String model = android.os.Build.MODEL;
        final String release = android.os.Build.VERSION.RELEASE;
        final String cpu = Build.CPU_ABI;
        final String version = AppUtils.getVersionName(context);
        final String date = DateUtil.formatNow();

        Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:" + email));
        intent.setType("text/plain");
        // setType clears data set through the constructor, so the address also goes into
        // EXTRA_EMAIL, where the mail app reads it.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The body lists one device detail per line. The last line joins the version and the
        // current date with a dot, for example "Version: 1.2.<date>".
        intent.putExtra(Intent.EXTRA_TEXT,
                "Manufacturer: " + manufacturer + "\n"
                        + "Model: " + model + "\n"
                        + "Release: " + release + "\n"
                        + "CPU_ABI: " + cpu + "\n"
                        + "Version: " + version
                        + "." + date + "\n");
        // Lets the activity start even when the context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Restricts the intent to the chosen package, so the system does not ask the user to pick
        // an app again.
        intent.setPackage(packageName);
        // If the app cannot be started, the failure is logged and the user gets the same toast as
        // when no mail app is found.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getText(R.string.feedback_error), Toast.LENGTH_SHORT).show();
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Package-private fields, so the binding class in the same package can set them when
         * ButterKnife.bind runs.
         */
        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.app_name)
        TextView appName;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * A non-static inner class, so item clicks can reach sendEmail, appInfos and the dialog of the
     * enclosing view.
     */
    private class AppAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<ApplicationInfo> apps;
        private PackageManager packageManager;

        public AppAdapter(Context context, List<ApplicationInfo> apps) {
            this.context = context;
            this.apps = apps;
            this.packageManager = context.getPackageManager();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_email_layout, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // The icon and label are loaded from the package manager again each time a row is
            // bound.
            viewHolder.icon.setImageDrawable(apps.get(position).loadIcon(packageManager));
            viewHolder.appName.setText(apps.get(position).loadLabel(packageManager));
            // A new listener is attached on every bind. It captures that bind's position and looks
            // up the package in appInfos, which is the same list as apps.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    String packageName = appInfos.get(position).packageName;
                    sendEmail(context, packageName);
                    dialog.dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }
    }
}
