/*
 * Application subclass whose static shareApps list holds the apps currently selected for sharing;
 * being static, it outlives any single fragment.
 */
package com.fentavio.easyappshare;

import android.app.Application;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;

public class ApkShare extends Application {
    //ArrayList des ResolveInfo des applications à partager
    public static ArrayList<ResolveInfo> shareApps = new ArrayList<>();

    public ApkShare() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
