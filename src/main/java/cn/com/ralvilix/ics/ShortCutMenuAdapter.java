/*
 * Feeds a grid of shortcut cells from ShortCutMenuData, each with an icon loaded from its picUrl,
 * a description and a divider line. Taps are reported to an ItemClickListener with the tapped
 * item. The column count, taken from the data with a default of three, decides which cells lose
 * their divider.
 */
package cn.com.ralvilix.ics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.ralvilix.util.ImageViewExtensionsKt;
import cn.com.ralvilix.widget.AutoResizeTextView;
import cn.com.ralvilix.widget.ThrottledClickListener;

final class ShortCutMenuAdapter extends BaseAdapter {
    private final ShortCutMenuData menuData;
    private int columnCount;
    private final ItemClickListener itemClickListener;

    public ShortCutMenuAdapter(ShortCutMenuData menuData,ItemClickListener itemClickListener) {
        this.menuData = menuData;
        // A non-positive count falls back to three. This has to match the column count the grid
        // itself uses, or dividers are hidden in the wrong cells.
        if(menuData.columnCount<=0){
            columnCount = 3;
        }else{
            columnCount = menuData.columnCount;
        }
        this.itemClickListener = itemClickListener;
    }

    @Override
    public final int getCount() {
        if(menuData.items == null){
            return 0;
        }
        return menuData.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return menuData.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, final ViewGroup parent) {
        // A fresh row is inflated on every call and the passed convertView is not reused, so the
        // divider never has to be made visible again.
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ics_class_fication_label_item,parent,false);
        ImageView icon = convertView.findViewById(R.id.item_img);
        AutoResizeTextView name=convertView.findViewById(R.id.item_name);
        View line=convertView.findViewById(R.id.vertical_line);

        String key = "ics_classificationLabel_"+menuData.items.get(position).funcId;
        ImageViewExtensionsKt.setImageUrl(icon,menuData.items.get(position).picUrl,key,R.drawable.icon_shortcut_default);
        name.setText(menuData.items.get(position).desc);
        // Hides the divider in the last column. With 3 columns, positions 2, 5 and 8 leave a
        // remainder of 2 and lose their line.
        if(position%columnCount ==columnCount-1){
            line.setVisibility(View.GONE);
        }
        convertView.setOnClickListener(new ThrottledClickListener(){
            @Override
            public final void dispatchClick(View view){
                itemClickListener.onItemClick(menuData.items.get(position));
            }
        });
        return convertView;
    }

    interface ItemClickListener {
        void onItemClick(ShortCutMenuData.ShortCutMenuItem item);
    }
}
