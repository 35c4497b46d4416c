/*
 * Queries the media store for the file path of every image, newest first by date added, and lists
 * them as text rows in a grid; a tapped row hands its path to the hosting activity through
 * Callback. The same path list backs the adapter and the click listener, so a row's position
 * always indexes its own path. With no images, the empty view shows instead.
 */
package cn.com.ralvilix.qr;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Lists the device's pictures, newest first; a tap hands the picture's path to the host's Callback.
 * Arguments: "select_count_mode" (0 picks one picture) and "show_camera" (the scanner passes false).
 */
public class MultiImageSelectorFragment extends Fragment {
    public interface Callback {
        void onImageSelected(String path);
    }

    private Callback callback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException at attach time if the host does not implement
        // Callback, so the failure shows before any tap.
        callback = (Callback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.qr_image_selector_fragment, container, false);
        final ArrayList<String> paths = new ArrayList<>();
        // Only the DATA column is requested, so getString(0) is the path. A null cursor adds
        // nothing and is not closed by try-with-resources, which skips null resources.
        try (Cursor cursor = requireContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) paths.add(cursor.getString(0));
        }
        GridView grid = root.findViewById(R.id.grid);
        // simple_list_item_1 shows each path as plain text.
        grid.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, paths));
        grid.setOnItemClickListener((parent, view, position, id) -> callback.onImageSelected(paths.get(position)));
        // Shown only when the query returned no rows, and hidden otherwise, so a reused layout
        // never keeps a stale state.
        root.findViewById(R.id.empty).setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
        return root;
    }
}
