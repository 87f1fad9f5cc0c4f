/*
 * Hosts one list at a time in R.id.container: the drama list on a fresh start, then whichever list
 * the options menu picks. Each pick replaces the shown fragment without adding a back-stack entry.
 */
package com.privono.dramay;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;

import org.ksoap2.serialization.PropertyInfo;

/**
 * The app's start. Its container shows one of the three lists, chosen from the options menu, and
 * opens on every drama.
 */
public class MainActivity extends FragmentActivity {
    public static Global G = new Global();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores the shown fragment, so only a fresh start
        // adds one.
        if (savedInstanceState == null) {
            show(Dramas());
        }
    }

    /** The main drama list: GetDramas with userId "0" and no channel gives every drama. */
    private Fragment Dramas() {
        // Built anew on each call, so no fragment shares another's parameter list.
        PropertyInfo pi = new PropertyInfo();
        pi.setName("userId");
        pi.setValue("0");
        ArrayList<PropertyInfo> params = new ArrayList<>();
        params.add(pi);
        return FragmentDramayListMain.newInstance("GetDramas", params);
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.dramas) {
            show(Dramas());
        } else if (item.getItemId() == R.id.channels) {
            show(new FragmentChannelList());
        } else if (item.getItemId() == R.id.recent_episodes) {
            show(new RecentEpisodesFragment());
        } else {
            // Unmatched items go to the base class, and handled ones return true to end menu
            // processing.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
