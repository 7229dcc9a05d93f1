package com.dalmenia.dalmenia.refactor.ui.fragments;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;

import java.util.ArrayList;

/**
 * The apps of AppLaunchDialog, each with its icon and name; a tap opens that app and tells the
 * listener a choice was made.
 */
public class AppLaunchAdapter extends RecyclerView.Adapter<AppLaunchAdapter.AppViewHolder> {

    private final Context context;
    private final ArrayList<ApplicationInfo> apps;
    private final ItemSelectedListener listener;

    public AppLaunchAdapter(Context context, ArrayList<ApplicationInfo> apps, ItemSelectedListener listener) {
        this.context = context;
        this.apps = apps != null ? apps : new ArrayList<>();
        this.listener = listener;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_app_launch, parent, false);
        final AppViewHolder holder = new AppViewHolder(view);
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                DalmeNiaApp.getAppComponent().getIntentLauncher()
                        .launchWithApplicationInfo(context, apps.get(position));
                listener.onItemSelected();
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        ApplicationInfo app = apps.get(position);
        PackageManager packageManager = context.getPackageManager();
        holder.icon.setImageDrawable(packageManager.getApplicationIcon(app));
        holder.name.setText(packageManager.getApplicationLabel(app));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class AppViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        AppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.app_launch_icon);
            name = itemView.findViewById(R.id.app_launch_name);
        }
    }

    public interface ItemSelectedListener {
        void onItemSelected();
    }
}
