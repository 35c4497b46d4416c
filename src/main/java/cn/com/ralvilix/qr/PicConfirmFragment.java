/*
 * Decodes the picture at the path given in the arguments and shows it. On confirm, its pixels go
 * to QrDecoder as an RGB luminance source. When the file cannot be decoded or decode returns
 * false, a message page is requested through the host's CaptureCallback. Cancel hands action 4 to
 * ButtonClickListener.
 */
package cn.com.ralvilix.qr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.zxing.RGBLuminanceSource;

/**
 * Shows the picture picked from the gallery; confirming reads its QR code and has the server
 * resolve it like a live scan (QrDecoder), cancelling returns to live capture.
 */
public class PicConfirmFragment extends Fragment {
    public static final String KEY_PATH = "path";
    private CaptureCallback callback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement CaptureCallback, or attach fails with
        // ClassCastException.
        callback = (CaptureCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.qr_pic_confirm_fragment, container, false);
        // decodeFile returns null for a missing or unreadable file. The image view then shows
        // nothing, and the confirm handler checks for null before reading pixels.
        final Bitmap picture = BitmapFactory.decodeFile(requireArguments().getString(KEY_PATH));
        ((ImageView) root.findViewById(R.id.picture)).setImageBitmap(picture);
        root.findViewById(R.id.cancelBtn).setOnClickListener(new ButtonClickListener(callback, 4));
        root.findViewById(R.id.okBtn).setOnClickListener(new cn.com.ralvilix.widget.ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                boolean found = false;
                if (picture != null) {
                    // One int per pixel: a 1080 by 1920 picture needs 2,073,600 ints, about 8 MB.
                    int[] pixels = new int[picture.getWidth() * picture.getHeight()];
                    // The stride equals the width, so rows are packed end to end as
                    // RGBLuminanceSource expects.
                    picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
                    // A new decoder and BeepManager are built on each confirm, sharing the
                    // fragment's callback.
                    found = new QrDecoder(callback, new BeepManager(requireActivity()))
                            .decode(new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels));
                }
                // Reached both when the picture is null and when no code was found in it.
                if (!found) {
                    callback.showMessage("错误信息", getString(R.string.qr_scan_timeout_prompt));
                }
            }
        });
        return root;
    }
}
