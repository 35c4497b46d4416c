/*
 * Shows the device's JPEG and PNG images in a three-column grid and lets the user select up to
 * nine of them. A cursor loader queries the media store once the activity is created and fills the
 * adapter. Taps toggle a path in the fragment's list and in the adapter's item set and report the
 * change to the host activity, which must implement SelectionListener. The submit button returns
 * the selected paths to the activity's caller, and a camera result with request code 100 either
 * hands the temp file over or deletes it.
 */
package cn.com.ralvilix.ocr.imageSelector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.ocr.R;
import cn.com.ralvilix.ocr.imageSelector.adapter.ImageAdapter;
import cn.com.ralvilix.ocr.imageSelector.bean.ImageItem;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageSelectorFragment extends Fragment {
    SelectionListener callback;
    ImageAdapter adapter;
    /**
     * Fragment-side selection list; the host activity keeps its own list in step through the
     * onImageSelected and onImageDeselected callbacks.
     */
    ArrayList<String> selectedPaths = new ArrayList<>();
    private File tempFile;
    private InteractivePageHost toaster;
    private GridView gridView;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used to show error messages, such as the one for submitting with nothing selected.
        toaster = Interactives.forFragment(this);
    }

    /**
     * The adapter and the grid both use this value, so they stay in agreement at three columns.
     */
    private int columnCount = 3;
    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        // The adapter is created here, before the view exists, so onViewCreated can bind it to the
        // grid.
        this.adapter = new ImageAdapter(this.getActivity(), this.columnCount);

        try {
            // The host must implement SelectionListener; otherwise attaching fails with a
            // ClassCastException.
            this.callback = (SelectionListener)this.getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException("The Activity must implement ImageSelectorFragment.Callback interface...");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_selector, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.getArguments();
        this.gridView = (GridView)view.findViewById(R.id.grid);
        // 1：点击切换选中状态；0：点击直接返回该图片
        final int selectMode = 1;

        // The adapter is put in multi-select mode, which matches the tap-to-toggle handling below.
        this.adapter.multiSelect = true;
        this.gridView.setNumColumns(this.columnCount);
        this.gridView.setAdapter(this.adapter);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public final void onItemClick(final AdapterView<?> parent, View itemView, final int position, final long id) {
                ImageItem item = (ImageItem) parent.getAdapter().getItem(position);
                if (item != null) {
                    if (selectMode == 1) {
                        // Tapping a selected image removes it, and tapping an unselected image
                        // adds it; the host is told in either case.
                        if (ImageSelectorFragment.this.selectedPaths.contains(item.path)) {
                            ImageSelectorFragment.this.selectedPaths.remove(item.path);
                            if (ImageSelectorFragment.this.callback != null) {
                                ImageSelectorFragment.this.callback.onImageDeselected(item.path);
                            }
                        } else {
                            // A tenth image is refused with a toast and nothing changes; the limit
                            // is checked only when adding, so deselecting still works at nine.
                            if (9 == ImageSelectorFragment.this.selectedPaths.size()) {
                                Toast.makeText(getActivity(), "已经达到最高选择数量", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            ImageSelectorFragment.this.selectedPaths.add(item.path);
                            if (ImageSelectorFragment.this.callback != null) {
                                ImageSelectorFragment.this.callback.onImageSelected(item.path);
                            }
                        }

                        // Mirrors the path toggle in the adapter's own item list so the grid can
                        // draw the checked state; notifyDataSetChanged then redraws the cells.
                        if (ImageSelectorFragment.this.adapter.selectedItems.contains(item)) {
                            ImageSelectorFragment.this.adapter.selectedItems.remove(item);
                        } else {
                            ImageSelectorFragment.this.adapter.selectedItems.add(item);
                        }
                        ImageSelectorFragment.this.adapter.notifyDataSetChanged();
                    } else if (selectMode == 0) {
                        if (ImageSelectorFragment.this.callback != null) {
                            ImageSelectorFragment.this.callback.onPickFinished(item.path);
                        }
                    }

                }
            }
        });

        this.gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public final void onScrollStateChanged(AbsListView view, int scrollState) {
                // Picasso requests tagged "ImageSelectorFragment" are paused while the grid flings
                // and resumed on any other scroll state, so image loading does not compete with
                // fast scrolling.
                if (scrollState == SCROLL_STATE_FLING) {
                    Picasso.with(view.getContext()).pauseTag("ImageSelectorFragment");
                } else {
                    Picasso.with(view.getContext()).resumeTag("ImageSelectorFragment");
                }
            }

            public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        ((TextView) view.findViewById(R.id.submit_tv)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // With nothing selected, the user sees an error and the activity stays open.
                if (selectedPaths == null || selectedPaths.size() <= 0) {
                    toaster.showError("您尚未选择照片");
                } else {
                    // The host is cast to ImageSelectorActivity here, so this button only works in
                    // that activity.
                    ImageSelectorActivity activity = (ImageSelectorActivity) getActivity();
                    ArrayList<String> selectedPaths = ImageSelectorFragment.this.selectedPaths;
                    if (selectedPaths != null && selectedPaths.size() > 0) {
                        Intent data = new Intent();
                        // The fragment's own list is returned, not the activity's list, and the
                        // result is set on the host activity before it finishes.
                        data.putStringArrayListExtra("select_result", selectedPaths);
                        activity.setResult(Activity.RESULT_OK, data);
                    } else {
                        activity.setResult(Activity.RESULT_CANCELED);
                    }

                    activity.finish();
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera temp file is saved across recreation so that onActivityResult can still find
        // it after the activity is rebuilt.
        outState.putSerializable("key_temp_file", this.tempFile);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the temp file reference written by onSaveInstanceState.
            this.tempFile = (File) savedInstanceState.getSerializable("key_temp_file");
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts loader id 0 on the activity's LoaderManager; the cursor comes back through
        // loaderCallbacks.onLoadFinished.
        androidx.loader.app.LoaderManager.getInstance(this.getActivity()).initLoader(0, null, this.loaderCallbacks);
    }

    private androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new androidx.loader.app.LoaderManager.LoaderCallbacks() {
        // Columns are used by index: 0 is the file path, 1 the display name, 2 the date added, 3
        // the MIME type and 4 the size.
        private final String[] projection = new String[]{"_data", "_display_name", "date_added", "mime_type", "_size", "_id"};

        @Override
        public final void onLoaderReset(androidx.loader.content.Loader loader) {
        }

        @Override
        public final androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Selects rows with a size above zero and a MIME type of image/jpeg or image/png,
            // ordered newest first by date added.
            return new androidx.loader.content.CursorLoader(ImageSelectorFragment.this.getActivity(),
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    this.projection,
                    this.projection[4] + ">0 AND (" + this.projection[3] + "=? OR " + this.projection[3] + "=?) ",
                    new String[]{"image/jpeg", "image/png"},
                    this.projection[2] + " DESC");
        }

        @Override
        public final void onLoadFinished(androidx.loader.content.Loader loader, Object data) {
            Cursor cursor = (Cursor) data;
            if (cursor != null && cursor.getCount() > 0) {
                List<ImageItem> images = new ArrayList<>();
                if (cursor.moveToFirst()) {

                    do {
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(this.projection[0]));
                        String name = cursor.getString(cursor.getColumnIndexOrThrow(this.projection[1]));
                        long dateTime = cursor.getLong(cursor.getColumnIndexOrThrow(this.projection[2]));
                        // A row is skipped when its path is empty, the file is no longer on disk,
                        // or its display name is empty.
                        boolean exists = !TextUtils.isEmpty(path) && (new File(path)).exists();
                        if (exists && !TextUtils.isEmpty(name)) {
                            ImageItem image = new ImageItem(path, name, dateTime);
                            images.add(image);
                        }
                    } while (cursor.moveToNext());
                }

                // The adapter's items are replaced only when at least one image survives; the old
                // selection highlights are cleared first, and with no images the adapter keeps its
                // previous items.
                if (images.size() > 0) {
                    ImageAdapter imageAdapter = adapter;
                    imageAdapter.selectedItems.clear();
                    if (images.size() > 0) {
                        imageAdapter.items = images;
                    } else {
                        imageAdapter.items.clear();
                    }
                    imageAdapter.notifyDataSetChanged();
                }
                // Selected paths are reapplied after a reload so that earlier choices stay
                // highlighted.
                if (selectedPaths != null && selectedPaths.size() > 0) {
                    adapter.setSelectedPaths(selectedPaths);
                }
            }

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success without a temp file or callback, nothing is done.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                // When the camera succeeds and both a temp file and a callback exist, the file
                // goes to the host, which scans it and finishes.
                if (this.tempFile != null && this.callback != null) {
                    this.callback.onCameraPhotoTaken(this.tempFile);
                    return;
                }
            } else {
                // When the camera is canceled or fails, the temp file is deleted. If delete()
                // returns false, the labeled break leaves the block and the loop tries again; it
                // returns once the file is gone or there was none.
                while (true) {
                    deleteTempFile:
                    {
                        if (this.tempFile != null && this.tempFile.exists()) {
                            if (!this.tempFile.delete()) {
                                break deleteTempFile;
                            }

                            this.tempFile = null;
                        }

                        return;
                    }
                }
            }
        }

    }

    public interface SelectionListener {
        void onPickFinished(String path);
        void onImageSelected(String path);
        void onImageDeselected(String path);
        void onCameraPhotoTaken(File tempFile);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }
}
