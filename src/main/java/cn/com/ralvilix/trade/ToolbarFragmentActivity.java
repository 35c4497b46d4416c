/*
 * Generic host activity with a toolbar and one fragment container. At creation the intent's type
 * extra is cast to the type parameter and passed to initPage. Once login has started, each resume
 * creates and adds that type's page fragment if the container is still empty.
 */
package cn.com.ralvilix.trade;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.widget.CommonToolBar;

public abstract class ToolbarFragmentActivity<T> extends LoginRequiredActivity {

    protected CommonToolBar toolBar;
    protected T pageType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(cn.com.ralvilix.tradestatus.R.layout.common_activity);
        toolBar = (CommonToolBar) findViewById(cn.com.ralvilix.tradestatus.R.id.toolbar);
        toolBar.showBackButton(true, backListener);
        // The cast is unchecked; an extra of the wrong type fails only where pageType is later
        // used as T.
        pageType = (T) (getIntent().getSerializableExtra("type"));
        initPage(pageType);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loginStarted) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(cn.com.ralvilix.tradestatus.R.id.container);
            // Checking the container first stops a second fragment being added on later resumes or
            // after recreation restores the first.
            if (fragment == null) {
                fragment = createPageFragment(pageType);
                // A null page fragment leaves the container empty, and the next resume tries
                // again.
                if (fragment == null) return;
                // The intent's params bundle is reused when present and gains the login type;
                // otherwise a new bundle carries only the login type.
                Bundle params = getIntent().getBundleExtra("params");
                if (params == null) {
                    params = new Bundle();
                }
                params.putSerializable("loginType", loginType);
                fragment.setArguments(params);
                getSupportFragmentManager().beginTransaction().add(cn.com.ralvilix.tradestatus.R.id.container, fragment).commitAllowingStateLoss();
            }
        }
    }

    protected abstract void initPage(T type);

    protected abstract Fragment createPageFragment(T type);
}
