/*
 * Edit screen for the lists opened from the followed-consultant and followed-portfolio pages. It
 * is chosen by the TalentPage in "TalentFunction" and given the list passed in
 * "TalentFunctionArgs". onCreate only sets the title. The edit fragment is created in ensureLogin,
 * and isPushRequired returns true to the push-aware base class.
 */
package cn.com.ralvilix.talent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.talent.mine.FocusPortfolioEditFragment;
import cn.com.ralvilix.talent.mine.FocusTalentEditFragment;
import cn.com.ralvilix.trade.base.PushAwareActivity;
import cn.com.ralvilix.widget.CommonToolBar;

public class TalentViewEditActivity extends PushAwareActivity {

    private CommonToolBar toolBar;

    private ViewGroup container;

    private TalentPage function;

    /**
     * Started without a result; args, possibly null, is stored as "TalentFunctionArgs" and read
     * back in ensureLogin.
     */
    public static void start(Context context, TalentPage page, Bundle args) {
        Intent intent = new Intent(context, TalentViewEditActivity.class);
        intent.putExtra("TalentFunction", page);
        intent.putExtra("TalentFunctionArgs", args);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);
        container = (FrameLayout) findViewById(R.id.container);
        toolBar = findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);

        function = (TalentPage) getIntent().getSerializableExtra("TalentFunction");

        // Without a page the title stays unset, and ensureLogin later adds no fragment.
        if (function == null)
            return;

        // 设置界面标题
        switch (function) {
            case FocusConsultEdit:
                toolBar.setTitle("观点管理");
                break;
            case FocusPortfolioEdit:
                toolBar.setTitle("组合管理");
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public final void ensureLogin() {
        // 装载界面
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment == null) {
            fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        }

        if (fragment == null) {
            if (function != null) {
                switch (function) {
                    case FocusConsultEdit:
                        fragment = new FocusTalentEditFragment();
                        break;
                    case FocusPortfolioEdit:
                        fragment = new FocusPortfolioEditFragment();
                        break;
                }
            }

            // Missing arguments become an empty Bundle; any other page value leaves fragment null
            // and nothing is added.
            if (fragment != null) {
                Bundle extra = getIntent().getBundleExtra("TalentFunctionArgs");
                if (extra == null) {
                    extra = new Bundle();
                }

                fragment.setArguments(extra);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
            }
        }
    }

    @Override
    public final boolean isPushRequired() {
        return true;
    }
}
