/*
 * A vertical news bar that starts hidden and fills a RecyclerView from a NewsLoader whose type and
 * look come from XML attributes. Nothing loads until reset is called; the loader then calls
 * onNewsLoaded, which fills the NewsAdapter, shows or hides the bar and tells the content
 * listener. With more than one showable item, a runnable on the shared Handler moves to the next
 * position every 5000 ms. reset and detaching clear every pending Handler post, and attaching
 * reposts the rotation.
 */
package cn.com.ralvilix.widget.firstnews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.widget.ScrollSpeedLinearLayoutManger;

import java.util.List;

public class HomeFirstNews extends LinearLayout implements NewsLoader.OnNewsLoadedListener {

    public interface OnContentChangedListener {
        void onContentChanged();
    }

    public interface OnNewsClickListener{
        void onNewsClick(NewsItem item);
    }

    private OnContentChangedListener visibilityListener;

    private Handler mHandler;
    private RecyclerView recyclerView;
    private NewsLoader newsLoader;

    private int currentIndex = 0;

    private Runnable rotation;

    private boolean showTitle  = false;

    public HomeFirstNews(Context context) {
        this(context, null);
    }

    public HomeFirstNews(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeFirstNews(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 初始化一些内容
        mHandler = new Handler();

        setOrientation(LinearLayout.VERTICAL);
        // Stays hidden until onNewsLoaded gets at least one item that the adapter counts.
        setVisibility(GONE);

        LayoutInflater layoutInflater =
            (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's children here, so the findViewById
        // calls below can find them.
        layoutInflater.inflate(R.layout.home_first_news_bar, this);

        ScrollSpeedLinearLayoutManger mLayoutManager =
                new ScrollSpeedLinearLayoutManger(context);
        // scroll speed scales with the screen density
        mLayoutManager.speedFactor = mLayoutManager.context.getResources().getDisplayMetrics().density * 1.0F;

        recyclerView = findViewById(R.id.rclView);
        //设置布局管理器
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(new NewsAdapter());
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        ImageView icon = findViewById(R.id.icon);

        final TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.HomeFirstNews);
        // The type is handed to NewsLoader, which sends a request only for the values it
        // recognizes.
        String type = typedArray.getString(R.styleable.HomeFirstNews_type);
        Drawable classImg = typedArray.getDrawable(R.styleable.HomeFirstNews_icon);

        this.showTitle = typedArray.getBoolean(R.styleable.HomeFirstNews_hastitle, false);
        boolean hasBottomLine = typedArray.getBoolean(R.styleable.HomeFirstNews_hasdivider, true);

        // Every attribute is read before recycling, because the TypedArray must not be touched
        // afterwards.
        typedArray.recycle();

        if (!hasBottomLine) {
            findViewById(R.id.divider).setVisibility(GONE);
        }

        icon.setImageDrawable(classImg);

        // The loader keeps this view as its listener, so results come back through onNewsLoaded.
        this.newsLoader = new NewsLoader(type, this);
    }

    public void setVisibleListener(OnContentChangedListener listener) {
        this.visibilityListener = listener;
    }

    /**
     * The cast holds because the constructor always installs a NewsAdapter.
     */
    public void setFirstNewsListener(OnNewsClickListener listener) {
        ((NewsAdapter) this.recyclerView.getAdapter()).clickListener = listener;
    }

    /**
     * Empties the list so the count drops to 0, restarts the rotation at the first item, requests
     * fresh data and drops pending rotation posts.
     */
    public final void reset() {
        NewsAdapter adapter = (NewsAdapter) recyclerView.getAdapter();
        adapter.setItems(null);
        currentIndex = 0;
        newsLoader.load();
        mHandler.removeCallbacksAndMessages(null);
    }

    public void setDividerVisible(boolean visible) {
        findViewById(R.id.divider).setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public final void onNewsLoaded(List<NewsItem> items) {
        NewsAdapter adapter = (NewsAdapter) recyclerView.getAdapter();
        adapter.setItems(items);
        int count = adapter.getItemCount();
        // Zero when the list is empty, or when no item has both a url and a barTitle.
        if(count == 0) {
            setVisibility(GONE);
            if(visibilityListener != null) {
                visibilityListener.onContentChanged();
            }
            return;
        }

        // Items is not empty here because count counts its entries. The headline comes from the
        // first raw entry, which may be an item that the adapter skips.
        String title = items.get(0).headline;
        TextView textView = findViewById(R.id.title);
        if (showTitle && title != null && title.length() > 0) {
            textView.setText(items.get(0).headline);
            textView.setVisibility(VISIBLE);
        } else {
            textView.setVisibility(GONE);
        }
        setVisibility(VISIBLE);
        if(visibilityListener != null) {
            visibilityListener.onContentChanged();
        }

        // A single item never rotates, so no runnable is scheduled.
        if(count > 1) {
            rotation = new Runnable() {
                @Override
                public void run() {
                    currentIndex++;
                    // Wraps around, for example with 3 items index 2 becomes 3 and then 0.
                    if (currentIndex >= adapter.getItemCount()) {
                        currentIndex = 0;
                    }

                    // Going back to 0 jumps straight there instead of smooth-scrolling back past
                    // every item.
                    if (currentIndex == 0) {
                        recyclerView.scrollToPosition(currentIndex);
                    } else {
                        recyclerView.smoothScrollToPosition(currentIndex);
                    }

                    // Reschedules itself, so it keeps running until the Handler's callbacks are
                    // removed.
                    mHandler.postDelayed(this, 5000);
                }
            };
            mHandler.postDelayed(rotation, 5000);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (rotation != null && recyclerView.getAdapter().getItemCount() > 1) {
            // The old post is removed first, so a view that is attached again does not run two
            // rotations.
            mHandler.removeCallbacks(rotation);
            mHandler.postDelayed(rotation, 5000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the rotation and any other posts while the view is off screen.
        mHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
