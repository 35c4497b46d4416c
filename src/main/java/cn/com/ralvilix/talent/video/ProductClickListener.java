/*
 * Click listener bound to one product item. On dispatchClick it forwards the item to the adapter's
 * listener. That listener is read at click time, so a listener replaced after binding still gets
 * the click, and a null listener means nothing happens.
 */
package cn.com.ralvilix.talent.video;

import android.view.View;

import cn.com.ralvilix.talent.video.data.VideoModels.VideoItem;
import cn.com.ralvilix.widget.ThrottledClickListener;

final class ProductClickListener extends ThrottledClickListener {

    final VideoProductAdapter adapter;
    final VideoItem item;

    ProductClickListener(VideoProductAdapter adapter, VideoItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void dispatchClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onProductClick(item);
        }
    }
}
