/*
 * Shows a two-column grid of image URLs read from the Firebase node "cartoon_kuthong" and opens a
 * tapped image in View_Image_Detail. The list is loaded only from the connectivity receiver, so it
 * appears once a broadcast reports a connection. onCreate starts Unity Ads, AdMob and AppLovin
 * MAX. On taps where the shared Apdapter_Load_Image.count becomes even, an interstitial is shown
 * first and its close or failure callback opens the image from urlimagedata. A banner loads while
 * the "Counter" preference count is at most 1, and storage permissions are requested through
 * EasyPermissions on each resume until both are granted.
 */
package com.renratia.world.life.free.bocatoca;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.utils.Logger;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * The activity is itself the MAX interstitial listener, the EasyPermissions callback target and
 * the adapter's tap listener, so all those callbacks share the fields below.
 */
public class cartoon_kuthong extends AppCompatActivity implements MaxAdListener, EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks, My_Main_Adapter.ImageClickListener {
    /**
     * Request code sent with the storage permission request; EasyPermissions passes it back to the
     * granted and denied callbacks.
     */
    private static final int STORAGE_PERMISSIONS = 123;
    private TextView txtwarning;
    private RecyclerView rcview;
    private DatabaseReference firebase_data;
    private ValueEventListener firebase_listener;
    private BroadcastReceiver netBroadCast;
    private SpinKitView hiddenspinKitView;
    /**
     * True from onCreate until the first connected broadcast. While it is true, an offline state
     * shows the warning text; after that, later disconnections leave the loaded list on screen
     * with no warning.
     */
    private boolean isload = false;
    private InterstitialAd mInterstitialAd;
    /**
     * Both storage permissions are checked together, so hasPermissions is true only when both are
     * granted.
     */
    private String[] permisio = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * URL of the last tapped image. Every ad close and ad failure path reads it to open the detail
     * screen, so imageClicked sets it before any ad is shown.
     */
    private String urlimagedata = "";
    private AdView admob_adView;
    /**
     * Number of banner openings, read from preferences in onCreate and raised in onAdOpened.
     */
    int clickads = 0;
    private MaxInterstitialAd interstitialAd_applovin;
    /**
     * Counts consecutive MAX load failures; onAdLoaded resets it to 0, and it sets the backoff
     * delay in onAdLoadFailed.
     */
    private int retryAttempt;

    /**
     * The same placement id is used for every UnityAds.load and UnityAds.show call, so loads and
     * shows refer to one ad.
     */
    String placementId_unity = "Interstitial_Android";


    private String unity_GameID = "YOUR_UNITY_GAME_ID";
    private boolean testMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the inflated views take AppTheme.
        setTheme(R.style.AppTheme);
        isload = true;
        setContentView(R.layout.activity_main);


        // Field initializers run before onCreate, so myAdsListener already exists here; when it
        // completes, it loads the Unity placement.
        UnityAds.initialize(getApplicationContext(),  unity_GameID, testMode, myAdsListener);

