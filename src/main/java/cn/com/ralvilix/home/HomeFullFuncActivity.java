/*
 * Hosts AllFunctionsOfHomeFragment as the activity's single fragment, and sets the toolbar title
 * from the home_full_func string when the initial data arrives.
 */
package cn.com.ralvilix.home;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.SingleFragmentActivity;

import java.io.Serializable;

public class HomeFullFuncActivity extends SingleFragmentActivity{

    @Override
    public final Fragment createFragment(Serializable initData) {
        return new AllFunctionsOfHomeFragment();
    }

    @Override
    public final void onItemReceived(Serializable initData) {
        toolBar.setTitle(getString(R.string.home_full_func));
    }
}
