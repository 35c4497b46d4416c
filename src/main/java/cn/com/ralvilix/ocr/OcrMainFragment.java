/*
 * Lets the user pick images from the album or take a photo, then hands the chosen files to
 * OcrLoadingActivity for recognition. Each button first checks the permissions it needs and
 * records itself in pendingSource. When a permission is missing it asks for it, and
 * onRequestPermissionsResult resumes the matching action once storage access is granted. The
 * camera path asks for camera permission first and storage second. Picker and camera results
 * arrive in onActivityResult, which builds the path list and source name and starts the loading
 * page only when there is at least one path.
 */
package cn.com.ralvilix.ocr;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.ocr.imageSelector.ImageSelectorActivity;
import cn.com.ralvilix.widget.PrimaryButton;
import cn.com.ralvilix.widget.ThirdButton;

import java.io.File;
import java.util.ArrayList;

public class OcrMainFragment extends Fragment {
    /**
     * Permission request codes. The results come back only through OcrActivity's forward, because
     * the requests are made on the activity.
     */
    private static final int CAMERA_CODE = 1;
    private static final int STORAGE_CODE = 2;
    /**
     * Activity result codes for the picker and the camera, kept apart from the permission codes.
     */
    private static final int ALBUM_REQUEST_CODE = 201;
    private static final int CAMERA_REQUEST_CODE = 202;
    private InteractivePageHost interactiveView;
    /**
     * Which button started the permission flow, "phone" or "camera". It is read after the storage
     * grant to decide what to open.
     */
    private String pendingSource;
    private String imageSource = "";
    /**
     * Set just before the camera opens and cleared when its result comes back.
     */
    private File cameraFile;
    private ArrayList<String> imagePaths;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        imagePaths = new ArrayList<>();
        interactiveView = Interactives.forFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.ocr_main_fragment, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ThirdButton albumBtn = view.findViewById(R.id.ocr_upload_pic_btn_left);
        PrimaryButton cameraBtn = view.findViewById(R.id.ocr_upload_pic_btn_right);
        cameraBtn.setBackGroundAttr(new int[]{R.attr.global_text_color_theme,
                R.attr.global_text_color_theme, R.attr.global_text_color_theme});
        int[] colors = new int[]{R.attr.global_text_color_primary, R.attr.global_text_color_reverse};
        colors = ThemeUtils.getAttrColors(getContext(), colors);
        albumBtn.setTextColor(ThemeUtils.createColorStateList(colors[0], colors[0], colors[0], colors[0]));
        cameraBtn.setTextColor(ThemeUtils.createColorStateList(colors[1], colors[1], colors[1], colors[1]));

        albumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                pendingSource = "phone";
                // checkSelfPermission returns 0 for PERMISSION_GRANTED. A permission request is
                // asynchronous, so the second check passes only when the permission was already
                // held. Otherwise the picker is opened from onRequestPermissionsResult after the
                // grant.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != 0) {
                    requestStoragePermission();
                }

                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == 0) {
                    OcrStatistics.reportElementClick(OcrStatistics.ElementSource.ALBUM);
                    Intent intent = new Intent(getActivity(), ImageSelectorActivity.class);
                    startActivityForResult(intent, ALBUM_REQUEST_CODE);
                }
            }
        });

        cameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                pendingSource = "camera";
                // Camera permission is asked first. Its grant triggers the storage request, and
                // the storage grant opens the camera. When camera permission is held but storage
                // is missing, only storage is asked for.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA);
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, CAMERA_CODE);
                } else if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestStoragePermission();
                }

                // The camera opens at once only when both permissions were already held before the
                // click.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == 0) {
                    OcrStatistics.reportElementClick(OcrStatistics.ElementSource.CAMERA);
                    openCamera();
                }
            }
        });
    }

    private void openCamera() {
        // One fixed cache file, overwritten by each capture.
        cameraFile = new File(getActivity().getExternalCacheDir(), "ocrImg.jpg");
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        Uri outputUri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N a file URI cannot be shared with another app, so a FileProvider
            // content URI is used instead. Its authority must match a provider declared for this
            // package. The flags let the camera app write the photo.
            outputUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", cameraFile);
            intent.putExtra("output", outputUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            outputUri = Uri.fromFile(cameraFile);
            // Before N the camera app writes straight to the file path.
            intent.putExtra("output", outputUri);
        }

        startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result starts with an empty list, so a cancelled capture or an empty pick leads to
        // no launch.
        imagePaths.clear();

        if (requestCode == CAMERA_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // When cameraFile is null the same fixed cache path is rebuilt, since openCamera
                // always writes there.
                imagePaths.add(cameraFile != null ? cameraFile.getAbsolutePath()
                        : new File(getActivity().getExternalCacheDir(), "ocrImg.jpg").getAbsolutePath());
            }

            cameraFile = null;
            // The source is set even when the capture was cancelled; it is used only if a path was
            // added.
            imageSource = "camera";
        }

        if (requestCode == ALBUM_REQUEST_CODE) {
            if (intent != null) {
                // Replaces the list with the picker's own. getStringArrayListExtra may return
                // null, in which case the cleared list is kept.
                ArrayList<String> selected = intent.getStringArrayListExtra("select_result");
                if (selected != null) {
                    imagePaths = selected;
                }
            }
            imageSource = "phone";
        }

        // Other request codes leave the list empty, so nothing starts.
        if (imagePaths != null && imagePaths.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("imageSource", imageSource);
            bundle.putStringArrayList("imageList", imagePaths);
            OcrLoadingActivity.start(this.getActivity(), "Loading", bundle);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_CODE) {
            // Camera permission was granted, so go on to ask for storage. The camera opens only
            // after that grant arrives.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission();
            } else {
                interactiveView.showToastWithTitle((String) null, "摄像头权限获取失败", Toast.LENGTH_SHORT);
            }
        }

        if (requestCode == STORAGE_CODE) {
            // Read and write must both be granted, because requestStoragePermission asks for the
            // two in that order. pendingSource then picks the camera or the picker.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                if (pendingSource != null && pendingSource.equals("camera")) {
                    openCamera();
                } else if (pendingSource != null && pendingSource.equals("phone")) {
                    Intent intent = new Intent(getActivity(), ImageSelectorActivity.class);
                    startActivityForResult(intent, ALBUM_REQUEST_CODE);
                }
            } else {
                // A storage denial ends the flow with a toast, and the button must be pressed
                // again.
                interactiveView.showToastWithTitle((String) null, "内存读写权限获取失败", Toast.LENGTH_SHORT);
            }
        }
    }

    public final void requestStoragePermission() {
        ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        // Uses STORAGE_CODE so that onRequestPermissionsResult can tell this answer from the
        // camera request.
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_CODE);
    }
}
