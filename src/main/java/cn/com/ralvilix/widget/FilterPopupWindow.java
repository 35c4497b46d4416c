/*
 * Drop-down filter list shown under an anchor view, with at most one open at a time through the
 * static instance. show either replaces the open popup with a new one or, when toOpen is false,
 * only closes it; opening dims the activity window and the dismiss listener undoes that. The
 * constructor sizes the popup from the items' measured heights against the room below the anchor.
 * Item clicks go straight to the caller's listener on the inner ListView.
 */
package cn.com.ralvilix.widget;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.com.ralvilix.global.R;

import java.lang.reflect.Method;
import java.util.List;

public final class FilterPopupWindow extends PopupWindow {

    /**
     * Set in the constructor; show attaches the item click listener to it.
     */
    private ListView listView;
    /**
     * The popup currently open, or null; cleared by the dismiss listener and by dismissCurrent.
     */
    private static FilterPopupWindow instance = null;

    public interface DismissCallback {
        void onDismissed();
    }

    private FilterPopupWindow(Activity activity, List<String> textData, View anchorView, int selectedIndex) {

        View container =  LayoutInflater.from(activity).inflate(R.layout.widget_menu_filterpop, null);
        this.setContentView(container);
        int screenHeight = activity.getWindow().getDecorView().getHeight();
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // Room below the anchor is the decor height minus the anchor's screen top and its height,
        // e.g. 1920 - 300 - 120 = 1500px.
        int maxHeight = screenHeight - location[1] - anchorView.getHeight();

        // On API levels above KITKAT a visible navigation bar's height is also taken off, e.g.
        // 1500 - 144 = 1356px.
        if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT){
            if(isNavigationBarShown(activity)){
                Resources resources = activity.getResources();
                int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                int navHeight =  resources.getDimensionPixelSize(resourceId);
                maxHeight -=  navHeight;
            }
        }

        this.listView = container.findViewById(R.id.lv_pop);
        final TextSelectAdapter adapter = new TextSelectAdapter(activity, textData, selectedIndex);
        this.listView.setAdapter(adapter);

        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {//自适应展开
            View listItem = adapter.getView(i, null, this.listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();

        }
        // Items taller than the room cap the popup at maxHeight so the list scrolls; otherwise it
        // wraps its content.
        if (totalHeight >= maxHeight) {
            this.setHeight(maxHeight);
        } else {
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.update();
    }

    /**
     * Treats the bar as shown when the display's real height, read through reflection on
     * getRealMetrics, exceeds the height Display.getHeight reports; any reflection failure reports
     * false.
     */
    private static boolean isNavigationBarShown(Activity activity){

        boolean showNav = false;
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        try {
            Class<?> displayClass = Class.forName("android.view.Display");
            Method mGetRealMetrics = displayClass.getMethod("getRealMetrics", DisplayMetrics.class);
            mGetRealMetrics.invoke(display, realDisplayMetrics);
        } catch (Exception e) {
            return false;
        }

        int realHeight = realDisplayMetrics.heightPixels;
        int displayHeight = display.getHeight();
        if(realHeight - displayHeight > 0){
            showNav = true;
        }
        return showNav;

    }

    public static void show(final Activity activity, boolean toOpen,  View anchor, List<String> items, int selectedIndex,
                            AdapterView.OnItemClickListener itemClickListener, final DismissCallback dismissCallback, final CheckBox... checkBoxes){

        if(toOpen){
            // Checkboxes after the first are unchecked on opening; the first is unchecked only
            // when this popup is dismissed.
            if(checkBoxes != null && checkBoxes.length > 1){
                for(int i = 1; i < checkBoxes.length; i++){
                    checkBoxes[i].setChecked(false);
                }
            }

            // Restores the window alpha to 1, which opening sets to 0.6, before notifying dismissCallback.
            PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    instance = null;
                    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                    lp.alpha = 1f;
                    activity.getWindow().setAttributes(lp);

                    if(checkBoxes != null && checkBoxes.length > 0){
                        checkBoxes[0].setChecked(false);
                    }

                    if(dismissCallback != null){
                        dismissCallback.onDismissed();
                    }
                }
            };

            // Dismissing the previous popup runs its own dismiss listener first, restoring the
            // window alpha and calling its callback, before the new one is built.
            if(instance != null && instance.isShowing()) {
                instance.dismiss();
                instance = null;
            }
            instance = new FilterPopupWindow(activity, items, anchor, selectedIndex);
            instance.setOnDismissListener(onDismissListener);
            if (itemClickListener != null && instance.listView != null) {
                instance.listView.setOnItemClickListener(itemClickListener);
            }

            //set background
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // Dims the activity behind the popup; the dismiss listener sets alpha back to 1.
            lp.alpha = 0.6f;
            activity.getWindow().setAttributes(lp);

            instance.setClippingEnabled(false);
            instance.showAsDropDown(anchor);

        }else{
            // Closing only; the other arguments are not used on this path.
            FilterPopupWindow.dismissCurrent();
        }
    }

    /**
     * Closes the open popup if there is one, which fires its dismiss listener to restore alpha and
     * run the callback; nothing happens when none is showing.
     */
    public static void dismissCurrent(){
        if(instance != null && instance.isShowing()) {
            instance.dismiss();
            instance = null;
        }

    }

}
