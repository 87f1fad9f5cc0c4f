/*
 * Fills the name and description from the MainActivity.G.Drama map, which must be set before
 * launch, and adds a FragmentEpisodeList built from 0 and the intent's position extra (0 if
 * absent).
 */
package com.privono.dramay;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

/**
 * Shows the drama in MainActivity.G.Drama, with its episodes in FragmentEpisodeList below.
 */
public class ActivityDramaDetails extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drama_details);
        ((TextView) findViewById(R.id.name)).setText((String) MainActivity.G.Drama.get("Name"));
        ((TextView) findViewById(R.id.description)).setText((String) MainActivity.G.Drama.get("Description"));
        // After a recreation the fragment manager restores the list, and adding it again would
        // stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container,
                    FragmentEpisodeList.newInstance(0, getIntent().getIntExtra("position", 0))).commit();
        }
    }
}
