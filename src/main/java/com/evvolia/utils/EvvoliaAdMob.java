/*
 * Lays AdMob ads over the activity. addAdView adds each AdView to the activity's content
 * FrameLayout, hidden and already loading, and the show and hide methods only change its
 * visibility, on the UI thread. The interstitial loads again each time it is closed, so a later
 * fullOnlyView can show it at once. Every request is built by request, which reads GdprManager at
 * that moment, so an answer given later applies to the next load. Until the create methods run,
 * the fields are null and showing does nothing.
 */
package com.evvolia.utils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evvolia.util.GdprManager;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/** The game's ads: a banner and a middle rectangle laid over the game's view, and an interstitial. */
public class EvvoliaAdMob {
    private final Activity mActivity;
    private AdView mBanner;
    private AdView mMiddle;
    private InterstitialAd mFull;

    public EvvoliaAdMob(Activity activity) {
        mActivity = activity;
    }

    /** The banner's top sits at top/designHeight of the screen's height. */
    public void createBannerAd(AdSize size, int gravity, String unitId, String appId, int top, int designHeight) {
        // The top margin is heightPixels * top / designHeight in integer arithmetic, multiplied
        // first. For example, 1920 * 100 / 800 gives 240 px. A designHeight of 0 throws
        // ArithmeticException.
        mBanner = addAdView(size, gravity, unitId, appId);
        ((FrameLayout.LayoutParams) mBanner.getLayoutParams()).topMargin =
                mActivity.getResources().getDisplayMetrics().heightPixels * top / designHeight;
    }

    public void createMiddleAd(AdSize size, int gravity, String unitId, String appId) {
        mMiddle = addAdView(size, gravity, unitId, appId);
    }

    public void createFullAd(String unitId, String appId) {
        MobileAds.initialize(mActivity, appId);
        mFull = new InterstitialAd(mActivity);
        mFull.setAdUnitId(unitId);
        mFull.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Loads the next interstitial as soon as one is closed, so one is ready for the
                // next fullOnlyView.
                mFull.loadAd(request());
            }
        });
        mFull.loadAd(request());
    }

    public void bannerOnlyView(boolean show) {
        setShown(mBanner, show);
    }

    public void middleOnlyView(boolean show) {
        setShown(mMiddle, show);
    }

    /** Shows the interstitial when it is loaded, else loads it. */
    public void fullOnlyView() {
        // Posted to the UI thread, so the game may call this from any thread; a call before
        // createFullAd does nothing.
        mActivity.runOnUiThread(() -> {
            if (mFull == null) return;
            if (mFull.isLoaded()) mFull.show();
            else mFull.loadAd(request());
        });
    }

    public void admobsView(boolean banner, boolean middle, boolean full) {
        bannerOnlyView(banner);
        middleOnlyView(middle);
        // false does not close an interstitial that is showing; it only skips showing one.
        if (full) fullOnlyView();
    }

    public void destroy() {
        if (mBanner != null) mBanner.destroy();
        if (mMiddle != null) mMiddle.destroy();
    }

    /** An ad request; non-personalised ("npa") unless the player allowed personalised ads. */
    public AdRequest request() {
        AdRequest.Builder builder = new AdRequest.Builder();
        // When no answer is stored, this follows the EEA check, so players in the list get
        // non-personalised ads until they say yes.
        if (GdprManager.nonPersonalised(mActivity)) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }

    private AdView addAdView(AdSize size, int gravity, String unitId, String appId) {
        MobileAds.initialize(mActivity, appId);
        AdView view = new AdView(mActivity);
        view.setAdSize(size);
        view.setAdUnitId(unitId);
        // Hidden until bannerOnlyView or middleOnlyView shows it; loading goes on meanwhile.
        view.setVisibility(View.GONE);
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        // The gravity in the FrameLayout parameters places the ad inside the content view, at its
        // own wrapped size.
        content.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        view.loadAd(request());
        return view;
    }

    private void setShown(final AdView view, final boolean show) {
        mActivity.runOnUiThread(() -> {
            // A view that was never created stays null, and the call is ignored.
            if (view != null) view.setVisibility(show ? View.VISIBLE : View.GONE);
        });
    }
}
