/*
 * Starts the application by swapping the default and serif typefaces for a bundled font and
 * logging one analytics event with the device's maker and model. It also builds an ExoPlayer
 * renderers factory. Because useExtensionRenderers returns false, that factory never enables
 * extension renderers.
 */
package com.dalmenex.ma.player;

import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.RenderersFactory;
import com.typeface.util.TypefaceUtil;

import com.google.firebase.analytics.FirebaseAnalytics;

public class App extends Application {
    private FirebaseAnalytics mFirebaseAnalytics;

    public boolean useExtensionRenderers() {
        return false;
    }

    /**
     * Example: preferExtensionRenderer true still yields EXTENSION_RENDERER_MODE_OFF, since
     * useExtensionRenderers() is false; the flag matters only if that method returns true.
     */
    public RenderersFactory buildRenderersFactory(boolean preferExtensionRenderer) {
        @DefaultRenderersFactory.ExtensionRendererMode int extensionRendererMode =
                useExtensionRenderers()
                        ? (preferExtensionRenderer ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
                        : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this);
        renderersFactory.setExtensionRendererMode(extensionRendererMode);
        return renderersFactory;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be assigned before setFirebaseAnalytics runs, which dereferences it.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        applyFont();
        setFirebaseAnalytics();
    }

    private void applyFont() {
        // Both DEFAULT and SERIF get the same font file. The override happens before any activity
        // is created.
        TypefaceUtil.overrideFont(this, "DEFAULT", "janna.ttf");
        TypefaceUtil.overrideFont(this, "SERIF", "janna.ttf");
    }


    private void setFirebaseAnalytics() {

        Bundle params = new Bundle();
        // The char ' ' concatenates as a space, giving the maker and the model separated by a
        // single space.
        params.putString(FirebaseAnalytics.Param.ITEM_ID, Build.MANUFACTURER + ' ' + Build.MODEL);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "");
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);


    }
}
