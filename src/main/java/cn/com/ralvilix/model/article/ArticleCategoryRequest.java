/*
 * Receives one server response holding articles of several categories and keeps, per category, the
 * last matching row whose category id is one of five known ids. Results are read from the public
 * article fields. Each outcome goes to the single callback given at construction: network failure,
 * error table, or loaded data.
 */
package cn.com.ralvilix.model.article;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class ArticleCategoryRequest implements ResponseCallback {

    public static final class CategoryArticle {
        public final String title;
        public final String publishTime;
        public final String content;

        public CategoryArticle(String title, String publishTime, String content) {
            this.title = title;
            this.publishTime = publishTime;
            this.content = content;
        }
    }

    public interface CategoryCallback{
        void onLoaded(ArticleCategoryRequest request);
        void onNetError(ErrorKind errorKind);
        void onError(String error);
    }

    /**
     * One field per category. Each stays null unless a row with its id arrives, and a later row
     * with the same id replaces an earlier one.
     */
    public CategoryArticle dkbArticle;
    public CategoryArticle yhtgArticle;
    public CategoryArticle pzckArticle;
    public CategoryArticle efiArticle;
    public CategoryArticle gsArticle;
    private final CategoryCallback callback;

    public ArticleCategoryRequest(CategoryCallback callback){
        this.callback = callback;
    }

    @Override
    public void onError(String funcno, ErrorKind errorKind) {
        callback.onNetError(errorKind);
    }

    @Override
    public void onData(String funcno, RecordTable[] tables) {
        if (tables.length ==0) {
            callback.onError("结果解析错误");
            return;
        }

        final RecordTable table = tables[0];
        if(table.isError()){
            callback.onError(table.getFirstString());
            return;
        }

        table.moveFirst();
        while (!table.isAfterLast()){
            // The display title comes from the commontitle column, while content is taken from the
            // trimmed title column.
            CategoryArticle article = new CategoryArticle(
                    table.getString("commontitle"),
                    table.getString("publishtime"),
                    table.getString("title").trim()
            );
            int categoryId;
            // The id may arrive as a number or as text. Text such as "58" is parsed; text that is
            // not an integer becomes -1, which no case below matches, so the row is dropped.
            Object rawCategoryId = table.getValue("categoryid");
            if (rawCategoryId instanceof Number) {
                categoryId = ((Number)rawCategoryId).intValue();
            } else {
                try {
                    categoryId = Integer.parseInt(rawCategoryId.toString());
                } catch (NumberFormatException e) {
                    categoryId = -1;
                }
            }
            switch (categoryId) {
                case 35:
                    dkbArticle = article;
                    break;
                case 58:
                    yhtgArticle = article;
                    break;
                case 59:
                    pzckArticle = article;
                    break;
                case 5:
                    efiArticle = article;
                    break;
                case 62:
                    gsArticle = article;
                    break;
            }
            table.moveNext();
        }

        // Reached after all rows, even when none matched a known id.
        callback.onLoaded(this);
    }
}
