/*
 * Lists a fixed sequence of menu tabs and marks the one that is currently the default menu. Each
 * row's tag is the MenuTab it shows, so the single click listener can read the chosen tab from the
 * clicked view. The highlighted row uses the theme text colour, and the others use the primary
 * colour.
 */
package cn.com.ralvilix.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ralvilix.model.settings.MenuTab;
import cn.com.ralvilix.util.ThemeUtils;

public final class MenuAdapter extends BaseAdapter {
    private View.OnClickListener clickListener;

    /**
     * Row order equals array order, and positions index straight into this array.
     */
    private MenuTab[] menuItems = new MenuTab[] {
            MenuTab.MENU_FIRSTPAGE,
            MenuTab.MENU_ZXG,
            MenuTab.MENU_POSITION,
            MenuTab.MENU_HQ,
            MenuTab.MENU_TRADE,
            MenuTab.MENU_SUPERMARKET,
            MenuTab.MENU_MINE
    };

    public MenuAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final int getCount() {
        return menuItems.length;
    }

    @Override
    public final Object getItem(int position) {
        return menuItems[position];
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.widget_common_textselect_item, parent, false);
            // The listener is attached only when a view is inflated and recycled views keep it,
            // while the tag below is reset on every bind so a reused view never reports its
            // previous tab.
            convertView.setOnClickListener(clickListener);
        }
        convertView.setTag(menuItems[position]);
        TextView title = (TextView)convertView.findViewById(R.id.title);
        View select = convertView.findViewById(R.id.select);
        title.setText(menuItems[position].title);
        // Selection is judged against MenuTab.getCurrentMenu() at bind time, so rows show a
        // changed current menu only after they are bound again.
        if (menuItems[position].equals(MenuTab.getCurrentMenu())) {
            select.setVisibility(View.VISIBLE);
            title.setTextColor(ThemeUtils.getAttrColor(convertView.getContext(), R.attr.global_text_color_theme));
        } else {
            select.setVisibility(View.GONE);
            title.setTextColor(ThemeUtils.getAttrColor(convertView.getContext(), R.attr.global_text_color_primary));
        }

        return convertView;
    }
}
