/*
 * Base activity that keeps the screen on, registers UacManager for fragment lifecycle callbacks,
 * and moves one shared floating view into whichever subclass is in the foreground. onResume
 * attaches that view to this activity's content frame and onPause detaches it, both gated by
 * shouldShowFloatingView. Back presses are reported as click events for each visible, resumed
 * fragment tree, and activity results fan out to registered listeners. dispatchActivityResult is a
 * separate, explicit path that pushes a result down the fragment hierarchy. Every setContentView
 * also applies the theme's status-bar icon style.
 */
package cn.com.ralvilix;

import android.util.TypedValue;
import android.content.res.Configuration;
import android.view.WindowManager;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.eventbus.EventBus;
import cn.com.ralvilix.floatingview.FloatingViewManager;
import cn.com.ralvilix.global.R;
import cn.com.ralvilix.text.TextSizeHelper;
import cn.com.ralvilix.uac.Authenticated;
import cn.com.ralvilix.uac.Secured;
import cn.com.ralvilix.uac.UacManager;
import cn.com.ralvilix.uac.UacReportKt;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Common base for the app's activities, with the class-level Authenticated annotation set to
 * enabled false; the floating-view, back-reporting and result fan-out behaviour apply to every
 * subclass that does not override the hooks.
 */
@Authenticated(enabled = false)
public class BaseActivity extends AppCompatActivity implements View.OnSystemUiVisibilityChangeListener {
    /**
     * Shared listener for toolbar back buttons. It goes through onSupportNavigateUp, which calls
     * onBackPressed, so a toolbar back tap takes the same path as the back key, fragment reporting
     * included.
     */
    public ThrottledClickListener backListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View view) {
            BaseActivity.this.onSupportNavigateUp();
        }
    };
    /**
     * Listeners notified by onActivityResult. A HashSet ignores a second add of the same listener
     * and gives no defined call order.
     */
    private HashSet<ActivityResultListener> activityResultListeners = new HashSet<>();

    @Override
    public void onResume() {
        super.onResume();
        // FloatingViewManager holds one floating view and the container it currently sits in,
        // shared by all activities. This step re-homes the view into this activity's content
        // frame.
        if (shouldShowFloatingView()) {
            FloatingViewManager instance = FloatingViewManager.getInstance();
            FrameLayout contentView = FloatingViewManager.getContentView(this);
            // Without a content frame or a floating view there is nothing to move, so only the
            // container is recorded, possibly as null.
            if (contentView == null || instance.floatingView == null) {
                instance.container = contentView;
            } else if (instance.floatingView.getParent() != contentView) {
                if (instance.container != null && instance.floatingView.getParent() == instance.container) {
                    instance.container.removeView(instance.floatingView);
                }
                instance.container = contentView;
                instance.container.addView(instance.floatingView);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The screen stays on while any of these activities is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Passing true also covers fragments in child fragment managers, so nested fragments reach
        // UacManager too.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(UacManager.INSTANCE, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (shouldShowFloatingView()) {
            FloatingViewManager instance = FloatingViewManager.getInstance();
            FrameLayout contentView = FloatingViewManager.getContentView(this);
            // Removal happens only while the view is attached to a window. removeView on this
            // frame then detaches it from this activity.
            if (instance.floatingView != null && contentView != null && ViewCompat.isAttachedToWindow(instance.floatingView)) {
                contentView.removeView(instance.floatingView);
            }
            // The shared container is cleared only if it still points at this activity's frame. A
            // frame recorded by another activity's onResume is left in place.
            if (instance.container == contentView) {
                instance.container = null;
            }
        }
    }

    // Immersive fullscreen while in landscape
    protected final void hideSystemUiInLandscape() {
        // Portrait leaves the system bars alone.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // onSystemUiVisibilityChange sets this same flag value again.
                getWindow().getDecorView().setSystemUiVisibility(5894);
            } else {
                // Below API 19 there is no immersive mode. FLAG_FULLSCREEN hides only the status
                // bar.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            // Registering this activity as the listener makes every later visibility change
            // re-apply the flags.
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);
        }
    }

    @Override
    public void onUserInteraction() {
        // Every key, touch or trackball interaction is broadcast on the EventBus as
        // OnUserInteraction, with this activity as the source.
        EventBus.INSTANCE.dispatch(this, "OnUserInteraction");
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Toolbar up-navigation is handled exactly as a back press, and returning true marks the
        // event as handled.
        onBackPressed();
        return true;
    }

    /**
     * Builds or rebuilds one text button in the given toolbar menu slot, showing the text-size
     * icon and the current size label prefixed with a dash. A null toolbar, or a slot with no
     * layout, leaves the toolbar unchanged.
     */
    public final void addToolbarTextButton(final CommonToolBar commonToolBar, final CommonToolBar.MenuSlot menuSlot) {
        if (commonToolBar != null) {
            int iconRes = R.drawable.textsize_aa;
            // The label is read only once, here, so the button has to be rebuilt before it can
            // show a changed size.
            final String label = "-" + TextSizeHelper.getTextSizeLabel();
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    BaseActivity.this.onToolbarAction();
                    // Rebuilding after the action replaces the button, so the label shows whatever
                    // size onToolbarAction has just applied.
                    BaseActivity.this.addToolbarTextButton(commonToolBar, menuSlot);
                }
            };
            LinearLayout linearLayout = commonToolBar.menuLayouts.get(menuSlot);
            if (linearLayout != null) {
                TextView textView = new TextView(commonToolBar.getContext());
                Drawable drawable = commonToolBar.getContext().getResources().getDrawable(iconRes);
                if (drawable != null) {
                    // Compound drawables need explicit bounds. The intrinsic width and height draw
                    // the icon at its natural size.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }
                textView.setCompoundDrawables(drawable, null, null, null);
                textView.setText(label);
                textView.setTextColor(ThemeUtils.getAttrColor(commonToolBar.getContext(), R.attr.toolbarTextColor));
                // COMPLEX_UNIT_PX matches the pixel value from getDimensionPixelSize.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, commonToolBar.getResources().getDimensionPixelSize(R.dimen.global_textsize_primary));
                textView.setOnClickListener(clickListener);
                // Clearing first keeps the slot to a single button, so repeated calls replace it
                // instead of stacking new ones.
                linearLayout.removeAllViews();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int menuPadding = commonToolBar.getResources().getDimensionPixelSize(R.dimen.toolbar_menu_padding);
                textView.setPadding(menuPadding, 0, menuPadding, 0);
                textView.setLayoutParams(layoutParams);
                linearLayout.addView(textView, layoutParams);
            }
        }
    }

    /**
     * Default action of the text-size button, which applies the stored text size to this activity.
     * Subclasses may override it; addToolbarTextButton rebuilds the button after it returns.
     */
    protected void onToolbarAction() {
        TextSizeHelper.applyStoredTextSize(this);
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Reapplies the same flags on every visibility change. Only hideSystemUiInLandscape
        // registers this callback, and only in landscape.
        getWindow().getDecorView().setSystemUiVisibility(5894);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (this.activityResultListeners != null) {
            // Each registered listener receives every result after the super call, whatever its
            // request code.
            Iterator<ActivityResultListener> it = this.activityResultListeners.iterator();
            while (it.hasNext()) {
                it.next().onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The super call runs first, so the loop below walks the fragments still held by the
        // manager after back handling.
        super.onBackPressed();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Top-level dialog fragments are skipped. Only fragments that are user-visible and
            // resumed are reported, and only their children are walked.
            if (true ^ (fragment instanceof DialogFragment)) {
                if (fragment.getUserVisibleHint() && fragment.isResumed()) {
                    reportBackClick(fragment);
                    dispatchBackToChildFragments(fragment);
                }
            }
        }
    }

    public final void addActivityResultListener(ActivityResultListener activityResultListener) {
        this.activityResultListeners.add(activityResultListener);
    }

    public final void removeActivityResultListener(ActivityResultListener activityResultListener) {
        this.activityResultListeners.remove(activityResultListener);
    }

    /**
     * Walks the child tree depth first. Unlike the top level, children are not checked for
     * DialogFragment.
     */
    private void dispatchBackToChildFragments(Fragment fragment) {
        for (Fragment childFragment : fragment.getChildFragmentManager().getFragments()) {
            if (childFragment.getUserVisibleHint() && childFragment.isResumed()) {
                reportBackClick(childFragment);
                dispatchBackToChildFragments(childFragment);
            }
        }
    }

    private void reportBackClick(Fragment fragment) {
        // A fragment without the Secured annotation is reported. One annotated with enabled false
        // is not.
        Secured secured = fragment.getClass().getAnnotation(Secured.class);
        if (secured == null || secured.enabled()) {
            HashMap params = new HashMap();
            params.put("elementName", "返回");
            // pageName joins the activity and fragment canonical names with a bar; for example,
            // activity a.B showing fragment c.D gives a.B|c.D.
            params.put("pageName", String.format(Locale.CHINA, "%s|%s", getClass().getCanonicalName(), fragment.getClass().getCanonicalName()));
            UacReportKt.reportEvent("common_Icon_Click", params);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change re-applies the theme's status-bar icon style.
        applyStatusBarTextStyle();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        applyStatusBarTextStyle();
    }

    protected void applyStatusBarTextStyle() {
        // The light status bar flag exists from API 23, so older versions skip the attribute
        // lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TypedArray styledAttributes = obtainStyledAttributes(new int[]{R.attr.statusBarTextColorStyle});
            // A missing attribute reads as 0, which keeps the default. Style 1 sets
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR (dark status-bar icons).
            int textColorStyle = styledAttributes.getInt(0, 0);
            styledAttributes.recycle();
            if (textColorStyle == 1) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    /**
     * Sends a result to every fragment in the activity, each parent before its own children.
     * Nothing in this class calls it, so subclasses call it themselves.
     */
    protected final void dispatchActivityResult(int requestCode, int resultCode, Intent intent) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            dispatchResultToFragment(fragment, requestCode, resultCode, intent);
        }
    }

    /**
     * Depth-first delivery: the fragment receives the result, then each of its child fragments in
     * turn.
     */
    private void dispatchResultToFragment(Fragment fragment, int requestCode, int resultCode, Intent intent) {
        fragment.onActivityResult(requestCode, resultCode, intent);
        List fragments = fragment.getChildFragmentManager().getFragments();
        if (fragments != null) {
            Iterator it = fragments.iterator();
            while (it.hasNext()) {
                dispatchResultToFragment((Fragment) it.next(), requestCode, resultCode, intent);
            }
        }
    }

    /**
     * Returning false in a subclass skips both the attach in onResume and the detach in onPause.
     */
    protected boolean shouldShowFloatingView() {
        return true;
    }
}
