/*
 * Checks App's work at start: Robolectric created App from the manifest, and its start replaced
 * the default and serif typefaces with the janna.ttf font. It also checks that the renderers
 * factory App builds keeps extension renderers off even when its argument is true.
 * extensionRendererMode is private in DefaultRenderersFactory, so the test reads it by reflection.
 */
package com.dalmenex.ma.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;

import com.google.android.exoplayer2.DefaultRenderersFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void startSetsJannaAsTheDefaultAndSerifTypeface() {
        // Robolectric has started App from the manifest; its onCreate logged the start event through the real analytics
        assertSame(App.class, RuntimeEnvironment.getApplication().getClass());
        assertEquals("janna.ttf", shadowOf(Typeface.DEFAULT).getFontDescription().getFamilyName());
        assertEquals("janna.ttf", shadowOf(Typeface.SERIF).getFontDescription().getFamilyName());
    }

    @Test
    public void renderersFactoryKeepsExtensionRenderersOff() throws Exception {
        Object factory = ((App) RuntimeEnvironment.getApplication()).buildRenderersFactory(true);
        // Reflection ties this test to ExoPlayer's private field name.
        Field mode = DefaultRenderersFactory.class.getDeclaredField("extensionRendererMode");
        mode.setAccessible(true);
        assertEquals(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF, mode.getInt(factory));
    }
}
