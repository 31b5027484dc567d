/*
 * Shows the device's non-system launcher apps in a list or a grid, chosen by the saved display
 * preference, and lets the user pick several to share as APK files. onCreateView inflates the
 * layout, builds the adapter over the apps field, clears the static ApkShare.shareApps selection,
 * and wires the item and button listeners. It then calls chargement to fill apps and refresh the
 * adapter. Each tap toggles a row's checkbox and its entry in shareApps, and the share button
 * shows only while that list is non-empty. Pressing it sends the selected apps' APK files in one
 * ACTION_SEND_MULTIPLE intent.
 */
package com.fentavio.easyappshare;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.fentavio.easyappshare.adapter.AppsAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment contenant l'affichage des applications
 */

public class AppsFragment extends Fragment {

    private AppsAdapter adapter; //l'adapter des applications
    private FloatingActionButton fab_share;//le fab pour partager les application
    private ListView listView;//la listView pour la liste des applications
    private GridView gridView;//la gridView pour la liste des applications
    /**
     * Positions in this list match adapter positions, since item clicks index it directly with the
     * clicked position.
     */
    private ArrayList<ResolveInfo> apps = new ArrayList<>();//Liste des applications installées
    private AdView mAdView; //AdMobBanner
    private InterstitialAd mInterstitialAd;//AdMobInterstitiel

    public AppsFragment() {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;

        //initialisation de l'adapter et vidage de la sélection
        adapter = new AppsAdapter(getContext(), apps);
        // The static selection outlives this view, so it is emptied here to start each new view
        // with nothing selected.
        ApkShare.shareApps.clear();

        //Chargement du fragment listView ou gridView selon la préférence enregistrée
        if(Config.showList(getActivity())) {
            rootView = inflater.inflate(R.layout.fragment_apps_list, container, false);
            listView = (ListView) rootView.findViewById(R.id.list);
            mAdView = (AdView) rootView.findViewById(R.id.adView);

            //chargement des AdMob banner et interstitiel
            loadBanner();
            loadInterstitialAd();
            //si interstitiel chargé, apparaît
            if (mInterstitialAd != null && mInterstitialAd.isLoaded())
                mInterstitialAd.show();

            //mise en place de l'adapter et de l'onClickListner
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Relies on each row view carrying an AppsAdapter.ViewHolder as its tag; the
                    // checkbox state is flipped by hand here.
                    AppsAdapter.ViewHolder viewHolder = (AppsAdapter.ViewHolder) view.getTag();

                    if (viewHolder.check.isChecked())
                        viewHolder.check.setChecked(false);
                    else
                        viewHolder.check.setChecked(true);

                    ResolveInfo app = apps.get(i);
                    // Toggle membership: an app absent from the selection is added and one already
                    // there is removed, so tapping app A twice leaves the selection as it was.
                    if (ApkShare.shareApps.indexOf(app) == -1)
                        ApkShare.shareApps.add(app);
                    else
                        ApkShare.shareApps.remove(app);

                    // The share button is reachable only while at least one app is selected;
                    // fab_share is assigned below, before any tap can arrive.
                    if (ApkShare.shareApps.isEmpty())
                        fab_share.setVisibility(View.GONE);
                    else
                        fab_share.setVisibility(View.VISIBLE);
                }
            });

        }else {
            rootView = inflater.inflate(R.layout.fragment_apps_grid, container, false);
            // Both layouts use the same R.id.list and R.id.adView ids, so only the widget type
            // differs.
            gridView = (GridView) rootView.findViewById(R.id.list);
            mAdView = (AdView) rootView.findViewById(R.id.adView);
            loadInterstitialAd();
            loadBanner();

            //mise en place de l'adapter et de l'onClickListner
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    AppsAdapter.ViewHolder viewHolder = (AppsAdapter.ViewHolder) view.getTag();

                    if (viewHolder.check.isChecked())
                        viewHolder.check.setChecked(false);
                    else
                        viewHolder.check.setChecked(true);

                    ResolveInfo app = apps.get(i);
                    if (ApkShare.shareApps.indexOf(app) == -1)
                        ApkShare.shareApps.add(app);
                    else
                        ApkShare.shareApps.remove(app);

                    if (ApkShare.shareApps.isEmpty())
                        fab_share.setVisibility(View.GONE);
                    else
                        fab_share.setVisibility(View.VISIBLE);
                }
            });
        }

        //mise en place du fab
        fab_share = (FloatingActionButton) rootView.findViewById(R.id.fab_share);
        // On click, each selected app's publicSourceDir, the path of its installed APK, becomes a
        // file URI, and all of them go out in one multi-item send intent.
        fab_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ArrayList<Uri> files = new ArrayList<Uri>();
                for (ResolveInfo ri : ApkShare.shareApps) {
                    files.add(Uri.fromFile(new File(ri.activityInfo.applicationInfo.publicSourceDir)));
                }

                final Intent shareApkIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                shareApkIntent.putExtra(Intent.EXTRA_STREAM, files);
                shareApkIntent.setType("application/vnd.android.package-archive");
                startActivityForResult(shareApkIntent, 100);
            }
        });

        chargement(); //on charge la liste d'apps
        return rootView;
    }


    /**
     * Chargement de la pub Admob banner
     */
    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Chargement de la pub Admob interstitiel
     */
    private void loadInterstitialAd() {
        // A new interstitial replaces any previous one on each call, with its ad unit id read from
        // string resources.
        mInterstitialAd = new InterstitialAd(getActivity());
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.setAdUnitId(getString(R.string.id_interstitiel));
        mInterstitialAd.loadAd(adRequest);
        if(mInterstitialAd.isLoaded())
            mInterstitialAd.show();
    }


    /**
     * Vérifie si l'application est une application système.
     * @param ri : l'application info de l'application à vérifier
     * @return true si l'application est une application système, faux sinon
     */
    private boolean isSystemPackage(ResolveInfo ri) {
        // Bitwise test of the FLAG_SYSTEM bit: any nonzero result means the app is part of the
        // system image.
        return (ri.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

   /**
    * Charge la liste des applications installées dans l'adapter
    */
    public void chargement() {
        // ACTION_MAIN with CATEGORY_LAUNCHER yields one ResolveInfo per launcher activity, so an
        // app with two launcher entries appears twice.
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> pkgAppsList = getActivity().getPackageManager().queryIntentActivities(intent, 0);
        // Clearing first lets chargement be called again without duplicating entries.
        apps.clear();
        for (ResolveInfo app : pkgAppsList)
            if(!isSystemPackage(app))
                apps.add(app);


        // Tells the adapter, which was given this apps list in onCreateView, to redraw; the
        // adapter must therefore exist before chargement runs.
        adapter.notifyDataSetChanged();
    }
}
