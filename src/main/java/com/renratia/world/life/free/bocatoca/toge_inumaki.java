/*
 * Shows a two-column grid of image URLs read from a Firebase Realtime Database node and opens
 * View_Image_Detail with the URL of a tapped image. The database listener is attached only when
 * the connectivity receiver reports a network. Every second tap goes through an AppLovin MAX
 * interstitial, or a Unity Ads one when MAX is not ready, and those ads' close or failure
 * callbacks open the detail screen using the shared urlimagedata field. An AdMob banner loads only
 * while a stored open counter is at most 1, and that counter is cleared once its 24-hour expiry
 * passes. Storage permissions are requested through EasyPermissions on each resume until both are
 * granted.
 */
package com.renratia.world.life.free.bocatoca;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
 * Acts as its own MAX ad listener, EasyPermissions callback target and adapter click listener, so
 * those libraries call back into this one instance.
 */
public class toge_inumaki extends AppCompatActivity implements MaxAdListener, EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks, My_Main_Adapter.ImageClickListener {
    /**
     * EasyPermissions passes this request code back to the callbacks, which do not check it here.
     */
    private static final int STORAGE_PERMISSIONS = 123;
    private TextView txtwarning;
    private SpinKitView hiddenspinKitView;
    private DatabaseReference firebase_data;
    private ValueEventListener firebase_listener;
    private RecyclerView rcview;
    /**
     * Both entries are checked together, so hasPermissions is true only when read and write are
     * both granted.
     */
    private String[] permisio = {READ_EXTERNAL_STORAGE,
            WRITE_EXTERNAL_STORAGE
    };
    /**
     * Holds the last tapped URL and stays empty until the first tap; every ad-close and ad-failure
     * callback builds its detail intent from it.
     */
    private String urlimagedata = "";
    private InterstitialAd mInterstitialAd;

    /**
     * Counts MAX load failures in a row and sets the backoff delay; a successful load resets it to
     * zero.
     */
    private int retryAttempt;
    private MaxInterstitialAd interstitialAd_applovin;
    private AdView admob_adView;
    /**
     * Read from the "Counter" preferences in onCreate; the banner loads only while it is 0 or 1.
     */
    int clickads = 0;

