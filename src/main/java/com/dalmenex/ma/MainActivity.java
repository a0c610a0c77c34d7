/*
 * Builds the main screen: a two-column grid of channels read from Firestore, a background image,
 * and either a promo image or a banner ad, plus a navigation drawer for outbound links, rating,
 * sharing and an about dialog. onCreate sets up the toolbar and drawer, gets the Firestore
 * instance, then calls init, background and promo in that order; init has to run there because
 * onStart and onStop use the adapter it creates. The mReference field is shared scratch state that
 * each reading method reassigns before use. Remote values arrive later in success callbacks, and
 * no failure listener is attached to any read.
 */
package com.dalmenex.ma;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.dalmenex.ma.adapter.Adapter;
import com.dalmenex.ma.model.CM;

import kotlin.text.StringsKt;

public final class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private DrawerLayout drawerLayout;
    private RecyclerView mRecycler;
    private FirebaseFirestore mDatabase;
    private Adapter mAdapter;
    /**
     * Reassigned by init, background, intentView and promo; the callbacks read their snapshot, not
     * this field, so a later reassignment doesn't change a read already in flight.
     */
    private CollectionReference mReference;

    /**
     * Reads the background.logo entry of document itel/data and loads that image into the main
     * background view; the dotted key reaches into the nested background map.
     */
    private final void background() {
        final ImageView mainBackground = this.findViewById(R.id.background_main);

        this.mReference = this.mDatabase.collection("itel");
        this.mReference.document("data").get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public final void onSuccess(DocumentSnapshot snapshot) {
                // Null when the field is absent, and passed to Glide as is.
                final String logo = snapshot.getString("background.logo");

                Glide.with(MainActivity.this).load(logo).into(mainBackground);
            }
        });
    }

    /**
     * Builds the channel grid from nokhba/tv/channels, keeping documents whose visible is true and
     * country.code is "MAR", ordered by id, each mapped to a CM object; the adapter also gets the
     * progress bar and shows nothing until startListening runs in onStart.
     */
    private final void init() {
        final ProgressBar progressBar = findViewById(R.id.main_progress);
        this.mRecycler = this.findViewById(R.id.main_recycler);
        this.mRecycler.setHasFixedSize(true);
        // With a span count of 2, item n sits in row n / 2 and column n % 2, so item 5 is in row
        // 2, column 1.
        this.mRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        this.mReference = this.mDatabase.collection("nokhba").document("tv").collection("channels");
        Query query = this.mReference.whereEqualTo("visible", true).whereEqualTo("country.code", "MAR").orderBy("id");
        FirestoreRecyclerOptions options = new FirestoreRecyclerOptions.Builder().setQuery(query, CM.class).build();
        this.mAdapter = new Adapter(options, progressBar);
        this.mRecycler.setAdapter(this.mAdapter);
    }

    /**
     * Reads link.<wish> from document nokhba/drawer and opens it with ACTION_VIEW; for example,
     * wish "youtube" reads the youtube entry of the link map, and nothing happens if the document
     * doesn't exist.
     */
    private final void intentView(final String wish) {
        // close drawer
        this.drawerLayout.closeDrawer(GravityCompat.START);
        // database
        this.mReference = mDatabase.collection("nokhba");
        this.mReference.document("drawer").get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public final void onSuccess(DocumentSnapshot snapshot) {
                if (snapshot.exists()) {
                    final String link = snapshot.getString("link." + wish);
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(link));
                    // resolveActivity returns null when no installed activity handles the intent,
                    // so checking first keeps startActivity from throwing
                    // ActivityNotFoundException.
                    if (intent.resolveActivity(MainActivity.this.getPackageManager()) != null)
                        startActivity(intent);
                }
            }
        });
    }

    /**
     * Reads itel/data and branches on promo.visible: true shows promo.logo in the card and opens
     * promo.url on click, while false puts a banner ad with the unit id from ads.MAR.banner into
     * the same card.
     */
    private final void promo() {
        final CardView promoContainer = findViewById(R.id.main_promo_container);
        final ImageView promoView = findViewById(R.id.main_promo);
        this.mReference = mDatabase.collection("itel");
        this.mReference.document("data").get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public final void onSuccess(DocumentSnapshot snapshot) {
                String logo;
                final Boolean visible = snapshot.getBoolean("promo.visible");
                // A missing or non-boolean promo.visible yields null, and the callback then throws
                // NullPointerException instead of choosing a branch.
                if (visible == null) {
                    throw new NullPointerException();
                } else if (visible) {
                    promoContainer.setVisibility(View.VISIBLE);
                    logo = snapshot.getString("promo.logo");
                    Glide.with(MainActivity.this).load(logo).into(promoView);
                    // Read once per fetch; the click listener keeps this value rather than
                    // fetching it again.
                    final String url = snapshot.getString("promo.url");
                    // click event
                    promoContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View clicked) {
                            // A null url throws here, so openPromo only ever receives a non-null
                            // string.
                            if (url == null) {
                                throw new NullPointerException();
                            }
                            openPromo(url);
                        }
                    });
                } else {
                    // The card is changed only in onAdLoaded, so if the ad never loads the
                    // listener doesn't fire and the card stays as the layout first set it.
                    final AdView adView = new AdView(MainActivity.this);
                    adView.setAdSize(AdSize.BANNER);
                    adView.setAdUnitId(snapshot.getString("ads.MAR.banner"));
                    adView.loadAd(new AdRequest.Builder().build());
                    promoContainer.addView(adView);
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            final ViewGroup.LayoutParams layoutParams = promoContainer.getLayoutParams();
                            // The container takes the banner's height only once an ad has loaded.
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            promoContainer.setLayoutParams(layoutParams);
                            promoContainer.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
    }

    /**
     * Opens the store page whose address comes from the playstore format string with this app's
     * package name filled in.
     */
    private final void rate() {
        this.drawerLayout.closeDrawer(GravityCompat.START);
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(this.getString(R.string.playstore, this.getPackageName())));
        if (intent.resolveActivity(this.getPackageManager()) != null) {
            this.startActivity(intent);
        }
    }

    /**
     * Inflates the about layout, fills in this app's versionName through the version format
     * string, and shows it in an AlertDialog styled with AppBottomSheetDialogTheme.
     */
    private final void about() {
        try {
            this.drawerLayout.closeDrawer(GravityCompat.START);
            final View view = LayoutInflater.from(this).inflate(R.layout.about, null);
            final PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            final String appVersion = packageInfo.versionName;
            final TextView appVersionTV = view.findViewById(R.id.app_version);
            appVersionTV.setText(this.getString(R.string.version, appVersion));
            new AlertDialog.Builder(MainActivity.this, R.style.AppBottomSheetDialogTheme).setView(view).show();
        } catch (PackageManager.NameNotFoundException e) {
            // The checked NameNotFoundException is rethrown unchecked through sneakyThrow, since
            // this method doesn't declare it.
            throw sneakyThrow(e);
        }
    }

    private final void share() {
        this.drawerLayout.closeDrawer(GravityCompat.START);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is send_message followed directly by the store link, with no separator
        // added between them.
        intent.putExtra(Intent.EXTRA_TEXT, this.getString(R.string.send_message) + this.getString(R.string.playstore, this.getPackageName()));
        Intent chooser = Intent.createChooser(intent, this.getString(R.string.share_using));
        this.startActivity(chooser);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Four items share intentView and differ only in the key, with nav_site mapping to
        // "website"; any other id skips the switch, still closes the drawer and returns true,
        // which marks the item as selected.
        switch (item.getItemId()) {
            case R.id.nav_page:
                this.intentView("page");
                break;
            case R.id.nav_group:
                this.intentView("group");
                break;
            case R.id.nav_youtube:
                this.intentView("youtube");
                break;
            case R.id.nav_site:
                this.intentView("website");
                break;
            case R.id.nav_rate:
                this.rate();
                break;
            case R.id.nav_share:
                this.share();
                break;
            case R.id.nav_about:
                this.about();
        }

        this.drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Found again by the same id that onCreate stored in drawerLayout.
        final DrawerLayout drawer = this.findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        final Toolbar toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.drawerLayout = this.findViewById(R.id.drawer_layout);
        final NavigationView navigationView = this.findViewById(R.id.nav_view);
        // A null tint list keeps each menu icon's own colours instead of the default tint.
        navigationView.setItemIconTintList(null);
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, this.drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        this.drawerLayout.addDrawerListener(toggle);
        // Sets the toolbar's drawer icon to match whether the drawer is currently open.
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
        // Assigned before init, background and promo, which all read mDatabase.
        this.mDatabase = FirebaseFirestore.getInstance();
        this.init();
        this.background();
        this.promo();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // mAdapter is created in init during onCreate, which always runs before onStart.
        // The adapter receives Firestore updates only between onStart and onStop, so no updates
        // arrive while the screen is stopped.
        this.mAdapter.startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with startListening in onStart.
        this.mAdapter.stopListening();
    }

    /**
     * Package-private so promo's click listener can call it; the URL is opened only when it is
     * non-empty and not all whitespace, so "   " does nothing.
     */
    final void openPromo(final String url) {
        this.drawerLayout.closeDrawer(GravityCompat.START);
        if (url.length() > 0 & !StringsKt.isBlank(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            if (intent.resolveActivity(this.getPackageManager()) != null) {
                this.startActivity(intent);
            }
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original exception is thrown unchanged; the
        // RuntimeException return type lets a caller write throw sneakyThrow(e) so the compiler
        // sees that path end.
        throw (T) thrown;
    }
}
