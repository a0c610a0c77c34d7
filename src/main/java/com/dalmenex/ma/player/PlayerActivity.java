/*
 * Plays the stream that the starting intent's data URI names, in a full-screen SurfaceView, and
 * sends the intent's "userAgent" extra as the HTTP User-Agent. The player is built in onStart and
 * released in onStop. So each time the activity becomes visible it gets a fresh ExoPlayer, and
 * playback starts again from the URI.
 */
package com.dalmenex.ma.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

/**
 * Plays the stream of a tapped channel (action com.itel.tv.action.VIEW), asking for it with the intent's user agent.
 */
public class PlayerActivity extends Activity {
    private SurfaceView surface;
    private ExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        surface = new SurfaceView(this);
        setContentView(surface);
    }

    @Override
    protected void onStart() {
        super.onStart();
        DefaultHttpDataSource.Factory http = new DefaultHttpDataSource.Factory().setUserAgent(getIntent().getStringExtra("userAgent"));
        // buildRenderersFactory(false) comes from App. AppTest shows that the factory keeps
        // extension renderers off.
        player = new ExoPlayer.Builder(this, ((App) getApplication()).buildRenderersFactory(false))
                .setMediaSourceFactory(new DefaultMediaSourceFactory(http))
                .build();
        player.setVideoSurfaceView(surface);
        player.setMediaItem(MediaItem.fromUri(getIntent().getData()));
        player.setPlayWhenReady(true);
        player.prepare();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // player is set only in onStart, and Android always calls onStart before onStop, so it is
        // never null here.
        player.release();
    }
}
