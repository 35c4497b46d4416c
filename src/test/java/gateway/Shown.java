package gateway;

import android.view.View;
import android.view.ViewGroup;

/** Test helper: a list's row as the screen itself laid it out at the phone's size (a child with a height). */
public final class Shown {
    private Shown() {
    }

    /** Runs the main looper (its clock moving) until the list shows row i with a height, and returns it. */
    public static View row(ViewGroup list, int i) throws InterruptedException {
        AppHosts.await(() -> list.getChildCount() > i && list.getChildAt(i).getHeight() > 0);
        return list.getChildAt(i);
    }
}
