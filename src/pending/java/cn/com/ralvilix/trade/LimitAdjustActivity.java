/*
 * Hosts the limit adjustment fragment under a common toolbar with a back button. Once logged in,
 * onResume adds the fragment with the login type, and the fragment calls updateTitle to set the
 * toolbar title.
 */
package cn.com.ralvilix.trade;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.trade.rzrq.LimitAdjustFragment;
import cn.com.ralvilix.widget.CommonToolBar;

import com.sytenia.stock.R;

public class LimitAdjustActivity extends BaseActivity2 implements LimitAdjustFragment.LimitAdjustListener {
    private CommonToolBar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolbar = (CommonToolBar) findViewById(R.id.toolbar);
        toolbar.showBackButton(true, backClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loggedIn) {
            // Adds only while the container is empty, so resuming again or restoring state does
            // not stack a second fragment.
            if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
                Fragment fragment = new LimitAdjustFragment();
                Bundle args = new Bundle();
                args.putSerializable("loginType", loginType);
                fragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
            }
        }
    }

    @Override
    public final void updateTitle() {
        // The title text is fixed here; the fragment only decides when it is shown.
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.limitAdjust));
        }
    }
}
