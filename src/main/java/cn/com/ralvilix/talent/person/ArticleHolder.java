/*
 * Shows one article row in a RecyclerView: bindArticle fills the content, tag and stats text views
 * from an ArticleData and keeps that record on the holder. When onItemUpdate later receives a
 * record with the same gid, it copies the new view and like counts into the kept record and
 * redraws only the stats line. ArticleActionListener hands an article to a listener together with
 * an ItemUpdateListener that can report such updates back.
 */
package cn.com.ralvilix.talent.person;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.talent.CountFormatter;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.consult.ArticleData;
import cn.com.ralvilix.talent.view.ItemUpdateListener;
import cn.com.ralvilix.util.StringUtil2;

public final class ArticleHolder extends RecyclerView.ViewHolder implements ItemUpdateListener {
    private ArticleData article;
    private TextView contentTv;
    private TextView typeTagTv;
    private TextView publishDateTv;

    public ArticleHolder(View view) {
        super(view);
        contentTv = view.findViewById(R.id.contentTv);
        typeTagTv = view.findViewById(R.id.typeTagTv);
        publishDateTv = view.findViewById(R.id.publishDateTv);
    }

    /**
     * The holder must be an ArticleHolder, because the cast throws otherwise. The ArticleData
     * object itself is kept, so onItemUpdate changes it in place.
     */
    public static void bindArticle(RecyclerView.ViewHolder holder, ArticleData articleData) {
        ArticleHolder articleItem = (ArticleHolder) holder;
        articleItem.article = articleData;
        articleItem.contentTv.setText(StringUtil2.formatContent(articleData.content));
        // A null contentType fails this check and gets the three-line limit, as does any value
        // other than "1".
        if (articleData.contentType != null && articleData.contentType.equals("1")) {
            articleItem.contentTv.setMaxLines(1);
        } else {
            articleItem.contentTv.setMaxLines(3);
        }
        articleItem.typeTagTv.setText(articleData.tag);
        bindStats(articleItem, articleData);
    }

    /**
     * Builds one line from the formatted view count, the formatted like count and the formatted
     * time, separated by full-width spaces, so a count change rewrites the whole line.
     */
    private static void bindStats(ArticleHolder articleHolder, final ArticleData articleData) {
        String withViews = "浏览 " + CountFormatter.format(articleData.viewCount);
        String withLikes = withViews + "　赞 " + CountFormatter.format(articleData.likeCount);
        String statsLine = withLikes + "　" + StringUtil2.formatTime(articleData.time, true, true);
        articleHolder.publishDateTv.setText(statsLine);
    }

    @Override
    public final void onItemUpdate(ArticleData newData) {
        // A null incoming record or a gid mismatch is ignored, so an update meant for a recycled
        // row's previous article does not overwrite this row.
        if (this.article.gid != null && newData != null && this.article.gid.equals(newData.gid)) {
            this.article.likeCount = newData.likeCount;
            this.article.viewCount = newData.viewCount;
            bindStats(this, this.article);
        }
    }

    public interface ArticleActionListener {
        void onArticleAction(ArticleData articleData, ItemUpdateListener itemUpdateListener);
    }
}
