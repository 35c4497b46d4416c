/*
 * Hosts an agreement-signing step fragment full-screen and turns its outcome into this activity's
 * result. The step is created and given its two request-parameter strings only on first creation.
 * After recreation, the restored fragment is fetched from the content container and wired to a new
 * listener. A signed contract shows a confirmation alert, and the activity returns RESULT_OK once
 * the user confirms it. Cancellation, an error, the system back key or the title-bar back button
 * each return RESULT_CANCELED.
 */
package com.sytenia.stock.account;

import android.os.Bundle;
import android.view.View;

import cn.galvizo.gui.base.BasePage;
import cn.galvizo.gui.fund.econtract.AgreementStep;

import com.sytenia.stock.BaseActivity;

public class FundOpenSignActivity extends BaseActivity {
    AgreementStep contractFragment = null;

    /**
     * Sets the result before finish() so the caller receives it; true maps to RESULT_OK and false
     * to RESULT_CANCELED.
     */
    final void finishWithResult(boolean positive){
        if(positive) {
            setResult(RESULT_OK);
        }else{
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithResult(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The step is added only on first creation; after the activity is recreated the restored
        // step is looked up again so it gets the listener.
        contractFragment = savedInstanceState == null ? new AgreementStep()
                : (AgreementStep) getSupportFragmentManager().findFragmentById(android.R.id.content);
        contractFragment.setListener(new AgreementStep.Listener() {
            @Override
            public final void onContractSigned() {
                // Success is not reported at once: the activity stays open until the user confirms
                // the alert.
                BasePage.showAlert("提示", "开放式基金自助开户协议签署已提交。", "确定", new BasePage.DialogCallback() {
                    @Override
                    public final void onConfirm() {
                        finishWithResult(true);
                    }
                }, FundOpenSignActivity.this);
            }

            @Override
            public final void onContractCancelled() {
                finishWithResult(false);
            }

            @Override
            public final void onContractError() {
                finishWithResult(false);
            }
        });
        // Arguments are set only on a fresh fragment; a restored fragment keeps the arguments it
        // was created with.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putString("getContentParam", "TC_MFUNCNO=500&TC_SFUNCNO=295");
            args.putString("signParam", "TC_MFUNCNO=500&TC_SFUNCNO=296");
            contractFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, contractFragment).commit();
        }
        titleBar.getTitleTV().setText("基金自助开户协议");
        titleBar.getBackBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
