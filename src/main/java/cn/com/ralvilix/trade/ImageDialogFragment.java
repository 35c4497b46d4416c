/*
 * Shows an image dialog once per preference key. showImage stops if the key already holds "1";
 * otherwise it stores the host and key and calls the subclass's startQuery. A notice reply starts
 * a bitmap download on the thread-pool executor. onBitmapReady then adds this fragment to the
 * host, builds its ImageView from the bitmap, and writes "1" under the key so later calls skip it.
 * Errors do nothing, which leaves the dialog hidden and the key unset for a later try.
 */
package cn.com.ralvilix.trade;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.db.PrefKey;
import cn.com.ralvilix.model.trade.NoticeRequestBase;
import cn.com.ralvilix.model.trade.TradeNotice;
import cn.com.ralvilix.widget.FixedDialogFragment;
import cn.com.ralvilix.widget.ThrottledClickListener;
import cn.com.ralvilix.widget.image.BitmapDownloadTask;

import com.talvirex.net.ErrorKind;

public abstract class ImageDialogFragment extends FixedDialogFragment implements NoticeRequestBase.NoticeListener, BitmapDownloadTask.BitmapCallback {

    protected NoticeRequestBase presenter;
    private PrefKey.FieldKey queryInfo;
    private FragmentActivity host;
    private BitmapDrawable image;

    public final void showImage(FragmentActivity host, PrefKey.FieldKey queryInfo) {
        String name = PrefStore.getString(queryInfo);
        if (name != null && name.equals("1")) {
            return;
        }

        this.host = host;
        this.queryInfo = queryInfo;
        startQuery();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), R.style.noDimTransparentDialogStyle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getContext());
        // image is set in onBitmapReady before the fragment is added, which is how the view gets
        // the downloaded bitmap.
        imageView.setImageDrawable(image);
        imageView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                dismiss();
            }
        });
        return imageView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public final void onNetError(ErrorKind e) {

    }

    @Override
    public final void onError(String message) {

    }

    @Override
    public final void onNotice(TradeNotice notice) {
        new BitmapDownloadTask(host, notice.webAddr, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public final void onBitmapReady(BitmapDrawable bitmapDrawable) {
        // The download may return no bitmap, or return after the host has closed. In both cases
        // nothing is shown and the key stays unset.
        if (bitmapDrawable == null || host == null || host.isFinishing()) {
            return;
        }

        image = bitmapDrawable;
        // commitAllowingStateLoss lets the add go through even if the host has already saved its
        // state when the download returns.
        host.getSupportFragmentManager().beginTransaction().add(this, null).commitAllowingStateLoss();
        PrefStore.putString(queryInfo, "1");
    }

    protected abstract void startQuery();
}
