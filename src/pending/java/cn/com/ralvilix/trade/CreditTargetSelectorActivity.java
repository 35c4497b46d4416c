/*
 * Lets the user pick a credit target stock from either the short or the margin list, decided by
 * the boolean ShortTarget extra. The base selector's search events are forwarded to the list
 * fragment created in onResume, and a picked code is returned to the caller as a StockCode extra
 * with RESULT_OK.
 */
package cn.com.ralvilix.trade;

import android.content.Intent;
import android.os.Bundle;

import cn.com.ralvilix.trade.rzrq.CreditTargetFragment;
import cn.com.ralvilix.trade.rzrq.CreditTargetMarginFragment;
import cn.com.ralvilix.trade.rzrq.CreditTargetShortFragment;

import com.sytenia.stock.R;

public class CreditTargetSelectorActivity extends BaseSelectorActivity implements CreditTargetFragment.CreditTargetListener {

    public static String shortTargetKey = "ShortTarget";

    private CreditTargetFragment targetFragment;

    @Override
    protected final int getSearchType() {
        return 6;
    }

    @Override
    protected final void onSearchCleared() {
        // targetFragment is assigned only in onResume when loginValid, so these forwards expect
        // that to have happened.
        targetFragment.onSearchCleared();
    }

    @Override
    protected final void onSearchTextChanged(String s) {
        targetFragment.onSearchTextChanged(s);
    }

    @Override
    public final void onStockPicked(String s) {
        Intent intent = new Intent();
        intent.putExtra("StockCode", s);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the flag needs the intent to carry an extras bundle; a missing key reads as
        // false and selects the margin title.
        boolean isShortTarget = getIntent().getExtras().getBoolean(shortTargetKey);
        if (isShortTarget) {
            titleView.setText(R.string.creditShortTarget);
        } else {
            titleView.setText(R.string.creditMarginTarget);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loginValid) {
            targetFragment = (CreditTargetFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            if (targetFragment == null) {
                // The caller's whole extras bundle becomes the fragment's arguments, so it sees
                // the flag and every other extra passed in.
                Bundle bundle = getIntent().getExtras();
                boolean isShortTarget = bundle.getBoolean(shortTargetKey);
                if (isShortTarget) {
                    targetFragment = new CreditTargetShortFragment();
                } else {
                    targetFragment = new CreditTargetMarginFragment();
                }
                targetFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().add(R.id.container, targetFragment).commit();
            }
        }
    }

}
