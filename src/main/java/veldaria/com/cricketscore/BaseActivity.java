/*
 * Base activity that other screens can extend to show an interstitial ad. loadInterstitialAd
 * builds a non-cancelable wait dialog, shows it only when needToDisplayAdLoader is set, and asks
 * InterstitialAdsCustom to load an ad with a listener. The listener closes the dialog once the ad
 * loads or fails. When the ad is closed, it starts the Intent it is handed, if any, and finishes
 * the activity it is handed when told to.
 */
package veldaria.com.cricketscore;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import veldaria.com.cricketscore.winsofttech.InterstitialAdsCustom;

public class BaseActivity extends AppCompatActivity {
    public static boolean IS_DEBUG = false;
    public InterstitialAdsCustom interstitialAdsForAdmob;
    /**
     * When false, the dialog is built but never shown, so the dismiss calls in the listener have
     * nothing visible to close.
     */
    boolean needToDisplayAdLoader = false;
    ProgressDialog progressDialog;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    /* For interstitial add */
    protected void loadInterstitialAd(int actionNeedToDo) {
        // A new dialog replaces the field on each call, so the listener closes the dialog from the
        // latest call.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        if (needToDisplayAdLoader) {
            progressDialog.show();
        }
        interstitialAdsForAdmob = new InterstitialAdsCustom();
        interstitialAdsForAdmob.loadAdmobInterstitialAd(this, true, false, actionNeedToDo, new InterstitialAdsCustom.InterStitialListner() {
            @Override
            public void onAdLoaded() {
                // The dialog is not cancelable, so the load and failure callbacks must dismiss it
                // or the screen stays blocked.
                progressDialog.dismiss();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                progressDialog.dismiss();
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdCloseAndRedirect(Intent intent, int actionTodo, boolean isNeedToClose, Activity mActivity) {
                // The new activity is started before the given activity is finished, so the launch
                // runs from an activity that is still alive.
                if (intent != null) {
                    mActivity.startActivity(intent);
                }
                if (isNeedToClose) {
                    mActivity.finish();
                }
            }
        });

    }
}
