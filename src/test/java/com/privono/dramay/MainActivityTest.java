/*
 * Drives MainActivity under Robolectric against a CatalogueService that each test starts from
 * stubs/catalogue.xml, with CustomHttpClient.URL pointed at it first and the service stopped
 * afterwards. The tests click through the lists and check the rows shown, the values left in
 * MainActivity.G and the activities started. Other tests stop the service to check the "no data"
 * path, or check that a SOAP fault arrives as an exception. List data arrives from background
 * threads, so loaded and await sleep and idle the main looper until it shows.
 */
package com.privono.dramay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import catalogue.CatalogueService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app from MainActivity against the stand-in catalogue service on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private CatalogueService service;

    @Before
    public void startService() throws Exception {
        // Port 0 makes the server take any free loopback port, which getPort reads back.
        service = new CatalogueService(0, new File("stubs/catalogue.xml"));
        // URL is static, so this reroutes every CustomHttpClient the app creates during the test.
        CustomHttpClient.URL = "http://localhost:" + service.getPort() + "/";
    }

    @After
    public void stopService() {
        service.stop();
    }

    @Test
    public void startsOnEveryDramaAndOpensTheClickedOne() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        loaded(controller.get(), R.id.list);
        // The first fetch is awaited before recreate. The recreated activity gets its fragment
        // back from saved state rather than from a new show call, and its list must load again.
        MainActivity activity = controller.recreate().get();
        ListView list = loaded(activity, R.id.list);
        assertEquals(List.of("Harbour Lights", "Monsoon Letters", "The Silver Kite"), texts(list, android.R.id.text1));
        assertEquals("Two families, one lost letter.", texts(list, android.R.id.text2).get(1));

        // Row 1 must become the drama in MainActivity.G.Drama and start ActivityDramaDetails.
        click(list, 1);
        assertEquals("Monsoon Letters", MainActivity.G.Drama.get("Name"));
        assertStarted(activity, ActivityDramaDetails.class);
    }

    @Test
    public void channelShowsOnlyItsDramas() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(controller.get()).clickMenuItem(R.id.channels);
        ListView channels = loaded(controller.get(), R.id.list);
        assertEquals(List.of("Evening Stories", "Classics", "Coming Soon"), texts(channels, android.R.id.text1));

        click(channels, 1);
        assertEquals("Classics", MainActivity.G.Channel.get("Name"));
        // A channel's dramas appear in listView1, not list, and Classics holds only The Silver
        // Kite.
        assertEquals(List.of("The Silver Kite"), texts(loaded(controller.get(), R.id.listView1), android.R.id.text1));
        MainActivity activity = controller.recreate().get();
        assertEquals(List.of("The Silver Kite"), texts(loaded(activity, R.id.listView1), android.R.id.text1));

        // Back pops the entry the channel click added. Channel 2, Coming Soon, has no dramas, so
        // an adapter is set but empty.
        activity.onBackPressed();
        click(loaded(activity, R.id.list), 2);
        assertEquals(0, loaded(activity, R.id.listView1).getAdapter().getCount());
    }

    @Test
    public void dramaDetailsListItsEpisodesAndOpenThePlayer() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(loaded(main, R.id.list), 0);
        // Robolectric only records started intents, so the details activity is built from that
        // intent to keep its position extra.
        Activity details = Robolectric.buildActivity(ActivityDramaDetails.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Harbour Lights", ((TextView) details.findViewById(R.id.name)).getText().toString());
        ListView episodes = loaded(details, R.id.listView1);
        assertEquals(List.of("Harbour Lights 1", "Harbour Lights 2", "Harbour Lights 3"),
                texts(episodes, android.R.id.text1));

        click(episodes, 1);
        assertEquals("Harbour Lights 2", MainActivity.G.Episode.get("Episode").getPropertySafelyAsString("Name"));
        assertEquals("Harbour Lights", MainActivity.G.Episode.get("Drama").getPropertySafelyAsString("Name"));
        assertStarted(details, DramaPlayerActivity.class);
    }

    @Test
    public void recentEpisodesComeNewestFirstAndPlay() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.recent_episodes);
        ListView recent = loaded(main, R.id.list);
        // Newest first, since the service sorts episodes by descending Id, while text2 holds each
        // episode's drama.
        assertEquals(List.of("Harbour Lights 3", "Monsoon Letters 1", "Harbour Lights 2", "The Silver Kite 1",
                "Harbour Lights 1"), texts(recent, android.R.id.text1));
        assertEquals(List.of("Harbour Lights", "Monsoon Letters", "Harbour Lights", "The Silver Kite",
                "Harbour Lights"), texts(recent, android.R.id.text2));

        click(recent, 1);
        Activity player = Robolectric.buildActivity(DramaPlayerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Monsoon Letters 1", ((TextView) player.findViewById(R.id.name)).getText().toString());
        // VideoURL reaches the VideoView as written in the catalogue, so its fixed host differs
        // from the service's port.
        assertEquals("http://localhost:8080/video/4.mp4",
                shadowOf((VideoView) player.findViewById(R.id.video)).getVideoURIString());

        // With the service stopped, a new fetch fails on its background thread, so the toast is
        // awaited rather than checked at once.
        service.stop();
        shadowOf(main).clickMenuItem(R.id.recent_episodes);
        await(() -> "no data".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast("Connection refused"));
    }

    @Test
    public void unreachableServiceShowsNoDataAndNoRows() throws Exception {
        service.stop();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> "no data".equals(ShadowToast.getTextOfLatestToast()));
        // A failed fetch must leave the list with no adapter at all.
        assertNull(((ListView) activity.findViewById(R.id.list)).getAdapter());
    }

    @Test
    public void faultComesBackAsException() {
        try {
            // The service faults on any method it lacks, and the faultstring must come back as the
            // exception message.
            new CustomHttpClient().Get("GetNothing", new ArrayList<>());
            fail();
        } catch (Exception e) {
            assertEquals("No such method: GetNothing", e.getMessage());
        }
    }

    /** Idles the main looper until the list with that id shows fetched rows. */
    private static ListView loaded(Activity activity, int id) throws InterruptedException {
        // Idling first runs queued main-thread work, such as committed fragment transactions that
        // create the list, before the view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(id);
        await(() -> list.getAdapter() != null);
        return list;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 polls 10 ms apart, about 5 seconds plus idling. Each idle lets a finished
        // task's onPostExecute run, and the last assert fails if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row view is built fresh from the adapter, so rows off screen are read too.
            texts.add(((TextView) adapter.getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static void click(ListView list, int position) {
        // Goes through the list's OnItemClickListener, with position also passed as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void assertStarted(Activity from, Class<?> started) {
        // When nothing was started the intent is null, and the test fails on getComponent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(started.getName(), intent.getComponent().getClassName());
    }
}
