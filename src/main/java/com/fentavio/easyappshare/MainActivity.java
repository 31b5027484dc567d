/*
 * Puts AppsFragment in the content area and lets the options menu switch between list and grid
 * display. A choice is saved through Config, then recreate() rebuilds the activity so the new
 * choice applies.
 */
package com.fentavio.easyappshare;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Activité de lancement : affiche AppsFragment et le choix liste ou grille
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //au premier lancement seulement : ensuite le FragmentManager restaure le fragment
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new AppsFragment()).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the menu_main items show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_list)
            Config.setListShow(this);
        else if (item.getItemId() == R.id.action_grid)
            Config.setGridShow(this);
        else
            return super.onOptionsItemSelected(item);

        //recrée l'activité : un nouvel AppsFragment construit sa vue dans l'affichage choisi
        recreate();
        // Only list and grid are consumed here; any other item id falls through to the superclass.
        return true;
    }
}
