/*
 * Shows one start-up ad taken from the activity-scoped AdViewModel, with a skip countdown.
 * onCreate rebalances stored impression counts, takes and clears the model's current ad, and sizes
 * a timer from the ad's expire field. Without an ad the host is told the ad finished and no view
 * is made. Otherwise onViewCreated binds the image, splits the space between image and logo and
 * starts the countdown. The host learns of the outcome through StartAdsListener, whether the ad is
 * skipped, clicked or runs out.
 */
package cn.com.ralvilix.start;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.start.model.AdItem;
import cn.com.ralvilix.start.model.StartAdsModel;
import cn.com.ralvilix.util.NumberParser;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class StartAdsFragment extends BaseFragment implements View.OnClickListener {
    private StartAdsListener listener;
    private SkipCountDownTimer timer;
    private AdItem adItem;
    private TextView skipView;
    private final int defaultDurationMs = 3000;

    public interface StartAdsListener {
        void onAdFinished();
        void onAdClick(AdItem adItem);
        void onAdSkip(AdItem adItem);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            listener = (StartAdsListener)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implements StartAdsListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAdsModel startAdsModel = ViewModelProviders.of(getActivity())
                .get(AdViewModel.class).adLoader;
        if (startAdsModel.currentAd != null) {
            // 当前广告被播放，重置其他广告的播放频率
            for (AdItem ad : startAdsModel.ads) {
                // Every stored ad's impression decays to three quarters, truncated, so 100 becomes
                // 75. The shown ad then gets 256 added on top.
                ad.impression = (int)((double) ad.impression * 0.75);
            }
            if (startAdsModel.currentAd != null) {
                startAdsModel.currentAd.impression += 256;
            }
            startAdsModel.persistAds();
        }
        adItem = startAdsModel.currentAd;
        // The ad is taken out of the model, so a later fragment built from the same model finds
        // none and goes straight to onAdFinished.
        startAdsModel.currentAd = null;

        //启动定时器
        if (adItem != null) {
            int durationMs = defaultDurationMs;
            // expire is read as seconds: "5" gives 5000 ms, while an empty value, "0" or a
            // non-positive parse result keeps 3000 ms.
            if (!adItem.expire.isEmpty() && !adItem.expire.equals("0")) {
                int durationSec = NumberParser.parseInt(adItem.expire, 0);
                if (durationSec > 0) {
                    durationMs = durationSec * 1000;
                }
            }
            timer = new SkipCountDownTimer(durationMs);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning null leaves the fragment with no view; since onViewCreated then never runs,
        // the null adItem is never dereferenced there.
        if (adItem == null) {
            // 异常情况，无广告显示。兼容处理
            listener.onAdFinished();
            return null;
        }

        View v = inflater.inflate(R.layout.start_ads_fragment, container, false);

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        skipView = view.findViewById(R.id.skip);
        skipView.setOnClickListener(this);

        ImageView imageView = view.findViewById(R.id.image);
        imageView.setImageBitmap(adItem.bitmap);

        imageView.setOnClickListener(new ThrottledClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adItem == null) {
                            return;
                        }

                        // Clicks do nothing unless the ad has a type other than empty or "Z" and a
                        // non-empty link.
                        if (adItem.ttl.type.isEmpty() || adItem.ttl.type.equals("Z")) {
                            return;
                        }

                        if (adItem.ttl.link.isEmpty()) {
                            return;
                        }

                        // 处理点击事件
                        timer.cancel();
                        skipView.setText("跳过");
                        listener.onAdClick(adItem);
                    }
                }));

        //计算输出，如果超过屏幕，则Logo固定在底部
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        int mHeight =displayMetrics.heightPixels;
        int bitmapWidth = adItem.bitmap.getWidth();
        int bitmapHeight = adItem.bitmap.getHeight();

        int disHeight = displayMetrics.widthPixels;

        //屏幕宽度不变前提下，根据缩放比计算等比例缩放后的图片的高度
        int realHeight=  disHeight * bitmapHeight / bitmapWidth;

        ViewGroup logoView = view.findViewById(R.id.logoFrame);
        // A (0, 0) spec is UNSPECIFIED, giving the logo's natural height before any layout pass.
        logoView.measure(0, 0);
        if (realHeight + logoView.getMeasuredHeight() > mHeight) {
            // On overflow the image container takes the leftover weight and shrinks, keeping the
            // logo fully visible at the bottom; otherwise the logo takes the leftover space.
            LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            FrameLayout imageRoot = view.findViewById(R.id.imageRoot);
            imageRoot.setLayoutParams(logoParams);
        } else {
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            logoView.setLayoutParams(imageParams);
        }

        if (timer != null) {
            // Cancelling first restarts the countdown from its full duration if the view is
            // created again.
            timer.cancel();
            timer.start();
        }
    }

    @Override
    public void onDestroyView() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(skipView)) {
            // The timer is cancelled after the skip report so onFinish cannot add an onAdFinished
            // call.
            listener.onAdSkip(adItem);
            timer.cancel();
        }
    }

    final class SkipCountDownTimer extends CountDownTimer {
        public SkipCountDownTimer(long millisInFuture) {
            // Ticks once per second. Integer division shows whole seconds left, so 2999 ms
            // displays as 2.
            super(millisInFuture, 1000);
        }

        @Override
        public final void onTick(long millisUntilFinished) {
            if (skipView != null) {
                skipView.setText("跳过 " + String.valueOf(millisUntilFinished / 1000));
            }
        }

        @Override
        public final void onFinish() {
            // skipView is set only in onViewCreated, so completion is reported only after the view
            // has been bound.
            if (skipView != null) {
                listener.onAdFinished();
            }
        }
    }
}
