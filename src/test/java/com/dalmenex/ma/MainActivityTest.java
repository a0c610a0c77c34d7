/*
 * Robolectric checks of the main screen. Each test starts MainActivity through Screens.main on the
 * sample JSON data, sometimes with fields changed. It then pumps the looper with Screens.idleUntil
 * until image loads and Firestore callbacks have landed. Drawer items are fired through select,
 * and started intents are read back from the shadow application. installBrowser registers an https
 * handler first wherever a link must open, because with no app to resolve it the link starts
 * nothing.
 */
package com.dalmenex.ma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The application Robolectric built for this test; its shadow records every activity start.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** An app that takes https VIEW intents, as a browser does. */
    private void installBrowser() {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // CATEGORY_DEFAULT is needed because implicit startActivity calls only match filters that
        // list it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    /**
     * Fires the drawer item with this id and returns the next intent it started, or null if none.
     * Idling the looper first lets posted work run. getNextStartedActivity removes the intent it
     * returns, so consecutive selects each see only their own start.
     */
    private Intent select(MainActivity activity, int item) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void mainScreenHasToolbarDrawerToggleAndColouredMenu() throws Exception {
        MainActivity activity = Screens.main().get();
        assertNotNull(activity.getSupportActionBar());
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getNavigationIcon() instanceof DrawerArrowDrawable);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // A null tint list leaves the menu icons in their own colours instead of one shared tint.
        assertNull(nav.getItemIconTintList());
        Menu menu = nav.getMenu();
        assertEquals(7, menu.size());
        for (int i = 0; i < menu.size(); i++) {
            assertNotNull(menu.getItem(i).getIcon());
        }
    }

    @Test
    public void gridShowsVisibleMarChannelsInIdOrderWhileStarted() throws Exception {
        ActivityController<MainActivity> controller = Screens.main();
        MainActivity activity = controller.get();
        RecyclerView grid = activity.findViewById(R.id.main_recycler);
        // Waits until four cells exist and the last one's logo has loaded; the loop below then
        // requires a logo in every cell.
        Screens.idleUntil(() -> grid.getChildCount() == 4 && ((ImageView) grid.getChildAt(3).findViewById(R.id.cl)).getDrawable() != null);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.cn)).getText().toString());
            assertNotNull(((ImageView) grid.getChildAt(i).findViewById(R.id.cl)).getDrawable());
        }
        // The list compares element by element, so any change to the channel query's sorting or
        // filtering fails here.
        assertEquals(Arrays.asList("الأولى", "دوزيم", "الرياضية", "ميدي 1"), names);
        // The progress indicator must be hidden once the results have arrived.
        assertEquals(View.GONE, activity.findViewById(R.id.main_progress).getVisibility());

        // Stopping must empty the adapter, and restarting must fill it again. So the channel
        // listener has to be dropped when the activity stops and added again when it starts.
        controller.pause().stop();
        assertEquals(0, grid.getAdapter().getItemCount());
        controller.restart().start().resume();
        // The query answers through a post to the main looper, so the refill shows only after
        // idling.
        Screens.idleUntil(() -> grid.getAdapter().getItemCount() == 4);
        assertEquals(4, grid.getAdapter().getItemCount());
    }

    @Test
    public void backgroundLoadsTheLogoOfItelData() throws Exception {
        ImageView background = Screens.main().get().findViewById(R.id.background_main);
        // The background image loads asynchronously from the data document's logo, so it appears
        // only after idling.
        Screens.idleUntil(() -> background.getDrawable() != null);
        assertNotNull(background.getDrawable());
    }

    @Test
    public void visiblePromoShowsItsImageAndOpensItsUrl() throws Exception {
        installBrowser();
        MainActivity activity = Screens.main().get();
        // The container is the clickable slot; the ImageView inside it only shows the picture.
        View slot = activity.findViewById(R.id.main_promo_container);
        ImageView promo = activity.findViewById(R.id.main_promo);
        Screens.idleUntil(() -> promo.getDrawable() != null);
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertNotNull(promo.getDrawable());
        slot.performClick();
        assertEquals("https://www.example.com/promo", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void promoWithBlankUrlOpensNothing() throws Exception {
        installBrowser();
        // Sets promo.url of the data document to a single space, passed as the JSON string literal
        // " ".
        View slot = Screens.main("itel/data", "promo.url", "\" \"").get().findViewById(R.id.main_promo_container);
        Screens.idleUntil(() -> slot.getVisibility() == View.VISIBLE);
        slot.performClick();
        // A blank url must start nothing, even though a browser is installed to take it.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void hiddenPromoGivesTheSlotToABannerOnceLoaded() throws Exception {
        // promo.visible becomes the JSON boolean false, so the slot waits for the banner instead.
        ViewGroup slot = Screens.main("itel/data", "promo.visible", "false").get().findViewById(R.id.main_promo_container);
        Screens.idleUntil(() -> slot.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, slot.getVisibility());
        // WRAP_CONTENT lets the slot take the banner's height.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, slot.getLayoutParams().height);
        // Child 0 is the promo image and child 1 the banner added after it. A loaded test banner
        // holds a single placeholder child.
        AdView banner = (AdView) slot.getChildAt(1);
        assertEquals(1, banner.getChildCount());
    }

    @Test
    public void drawerLinksOpenTheirUrlsWhereAnAppTakesThem() throws Exception {
        MainActivity activity = Screens.main().get();
        // Before any app handles https, the link start must be skipped, so no intent is recorded.
        assertNull(select(activity, R.id.nav_page));
        installBrowser();
        assertEquals("https://www.example.com/page", select(activity, R.id.nav_page).getDataString());
        assertEquals("https://www.example.com/group", select(activity, R.id.nav_group).getDataString());
        assertEquals("https://www.example.com/youtube", select(activity, R.id.nav_youtube).getDataString());
        assertEquals("https://www.example.com/", select(activity, R.id.nav_site).getDataString());
    }

    @Test
    public void rateOpensTheStorePage() throws Exception {
        installBrowser();
        Intent intent = select(Screens.main().get(), R.id.nav_rate);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.dalmenex.ma", intent.getDataString());
    }

    @Test
    public void shareSendsTheMessageAndStoreLinkThroughAChooser() throws Exception {
        MainActivity activity = Screens.main().get();
        Intent chooser = select(activity, R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real send intent travels inside the chooser as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The text is the send_message string with the store link appended directly, with no
        // separator.
        assertEquals(activity.getString(R.string.send_message) + "https://play.google.com/store/apps/details?id=com.dalmenex.ma",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        MainActivity activity = Screens.main().get();
        // About opens a dialog; ShadowDialog returns the latest one, so its version view can be
        // read.
        select(activity, R.id.nav_about);
        TextView version = ShadowDialog.getLatestDialog().findViewById(R.id.app_version);
        // version is a format string filled with the version name, which the test build expects to
        // be 1.0.
        assertEquals(activity.getString(R.string.version, "1.0"), version.getText().toString());
    }

    @Test
    public void backClosesAnOpenDrawerFirst() throws Exception {
        MainActivity activity = Screens.main().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // false opens the drawer without animation, so it is fully open at once.
        drawer.openDrawer(GravityCompat.START, false);
        // The first back press must close the drawer, not finish the activity.
        activity.onBackPressed();
        for (int frame = 0; frame < 60; frame++) { // the frames that settle the drawer, which the host does not draw
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // computeScroll advances the drawer's close animation one step. 60 steps of 16 ms give
            // it about a second.
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        // With the drawer shut, back falls through to the default and finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
