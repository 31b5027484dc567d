/*
 * Feeds AppsFragment's list or grid from a ResolveInfo list held by reference, not copied, so the
 * caller fills it and the adapter shows it once notified. Each row inflates item_app once and
 * keeps its icon, label and box in a ViewHolder stored as the row tag. getView then rebinds that
 * holder for the position, loading icon and label from the PackageManager and ticking the box when
 * ApkShare.shareApps holds the app.
 */
package com.fentavio.easyappshare.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentavio.easyappshare.ApkShare;
import com.fentavio.easyappshare.R;

import java.util.ArrayList;

/**
 * Adapter des applications : une ligne par application, avec son icône, son nom et une case
 */
public class AppsAdapter extends BaseAdapter {

    /**
     * Used both to inflate rows and to reach the PackageManager.
     */
    private Context context;
    private ArrayList<ResolveInfo> apps;//la liste affichée, remplie par AppsFragment

    public AppsAdapter(Context context, ArrayList<ResolveInfo> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int i) {
        return apps.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as id, so an id is not tied to one app if the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null view means no row is free for reuse; a recycled row already carries its
        // ViewHolder, which skips the findViewById lookups.
        if (view == null) {
            // attachToRoot is false because the AdapterView adds the row itself; parent only lets
            // item_app's layout params apply.
            view = LayoutInflater.from(context).inflate(R.layout.item_app, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) view.findViewById(R.id.icon);
            viewHolder.label = (TextView) view.findViewById(R.id.label);
            viewHolder.check = (CheckBox) view.findViewById(R.id.check);
            //AppsFragment relit le ViewHolder dans le tag de la ligne
            view.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) view.getTag();

        ResolveInfo app = apps.get(i);
        // Icon and label are reloaded on every bind, so a recycled row never keeps the previous
        // app's ones.
        PackageManager pm = context.getPackageManager();
        viewHolder.icon.setImageDrawable(app.loadIcon(pm));
        viewHolder.label.setText(app.loadLabel(pm));
        //une ligne recyclée montre la sélection de sa nouvelle application
        viewHolder.check.setChecked(ApkShare.shareApps.contains(app));
        return view;
    }

    /**
     * Static, so it holds no reference to the adapter; its fields are public because the tests
     * read them from the row tag.
     */
    public static class ViewHolder {
        public ImageView icon;
        public TextView label;
        public CheckBox check;
    }
}
