/*
 * Loads the dramas of one channel from the SOAP "GetDramas" operation and lists them; tapping a
 * row opens ActivityDramaDetails. newInstance takes the channel row from FragmentChannelList's
 * list and saves its Id in the arguments. onCreateView resets the static row list and starts a
 * background task: Get_Data fills the rows off the main thread, then onPostExecute binds the
 * adapter on the main thread. The clicked row reaches the next screen through
 * MainActivity.G.Drama, not the Intent.
 */
package com.privono.dramay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class FragmentDramayList extends Fragment {
    private static final String ARG_SECTION_NUMBER = "section_number";
    Run_Back_Service objRun_Back_Service;
    Context context;
    ListView listview;
    /**
     * Static, so the click listener reads the same list the task filled; onCreateView swaps in a
     * fresh empty list before each load.
     */
    public static ArrayList<HashMap<String, Object>> arr_Data = null;
    private SoapObject Channel = null;

    public static FragmentDramayList newInstance(int sectionNumber, int itemNumber) {
        FragmentDramayList fragment = new FragmentDramayList();
        // FragmentChannelList.arr_Data must already hold a row at itemNumber. The channel's Id
        // also goes into the arguments Bundle, which a fragment recreated by the system keeps.
        fragment.Channel = (SoapObject) FragmentChannelList.arr_Data.get(itemNumber).get("object");
        Bundle args = new Bundle();
        args.putString("channelId", fragment.Channel.getPropertySafelyAsString("Id"));
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentDramayList() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_channel_details, container, false);
        listview = rootView.findViewById(R.id.listView1);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent i = new Intent(v.getContext(), ActivityDramaDetails.class);

                // The whole row map, raw SoapObject under "object" included, goes into the shared
                // Global before the activity starts; only the index travels in the Intent.
                MainActivity.G.Drama = arr_Data.get(position);

                i.putExtra("position", position);
                startActivity(i);

            }

        });

        context = rootView.getContext();
        arr_Data = new ArrayList<>();

        // An AsyncTask runs only once, so each onCreateView makes a new one.
        objRun_Back_Service = new Run_Back_Service();
        objRun_Back_Service.execute();

        return rootView;
    }

    /**
     * Runs on the background thread. Sends userId "0" and the saved channelId, then turns each
     * response child into one row: the child SoapObject under "object" plus each property name
     * mapped to its value's string form, so a drama with Id and Title yields keys object, Id and
     * Title. A repeated name keeps its last value; an empty response adds no rows.
     */
    public void Get_Data() {
        try {
            CustomHttpClient objHTTPClient = new CustomHttpClient();

            PropertyInfo pi = new PropertyInfo();
            pi.setName("userId");
            pi.setValue("0");
            ArrayList<PropertyInfo> params = new ArrayList<>();
            params.add(pi);

            pi = new PropertyInfo();
            pi.setName("channelId");
            pi.setValue(getArguments().getString("channelId"));
            params.add(pi);

            SoapObject drama, response = (SoapObject) objHTTPClient.Get("GetDramas", params);

            if (response.getPropertyCount() > 0) {

                for (int i = 0; i < response.getPropertyCount(); i++) {
                    drama = (SoapObject) response.getProperty(i);


                    HashMap<String, Object> hm_Result = new HashMap<>();
                    hm_Result.put("object", drama);

                    PropertyInfo temp;
                    for (int k = 0; k < drama.getPropertyCount(); k++) {
                        temp = new PropertyInfo();
                        drama.getPropertyInfo(k, temp);
                        hm_Result.put(temp.getName(), temp.getValue().toString());
                    }
                    arr_Data.add(hm_Result);
                }
            }

        } catch (Exception ex) {

            // The message is toasted on the UI thread, then rethrown so doInBackground reports
            // false; rows added before the failure stay in arr_Data.
            getActivity().runOnUiThread(() -> Toast.makeText(context, String.valueOf(ex.getMessage()),
                    Toast.LENGTH_SHORT).show());
            throw new RuntimeException(ex);
        }
    }

    private class Run_Back_Service extends
            AsyncTask<String, Void, Boolean> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // An empty but successful load still binds an adapter; on failure none is set.
            if (success) {

                listview.setAdapter(new AdapterDramayList(context,arr_Data));

            } else {

                Toast.makeText(context, "no data", Toast.LENGTH_LONG)
                        .show();

            }
        }

        @Override
        protected Boolean doInBackground(final String... args) {
            // Get_Data rethrows its errors, so this catch turns any load failure into false.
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
