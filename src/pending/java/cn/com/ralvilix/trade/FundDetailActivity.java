/*
 * Hosts FundDetailFragment under a toolbar titled 资金详情. The fragment is created in onResume only
 * when logged in and the container is empty, so a fragment restored after recreation is not added
 * twice.
 */
package cn.com.ralvilix.trade;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.trade.assets.FundDetailFragment;
import cn.com.ralvilix.widget.CommonToolBar;

import com.sytenia.stock.R;

public class FundDetailActivity extends BaseActivity2 {
    private CommonToolBar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolbar = (CommonToolBar) findViewById(R.id.toolbar);
        toolbar.setTitle("资金详情");
        toolbar.showBackButton(true, backClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // isLogin and loginType come from BaseActivity2; until login the container stays empty and
        // the check runs again on each resume.
        if (isLogin) {
            final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment == null) {
                final Fragment fundDetailFragment = new FundDetailFragment();
                final Bundle bundle = new Bundle();
                bundle.putSerializable("loginType", loginType);
                fundDetailFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().add(R.id.container, fundDetailFragment).commit();
            }
        }
    }
}
