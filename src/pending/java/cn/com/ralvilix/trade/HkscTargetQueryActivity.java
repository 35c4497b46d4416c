/*
 * Runs a stock search for Hksc targets. The base selector activity supplies the title view and
 * search input. This class caps input at five characters and forwards search events to one
 * HkscTargetQueryFragment in the container.
 */
package cn.com.ralvilix.trade;

import android.os.Bundle;

import cn.com.ralvilix.trade.hksc.HkscTargetQueryFragment;
import cn.com.ralvilix.trade.query.BasePageFragment;

import com.sytenia.stock.R;

public class HkscTargetQueryActivity extends BaseSelectorActivity implements BasePageFragment.PageListener {
    private HkscTargetQueryFragment targetFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText(R.string.hkscTargetQuery);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loggedIn) {
            // Reuses a fragment the manager already holds, so a resume never adds a second copy. A
            // new fragment gets this intent's extras, including the loginType set by HkscActivity.
            targetFragment = (HkscTargetQueryFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            if (targetFragment == null) {
                targetFragment = new HkscTargetQueryFragment();
                targetFragment.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().add(R.id.container, targetFragment).commit();
            }
        }
    }

    @Override
    protected final int getMaxInputLength() {
        // Matches the five-character length that onSearchTextChanged waits for before it searches.
        return 5;
    }

    @Override
    protected final void onStopSearch() {
        targetFragment.stopSearch();
    }

    @Override
    protected final void onSearchTextChanged(String stockCode) {
        // Empty input clears the list; a full five-digit code starts the search
        if (stockCode.length() == 0) {
            targetFragment.clearSearch();
        } else if (stockCode.length() == 5) {
            targetFragment.search(stockCode);
        }
    }

    @Override
    public final void onPageReady() {

    }
}
