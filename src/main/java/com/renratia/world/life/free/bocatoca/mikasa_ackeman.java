/*
 * Shows a two-column grid of image URLs read from a Firebase Realtime Database node and opens a
 * detail screen for a tapped image, putting an interstitial ad in front of every second tap. A
 * connectivity broadcast receiver drives the loading: when the network is up it hides the offline
 * warning and calls loadDatabase, which replaces any earlier value listener and rebuilds the
 * adapter on each data change. The isload flag is true from onCreate until the first connected
 * broadcast, and the offline warning can show only while it is set. Close and failure callbacks of
 * the ad SDKs open the detail screen with the URL held in urlimagedata, so imageClicked must store
 * it before an ad is shown.
 */
package com.renratia.world.life.free.bocatoca;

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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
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

public class mikasa_ackeman extends AppCompatActivity implements MaxAdListener,EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks,My_Main_Adapter.ImageClickListener {
    private TextView txtwarning;
    private RecyclerView rcview;
    private SpinKitView hiddenspinKitView;
    private DatabaseReference firebase_data;
    private ValueEventListener firebase_listener;
    /**
     * Request code handed to PermissionRequest; EasyPermissions passes it back to the grant and
     * deny callbacks.
     */
    private static final int STORAGE_PERMISSIONS = 123;
    /**
     * True from onCreate until the first broadcast that finds a connection; after that a lost
     * connection no longer shows the offline warning.
     */
    private boolean isload=false;
    private String[] permisio = {android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * URL of the last tapped image, read later by the ad callbacks that open the detail screen
     * after an ad.
     */
    private String urlimagedata="";
    String placementId_unity = "Interstitial_Android";
    private String unity_GameID="YOUR_UNITY_GAME_ID";
    private boolean testMode = false;
    private AdView admob_adView;
    private InterstitialAd mInterstitialAd;
    private MaxInterstitialAd interstitialAd_applovin;
    /**
     * Number of MAX load failures in a row, reset by onAdLoaded and used to size the retry delay.
     */
    private int retryAttempt;
    /**
     * Banner-opening count, loaded from the "Counter" preferences and written back by the banner
     * listener.
     */
    int clickads = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);
        isload=true;

        setContentView(R.layout.activity_main);
        // myAdsListener is a field initializer, so it is already set when onCreate runs; once
        // initialization completes it loads the Unity placement.
        UnityAds.initialize(getApplicationContext(), unity_GameID, testMode, myAdsListener);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Mikasa Ackeman Wallpapers");


        txtwarning = findViewById(R.id.no_net);

        hiddenspinKitView = findViewById(R.id.spin_kit);

        hiddenspinKitView.setVisibility(View.VISIBLE);

        rcview = findViewById(R.id.main_list);

        // Only loadDatabase attaches to this reference, and only after the receiver reports a
        // connection.
        firebase_data = FirebaseDatabase.getInstance().getReference().child("mikasaackerman_kuthong");


        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered here and unregistered in onDestroy; the receiver's onReceive is what starts
        // the first database load.
        registerReceiver(netBroadCast, intentFilter);

        getIntent().getStringExtra("name");


