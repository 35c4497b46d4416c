/*
 * Shows the pictures as a grid of square cells sized from the screen width. Each file is decoded
 * at reduced size whenever a cell is bound, and a cell is dimmed to half opacity when multi-select
 * is on and its item is selected. Selection is matched through ImageItem.equals, that is by path.
 * items and multiSelect are public, so changes to them show only after notifyDataSetChanged.
 */
package cn.com.ralvilix.ocr.imageSelector.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.ralvilix.ocr.imageSelector.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Square thumbnails of the pictures, one grid column wide; selected ones are drawn dimmed.
 */
public final class ImageAdapter extends BaseAdapter {
    private final Context context;
    private final int columnCount;
    public List<ImageItem> items = new ArrayList<>();
    public final List<ImageItem> selectedItems = new ArrayList<>();
    public boolean multiSelect;

    public ImageAdapter(Context context, int columnCount) {
        this.context = context;
        this.columnCount = columnCount;
    }

    /**
     * Selects exactly the items whose path is listed.
     */
    public void setSelectedPaths(List<String> paths) {
        selectedItems.clear();
        for (ImageItem item : items) {
            // Listed paths with no matching item are ignored, and the selection keeps the order of
            // items, not the order of paths.
            if (paths.contains(item.path)) {
                selectedItems.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) convertView;
        if (view == null) {
            // This is set only for a new view. For example, a 1080-pixel-wide screen with 4
            // columns gives 270-pixel squares, and any remainder is truncated.
            int size = context.getResources().getDisplayMetrics().widthPixels / columnCount;
            view = new ImageView(context);
            view.setLayoutParams(new AbsListView.LayoutParams(size, size));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        ImageItem item = getItem(position);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The file is decoded again on every bind. A sample size of 4 gives a quarter of the width
        // and height, so a 4000x3000 photo becomes 1000x750.
        options.inSampleSize = 4;
        Bitmap thumbnail = BitmapFactory.decodeFile(item.path, options);
        view.setImageBitmap(thumbnail);
        view.setAlpha(multiSelect && selectedItems.contains(item) ? 0.5f : 1f);
        return view;
    }
}
