/*
 * Checks what a tap on a channel cell does. With a live URL, the adapter starts the VIEW intent
 * that PlayerActivity resolves, and the player then requests that URL with the channel's user
 * agent. With an empty live list or a blank URL, it shows a snackbar and starts nothing. A local
 * HttpServer on a free port serves as the stream host and records each request's path and
 * User-Agent.
 */
package com.dalmenex.ma.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmenex.ma.MainActivity;
import com.dalmenex.ma.R;
import com.dalmenex.ma.Screens;
import com.dalmenex.ma.player.PlayerActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdapterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tappedChannelPlaysInThePlayerWithItsUserAgent() throws Exception {
        BlockingQueue<String> requests = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port; a backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("User-Agent"));
            // Every request gets 404 with no body (-1). Only the request itself matters here, so
            // the player's later playback error does not affect the test.
            exchange.sendResponseHeaders(404, -1);
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/alaoula.m3u8";
            // Replaces the first channel's live list with a one-element JSON array holding the
            // server URL, so the tap below plays it.
            RecyclerView grid = Screens.main("nokhba/tv/channels/c1", "url.live", "[\"" + url + "\"]").get().findViewById(R.id.main_recycler);
            Screens.idleUntil(() -> grid.getChildCount() > 0);
            // The click listener sits on the cell's container view, not on the cell's root.
            grid.getChildAt(0).findViewById(R.id.container).performClick();

            // Robolectric records the intent without starting the activity, so the test builds
            // PlayerActivity from it below.
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals("com.itel.tv.action.VIEW", intent.getAction());
            assertEquals(url, intent.getDataString());
            // Resolving against the manifest shows that the custom action reaches PlayerActivity.
            assertEquals(PlayerActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            Robolectric.buildActivity(PlayerActivity.class, intent).setup();
            // Waits up to 10 s for the player's loader thread to reach the server; a timeout
            // yields null and fails. The line joins path and User-Agent, so SampleTV/1 must come
            // from the channel document.
            assertEquals("/alaoula.m3u8 SampleTV/1", requests.poll(10, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void channelWithBlankLiveUrlShowsTheSnackbarInstead() throws Exception {
        // Position 1 in the unchanged sample data is the channel whose live URL is blank.
        tapShowsTheSnackbar(Screens.main().get(), 1);
    }

    @Test
    public void channelWithNoLiveUrlShowsTheSnackbarInstead() throws Exception {
        // c1 gets an empty JSON array and is the channel at position 0.
        tapShowsTheSnackbar(Screens.main("nokhba/tv/channels/c1", "url.live", "[]").get(), 0);
    }

    private void tapShowsTheSnackbar(MainActivity activity, int position) throws Exception {
        RecyclerView grid = activity.findViewById(R.id.main_recycler);
        Screens.idleUntil(() -> grid.getChildCount() > position);
        grid.getChildAt(position).findViewById(R.id.container).performClick();
        // The snackbar appears only after the looper runs the posted work.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        // The snackbar's text view is found by the Material library's id within the activity's
        // views.
        TextView message = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("القناة تحت الصيانة.", message.getText().toString());
    }
}
