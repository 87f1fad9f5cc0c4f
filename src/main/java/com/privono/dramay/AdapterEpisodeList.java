/*
 * Binds each row map's "Name" to the one text line of the platform one-line item, and a row
 * without it shows an empty line.
 */
package com.privono.dramay;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows each episode row's Name.
 */
public class AdapterEpisodeList extends SimpleAdapter {

    public AdapterEpisodeList(Context context, ArrayList<HashMap<String, Object>> data) {
        super(context, data, android.R.layout.simple_list_item_1, new String[]{"Name"},
                new int[]{android.R.id.text1});
    }
}
