/*
 * A RecyclerView row holder that only wraps its view and binds no data.
 */
package cn.com.ralvilix.talent.person;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class PlaceholderHolder extends RecyclerView.ViewHolder {
    public PlaceholderHolder(View view) {
        super(view);
    }
}