        // The AdMob interstitial is requested only after the SDK reports initialization complete.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        loadfullAdmob();
                    }
                }
        );

        AppLovinSdk.getInstance( this ).setMediationProvider( "max" );
        AppLovinSdk.initializeSdk( this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration){
            }
        } );
        // The activity itself is the MaxAdListener, so the onAd* methods below handle this ad's
        // load, hide and failure events.
        interstitialAd_applovin = new MaxInterstitialAd(  getResources().getString(R.string.full_ads_applovin), this);
        interstitialAd_applovin.setListener(this);
        interstitialAd_applovin.loadAd();
        SharedPreferences pref = getSharedPreferences("Counter", MODE_PRIVATE);

        // The count is read before the expiry check below, so on the launch that finds an expired
        // entry the old count still decides the banner; only the next launch sees the cleared
        // value of 0.
        clickads = pref.getInt("count", 0);
        // The banner is requested only while the saved count is at most 1.
        if(clickads<=1){
            AdmobloadAdsMethod();
        }
        SharedPreferences.Editor editor = pref.edit();
        // Reset the stored ad counter once its expiry time has passed
        if (pref.getLong("Expireddate", -1L) <= System.currentTimeMillis()){

            // Clearing the file also clears it when "Expireddate" is missing, since the default -1
            // is always in the past.
            editor.clear();
            editor.apply();
        }

    }

    /**
     * Loads the banner into R.id.adView when clickads is at most 1 and attaches a listener that
     * counts the times the ad is opened.
     */
    public void AdmobloadAdsMethod(){
        // init Admob Banner
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        admob_adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        if(clickads <=1) {
            admob_adView.loadAd(adRequest);
        }
        admob_adView.setAdListener(new AdListener() {
            // Ghi nhận khi người dùng bắt đầu nhấp vào quảng cáo
            @Override
            public void onAdOpened() {
                clickads++;
                SharedPreferences.Editor editor = getSharedPreferences("Counter", MODE_PRIVATE).edit();
                // clickads counts the banner openings on from the saved count. The stored
                // expiry is pushed forward on each open.
                editor.putInt("count", clickads);
                // 3*8*60 minutes is 1440 minutes, so the counter expires 24 hours after the latest
                // opening. Example: from 0, one opening saves 1 and the banner still loads; a
                // second saves 2, and later launches skip the banner until onCreate clears the
                // file after the 24 hours.
                editor.putLong("Expireddate", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(3*8*60 ));
                editor.apply();
                super.onAdOpened();
            }

            // Tải adMob không thành công
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }

            // load quang cao thành công
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            // Ghi nhận click vào quảng cáo
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            // Ghi nhận khi người dùng trở lại ứng dụng
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }


        });
    }

    /**
     * Can run many times, once per connected broadcast, so it first detaches the previous listener
     * so that each data change is handled only once.
     */
    private void loadDatabase() {
        // One list is shared by every callback of this listener and cleared at the start of each
        // change, so the grid holds the node's current children in snapshot order.
        final ArrayList<String> url_data_firebase = new ArrayList<>();
        if (firebase_listener != null) firebase_data.removeEventListener(firebase_listener);
        firebase_listener = firebase_data.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                url_data_firebase.clear();
                for (DataSnapshot item : dataSnapshot.getChildren())
                    url_data_firebase.add(item.getValue().toString());
                // A new adapter and layout manager are set on every change instead of updating the
                // old adapter.
                My_Main_Adapter adapter = new My_Main_Adapter(mikasa_ackeman.this, url_data_firebase);
                rcview.setAdapter(adapter);
                rcview.setLayoutManager(new GridLayoutManager(mikasa_ackeman.this, 2));
                hiddenspinKitView.setVisibility(View.GONE);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On a cancelled read only the spinner is hidden; the grid keeps whatever adapter
                // it had.
                Log.e("lksjdf", databaseError.toString());
                hiddenspinKitView.setVisibility(View.GONE);

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(netBroadCast);
        // Detaches the database listener so it does not keep calling into a destroyed activity.
        if (firebase_listener != null) firebase_data.removeEventListener(firebase_listener);
    }

    private BroadcastReceiver netBroadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Connected: show the spinner and reload. Not connected: the warning appears only
            // before the first successful connection, so the grid stays in place if the network
            // drops later.
            if (Apdapter_Load_Image.isConnected(context)) {
                txtwarning.setVisibility(View.GONE);
                hiddenspinKitView.setVisibility(View.VISIBLE);
                isload=false;
                loadDatabase();
            }
            else if (isload)
            {
                txtwarning.setVisibility(View.VISIBLE);
                hiddenspinKitView.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the permission request repeats until both storage
        // permissions are granted.
        if (!EasyPermissions.hasPermissions(this, permisio)) {
            requestPermissions();
        }
        // Same rule as the receiver: the warning shows only while no connected broadcast has
        // arrived yet.
        if (!Apdapter_Load_Image.isConnected(this) && isload) {
            txtwarning.setVisibility(View.VISIBLE);
        }


    }


    private void requestPermissions() {

        EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, STORAGE_PERMISSIONS, permisio).build());

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main_drawer, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every case falls through to the superclass result returned below, including the ones
        // handled here.
        switch (item.getItemId()) {

            case R.id.nav_rate_us: {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                startActivity(intent);
                break;
            }
            case R.id.nav_share: {
                // Shares a Play Store web link built from this package name.
                Apdapter_Load_Image.share_Application("http://play.google.com/store/apps/details?id=" + getPackageName(), this);
                break;
            }
            case R.id.nav_more: {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample Studio"));
                startActivity(intent);

                break;
            }
            case R.id.nav_exit: {

                // The activity finishes only from the positive button; the negative button just
                // closes the dialog.
                new AlertDialog.Builder(this, R.style.DialogTheme)
                        .setTitle("Exit")
                        .setMessage("Are you sure you want to exit?")
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> finish())
                        .setNegativeButton(android.R.string.no, null)
                        .show();

                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        // Both checks can fire for one denial: a permanently denied permission opens the system
        // settings dialog, and any permission still denied is asked for again.
        if (!EasyPermissions.hasPermissions(this, permisio)) {
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this).build().show();
            }
            if (EasyPermissions.somePermissionDenied(this, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPermissions();
            }
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    @Override
    public void onRationaleDenied(int requestCode) {

        // Refusing the rationale closes the screen.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The settings screen returns here, never with RESULT_OK. Unless both permissions are
        // granted by then, the settings dialog shows again.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (EasyPermissions.hasPermissions(this, permisio))
                return;
            else
                new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void imageClicked(String urlimage) {
        urlimagedata=urlimage;
        // The counter lives on Apdapter_Load_Image as a static field, not on this activity.
        // Example: from 0, the first tap makes it 1 and opens the image directly; the second makes
        // it 2 and goes through an ad.
        Apdapter_Load_Image.count++;
        // Every second click shows an interstitial before opening the image
        if (Apdapter_Load_Image.count%2==0)
        {
            // On even clicks the image is opened only from an ad callback: onAdHidden or
            // onAdDisplayFailed for AppLovin, or the Unity show complete and failure callbacks.
            if ( interstitialAd_applovin.isReady() )
            {
                interstitialAd_applovin.showAd();
            }
            else
            {
                // Used whenever the MAX ad is not ready; if no Unity ad was loaded, the show
                // failure callback still opens the image.
                UnityAds.show( this, placementId_unity, showListener );
            }
        }else
        {
            Intent i = new Intent(mikasa_ackeman.this, View_Image_Detail.class);
            i.putExtra("image_url", urlimage);
            startActivity(i);
        }
    }
    IUnityAdsInitializationListener myAdsListener = new IUnityAdsInitializationListener() {
        @Override
        public void onInitializationComplete() {
            // Loads the interstitial placement once the SDK is ready; the show callbacks load it
            // again after each use.
            UnityAds.load( placementId_unity, loadListener );

        }

        @Override
        public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String message) {

        }
    };
    IUnityAdsLoadListener loadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {

        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {

        }
    };


    IUnityAdsShowListener showListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
            // Loads the next Unity ad before leaving, so a later even tap may have one ready.
            UnityAds.load( placementId_unity, loadListener );
            Intent i = new Intent(mikasa_ackeman.this, View_Image_Detail.class);
            i.putExtra("image_url", urlimagedata);
            startActivity(i);
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {

        }

        @Override
        public void onUnityAdsShowClick(String placementId) {

        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
            // The image opens whatever the completion state is, skipped or finished.
            UnityAds.load( placementId_unity, loadListener );
            Intent i = new Intent(mikasa_ackeman.this, View_Image_Detail.class);
            i.putExtra("image_url", urlimagedata);
            startActivity(i);
        }
    };


    @Override public void onAdLoaded(final MaxAd ad) 
    {
        // A good load ends the backoff, so the next failure waits 2 seconds again.
        retryAttempt = 0;
    }

    @Override
    public void onAdDisplayed(final MaxAd ad) {

    }

    @Override
    public void onAdHidden(final MaxAd ad) {
        Intent i = new Intent(mikasa_ackeman.this, View_Image_Detail.class);
        i.putExtra("image_url", urlimagedata);
        startActivity(i);
        // Opens the image first, then requests the next MAX ad for the following even tap.
        interstitialAd_applovin.loadAd();
    }

    @Override
    public void onAdClicked(final MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        // Retry with exponential backoff, capped at 64 seconds
        retryAttempt++;
        // Worked delays: first failure 2^1 = 2 s, third 2^3 = 8 s, sixth and later 2^6 = 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                interstitialAd_applovin.loadAd();
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
        // A failed display still opens the image, so the tap is not lost, and a fresh ad is
        // requested.
        interstitialAd_applovin.loadAd();
        Intent i = new Intent(mikasa_ackeman.this, View_Image_Detail.class);
        i.putExtra("image_url", urlimagedata);
        startActivity(i);
    }

    /**
     * Builds a fresh request each time; called once the SDK is initialized and again after each
     * dismissal.
     */
    private void loadfullAdmob() {
        AdRequest adRequest = new AdRequest.Builder().build();

        createloadfullAdmob(adRequest);
    }

    private void createloadfullAdmob(AdRequest adRequest) {
        // The loaded ad is stored in mInterstitialAd; its dismissal callback opens the last tapped
        // image and starts loading the next ad.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Intent i = new Intent(mikasa_ackeman.this, View_Image_Detail.class);
                        i.putExtra("image_url", urlimagedata);
                        startActivity(i);
                        loadfullAdmob();

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {

                    }
                });

            }
        });

    }


}
