/*
 * Lists the sticker packs passed in the launching intent and lets the user add each one to
 * WhatsApp, with banner, native and interstitial ads chosen by the stored ads status. onCreate
 * reads the pack list and sticker maps from the intent, builds the adapter, and loads a banner or
 * native ad. Each onResume starts LoadStickerPacksTask, which marks every pack as downloaded and
 * as added to WhatsApp on a background thread, then refreshes the adapter. Selecting a pack either
 * sends the WhatsApp enable intent with request code 300 or first downloads the pack through
 * downloadAndAddStickerPack. onActivityResult loads an interstitial and, on cancellation, shows
 * ErrorDialogFragment with an install or update prompt; Back shows a rate dialog instead of
 * leaving.
 */
package com.ralnodor.christmassticker.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ralnodor.christmassticker.utils.StickerContentProvider;
import com.ralnodor.radhekrishnassticker.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import androidx.fragment.app.DialogFragment;
import unnamed.StickerPack;
import unnamed.PrefManager;
import unnamed.WhatsAppUtils;
import androidx.appcompat.app.AlertDialog;
import unnamed.StickerPackAdapter;

public class StickerPackListActivity extends BaseActivity {

    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public StickerPackAdapter stickerAdapter;
    public Toolbar toolbar;
    /**
     * Filled from the intent in onCreate and never replaced. onResume passes its elements to the
     * task, which changes them in place, so the adapter and this list share the same StickerPack
     * objects.
     */
    public ArrayList<StickerPack> stickerPackList;
    public ArrayList<String> stickerPngList;
    /**
     * Read from the StickerList extra and passed unchanged to the adapter; stickerPngList likewise
     * comes from the StickerListpng extra.
     */
    public HashMap<String, ArrayList<String>> stickerListMap;
    /**
     * Held so onPause can cancel it; each onResume replaces it with a new task.
     */
    public LoadStickerPacksTask loadTask;
    public AdView adMobBanner;
    /**
     * Static so the static listener classes can reach them through the getters. Each
     * loadInterstitialAd call replaces the previous instance.
     */
    public static InterstitialAd adMobInterstitial;
    public static com.facebook.ads.InterstitialAd facebookInterstitial;
    public NativeAd facebookNativeAd;
    /**
     * Static so loadInterstitialAd can read the ads status without an instance. It is set in
     * onCreate, so loadInterstitialAd must not run before an onCreate.
     */
    public static PrefManager adConfig;
    public LinearLayout adContainer;

    public Dialog rateDialog;
    public AlertDialog.Builder dialogBuilder;
    /**
     * Set to "install" when no activity handles the WhatsApp enable intent. onActivityResult reads
     * it to pick the prompt for a cancelled result with no data. It is not reset in this class.
     */
    public String installStatus;
    public TextView titleView;


    public StickerPackAdapter.OnPackSelectListener packSelectListener = new StickerPackSelectListener();


    /**
     * Static accessor the click listeners use to dismiss the dialog built in showRateDialog. It
     * returns null until that dialog has been created.
     */
    public static Dialog getRateDialog(StickerPackListActivity stickerPackListActivity) {
        return stickerPackListActivity.rateDialog;
    }


    public StickerPackListActivity() {
        new ArrayList<>();
    }

    /**
     * Shows the ad as soon as it loads. Load errors are only logged, so nothing appears.
     */
    public static class FacebookInterstitialListener implements InterstitialAdListener {

        @Override
        public void onInterstitialDisplayed(Ad ad) {

        }

        @Override
        public void onInterstitialDismissed(Ad ad) {

            new Handler().postDelayed(new DismissDelayRunnable(), 1500);
        }

        @Override
        public void onError(Ad ad, AdError adError) {

            Log.i("error", "msg-->" + adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Reads the static field rather than the ad argument, so it shows whichever instance
            // loadInterstitialAd stored last.
            getFacebookInterstitial().show();
        }

        @Override
        public void onAdClicked(Ad ad) {

        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }

        public class DismissDelayRunnable implements Runnable {

            @Override
            public void run() {

            }
        }
    }

    /**
     * Only onAdLoaded adds behaviour, showing the ad the moment it finishes loading; the other
     * overrides just call AdListener.
     */
    public static class AdMobInterstitialListener extends AdListener {

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();

        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
        }

