/*
 * Search screen for picking a credit target stock, built on BaseSearchActivity. The boolean
 * "ShortTarget" extra picks the title in onCreate. Once login has started, it also decides in
 * onResume which CreditTargetFragment subclass is added, with all the extras as arguments. Changes
 * to the search text are forwarded to the fragment's search, closing the search reloads it, and a
 * selected target is returned as "StockCode" and "Exchid" with RESULT_OK before the screen
 * finishes.
 */
package cn.com.ralvilix.trade.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.rzrq.CreditTargetFragment;
import cn.com.ralvilix.trade.rzrq.CreditTargetMarginFragment;
import cn.com.ralvilix.trade.rzrq.CreditTargetShortFragment;

public class CreditTargetSelectorActivity extends BaseSearchActivity implements CreditTargetFragment.OnTargetSelectedListener {

    public static String shortTargetExtra = "ShortTarget";

    /**
     * Set in onResume; the search callbacks call it directly, so they depend on onResume having
     * added or found the fragment first.
     */
    private CreditTargetFragment targetFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getIntent().getExtras();
        boolean shortTarget = args.getBoolean(shortTargetExtra);
        if (shortTarget) {
            // titleView is inherited from BaseSearchActivity and is used only after super.onCreate
            // has run.
            titleView.setText(R.string.creditShortTarget);
        } else {
            titleView.setText(R.string.creditMarginTarget);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loginStarted) {
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        targetFragment = (CreditTargetFragment) fm.findFragmentById(R.id.container);
        if (targetFragment == null) {
            Bundle args = getIntent().getExtras();
            // Read again from the extras instead of being kept in a field; it gives the same value
            // onCreate used for the title.
            boolean shortTarget = args.getBoolean(shortTargetExtra);
            if (shortTarget) {
                targetFragment = new CreditTargetShortFragment();
            } else {
                targetFragment = new CreditTargetMarginFragment();
            }
            targetFragment.setArguments(args);
            fm.beginTransaction()
                    .add(R.id.container, targetFragment)
                    .commit();
        }
    }

    @Override
    protected final void onQueryChanged(String query) {
        // Each change of the query text is passed straight to the fragment to filter its list.
        targetFragment.search(query);
    }

    @Override
    protected final void onSearchClosed() {
        // Closing the search has the fragment reload its full list.
        targetFragment.reload();
    }

    @Override
    public final void onTargetSelected(String stockCode, String exchangeId) {
        Intent intent = new Intent();
        intent.putExtra("StockCode", stockCode);
        intent.putExtra("Exchid", exchangeId);
        setResult(RESULT_OK, intent);
        finish();
    }
}
