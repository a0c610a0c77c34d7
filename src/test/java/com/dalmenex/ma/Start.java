/*
 * Unlike the other tests, it builds MainActivity directly rather than through Screens.main, so it
 * uses whatever file firestore.data already names. NATIVE graphics mode makes draw() paint real
 * pixels. The qualifier sets a 360 by 640 dp screen at xhdpi, where density 2 turns 360 dp into
 * 720 px across. It makes no assertions: a timed-out wait still goes on to print and save the
 * screen as it stands.
 */
package com.dalmenex.ma;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start (README): the host's part only. Launches the app as Android does from its manifest (App, then
 * MainActivity created, started and resumed) on the data of -Dfirestore.data (by default stubs/firestore.json),
 * runs the main looper until the grid is filled, prints what the screen shows and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.main_recycler);
        ImageView background = activity.findViewById(R.id.background_main);
        // Waits for at least one cell, the background image and the logo of the last cell on
        // screen, so the saved picture includes the images.
        Screens.idleUntil(() -> grid.getChildCount() > 0 && background.getDrawable() != null
                && ((ImageView) grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.cl)).getDrawable() != null);
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("channel: " + ((TextView) grid.getChildAt(i).findViewById(R.id.cn)).getText());
        }
        ViewGroup slot = activity.findViewById(R.id.main_promo_container);
        // the slot holds the promo image, and a banner too once promo() has added one
        System.out.println("promo slot: " + (slot.getVisibility() != View.VISIBLE ? "hidden" : slot.getChildCount() > 1 ? "banner" : "promo"));
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size in pixels; a zero width or height would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream creates no folders, so target must already exist.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
    }
}
