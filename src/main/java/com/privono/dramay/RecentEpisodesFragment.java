/*
 * Fetches the 50 most recent episodes with the SOAP "GetRecentEpisodes" operation and lists them.
 * Each response node yields an episode and its drama, stored as a pair. The background task fills
 * the static list off the main thread; onPostExecute binds Adapter_RecentEpisode and only then
 * attaches the click listener, which puts the tapped pair into MainActivity.G.Episode and starts
 * DramaPlayerActivity.
 */
package com.privono.dramay;

import android.app.Activity;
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

public class RecentEpisodesFragment extends Fragment {
    Run_Back_Service objRun_Back_Service;
    Context context;
    ListView listview;
    /**
     * Each row maps "Episode" and "Drama" to SoapObjects, the shape G.Episode expects; replaced by
     * an empty list before each load.
     */
    public static ArrayList<HashMap<String, SoapObject>> arr_Data = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_recent_episodes,
                container, false);

        // Must be assigned before the task is constructed, since the task's dialog field is built
        // from this context.
        context = rootView.getContext();
        listview = rootView.findViewById(R.id.list);

        arr_Data = new ArrayList<HashMap<String, SoapObject>>();

        objRun_Back_Service = new Run_Back_Service();
        objRun_Back_Service.execute();

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void Get_Data() {
        try {
            CustomHttpClient objHTTPClient = new CustomHttpClient();
            SoapObject response;

            PropertyInfo pi = new PropertyInfo();
            pi.setName("count");
            pi.setValue("50");
            ArrayList<PropertyInfo> params = new ArrayList<PropertyInfo>();
            params.add(pi);

            response = (SoapObject) objHTTPClient.Get("GetRecentEpisodes", params);

            // A null response adds no rows, yet the task still reports success and binds an empty
            // adapter.
            if (response != null) {
                for (int idx = 0; idx < response.getPropertyCount(); idx++) {
                    SoapObject episodeNode = (SoapObject) response.getProperty(idx);
                    // Each node is read by position: child 0 is the episode and child 1 its drama.
                    SoapObject episode = (SoapObject) episodeNode.getProperty(0);
                    SoapObject drama = (SoapObject) episodeNode.getProperty(1);

                    HashMap<String, SoapObject> hm_Data = new HashMap<String, SoapObject>();
                    hm_Data.put("Episode",episode);
                    hm_Data.put("Drama",drama);

                    RecentEpisodesFragment.arr_Data.add(hm_Data);
                }
            }

        } catch (Exception ex) {

            // Toasted on the UI thread, then rethrown so doInBackground returns false and the "no
            // data" toast follows.
            getActivity().runOnUiThread(() -> Toast.makeText(context, String.valueOf(ex.getMessage()),
                    Toast.LENGTH_SHORT).show());
            throw new RuntimeException(ex);
        }
    }

    private class Run_Back_Service extends
            AsyncTask<String, Void, Boolean> {
        private ProgressDialog dialog = new ProgressDialog(context);

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (success) {

                listview.setAdapter(new Adapter_RecentEpisode(context, arr_Data));

                // Attached only after a successful load, so rows can't be tapped before arr_Data
                // is filled; after a failure no listener exists.
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View v,
                                            int position, long id) {

                        Intent i = new Intent(v.getContext(), DramaPlayerActivity.class);
                        // Passes the stored pair itself, with the index also put in the Intent.
                        MainActivity.G.Episode = arr_Data.get(position);
                        i.putExtra("position", position);
                        startActivity(i);

                    }

                });

            } else {

                Toast.makeText(context, "no data", Toast.LENGTH_LONG)
                        .show();

            }
        }

        @Override
        protected Boolean doInBackground(final String... args) {
            try {
                // Get_Data rethrows its errors, so any load failure becomes false here.
                Get_Data();
                return true;
            } catch (Exception e) {
                Log.e("tag", "error", e);
                return false;
            }
        }
    }


}
