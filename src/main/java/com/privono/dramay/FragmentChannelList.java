/*
 * Fetches the channels with GetChannels on an AsyncTask started in onCreateView and turns each one
 * into a row map in the static arr_Data. When the task ends on the main thread, it either sets a
 * one-line adapter showing each row's Name or shows a "no data" toast. A click stores the clicked
 * row in MainActivity.G.Channel and replaces the container with FragmentDramayList for that
 * position, on the back stack so Back returns here. Each onCreateView starts arr_Data afresh and
 * runs a new fetch.
 */
package com.privono.dramay;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * Lists the channels, fetched in the background with GetChannels. A click shows the channel's
 * dramas in FragmentDramayList.
 */
public class FragmentChannelList extends Fragment {
    Run_Back_Service objRun_Back_Service;
    Context context;
    ListView listview;
    /** FragmentDramayList.newInstance reads the channel at its item number from here. */
    public static ArrayList<HashMap<String, Object>> arr_Data = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recent_episodes, container, false);
        listview = rootView.findViewById(R.id.list);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position indexes arr_Data directly because the adapter is built over that same
                // list.
                MainActivity.G.Channel = arr_Data.get(position);
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, FragmentDramayList.newInstance(0, position))
                        .addToBackStack(null).commit();
            }

        });

        context = rootView.getContext();
        // The background thread fills this list, and the adapter reads it only after
        // onPostExecute.
        arr_Data = new ArrayList<>();

        objRun_Back_Service = new Run_Back_Service();
        objRun_Back_Service.execute();

        return rootView;
    }

    public void Get_Data() throws Exception {
        // The result must be a SoapObject whose properties are channel SoapObjects, and a failed
        // call or cast reaches doInBackground as an exception.
        SoapObject channel, response = (SoapObject) new CustomHttpClient()
                .Get("GetChannels", new ArrayList<PropertyInfo>());

        // Rows are built as in FragmentDramayList: the SoapObject under "object", each property
        // as a string under its own name.
        for (int i = 0; i < response.getPropertyCount(); i++) {
            channel = (SoapObject) response.getProperty(i);
            HashMap<String, Object> hm_Result = new HashMap<>();
            hm_Result.put("object", channel);

            // One PropertyInfo is reused as an out-parameter, and getPropertyInfo overwrites its
            // name and value for each k.
            PropertyInfo temp = new PropertyInfo();
            for (int k = 0; k < channel.getPropertyCount(); k++) {
                channel.getPropertyInfo(k, temp);
                // For example, a Name property holding "Classics" becomes the entry "Name" ->
                // "Classics", which the adapter shows.
                hm_Result.put(temp.getName(), temp.getValue().toString());
            }
            arr_Data.add(hm_Result);
        }
    }

    private class Run_Back_Service extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPostExecute(final Boolean success) {
            if (success) {
                listview.setAdapter(new SimpleAdapter(context, arr_Data, android.R.layout.simple_list_item_1,
                        new String[]{"Name"}, new int[]{android.R.id.text1}));
            } else {
                Toast.makeText(context, "no data", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Boolean doInBackground(final String... args) {
            // Any exception is logged and turned into false, and rows added before it stay in
            // arr_Data without being shown by this view.
            try {
                Get_Data();
                return true;
            } catch (Exception e) {
                Log.e("tag", "error", e);
                return false;
            }
        }
    }
}
