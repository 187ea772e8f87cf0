/*
 * Plain stand-in for the interstitial ad service, which is not rebuilt here. No ad ever loads:
 * loading reports a failure to the listener and isLoaded() answers false, so the app opens its
 * screens directly. showInterstitial hands the intent straight on, so navigation goes on.
 */
package veldaria.com.cricketscore.winsofttech;

import android.app.Activity;
import android.content.Intent;

public class InterstitialAdsCustom {

    public interface InterStitialListner {
        void onAdLoaded();

        void onAdFailedToLoad(int i);

        void onAdClosed();

        void onAdOpened();

        void onAdCloseAndRedirect(Intent intent, int actionTodo, boolean isNeedToClose, Activity mActivity);
    }

    /** The error code passed to onAdFailedToLoad: there is no ad to show. */
    public static final int ERROR_NO_AD = 3;

    private Activity activity;
    private InterStitialListner listner;

    public void loadAdmobInterstitialAd(Activity activity, boolean showWhenLoaded, boolean isTest, int actionNeedToDo, InterStitialListner listner) {
        this.activity = activity;
        this.listner = listner;
        listner.onAdFailedToLoad(ERROR_NO_AD);
    }

    public boolean isLoaded() {
        return false;
    }

    public void showInterstitial(Intent intent, int actionTodo, boolean showAd, boolean isNeedToClose) {
        listner.onAdCloseAndRedirect(intent, actionTodo, isNeedToClose, activity);
    }
}
