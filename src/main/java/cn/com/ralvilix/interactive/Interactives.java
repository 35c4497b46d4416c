/*
 * Static factory: createDefault returns a DefaultInteractiveView, and forFragment and forActivity
 * wrap their host in the matching BaseInteractive subclass, which callers see only as
 * InteractivePageHost.
 */
package cn.com.ralvilix.interactive;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public final class Interactives {
    public static LegacyInteractiveView createDefault() {
        return new DefaultInteractiveView();
    }

    public static InteractivePageHost forFragment(Fragment fragment) {
        return new BaseInteractive.FragmentInteractive(fragment);
    }

    public static InteractivePageHost forActivity(FragmentActivity activity) {
        return new BaseInteractive.ActivityInteractive(activity);
    }
}