    String placementId_unity= "Interstitial_Android";
    private String unity_GameID="YOUR_UNITY_GAME_ID";
    private boolean testMode=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);
        // Set before the receiver is registered, so the offline warning can appear until the first
        // connected broadcast sets it back to false.
        isload = true;
        setContentView(R.layout.activity_main);
        // When initialization completes, myAdsListener loads the Unity placement that imageClicked
        // may show later.
        UnityAds.initialize(getApplicationContext(), unity_GameID, testMode,myAdsListener);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Cool Wallpapers");
        txtwarning = findViewById(R.id.no_net);
        hiddenspinKitView = findViewById(R.id.spin_kit);
        hiddenspinKitView.setVisibility(View.VISIBLE);
        rcview = findViewById(R.id.main_list);
        // Only a reference is kept here; loadDatabase attaches the value listener once the network
        // is reported up.
        firebase_data = FirebaseDatabase.getInstance().getReference().child("togeinumaki_kuthong");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // This receiver is the only caller of loadDatabase, and onDestroy unregisters it.
        registerReceiver(netBroadCast, intentFilter);
        getIntent().getStringExtra("name");

        // The AdMob interstitial is requested only after initialization completes, from inside
        // this callback.
        MobileAds.initialize(toge_inumaki.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                loadfullAdmob();
            }
        });

        //start applovin
        AppLovinSdk.getInstance( toge_inumaki.this ).setMediationProvider( "max" );
        AppLovinSdk.initializeSdk( toge_inumaki.this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
            }
        } );
        /////////full applovin load
        interstitialAd_applovin=new MaxInterstitialAd(getResources().getString(R.string.full_ads_applovin),toge_inumaki.this);
        interstitialAd_applovin.setListener(toge_inumaki.this);
        interstitialAd_applovin.loadAd();

        SharedPreferences sharedPref = getSharedPreferences("Counter", Context.MODE_PRIVATE);
        clickads = sharedPref.getInt("count",0);
        // With the stored count at 0 or 1 the banner is set up; at 2 or more it is not requested
        // on this launch.
        if (clickads<=1){
            AdmobloadAdsMethod();
        }

        /////////clear the preference data
        SharedPreferences.Editor editor = sharedPref.edit();
        // The default of -1 is always at or below the current time, so when no expiry is stored
        // the clear runs on empty data. When a banner was opened at time T, a launch before T plus
        // 24 hours keeps the count and a later launch clears both the count and the expiry.
        long date = sharedPref.getLong("Expireddate", -1L);
        long now = System.currentTimeMillis();
        if (date <= now){
            editor.clear();
            editor.apply();
        }
    }

    /**
     * Looks up the banner view and requests an ad only while clickads is at most 1; its listener
     * raises the stored count each time the banner is opened.
     */
    public void AdmobloadAdsMethod(){
        MobileAds.initialize(toge_inumaki.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });
        admob_adView = findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder().build();
        if (clickads<=1){
            admob_adView.loadAd(request);
        }
        admob_adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }

            @Override
            public void onAdOpened() {
                // Each open raises the count and saves a fresh expiry 24 hours later, so the
                // window runs from the latest open. Starting from 0, two opens store 2, and the
                // banner stays unrequested on later launches until the expiry clears it.
                clickads++;
                SharedPreferences sharedPref = getSharedPreferences("Counter",Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt("count",clickads);
                long Expireddate = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440); //86400000
                editor.putLong("Expireddate",Expireddate);
                editor.apply();
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdImpression() {
            }
        });
    }

    private void loadDatabase() {
        ArrayList<String> url_data_firebase = new ArrayList<>();
        // Removing the previous listener first keeps repeated connectivity broadcasts from
        // stacking several listeners on the same node.
        if (firebase_listener != null) firebase_data.removeEventListener(firebase_listener);
        firebase_listener = firebase_data.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The same list is reused across callbacks, so clearing it makes each snapshot
                // replace the old content instead of adding to it.
                url_data_firebase.clear();
                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    // Each child's value is turned into a string with toString, so every child
                    // becomes one grid entry.
                    url_data_firebase.add(dataSnapshot.getValue().toString());
                }
                // Each data change installs a new adapter and a new two-column layout manager
                // built from the refreshed list.
                rcview.setAdapter(new My_Main_Adapter(toge_inumaki.this, url_data_firebase));
                rcview.setLayoutManager(new GridLayoutManager(toge_inumaki.this, 2));
                hiddenspinKitView.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // On cancellation only the spinner is hidden, and the grid keeps whatever adapter
                // it already had.
                Log.e("lksjdf", error.toString());
                hiddenspinKitView.setVisibility(View.GONE);
            }
        });
    }

    private boolean isload = false;
    private BroadcastReceiver netBroadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A connected report hides the warning, shows the spinner, clears isload and reloads
            // the data. A disconnected report shows the warning only while isload is still true,
            // so once a connected broadcast has arrived, later disconnects leave the screen
            // unchanged.
            if (Apdapter_Load_Image.isConnected(context)) {
                txtwarning.setVisibility(View.GONE);
                hiddenspinKitView.setVisibility(View.VISIBLE);
                isload = false;
                loadDatabase();
            } else {
                if (isload) {
                    txtwarning.setVisibility(View.VISIBLE);
                    hiddenspinKitView.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(netBroadCast);
        // The database listener is removed as well, so no snapshot callbacks reach views of this
        // destroyed activity.
        if (firebase_listener != null) firebase_data.removeEventListener(firebase_listener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into calls to onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, toge_inumaki.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so the request repeats each time the user comes back without
        // both permissions.
        if (!EasyPermissions.hasPermissions(toge_inumaki.this, permisio)) {
            requestPermissions();
        }
        // The warning is shown here only while isload is true, meaning no connected broadcast has
        // been received yet.
        if (!Apdapter_Load_Image.isConnected(this) && isload) {
            txtwarning.setVisibility(View.VISIBLE);
        }
    }

    private void requestPermissions() {
        // The request carries the same code and permission array; EasyPermissions may show a
        // rationale first, which reports back through onRationaleAccepted or onRationaleDenied.
        EasyPermissions.requestPermissions(
                new PermissionRequest.Builder(this, STORAGE_PERMISSIONS, permisio)
                        .build()
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main_drawer, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each case ends in break and then falls to the super call, so the return value does not
        // depend on which item was chosen.
        switch (item.getItemId()) {
            case R.id.nav_exit:
                new AlertDialog.Builder(toge_inumaki.this, R.style.DialogTheme)
                        .setTitle("Exit")
                        .setMessage("Are you sure you want to exit?")
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> finish())
                        .setNegativeButton(android.R.string.no, null)
                        .show();
                break;
            case R.id.nav_more:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example Publisher")));
                break;
            case R.id.nav_rate_us:
                // Opens this app's own store page, built from the package name.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                break;
            case R.id.nav_share:
                Apdapter_Load_Image.share_Application("http://play.google.com/store/apps/details?id=" + getPackageName(),toge_inumaki.this);
                break;
            default:
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Both checks can apply in one call: a permanent denial opens the settings dialog, and any
        // permission still denied triggers a new request.
        if (!EasyPermissions.hasPermissions(toge_inumaki.this, permisio)) {
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(toge_inumaki.this).build().show();
            }
            if (EasyPermissions.somePermissionDenied(toge_inumaki.this, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)) {
                requestPermissions();
            }
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    @Override
    public void onRationaleDenied(int requestCode) {
        // Declining the rationale closes the activity.
        finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Coming back from the settings screen (which never returns RESULT_OK) without both
        // permissions reopens the settings dialog.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (!EasyPermissions.hasPermissions(toge_inumaki.this, permisio))
                new AppSettingsDialog.Builder(toge_inumaki.this).build().show();
        }
    }

    @Override
    public void imageClicked(String urlimagedata) {

        this.urlimagedata = urlimagedata;

        // every second click shows an interstitial before opening the image
        Apdapter_Load_Image.count++;
        // Tracing the count: the first tap makes it 1 and opens the image at once, the second
        // makes it 2 and shows an ad, and the ad callbacks open the image. If MAX has nothing
        // ready, Unity's showListener opens the image when the ad completes or fails.
        if (Apdapter_Load_Image.count % 2 == 0) {
            if (interstitialAd_applovin.isReady()) {
                interstitialAd_applovin.showAd();
            }else{
                    UnityAds.show(toge_inumaki.this,
                            placementId_unity, showListener);
            }
        } else {
            Intent intent = new Intent(this, View_Image_Detail.class);
            intent.putExtra("image_url", urlimagedata);
            startActivity(intent);
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        // A successful load resets the backoff, so the next failure waits 2 seconds again.
        retryAttempt = 0;
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        retryAttempt++;
        // The exponent is capped at 6: attempts 1, 2 and 3 wait 2, 4 and 8 seconds, and attempt 6
        // or any later one waits 64 seconds.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                interstitialAd_applovin.loadAd();
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // A failed display still opens the tapped image, so the tap is not lost, and a new ad is
        // requested for the next even tap.
        interstitialAd_applovin.loadAd();
        Intent intent = new Intent(this, View_Image_Detail.class);
        intent.putExtra("image_url", urlimagedata);
        startActivity(intent);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
    }

    @Override
    public void onAdHidden(MaxAd ad) {

        // After the ad is closed, the image is opened first and then the next ad is requested.
        Intent intent = new Intent(this, View_Image_Detail.class);
        intent.putExtra("image_url", urlimagedata);
        startActivity(intent);
        interstitialAd_applovin.loadAd();
    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    /**
     * Builds a fresh request and loads the AdMob interstitial; it is called after initialization
     * and again after each dismissal.
     */
    private void loadfullAdmob(){
        AdRequest interrequest = new AdRequest.Builder().build();
        createloadfullAdmob(interrequest);
    }
    private void createloadfullAdmob(AdRequest interrequest){
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_id), interrequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        // The callback stays attached to the loaded ad; a dismissal opens the last
                        // tapped image and starts the next load.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Intent intent = new Intent(toge_inumaki.this, View_Image_Detail.class);
                                intent.putExtra("image_url", urlimagedata);
                                startActivity(intent);
                                loadfullAdmob();
                            }
                        });
                    }

                });

    }
    IUnityAdsInitializationListener myAdsListener = new IUnityAdsInitializationListener() {
        @Override
        public void onInitializationComplete() {
            // The placement is loaded only after initialization succeeds, and the load listener
            // leaves both outcomes empty.
            UnityAds.load(placementId_unity, loadListener);
        }

        @Override
        public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {

        }
    };
    IUnityAdsLoadListener loadListener=new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {

        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {

        }
    };
    IUnityAdsShowListener showListener=new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            // A failed show reloads the placement and still opens the image, just as a completed
            // show does below.
            UnityAds.load(placementId_unity,loadListener);
            Intent intent = new Intent(toge_inumaki.this, View_Image_Detail.class);
            intent.putExtra("image_url", urlimagedata);
            startActivity(intent);
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {

        }

        @Override
        public void onUnityAdsShowClick(String placementId) {

        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
            // Reloading here readies the placement for the next even tap before the detail screen
            // opens.
            UnityAds.load(placementId_unity,loadListener);
            Intent intent = new Intent(toge_inumaki.this, View_Image_Detail.class);
            intent.putExtra("image_url", urlimagedata);
            startActivity(intent);
        }
    };
}
