/*
 * Persists the list-or-grid display choice as the boolean listShow in private shared preferences.
 * showList reads it, returning true when nothing is saved; setListShow and setGridShow write true
 * and false with apply, which saves asynchronously.
 */
package com.fentavio.easyappshare;

import android.content.Context;
import android.content.SharedPreferences;

public class Config {

    static SharedPreferences prefs;

    public Config() {
    }

    public static boolean showList(Context c) {
        prefs = c.getSharedPreferences("com.fentavio.easyappshare", Context.MODE_PRIVATE);

        return prefs.getBoolean("listShow", true);
    }

    static void setListShow(Context c) {
        prefs = c.getSharedPreferences("com.fentavio.easyappshare", Context.MODE_PRIVATE);

        prefs.edit().putBoolean("listShow", true).apply();
    }

    static void setGridShow(Context c) {
        prefs = c.getSharedPreferences("com.fentavio.easyappshare", Context.MODE_PRIVATE);

        prefs.edit().putBoolean("listShow", false).apply();
    }
}
