/*
 * Hosts a Leidian payment in an activity that stays hidden. onCreate stores the instance in the
 * static mActivity and, when launched with a "payParams" extra, starts the payment. The payment's
 * result callback finishes the activity and clears the reference. sdkPay dereferences mActivity,
 * so it needs onCreate to have run first.
 */
package com.pririfen.by;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.alnelix.ttigd2.ld.R;
import com.alnelix.ttigd2.leidian.LeidianPay;

public class PayContainerActivity extends Activity {
    static final String TAG = "PayContainerActivity";
    public static PayContainerActivity mActivity = null;

    /**
     * Does nothing when no instance is stored, so a repeated result callback is harmless.
     */
    private static void finishSingleton() {
        Log.i(TAG, "finishSingleton");
        if (mActivity != null) {
            Log.i(TAG, "PayContainerActivity.mActivity.finish");
            mActivity.finish();
            mActivity = null;
        }
    }

    public static void sdkPay(final String payParams) {
        Log.i(TAG, "sdkPay");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LeidianPay.payToYJBY(payParams, mActivity, new LeidianPay.LeidianPayCallBack() {
                    @Override
                    public void onResult() {
                        PayContainerActivity.finishSingleton();
                    }
                });
            }
        });
    }

    public void onClickExitButton(View target) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        setContentView(R.layout.activity_pay);
        // Hides the window so that only the payment UI is seen.
        setVisible(false);
        // Set before sdkPay is called below, because sdkPay reads mActivity.
        mActivity = this;
        String iniParams = getIntent().getStringExtra("payParams");
        if (iniParams != null) {
            sdkPay(iniParams);
        }
    }
}
