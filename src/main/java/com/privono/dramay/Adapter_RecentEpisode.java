/*
 * Lists recent episodes from rows whose "Episode" and "Drama" values are SoapObjects, showing each
 * one's Name property on the two lines of the platform item.
 */
package com.privono.dramay;

import android.content.Context;
import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

/**
 * Shows each recent episode's Name above the Name of its drama.
 */
public class Adapter_RecentEpisode extends SimpleAdapter {

    public Adapter_RecentEpisode(Context context, ArrayList<HashMap<String, SoapObject>> data) {
        super(context, data, android.R.layout.simple_list_item_2, new String[]{"Episode", "Drama"},
                new int[]{android.R.id.text1, android.R.id.text2});
        // Without this binder SimpleAdapter would show the SoapObject's toString, and a missing
        // Name shows as empty.
        setViewBinder(new ViewBinder() {

            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                ((TextView) view).setText(((SoapObject) data).getPropertySafelyAsString("Name"));
                // True tells SimpleAdapter the view is bound, so its own text binding is skipped.
                return true;
            }

        });
    }
}
