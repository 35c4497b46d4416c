/*
 * Runs its action at most once through execute: state 0 runs it and moves to 1, state 1 ignores
 * repeat calls, and state 2 runs pendingAction instead.
 */
package cn.com.ralvilix.ptr;

public abstract class ResumableRunnable implements Runnable {

    byte state;
    Runnable pendingAction;

    public final void execute() {
        switch (state) {
            case 0:
                state = 1;
                run();
                break;
            case 1:
                break;
            case 2:
                resume();
                break;
        }
    }

    private void resume() {
        if (pendingAction != null) {
            pendingAction.run();
        }
        state = 2;
    }
}
