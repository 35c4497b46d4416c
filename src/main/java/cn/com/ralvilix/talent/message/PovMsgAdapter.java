package cn.com.ralvilix.talent.message;

import android.database.Cursor;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.db.PovStore;
import cn.com.ralvilix.model.bulletin.AnnouncementInfo;
import cn.com.ralvilix.talent.EliconsItemHolder;
import cn.com.ralvilix.talent.TalentNavigator;
import cn.com.ralvilix.talent.TalentPage;
import cn.com.ralvilix.talent.consult.ArticleData;

/**
 * The stored view messages (a new view of a followed consultant); a tap opens the view. The
 * store keeps gid in category, uid in link and issign in title.
 */
final class PovMsgAdapter extends RecyclerView.Adapter<EliconsItemHolder> {
    private final TalentNavigator navigator;
    private Cursor cursor;

    PovMsgAdapter(TalentNavigator navigator) {
        this.navigator = navigator;
    }

    /** Shows the given messages and closes the cursor shown before. */
    void swapCursor(Cursor newCursor) {
        if (cursor != null && cursor != newCursor) {
            cursor.close();
        }
        cursor = newCursor;
        notifyDataSetChanged();
    }

    @Override
    public EliconsItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EliconsItemHolder(parent);
    }

    @Override
    public void onBindViewHolder(EliconsItemHolder holder, int position) {
        cursor.moveToPosition(position);
        final AnnouncementInfo info = PovStore.readEntry(cursor);
        holder.bind(info.content, null, info.date, () -> {
            ArticleData pov = new ArticleData();
            pov.gid = info.category;
            pov.uid = info.link;
            pov.signed = info.title;
            Bundle args = new Bundle();
            args.putParcelable("Pov", pov);
            navigator.openPage(TalentPage.Detail, args);
        });
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }
}
