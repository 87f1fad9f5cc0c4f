/*
 * Lists dramas returned by whichever SOAP operation and arguments newInstance was given, and opens
 * ActivityDramaDetails for a tapped row. onCreateView resets the static row list and starts a
 * background task; Get_Data fills the rows off the main thread, and onPostExecute then binds
 * AdapterDramayList on the main thread. The clicked row is passed on through MainActivity.G.Drama,
 * with only its index in the Intent.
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

public class FragmentDramayListMain extends Fragment {
    private static final String ARG_SECTION_NUMBER = "section_number";
    Run_Back_Service objRun_Back_Service;
    Context context;
    ListView listview;
    /**
     * SOAP operation name, passed unchanged to CustomHttpClient.Get.
     */
    public String methodName = "";
    /**
     * Argument list for that operation, also passed unchanged; this fragment adds nothing to it.
     */
    public ArrayList<PropertyInfo> params = null;
    /**
     * A separate static from FragmentDramayList's list, though the rows share the same shape and
     * adapter.
     */
    public static ArrayList<HashMap<String, Object>> arr_Data = null;

    public static FragmentDramayListMain newInstance(String methodName, ArrayList<PropertyInfo> params) {
        FragmentDramayListMain fragment = new FragmentDramayListMain();
        // methodName and params are kept only in fields, not in the Bundle. The empty constructor
        // leaves methodName "" and params null, so the fragment is kept across a configuration
        // change rather than recreated.
        fragment.methodName = methodName;
        fragment.params = params;
        fragment.setRetainInstance(true);
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, 0);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentDramayListMain() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recent_episodes, container, false);
        listview = rootView.findViewById(R.id.list);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent i = new Intent(v.getContext(), ActivityDramaDetails.class);

                // Stores the tapped row in the shared Global before starting the details activity.
                MainActivity.G.Drama = arr_Data.get(position);

                i.putExtra("position", position);
                startActivity(i);

            }

        });

        context = rootView.getContext();
        arr_Data = new ArrayList<>();

        objRun_Back_Service = new Run_Back_Service();
        // A fresh task each time, since an AsyncTask can execute only once.
        objRun_Back_Service.execute();

        return rootView;
    }

    /**
     * Runs on the background thread. Each response child becomes one row holding the child
     * SoapObject under "object" and every property name mapped to its value's string form; a
     * repeated name keeps the last value, and an empty response leaves the list empty.
     */
    public void Get_Data() {
        try {
            CustomHttpClient objHTTPClient = new CustomHttpClient();

            SoapObject drama, response = (SoapObject) objHTTPClient.Get(methodName, params);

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

            // The message is toasted on the UI thread and the error rethrown, so doInBackground
            // returns false; rows already added stay in arr_Data.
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
            // Success binds the adapter even over an empty list; failure only shows the "no data"
            // toast.
            if (success) {

                listview.setAdapter(new AdapterDramayList(context,arr_Data));

            } else {

                Toast.makeText(context, "no data", Toast.LENGTH_LONG)
                        .show();

            }
        }

        @Override
        protected Boolean doInBackground(final String... args) {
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