        setSupportActionBar(findViewById(R.id.toolbar));
        // Not null, because the toolbar was installed as the action bar on the line above.
        getSupportActionBar().setTitle("Cartoon Wallpapers");
        txtwarning = findViewById(R.id.no_net);
        hiddenspinKitView = findViewById(R.id.spin_kit);
        // The spinner stays up until the first snapshot arrives or the read is cancelled.
        hiddenspinKitView.setVisibility(View.VISIBLE);
        rcview = findViewById(R.id.main_list);
        // Each child of this node holds one image URL.
        firebase_data = FirebaseDatabase.getInstance().getReference().child("cartoon_kuthong");
        netBroadCast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // On a connected state it hides the warning, shows the spinner and reloads;
                // offline, it shows the warning only before the first connected broadcast.
                if (Apdapter_Load_Image.isConnected(context)) {
                    txtwarning.setVisibility(View.GONE);
                    hiddenspinKitView.setVisibility(View.VISIBLE);
                    isload = false;
                    // Each connected broadcast starts the list load again, in place of the last one.
                    loadDatabase();
                } else if (isload) {
                    txtwarning.setVisibility(View.VISIBLE);
                    hiddenspinKitView.setVisibility(View.GONE);
                }
            }
        };
        // loadDatabase is called only from the receiver, so these two actions decide when the list
        // is fetched.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        getIntent().getStringExtra("name");
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(netBroadCast, intentFilter);
        // The AdMob interstitial is requested only after the SDK reports that initialization has
        // completed.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadfullAdmob();
            }
        });
        // The mediation provider is set before initializeSdk so the SDK starts with MAX.
        AppLovinSdk.getInstance(this).setMediationProvider("max");
        AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
            }
        });

        // The first MAX load starts here; later loads come from onAdHidden, onAdDisplayFailed and
        // the retry in onAdLoadFailed.
        interstitialAd_applovin = new MaxInterstitialAd(getResources().getString(R.string.full_ads_applovin), this);
        interstitialAd_applovin.setListener(cartoon_kuthong.this);
        interstitialAd_applovin.loadAd();

        // The "Counter" file holds "count" (banner openings) and "Expireddate" (the time, in
        // milliseconds, when the count is dropped).
        SharedPreferences sharedPreferences = getSharedPreferences("Counter", MODE_PRIVATE);
        clickads = sharedPreferences.getInt("count", 0);

        // The banner is requested only while the saved count is 0 or 1, so two openings stop it.
        if (clickads <= 1){
            AdmobloadAdsMethod();
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // The expiry is checked after the banner decision. With count 2 and the expiry passed,
        // this launch shows no banner but clears the file, so the next launch reads 0. With no
        // saved expiry, -1 is never later than now, so the file is cleared.
        long expiredTime = sharedPreferences.getLong("Expireddate", -1);
        if (expiredTime <= System.currentTimeMillis()) {
            editor.clear();
            editor.apply();
        }


    }

    /**
     * Initializes AdMob again, finds the banner view, loads it when the count allows, and then
     * attaches the listener that counts openings.
     */
    public void AdmobloadAdsMethod(){

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        admob_adView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        if (clickads <= 1) {
            admob_adView.loadAd(adRequest);
        }
        admob_adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                // Counts banner openings on from the saved count and saves the count with a
                // one-day expiry.
                clickads++;
                SharedPreferences sharedPreferences = getSharedPreferences("Counter", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("count", clickads);
                long currentTimestamp = System.currentTimeMillis();
                // 1 * 1440 minutes is 24 hours, or 86,400,000 ms added to the current time.
                long expiredTimeStamp = currentTimestamp + TimeUnit.MINUTES.toMillis(1 * 1440);
                editor.putLong("Expireddate", expiredTimeStamp);
                editor.apply();
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }

            @Override
            public void onAdImpression() {

            }
        });
    }

    /**
     * A fresh list is made on each call, and the previous listener is removed first, so only one
     * listener is attached to the node at a time.
     */
    private void loadDatabase() {
        final ArrayList<String> url_data_firebase = new ArrayList<>();
        if (firebase_listener != null) firebase_data.removeEventListener(firebase_listener);
        firebase_listener = firebase_data.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Each change delivers the full list, so start over
                url_data_firebase.clear();
                for (DataSnapshot dss : snapshot.getChildren()) {
                    // The children are read in the snapshot's order, and each value becomes a URL
                    // string through toString.
                    url_data_firebase.add(dss.getValue().toString());
                }
                // A new adapter and a new two-column layout manager are set on every change, and
                // this activity is passed to the adapter as its tap listener.
                rcview.setAdapter(new My_Main_Adapter(cartoon_kuthong.this, url_data_firebase));
                rcview.setLayoutManager(new GridLayoutManager(cartoon_kuthong.this, 2));
                hiddenspinKitView.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // On cancel the current list is left as it is; only the spinner is hidden.
                Log.e("lksjdf", error.toString());
                hiddenspinKitView.setVisibility(View.GONE);

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the receiver and the database listener so neither calls back into this destroyed
        // activity.
        unregisterReceiver(netBroadCast);
        if (firebase_listener != null) firebase_data.removeEventListener(firebase_listener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the request repeats until both permissions are granted.
        if (!EasyPermissions.hasPermissions(this, permisio)) {
            requestPermissions();
        }
        if (!Apdapter_Load_Image.isConnected(this) && isload) txtwarning.setVisibility(View.VISIBLE);
    }

    private void requestPermissions() {
        // Builds the request for both storage permissions under STORAGE_PERMISSIONS.
        PermissionRequest permissionRequest = new PermissionRequest.Builder(this, STORAGE_PERMISSIONS, permisio).build();
        EasyPermissions.requestPermissions(permissionRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main_drawer, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_exit:
                new AlertDialog.Builder(this, R.style.DialogTheme)
                        .setTitle("Exit")
                        .setMessage("Are you sure you want to exit?")
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> finish())
                        .setNegativeButton(android.R.string.no, null)
                        .show();
                break;
            case R.id.nav_more:
                // Opens the store app's publisher search.
                Uri uri2 = Uri.parse("market://search?q=" + "pub:Sample Studio");
                Intent myAppLinkToMarket2 = new Intent(Intent.ACTION_VIEW, uri2);
                safedkStartActivity(cartoon_kuthong.this, myAppLinkToMarket2);
                break;
            case R.id.nav_rate_us:
                // Opens this app's own store page, using the package name.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                safedkStartActivity(cartoon_kuthong.this, myAppLinkToMarket);
                break;
            case R.id.nav_share:
                // Shares a web store link built from the package name.
                Apdapter_Load_Image.share_Application("http://play.google.com/store/apps/details?id=" + getPackageName(), cartoon_kuthong.this);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Both branches can run. A permanent denial opens the app settings dialog, and a denial
        // that EasyPermissions reports as still askable requests the permissions again.
        if (!EasyPermissions.hasPermissions(this, permisio)) {
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this).build().show();
            }
            if (EasyPermissions.somePermissionDenied(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPermissions();
            }
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        // Declining the rationale dialog closes the activity.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Coming back from the settings screen without both permissions shows the settings dialog
        // again. The settings screen never returns RESULT_OK, so the permissions are checked.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (!EasyPermissions.hasPermissions(this, permisio)) {
                new AppSettingsDialog.Builder(this).build().show();
            }
        }
    }

    @Override
    public void imageClicked(String urlimagedata) {
        this.urlimagedata = urlimagedata;
        // The counter is static in Apdapter_Load_Image. For example, if it is 0, a tap makes it 1
        // (odd) and the image opens at once; the next tap makes it 2 (even) and shows an ad, and
        // the image opens from the ad callback.
        Apdapter_Load_Image.count++;

        if (Apdapter_Load_Image.count%2 == 0 ) {
            // MAX is tried first; otherwise Unity shows, and if that fails, onUnityAdsShowFailure
            // still opens the image.
            if (interstitialAd_applovin.isReady()) {
                interstitialAd_applovin.showAd();
            }
            else {
                UnityAds.show(cartoon_kuthong.this, placementId_unity, showListener);
            }
        } else {
            Intent intent = new Intent(cartoon_kuthong.this, View_Image_Detail.class);
            intent.putExtra("image_url", urlimagedata);
            safedkStartActivity(cartoon_kuthong.this, intent);
        }


    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        retryAttempt = 0;
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        retryAttempt++;
        // The delay is 2^min(6, attempts) seconds: 2 s after the first failure, 4 s after the
        // second, and 64 s from the sixth onward.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Retries the same interstitial after the delay, and each failure schedules the
                // next retry.
                interstitialAd_applovin.loadAd();

            }
        }, delayMillis);

    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // Reloads so a later even tap can show an ad, and opens the tapped image without it.
        interstitialAd_applovin.loadAd();
        Intent intent = new Intent(cartoon_kuthong.this, View_Image_Detail.class);
        intent.putExtra("image_url", urlimagedata);
        safedkStartActivity(cartoon_kuthong.this, intent);

    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // Opens the image saved by imageClicked first, then loads the next MAX ad.
        Intent intent = new Intent(cartoon_kuthong.this, View_Image_Detail.class);
        intent.putExtra("image_url", urlimagedata);
        safedkStartActivity(cartoon_kuthong.this, intent);

        interstitialAd_applovin.loadAd();

    }

    /**
     * Builds a new request on every call; it is called after SDK initialization and after each
     * dismissal.
     */
    private void loadfullAdmob() {
        AdRequest adRequest = new AdRequest.Builder().build();
        createloadfullAdmob(adRequest);
    }
    private void createloadfullAdmob(AdRequest adRequest) {
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // Keeps the loaded ad and sets its dismissal callback to open the saved image and
                // request the next ad.
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Intent intent = new Intent(cartoon_kuthong.this, View_Image_Detail.class);
                        intent.putExtra("image_url", urlimagedata);
                        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/renratia/world/life/free/bocatoca/cartoon_kuthong;->startActivity(Landroid/content/Intent;)V");
                        if (intent != null) {
                            // Report the start to the Google ads brand-safety check before opening the image
                            BrandSafetyUtils.detectAdClick(intent, "com.google.ads");
                            startActivity(intent);
                        }
                        loadfullAdmob();
                    }
                });

            }
        });
    }

    /**
     * Once Unity initializes, the placement is loaded so a later show can find it.
     */
    IUnityAdsInitializationListener myAdsListener = new IUnityAdsInitializationListener() {

        @Override
        public void onInitializationComplete() {
            UnityAds.load(placementId_unity, loadListener);

        }

        @Override
        public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String message) {

        }
    };
    /**
     * Both load callbacks are empty; a show with nothing loaded ends in onUnityAdsShowFailure.
     */
    IUnityAdsLoadListener loadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {

        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError unityAdsLoadError, String message) {

        }
    };

    /**
     * On failure and on completion, this listener reloads the placement and opens the saved image,
     * so a tap that went to Unity reaches the detail screen either way.
     */
    IUnityAdsShowListener showListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
            UnityAds.load(placementId_unity, loadListener);

            Intent intent = new Intent(cartoon_kuthong.this, View_Image_Detail.class);
            intent.putExtra("image_url", urlimagedata);
            safedkStartActivity(cartoon_kuthong.this, intent);
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {

        }

        @Override
        public void onUnityAdsShowClick(String placementId) {

        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {

            UnityAds.load(placementId_unity, loadListener);

            Intent intent = new Intent(cartoon_kuthong.this, View_Image_Detail.class);
            intent.putExtra("image_url", urlimagedata);
            safedkStartActivity(cartoon_kuthong.this, intent);
        }
    };
    /**
     * Writes a fixed debug line, returns without starting anything when the intent is null, and
     * otherwise starts the intent from the given activity.
     */
    public static void safedkStartActivity(cartoon_kuthong activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/renratia/world/life/free/bocatoca/cartoon_kuthong;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

}
