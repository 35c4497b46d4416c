/*
 * Shows a rotating headline. A timer task fires every 15 seconds and posts a message to a Handler,
 * which shows the next loaded entry in the TextSwitcher with its optional label and formatted
 * date. Each non-empty result from GalaxyInfoViewModel replaces the list and restarts the timer.
 * Once the rotation passes the last entry, the handler asks the loader for fresh data. Showing or
 * resuming the fragment queries data and restarts the timer, hiding or pausing it stops the timer,
 * and a refresh requested while hidden waits until the fragment is next shown.
 */
package cn.com.ralvilix.home;

import android.annotation.SuppressLint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.lifecycle.Observer;

import cn.com.ralvilix.home.data.HeadlineItem;
import cn.com.ralvilix.util.ImageViewExtensionsKt;
import cn.com.ralvilix.util.StringUtil2;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GalaxyHeadlineFragment extends BaseHomeSubFragment {
    private TextSwitcher titleSwitcher;
    private TextView labelView;
    private TextView dateView;
    private List<HeadlineItem> headlines;
    private Timer timer = new Timer();
    private LinearLayout contentView;
    /**
     * Index of the next headline to show; after entry i is shown it holds i + 1.
     */
    private int currentIndex;
    private final int defaultWhat = 1;
    private HeadlineItem currentItem;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == defaultWhat) {
                // Guards against an empty or shrunken list; with nothing at the index, the message
                // does nothing and the index does not advance.
                if (headlines.size() > currentIndex) {
                    final HeadlineItem h = headlines.get(currentIndex);
                    if (h != null) {
                        currentItem = h;
                        titleSwitcher.setText(h.title);
                        if (labelView != null) {
                            if (!TextUtils.isEmpty(h.label)) {
                                labelView.setVisibility(View.VISIBLE);
                                labelView.setText(h.label);
                                // A zero labelColor keeps the label's current border and text
                                // color; otherwise the label's GradientDrawable background gets a
                                // 1 dp border in that color.
                                if (getContext() != null&&h.labelColor!=0) {
                                    GradientDrawable background = (GradientDrawable) labelView.getBackground();
                                    int borderWidth = (int) ThemeUtils.dpToPx(getContext(), 1);
                                    background.setStroke(borderWidth, h.labelColor);
                                    labelView.setTextColor(h.labelColor);
                                }
                            } else {
                                labelView.setVisibility(View.GONE);
                            }
                        }
                        dateView.setText(StringUtil2.formatDate(h.date, true, true));
                    }
                    // With 3 headlines, showing index 2 makes the index 3, which resets it to 0
                    // and starts a reload.
                    currentIndex++;
                    if (currentIndex >= headlines.size() && viewModel != null) {
                        currentIndex = 0;
                        viewModel.loader.load();
                    }
                }
            }
        }
    };
    private RefreshTask refreshTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.galaxyheadline_fragment, container, false);

        contentView = parent.findViewById(R.id.contentView);
        contentView.setVisibility(View.GONE);
        return parent;
    }

    private GalaxyInfoViewModel viewModel;
    /**
     * Set by refresh() while hidden; the next showing calls loader.load() instead of startQuery().
     */
    private boolean pendingRefresh = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView titleIcon = view.findViewById(R.id.titleIcon);
        getContext();
        String defaultImageName = "home_GalaxyHeadlineFragment_titleIcon";
        String jsonString = JsonUtils.getJsonString(propValue, "titleIcon");
        // The icon URL is the titleIcon field of the prop JSON, passed along with a default image
        // name and a drawable resource.
        ImageViewExtensionsKt.setImageUrl(titleIcon, jsonString, defaultImageName,
                R.drawable.icon_home_headline);
        titleSwitcher = view.findViewById(R.id.titleTs);
        // Each view of the switcher is the text view inflated from galaxyheadline_textview, so a
        // new headline swaps between identical views.
        titleSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                View v = View.inflate(getContext(), R.layout.galaxyheadline_textview, null);
                return v.findViewById(R.id.titleTv);
            }
        });

        labelView = view.findViewById(R.id.labelTv);
        dateView = view.findViewById(R.id.dateTv);
        LinearLayout moreHeadlineLayout = view.findViewById(R.id.moreHeadlineLl);
        final String moreClickUrl = JsonUtils.getJsonString(propValue, "moreClickUrl");
        String indexの = "1";
        String item = "2";
        String nameの = "1";
        String desの = "更多头条";
        final String behaviour = "more";
        moreHeadlineLayout.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                // The URL is checked again here even though the row is hidden when it is empty; a
                // tap opens the link and reports a click with behaviour "more".
                if (!TextUtils.isEmpty(moreClickUrl)) {
                    LinkNavigator.openLink(getContext(), moreClickUrl, null);
                    HomeClickTracker.reportClick(floorInfo, getTrackCategory(), getTrackType(), getTrackLabel(),
                            indexの, item, nameの, desの, behaviour);
                }
            }
        });
        if (TextUtils.isEmpty(moreClickUrl)) {
            moreHeadlineLayout.setVisibility(View.GONE);
        } else {
            moreHeadlineLayout.setVisibility(View.VISIBLE);
        }
        titleSwitcher.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                // Opens the headline that the handler last showed and reports its title; nothing
                // happens before the first headline appears or when that headline has no URL.
                if (currentItem != null && !TextUtils.isEmpty(currentItem.url)) {
                    LinkNavigator.openWebPage(getContext(), currentItem.url);
                    String indexの = "1";
                    String item = "1";
                    String nameの = "1";
                    String desの = currentItem.title;
                    String behaviour = null;
                    HomeClickTracker.reportClick(floorInfo, getTrackCategory(), getTrackType(), getTrackLabel(),
                            indexの, item, nameの, desの, behaviour);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new GalaxyInfoViewModel();
        headlines = new ArrayList<>();
        viewModel.errorMessage.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {

            }
        });
        viewModel.result.observe(this, new Observer<List<HeadlineItem>>() {
            @Override
            public void onChanged(List<HeadlineItem> data) {
                if (data != null && data.size() > 0) {
                    headlines.clear();
                    // After a deferred refresh, the rotation restarts at the first entry.
                    // Otherwise the index steps back one, so the last shown position appears again
                    // at once: after showing index 2 the index is 3, it becomes 2, and index 2 of
                    // the new list is shown.
                    if (needsRefresh) {
                        needsRefresh = false;
                        currentIndex = 0;
                    } else if (currentIndex > 0) {
                        currentIndex--;
                    }
                    headlines.addAll(data);
                    contentView.setVisibility(View.VISIBLE);
                    // A cancelled TimerTask cannot be scheduled again, so a new task is made each
                    // time; the old one is cancelled first so that only one task posts messages.
                    if (refreshTask == null) {
                        refreshTask = new RefreshTask();
                    } else {
                        refreshTask.cancel();
                        refreshTask = new RefreshTask();
                    }
                    // A delay of 0 shows a headline at once, then another every 15,000 ms.
                    timer.schedule(refreshTask, 0, 1000 * 15);
                }

            }
        });
    }

    private void restartTimer() {
        // Does nothing until the first result has created a task, so the timer runs only once
        // there is data to show.
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = new RefreshTask();
            timer.schedule(refreshTask, 0, 1000 * 15);
        }

    }

    private void stopTimer() {
        if (refreshTask != null) {
            refreshTask.cancel();
            // Also drops messages already queued, so no headline changes after the timer stops.
            mHandler.removeMessages(defaultWhat);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (pendingRefresh) {
                // viewModel is null if this runs before onCreate; the restartTimer call then does
                // nothing either, because no task exists yet.
                if (viewModel != null) {
                    viewModel.loader.load();
                }
                pendingRefresh = false;
            } else {
                if (viewModel != null) {
                    viewModel.startQuery();
                }

            }
            restartTimer();
        } else {
            stopTimer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            if (viewModel != null) {
                if (pendingRefresh) {
                    viewModel.loader.load();
                    pendingRefresh = false;
                } else {
                    viewModel.startQuery();
                }
                restartTimer();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTimer();
    }

    @Override
    public void onDestroy() {
        // Stops the current task, drops queued messages and ends the Timer thread; the Timer
        // cannot schedule tasks after this.
        stopTimer();
        refreshTask = null;
        timer.cancel();
        super.onDestroy();
    }

    final class RefreshTask extends TimerTask {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(defaultWhat);
        }
    }

    @Override
    public final void refresh() {
        // When visible, data is reloaded now. Otherwise both flags are set, so the next showing
        // reloads the data and the next result restarts the rotation at the first entry.
        if (getUserVisibleHint()) {
            if (viewModel != null) {
                viewModel.loader.load();
            }
        } else {
            pendingRefresh = true;
            needsRefresh = true;
        }
    }

    private boolean needsRefresh = false;

    /**
     * These three values are the category, type and label passed to HomeClickTracker.reportClick
     * for this fragment's clicks.
     */
    protected static String getTrackCategory() {
        String indexの = "资讯";
        return indexの;
    }

    protected static String getTrackType() {
        return "1";
    }

    protected static String getTrackLabel() {
        return "银河头条";
    }
}
