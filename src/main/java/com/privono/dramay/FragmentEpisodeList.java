/*
 * Lists the episodes of the drama held in MainActivity.G.Drama, fetched with the SOAP
 * "GetEpisodes" operation by that drama's Id. onCreateView resets the static row list and starts a
 * background task; Get_Data fills the rows off the main thread and onPostExecute binds
 * AdapterEpisodeList on the main thread. Tapping a row pairs the episode with the current drama in
 * MainActivity.G.Episode, then starts DramaPlayerActivity. So G.Drama must be set before this
 * fragment is shown.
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

public class FragmentEpisodeList extends Fragment {
    private static final String ARG_SECTION_NUMBER = "section_number";
    Run_Back_Service objRun_Back_Service;
    Context context;
    ListView listview;
    /**
     * Static and shared with the click listener; onCreateView replaces it with an empty list
     * before each load.
     */
    public static ArrayList<HashMap<String, Object>> arr_Data = null;

    public static FragmentEpisodeList newInstance(int sectionNumber, int itemNumber) {
        FragmentEpisodeList fragment = new FragmentEpisodeList();

        Bundle args = new Bundle();
        // Only the section number is stored; the drama comes from MainActivity.G.Drama, not from
        // the arguments.
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);

        fragment.setArguments(args);
        return fragment;
    }

    public FragmentEpisodeList() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_episode_list, container, false);
        listview = rootView.findViewById(R.id.listView1);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                Intent i = new Intent(v.getContext(), DramaPlayerActivity.class);

                // Builds a map with keys "Episode" and "Drama", the same shape
                // RecentEpisodesFragment stores in G.Episode, so both lists hand the player the
                // same kind of selection.
                SoapObject episode = (SoapObject) arr_Data.get(position).get("object");
                HashMap<String, SoapObject> hm_Episode = new HashMap<String, SoapObject>();
                hm_Episode.put("Episode", episode);
                hm_Episode.put("Drama", (SoapObject) MainActivity.G.Drama.get("object"));
                MainActivity.G.Episode = hm_Episode;

                i.putExtra("position", position);
                startActivity(i);

            }

        });

        // Set before the task starts because the task's toasts and adapter use it.
        context = rootView.getContext();
        arr_Data = new ArrayList<>();

        objRun_Back_Service = new Run_Back_Service();
        objRun_Back_Service.execute();

        // Unlike Get_Data, this reads G.Drama without a null check, so the drama must already be
        // selected when the view is created.
        SoapObject objDrama = (SoapObject) MainActivity.G.Drama.get("object");

        String imageURL = objDrama.getPropertySafelyAsString("BannerURL");

        // fall back to the poster when there is no banner
        if (imageURL.length() < 1) {
            imageURL = objDrama.getPropertySafelyAsString("PosterURL");
        }

        return rootView;
    }

    /**
     * Runs on the background thread. With no drama selected it makes no request and returns
     * normally, so the task still reports success over an empty list. Otherwise it sends dramaId
     * and turns each response child into a row: the episode SoapObject under "object" plus each
     * property name mapped to its value's string form, a repeated name keeping its last value.
     */
    public void Get_Data() {
        try {

            if (MainActivity.G.Drama != null) {
                SoapObject drama = (SoapObject) MainActivity.G.Drama.get("object");

                CustomHttpClient objHTTPClient = new CustomHttpClient();

                PropertyInfo pi = new PropertyInfo();
                ArrayList<PropertyInfo> params = new ArrayList<>();

                pi.setName("dramaId");
                pi.setValue(drama.getPropertySafelyAsString("Id"));
                params.add(pi);


                SoapObject episode, response = (SoapObject) objHTTPClient.Get("GetEpisodes", params);

                if (response.getPropertyCount() > 0) {

                    for (int i = 0; i < response.getPropertyCount(); i++) {
                        episode = (SoapObject) response.getProperty(i);
                        HashMap<String, Object> hm_Result = new HashMap<>();
                        hm_Result.put("object", episode);

                        PropertyInfo temp;
                        for (int k = 0; k < episode.getPropertyCount(); k++) {
                            temp = new PropertyInfo();
                            episode.getPropertyInfo(k, temp);
                            hm_Result.put(temp.getName(), temp.getValue().toString());
                        }
                        arr_Data.add(hm_Result);
                    }
                }
            }
        } catch (Exception ex) {

            // Toasted on the UI thread, then rethrown so doInBackground returns false; rows added
            // before the failure remain.
            getActivity().runOnUiThread(() -> Toast.makeText(context, String.valueOf(ex.getMessage()),
                    Toast.LENGTH_SHORT).show());
            throw new RuntimeException(ex);
        }
    }

    private class Run_Back_Service extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // Success binds the adapter even when no episodes came back.
            if (success) {

                listview.setAdapter(new AdapterEpisodeList(context, arr_Data));

            } else {

                Toast.makeText(context, "no data", Toast.LENGTH_LONG).show();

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
