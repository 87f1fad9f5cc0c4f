/*
 * Reads the "Episode" and "Drama" SoapObjects from the MainActivity.G.Episode map, which must be
 * set before launch, shows their Name properties and plays the episode's VideoURL.
 */
package com.privono.dramay;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.VideoView;

import org.ksoap2.serialization.SoapObject;

/**
 * Plays the episode in MainActivity.G.Episode, under its name and its drama's.
 */
public class DramaPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drama_player);
        SoapObject episode = MainActivity.G.Episode.get("Episode");
        ((TextView) findViewById(R.id.name)).setText(episode.getPropertySafelyAsString("Name"));
        ((TextView) findViewById(R.id.drama)).setText(
                MainActivity.G.Episode.get("Drama").getPropertySafelyAsString("Name"));
        VideoView video = findViewById(R.id.video);
        video.setVideoURI(Uri.parse(episode.getPropertySafelyAsString("VideoURL")));
        // Calling start before the video is prepared is allowed, and VideoView begins playback
        // once preparation ends.
        video.start();
    }
}
