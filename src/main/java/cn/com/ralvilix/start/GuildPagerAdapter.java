/*
 * Supplies the five guide pages and keeps their decoded bitmaps in a static per-position cache
 * shared by every adapter instance and by preloadImages. A page shows its cached bitmap at once,
 * or starts a background LoadBitmapTask that decodes it, caches it and binds it on the main
 * thread. destroyItem marks the position destroyed and drops its bitmap, so a late-finishing task
 * discards its result. Only the last page shows the enter button, whose bottom margin is computed
 * from the displayed image size. Clicking it empties the whole cache before forwarding the click.
 */
package cn.com.ralvilix.start;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.concurrent.atomic.AtomicReference;

import cn.com.ralvilix.model.ValueCallback;

public final class GuildPagerAdapter extends PagerAdapter implements View.OnClickListener {
    private Context mContext;
    private View.OnClickListener clickListener;
    private int bottomMargin;
    private int itemWidth;
    /**
     * One slot per page, matching getCount; slots are filled on pool threads and cleared on the
     * main thread, hence atomic references.
     */
    private static final AtomicReference<Bitmap>[] imageCache = new AtomicReference[5];
    /**
     * Set by destroyItem and cleared when a page is re-created; read in onPostExecute to drop
     * bitmaps for pages no longer shown.
     */
    private static final boolean[] destroyed = new boolean[5];

    static{
        //初始化缓存
        for(int i=0 ; i<imageCache.length ; i++) {
            imageCache[i] = new AtomicReference<Bitmap>();
        }
    }

    public GuildPagerAdapter(Context context, View.OnClickListener listener, int margin, int width) {
        mContext = context;
        clickListener = listener;
        bottomMargin = margin;
        itemWidth = width;
    }

    public static void preloadImages(Context context, ValueCallback<Void> callback) {
        // Only the page-0 task carries the callback, so the caller resumes once the first image is
        // cached while page 1 keeps decoding in parallel on the thread pool.
        new LoadBitmapTask(context, 0, null, null, 0, false, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new LoadBitmapTask(context, 1, null, null, 0, false, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public int getCount() {
        return 5;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.guild_item, container, false);
        View enterBtn = v.findViewById(R.id.enter);
        View rootLayout = v.findViewById(R.id.rootLayout);
        // A positive width comes only from the fragment's overflow case; the default -1 keeps the
        // layout's own size.
        if (itemWidth > 0) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
            rootLayout.setLayoutParams(params);
        }
        ImageView img = v.findViewById(R.id.image);
        enterBtn.setOnClickListener(this);

        boolean enterVisible = position == 4;
        // INVISIBLE rather than GONE keeps the button's space, so every page lays out the same.
        enterBtn.setVisibility(enterVisible ? View.VISIBLE : View.INVISIBLE);

        Bitmap bitmap = imageCache[position].get();
        if (bitmap != null) {
            img.setImageBitmap(bitmap);
            // Posting waits until the image view has been laid out, because the margin calculation
            // needs its measured width and height.
            img.post(() -> adjustEnterMargin(bitmap, img, enterBtn, bottomMargin, enterVisible));
        } else {
            // Clears a stale destroyed flag left by an earlier removal, otherwise the new task's
            // result would be thrown away.
            destroyed[position] = false;
            new LoadBitmapTask(mContext, position, img, enterBtn, bottomMargin, enterVisible, null)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        container.addView(v);

        return v;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        destroyed[position] = true;
        imageCache[position].set(null);
    }

    @Override
    public void onClick(View v) {
        for (AtomicReference<Bitmap> ref : imageCache) {
            // Every cached bitmap is released before the guide closes; an unrelated position's
            // preload can still refill its slot later.
            ref.set(null);
        }
        clickListener.onClick(v);
    }

    private static void adjustEnterMargin(Bitmap bitmap, ImageView img, View enterBtn, int bottomMargin, boolean enterVisible) {
        if (bitmap != null && img != null && enterBtn != null && enterVisible) {
            // Scales the bitmap height to the view width; with a 1000x2000 bitmap in a 900x1600
            // view this is 1800.
            int targetImageHeight = bitmap.getHeight() * img.getWidth() / bitmap.getWidth();
            // Takes 23.5% of the scaled height, minus half the part that overflows the view, the
            // button height and bottomMargin. With a 100 px button and bottomMargin 40,
            // 423-100-100-40 = 183, so the final bottom margin is 40+91 = 131.
            int enterMargin = (int)(targetImageHeight * 0.235) - (targetImageHeight - img.getHeight()) / 2 - enterBtn.getHeight() - bottomMargin;

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(enterBtn.getLayoutParams());
            params.setMargins(0,0,0,bottomMargin + (enterMargin / 2));
            enterBtn.setLayoutParams(params);
        }
    }

    static final class LoadBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        private final Context context;
        private final int position;
        private final ImageView imageView;
        private final View enterButton;
        private final int bottomMargin;
        private final boolean enterVisible;
        private final ValueCallback<Void> callback;

        private LoadBitmapTask(Context context, int position, ImageView imageView, View enterButton, int bottomMargin, boolean enterVisible, ValueCallback<Void> callback) {
            this.context = context;
            this.position = position;
            this.imageView = imageView;
            this.enterButton = enterButton;
            this.bottomMargin = bottomMargin;
            this.enterVisible = enterVisible;
            this.callback = callback;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            return loadBitmap();
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the main thread; if the page was destroyed during decoding, the freshly
            // cached bitmap is dropped instead of bound.
            if (destroyed[position]) {
                imageCache[position].set(null);
            } else {
                if (imageView != null && bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    adjustEnterMargin(bitmap, imageView, enterButton, bottomMargin, enterVisible);
                }
            }

            // The callback fires whether or not a bitmap was produced or bound, so a preload
            // waiter is never left pending.
            if (callback != null) {
                callback.onResult(null);
            }
        }

        private Bitmap loadBitmap() {
            int resId = 0;
            switch (position) {
                case 0:
                    resId = R.drawable.guild_1;
                    break;
                case 1:
                    resId = R.drawable.guild_2;
                    break;
                case 2:
                    resId = R.drawable.guild_3;
                    break;
                case 3:
                    resId = R.drawable.guild_4;
                    break;
                case 4:
                    resId = R.drawable.guild_5;
                    break;
            }

            // Locking the slot's reference makes a preload and an instantiateItem task for the
            // same page decode it only once; the second sees the first's bitmap.
            synchronized (imageCache[position]) {
                Bitmap bitmap = imageCache[position].get();
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
                    imageCache[position].set(bitmap);
                }
                return bitmap;
            }
        }
    }
}