        @Override
        public void onAdLoaded() {

            getAdMobInterstitial().show();

            super.onAdLoaded();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }

        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
        }


        @Override
        public void onAdClosed() {
            super.onAdClosed();

        }
    }

    public static InterstitialAd getAdMobInterstitial() {
        return adMobInterstitial;
    }

    public static com.facebook.ads.InterstitialAd getFacebookInterstitial() {
        return facebookInterstitial;
    }

    /**
     * An ads status of "0" selects AdMob, "1" selects Facebook Audience Network, and any other
     * value loads no interstitial.
     */
    public static void loadInterstitialAd(Context context) {
        if (adConfig.getAdsStatus().toString().equals("0")) {

            // A new InterstitialAd is built on every call, so each activity result loads and then
            // shows a fresh ad.
            adMobInterstitial = new InterstitialAd(context);
            adMobInterstitial.setAdUnitId("" + adConfig.getInterstitialId());
            adMobInterstitial.loadAd(new AdRequest.Builder().build());
            adMobInterstitial.setAdListener(new AdMobInterstitialListener());

        } else if (adConfig.getAdsStatus().toString().equals("1")) {

            facebookInterstitial = new com.facebook.ads.InterstitialAd(context, "" + adConfig.getFbInterstitialId());
            facebookInterstitial.setAdListener(new FacebookInterstitialListener());
            facebookInterstitial.loadAd();

        }
    }


    /**
     * Asks WhatsApp to add the pack, passing its id, its name and
     * StickerContentProvider.AUTHORITY. The result comes back to onActivityResult under request
     * code 300.
     */
    public void addStickerPack(String identifier, String stickerPackName) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", identifier);
        intent.putExtra("sticker_pack_authority", StickerContentProvider.AUTHORITY);
        intent.putExtra("sticker_pack_name", stickerPackName);
        try {
            startActivityForResult(intent, 300);
        } catch (ActivityNotFoundException e) {
            // Recorded so that a later cancelled result with no data also picks the install
            // prompt.
            installStatus = "install";
            // No activity means no result, so the install prompt is shown here.
            new StickerPackListActivity.ErrorDialogFragment("install").show(getSupportFragmentManager(), "sticker_pack_not_added");
        }
    }


    /**
     * Calls onResume directly, which starts a new LoadStickerPacksTask to recheck download and
     * WhatsApp state for every pack.
     */
    public void refreshList() {

        this.onResume();
    }

    /**
     * Called by BaseActivity once a downloaded pack is recorded in contents.json.
     */
    public void onStickerPackAdded() {
        refreshList();
    }


    /**
     * Uses the same ads-status rule as loadInterstitialAd. "0" adds an AdMob banner to adContainer
     * at once; "1" loads a Facebook native ad and adds its rendered HEIGHT_300 view only when it
     * loads; other values add nothing. adConfig and adContainer must be set first, which onCreate
     * does.
     */
    public final void loadAds() {

        if (adConfig.getAdsStatus().toString().equals("0")) {

            adMobBanner = new AdView(this);
            adMobBanner.setAdSize(AdSize.BANNER);
            adMobBanner.setAdUnitId(adConfig.getBannerId());
            adMobBanner.loadAd(new AdRequest.Builder().build());
            adContainer.addView(adMobBanner);

        } else if (adConfig.getAdsStatus().toString().equals("1")) {

            facebookNativeAd = new NativeAd(this, adConfig.getFbNativeId());
            facebookNativeAd.setAdListener(new NativeAdListener() {

                @Override
                public void onMediaDownloaded(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError error) {
                }

                @Override
                public void onAdLoaded(Ad ad) {

                    View adView = NativeAdView.render(StickerPackListActivity.this, facebookNativeAd, NativeAdView.Type.HEIGHT_300);
                    adContainer.addView(adView);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            facebookNativeAd.loadAd();
        }
    }


    /**
     * Built anew on every Back press and not cancelable, so the user must choose Rate Us or Later;
     * both buttons dismiss it. Later also finishes the activity, which is the only way Back leaves
     * this screen.
     */
    public void showRateDialog() {

        dialogBuilder = new AlertDialog.Builder(StickerPackListActivity.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.layout_rate_us, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);

        TextView rateMsg = dialogView.findViewById(R.id.tvRateMsg);
        Button btnRateLater = dialogView.findViewById(R.id.btnLater);

        Button btnRateUs = dialogView.findViewById(R.id.btnRateUs);
        btnRateUs.setOnClickListener(new RateUsClickListener());

        btnRateLater.setOnClickListener(new ExitClickListener());


        rateDialog = dialogBuilder.create();
        rateDialog.show();
        // The transparent window background leaves only the inflated layout's own background
        // visible.
        rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public final void setupToolbar() {
        toolbar = findViewById(R.id.toolbar148);
        titleView = toolbar.findViewById(R.id.tvTitle);
        titleView.setTextColor(getResources().getColor(R.color.colorBlack));

        setSupportActionBar(toolbar);
    }

    /**
     * stickerPngList must already be read from the intent when this runs; onCreate does that
     * first.
     */
    public final void setupRecyclerView(List<StickerPack> retrivedStickerPacks, HashMap<String, ArrayList<String>> stickerListMap) {
        stickerAdapter = new StickerPackAdapter(this, retrivedStickerPacks, stickerListMap, stickerPngList, packSelectListener);
        recyclerView.setAdapter(stickerAdapter);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result, whatever the request code, and the interstitial is shown as soon
        // as it loads.
        loadInterstitialAd(this);
        switch (requestCode) {
            case 300: {
                // Only a cancelled result for request 300 is handled. After any result onResume
                // runs, and that rechecks which packs are added.
                if (resultCode == RESULT_CANCELED) {
                    // With data, a validation error is only logged, and the check prompt appears
                    // only if reading the extra throws. Without data, installStatus decides:
                    // "install" if the intent could not be started, otherwise "check".
                    if (data != null) {
                        try {
                            String error = data.getStringExtra("validation_error");
                            if (error != null) {
                                Log.e("AddStickerPackActivity", "Validation failed:" + error);
                            }
                        } catch (Exception e) {
                            StickerPackListActivity.ErrorDialogFragment errorFragment = new StickerPackListActivity.ErrorDialogFragment("check");
                            errorFragment.show(getSupportFragmentManager(), "sticker_pack_not_added");
                        }
                    } else {

                        if ("install".equals(installStatus)) {

                            StickerPackListActivity.ErrorDialogFragment errorFragment = new StickerPackListActivity.ErrorDialogFragment("install");
                            errorFragment.show(getSupportFragmentManager(), "sticker_pack_not_added");

                        } else {

                            StickerPackListActivity.ErrorDialogFragment errorFragment = new StickerPackListActivity.ErrorDialogFragment("check");
                            errorFragment.show(getSupportFragmentManager(), "sticker_pack_not_added");
                        }
                    }
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back never finishes directly; it opens the rate dialog, and its Later button finishes
        // the activity.
        showRateDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sticker_pack_list);

        setupToolbar();

        // Must come before loadAds, which reads the ads status from it.
        adConfig = new PrefManager(getApplicationContext());

        adContainer = findViewById(R.id.linear_timer_bottom);
        loadAds();

        recyclerView = findViewById(R.id.rvStickerPackList);

        // The launching intent must carry StickerPackList, because onResume calls size on it.
        // getSerializableExtra returns null for a missing extra.
        stickerPackList = (ArrayList<StickerPack>) getIntent().getSerializableExtra("StickerPackList");
        stickerListMap = (HashMap<String, ArrayList<String>>) getIntent().getSerializableExtra("StickerList");
        Log.e("TAG", "onCreate:-- " + stickerListMap);
        stickerPngList = (ArrayList<String>) getIntent().getSerializableExtra("StickerListpng");

        setupRecyclerView(stickerPackList, stickerListMap);
    }

    @Override
    public void onPause() {
        super.onPause();
        // cancel(true) keeps onPostExecute from running for this task (AsyncTask calls onCancelled
        // instead), so the adapter is not updated while the activity is paused.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new task each time, because an AsyncTask instance can execute only once.
        loadTask = new LoadStickerPacksTask(this);
        Log.e("TAG", "onResume:--- " + Arrays.toString(new StickerPack[stickerPackList.size()]));
        // Passes the current packs as an array. The task changes these same objects.
        loadTask.execute(stickerPackList.toArray(new StickerPack[stickerPackList.size()]));
    }

    @SuppressLint({"ValidFragment", "ValidFragment"})
    public static final class ErrorDialogFragment extends DialogFragment {
        // The shown callers pass "check" or "install". It is also stored in the arguments bundle,
        // so it survives when the framework recreates the fragment.
        public String reason;

        /**
         * Used by the framework to recreate the dialog; the reason comes back from the arguments.
         */
        public ErrorDialogFragment() {
        }

        @SuppressLint({"ValidFragment", "ValidFragment"})
        public ErrorDialogFragment(String reason) {
            this.reason = reason;
            Bundle arguments = new Bundle();
            arguments.putString("reason", reason);
            setArguments(arguments);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Reads the reason back from the arguments, because the no-arg constructor used on
            // recreation leaves the field null. A reason other than "check" or "install" gives a
            // dialog with no message or buttons.
            reason = getArguments().getString("reason");
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(true);

            // "check" offers OK plus a store link to update WhatsApp; "install" offers a single
            // button that opens WhatsApp's store page.
            if (reason.equals("check")) {
                builder.setMessage(R.string.add_pack_fail_prompt_update_whatsapp);
                builder.setPositiveButton(android.R.string.ok, new DialogDismissListener());
                builder.setNeutralButton(R.string.add_pack_fail_prompt_update_play_link, new WhatsAppCheckListener());
            } else if (reason.equals("install")) {
                builder.setMessage(R.string.add_pack_fail_prompt_install_whatsapp);
                builder.setPositiveButton(R.string.add_pack_fail_prompt_install_play_link, new PlayStoreInstallListener());
            }

            return builder.create();
        }

        public class DialogDismissListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }

        public class WhatsAppCheckListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkWhatsAppInstalled();
            }
        }

        // Chooses a store page by which WhatsApp packages are installed; if neither is installed,
        // no page opens. Returns early when the fragment is no longer attached to an activity.
        public void checkWhatsAppInstalled() {
            if (getActivity() == null) {
                return;
            }

            PackageManager manager = getActivity().getPackageManager();
            boolean consumerAppInstalled = WhatsAppUtils.isPackageInstalled(WhatsAppUtils.CONSUMER_WHATSAPP_PACKAGE_NAME, manager);
            boolean smbAppInstalled = WhatsAppUtils.isPackageInstalled(WhatsAppUtils.SMB_WHATSAPP_PACKAGE_NAME, manager);

            if (consumerAppInstalled && smbAppInstalled) {
                // Both apps are installed: show the developer's page
                openPlayStore("https://play.google.com/store/apps/developer?id=WhatsApp+Inc.");
            } else if (consumerAppInstalled) {
                // WA is installed but not WA Business
                openPlayStore("http://play.google.com/store/apps/details?id=" + WhatsAppUtils.CONSUMER_WHATSAPP_PACKAGE_NAME);
            } else if (smbAppInstalled) {
                // WA Business is installed but not WA
                openPlayStore("http://play.google.com/store/apps/details?id=" + WhatsAppUtils.SMB_WHATSAPP_PACKAGE_NAME);
            }
        }

        public class PlayStoreInstallListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Targets the Play Store package. A device without it gets the
                // cannot_find_play_store toast instead of an exception.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=com.whatsapp"));
                intent.setPackage("com.android.vending");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), R.string.cannot_find_play_store, Toast.LENGTH_LONG).show();
                }
            }
        }

        // The same store-intent pattern as PlayStoreInstallListener, but with the link chosen by
        // checkWhatsAppInstalled.
        public final void openPlayStore(String link) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            intent.setPackage("com.android.vending");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), R.string.cannot_find_play_store, Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar, menu);

        // All three items are made visible, whatever the menu resource sets.
        menu.findItem(R.id.action_about).setVisible(true);
        menu.findItem(R.id.action_rate).setVisible(true);
        menu.findItem(R.id.action_more).setVisible(true);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each case does its work and then reaches the super call. The rate case is last, so it
        // needs no break.
        switch (item.getItemId()) {

            case R.id.action_about:

                Intent intent1 = new Intent(Intent.ACTION_VIEW);
                Uri uri1 = Uri.parse("https://about.example/info.html");
                intent1.setData(uri1);
                startActivity(intent1);
                break;

            case R.id.action_more:

                Intent intentMore = new Intent(StickerPackListActivity.this, ShowMoreAppActivity.class);
                startActivity(intentMore);

                break;

            case R.id.action_rate:

                // for rate button
                String str = "market://details?id=" + this.getPackageName();
                // The market: scheme needs a store app. If nothing handles it, the http store page
                // is opened instead.
                Intent rateIntent = new Intent("android.intent.action.VIEW", Uri.parse(str));
                // NO_HISTORY keeps the store out of this task's back stack; NEW_DOCUMENT with
                // MULTIPLE_TASK opens it as a separate task.
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(rateIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
                }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * An inner class, but it reaches the activity through a WeakReference. doInBackground runs off
     * the main thread and onPostExecute runs on it.
     */
    public class LoadStickerPacksTask extends AsyncTask<StickerPack, Void, List<StickerPack>> {
        public WeakReference<StickerPackListActivity> activityRef;

        public LoadStickerPacksTask(StickerPackListActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }


        @Override
        public List<StickerPack> doInBackground(StickerPack... stickerPackArray) {
            StickerPackListActivity activity = this.activityRef.get();
            // If the activity is gone, the packs come back unchanged, and onPostExecute then does
            // nothing because the reference is empty.
            if (activity == null) {
                return Arrays.asList(stickerPackArray);
            } else {

                for (StickerPack stickerPack : stickerPackArray) {

                    // Overwrites downloaded and the added flag on every pack, so they reflect the
                    // state at this moment rather than the values from the intent.
                    if (BaseActivity.isStickerPackDownloaded(stickerPack.getDownloadKey())) {

                        stickerPack.downloaded = true;
                    } else {
                        stickerPack.downloaded = false;
                    }

                    stickerPack.setAddedToWhatsApp(WhatsAppUtils.isStickerPackAdded(activity, stickerPack.identifier));
                }
                return Arrays.asList(stickerPackArray);
            }
        }

        @Override
        public void onPostExecute(List<StickerPack> stickerPacks) {
            StickerPackListActivity activity = this.activityRef.get();

            if (activity != null) {
                // stickerAdapter must already exist; onCreate creates it before the first
                // onResume.
                activity.stickerAdapter.setStickerPackList(stickerPacks);
                activity.stickerAdapter.notifyDataSetChanged();
            }
        }
    }

    public class StickerPackSelectListener implements StickerPackAdapter.OnPackSelectListener {

        @Override
        public void onPackSelected(StickerPack stickerPack, int position) {
            // A downloaded pack goes straight to WhatsApp. Otherwise downloadAndAddStickerPack
            // runs, and when it returns true, onResume rechecks every pack.
            if (stickerPack.downloaded) {
                StickerPackListActivity.this.addStickerPack(stickerPack.identifier, stickerPack.name);
            } else {
                if (downloadAndAddStickerPack(StickerPackListActivity.this, stickerPack, stickerPackList, stickerPack.getDownloadKey(), "list")) {
                    StickerPackListActivity.this.onResume();
                }
            }

        }
    }

    public class ExitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Dismisses the rate dialog and finishes the activity, completing the Back press that
            // showRateDialog intercepted.
            StickerPackListActivity.getRateDialog(StickerPackListActivity.this).dismiss();
            finish();
        }
    }

    public class RateUsClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            StickerPackListActivity.getRateDialog(StickerPackListActivity.this).dismiss();


            String str = "market://details?id=" + getApplicationContext().getPackageName();
            Intent rateIntent = new Intent("android.intent.action.VIEW", Uri.parse(str));
            // FLAG_ACTIVITY_NEW_DOCUMENT exists only from Lollipop on; older releases use NEW_TASK
            // to get a separate task.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            } else {
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            }
            try {
                startActivity(rateIntent);
            } catch (ActivityNotFoundException e) {
                // Fallback for when nothing handles market:, the same as the toolbar rate action.
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
            }
        }
    }
}
