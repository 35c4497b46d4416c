/*
 * Hosts a standalone page listing all videos of one consultant. It reads the consultant id and
 * name from the launching intent and titles the toolbar with the name. It then places a
 * TalentAllOfVideosFragment in the container, passing the id on as the "talentId" argument.
 */
package cn.com.ralvilix.talent.video;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.widget.CommonToolBar;

/**
 * 独立页面: 投顾视频列表
 */

public class ConsultVideoListActivity extends BaseActivity {
    private CommonToolBar toolbar;

    private String talentId;
    private String talentName;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.common_activity);

        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            View back = toolbar.findViewById(R.id.backBtn);
            if (back != null) {
                back.setOnClickListener(backListener);
            }
        }

        talentId = getIntent().getStringExtra("talentId");
        talentName = getIntent().getStringExtra("talentName");

        toolbar.setTitle(talentName + "的视频");

        // On recreation the fragment manager restores the fragment it already holds, so adding
        // another here would stack a second copy; the toolbar title above is still set either way.
        if (saveInstanceState != null) {
            return;
        }

        Fragment fragment = new TalentAllOfVideosFragment();
        Bundle arguments = new Bundle();
        arguments.putString("talentId",talentId);
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container,fragment)
                .commitAllowingStateLoss();
    }
}
