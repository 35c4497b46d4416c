/*
 * Builds a PopupWindow listing strings, with one index marked as selected, from one of two layouts
 * chosen by gravity. The constructor inflates the layout, sets up a vertical RecyclerView with a
 * PickListAdapter that gets the items, two theme colors, the selected index and the listener, then
 * sizes the window from the measured list plus the triangle image. Nothing is shown here; callers
 * show the public popupWindow themselves. It and adapter stay null when context is null or gravity
 * is neither 0 nor 1.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.util.ThemeUtils;

public final class PickListPopup {
    public PopupWindow popupWindow;
    public PickListAdapter adapter;
    //0: picklist_popwindow 佈局, 1: picklist_popwindow_down 佈局
    public int mGravity = 0;

    /**
     * 构造方法
     * @param onItemSelectedListener 句柄
     * @param itemList 条目列表
     * @param selected 默认项
     */
    public PickListPopup(final Context context,
                         final OnItemSelectedListener onItemSelectedListener,
                         final String[] itemList, int gravity, int selected){
        // A null context returns before anything is set, leaving popupWindow and adapter null and
        // mGravity at 0.
        if (context == null)
            return;

        mGravity = gravity;
        final View inflate;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Any gravity other than 0 or 1 inflates nothing, so the constructor returns with
        // popupWindow and adapter still null but mGravity already set.
        if (mGravity == 0) {
            inflate = inflater.inflate(R.layout.picklist_popwindow, null);
        } else if (mGravity == 1) {
            inflate = inflater.inflate(R.layout.picklist_popwindow_down, null);
        } else {
            inflate = null;
        }
        if (inflate == null)
            return;

        final RecyclerView listView = inflate.findViewById(R.id.list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(linearLayoutManager);

        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        ImageView triangle = inflate.findViewById(R.id.triangleIv);
        // colors follows the order of ids, so the adapter gets the color resolved for
        // global_text_color_reverse first and the one for global_text_color_link second.
        int ids[] = {R.attr.global_text_color_reverse, R.attr.global_text_color_link};
        int colors[] = ThemeUtils.resolveColors(context, ids);
        adapter = new PickListAdapter(context, itemList, colors[0],
                colors[1],
                selected,
                onItemSelectedListener);

        listView.setAdapter(adapter);

        // measure(0, 0) passes an UNSPECIFIED spec of size 0 each way, so both views report their
        // natural size; a list measuring 200 by 300 with a 12-pixel-tall triangle gives a 200 by
        // 312 window.
        listView.measure(0, 0);
        triangle.measure(0, 0);
        popupWindow = new PopupWindow(inflate, listView.getMeasuredWidth(),
                listView.getMeasuredHeight() + triangle.getMeasuredHeight());
        // A ColorDrawable of color 0 is fully transparent, so only the inflated layout's own
        // drawing shows inside the window.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    //选Item回调
    public interface OnItemSelectedListener {
        /**
         * 被选中项
         * @param position 被选中项的索引
         */
        void onItemSelected(int position);
    }
}
