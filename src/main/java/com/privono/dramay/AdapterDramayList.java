/*
 * Binds each row map's "Name" to text1 and "Description" to text2 of the platform two-line item,
 * and a row lacking a key shows that line empty.
 */
package com.privono.dramay;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows each drama row's Name and Description.
 */
public class AdapterDramayList extends SimpleAdapter {

    public AdapterDramayList(Context context, ArrayList<HashMap<String, Object>> data) {
        super(context, data, android.R.layout.simple_list_item_2, new String[]{"Name", "Description"},
                new int[]{android.R.id.text1, android.R.id.text2});
    }
}
