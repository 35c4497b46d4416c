/*
 * Reports a fragment to UacManager as resumed when it becomes visible and as paused when it is
 * hidden, whether the change comes from show/hide or from the user-visible hint.
 */
package cn.com.ralvilix;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.uac.UacManager;

public class BaseFragment extends Fragment {
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        UacManager uumgr = UacManager.INSTANCE;
        // Changes that arrive while the fragment is not resumed are dropped, so only a resumed
        // fragment's visibility changes reach UacManager.
        if (isResumed()) {
            if (!hidden) {
                uumgr.onFragmentResumed(getParentFragmentManager(), this);
            } else {
                uumgr.onFragmentPaused(getParentFragmentManager(), this);
            }
        }
    }


    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        UacManager uumgr = UacManager.INSTANCE;
        if (isResumed()) {
            if (isVisibleToUser) {
                uumgr.onFragmentResumed(getParentFragmentManager(), this);
            } else {
                uumgr.onFragmentPaused(getParentFragmentManager(), this);
            }
        }
    }

}
