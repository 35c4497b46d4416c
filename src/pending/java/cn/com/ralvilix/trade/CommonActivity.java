/*
 * Generic host that picks a fragment from the integer funcType extra and hands it the functionArgs
 * bundle unchanged. The hosted ContentFragment sets the toolbar title and the right button through
 * ContentListener.
 */
package cn.com.ralvilix.trade;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.widget.CommonToolBar;

import com.sytenia.stock.R;

public class CommonActivity extends BaseActivity2 implements ContentFragment.ContentListener {
    private CommonToolBar toolbar;
    private int funcType;

    @Override
    public final void setToolbarTitle(String title) {
        // Calls that arrive while toolbar is still unset are dropped.
        if (toolbar != null)
            toolbar.setTitle(title);
    }

    @Override
    public final void setRightButtonVisible(boolean visible) {
        if (visible) {
            showToolBarButton(toolbar, CommonToolBar.ToolBarButton.RIGHT1);
        } else {
            toolbar.setButton(CommonToolBar.ToolBarButton.RIGHT1, "", null);
        }

    }

    @Override
    protected final void onReloadContent() {
        super.onReloadContent();
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.container);
        // Reload requests reach the hosted fragment only when it is a ContentFragment.
        if ((frag instanceof ContentFragment))
            ((ContentFragment) frag).reload();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        toolbar = (CommonToolBar) findViewById(R.id.toolbar);
        toolbar.showBackButton(true, navClickListener);

        Intent intent = getIntent();
        // A missing funcType defaults to 0, which no case below handles.
        funcType = intent.getIntExtra("funcType", 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isReady && getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            Fragment frag = null;
            // Only code 1 is mapped, to ContentShowFragment; any other code returns early and
            // leaves the container empty.
            switch (funcType) {
                case 1:
                    frag = new ContentShowFragment();
                    break;
            }
            if (frag == null)
                return;
            Bundle arg = getIntent().getBundleExtra("functionArgs");
            // The bundle is passed as it is, with no loginType added, and without it the fragment
            // has no arguments.
            if (arg != null)
                frag.setArguments(arg);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, frag).commit();
        }
    }
}
