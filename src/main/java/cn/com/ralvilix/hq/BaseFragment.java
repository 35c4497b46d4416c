/*
 * Combines the started lifecycle state with the user-visible hint and calls the start or stop hook
 * only when that combined state flips. A refresh requested while hidden is deferred and runs in
 * place of start at the next transition to visible. Subclasses override the three empty hooks.
 */
package cn.com.ralvilix.hq;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    private boolean inStartedState;
    private boolean started;
    private boolean needsRefresh;

    @Override
    public void onStart() {
        super.onStart();
        inStartedState = true;
        updateVisibility();
    }

    @Override
    public void onStop() {
        super.onStop();
        inStartedState = false;
        updateVisibility();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        updateVisibility();
    }

    private void updateVisibility() {
        // Both conditions are needed, so onStart, onStop and setUserVisibleHint each re-evaluate
        // the state; repeated calls with no change run no hook.
        boolean nowStarted = inStartedState && getUserVisibleHint();
        if (started != nowStarted) {
            if (nowStarted) {
                // A deferred refresh replaces start rather than adding to it, so only one hook
                // runs per transition.
                if (needsRefresh) {
                    needsRefresh = false;
                    refresh();
                } else
                    start();
            } else {
                stop();
            }
            started = nowStarted;
        }
    }

    public final void refreshIfVisible() {
        // Checks isResumed rather than the started flag. If this fails, the refresh waits for the
        // next transition to visible instead of being dropped.
        if (getUserVisibleHint() && isResumed()) {
            refresh();
        } else {
            needsRefresh = true;
        }
    }

    protected void refresh() {

    }

    protected void start() {

    }

    protected void stop() {

    }
}
