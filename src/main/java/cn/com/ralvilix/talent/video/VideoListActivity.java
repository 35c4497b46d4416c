/*
 * Hosts TalentVideoProductsFragment in a shared container layout under a toolbar titled "优顾视频",
 * and wires the toolbar's back button to backListener.
 */
package cn.com.ralvilix.talent.video;

import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.widget.CommonToolBar;

public class VideoListActivity extends BaseActivity {

    private CommonToolBar toolBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolBar = findViewById(R.id.toolbar);
        toolBar.setTitle("优顾视频");
        if (null != toolBar) {
            final View backBtn = toolBar.findViewById(R.id.backBtn);
            if (null != backBtn) {
                backBtn.setOnClickListener(backListener);
            }

        }
        // The fragment is added only on the first creation; after recreation the fragment manager
        // restores the existing one, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            TalentVideoProductsFragment productFragment = new TalentVideoProductsFragment();
            // commitAllowingStateLoss lets the transaction commit even if the activity state has
            // already been saved.
            getSupportFragmentManager().beginTransaction().add(R.id.container, productFragment).commitAllowingStateLoss();
        }
    }
}
