/*
 * Hosts StiIntroFragment in the shared common_activity layout, under a toolbar with a back button
 * and the stiOpen title.
 */
package cn.com.ralvilix.trade.business.sti;

import android.os.Bundle;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.CommonToolBar;

public class StiOpenIntroActivity extends BaseActivity {
    private CommonToolBar toolBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);
        toolBar = (CommonToolBar) findViewById(R.id.toolbar);

        toolBar.showBackButton(true, backListener);

        toolBar.setTitle(getString(R.string.stiOpen));

        // The fragment is added only on first creation; after recreation the FragmentManager
        // restores the existing one, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, new StiIntroFragment())
                    .commitAllowingStateLoss();
        }
    }
}
