/*
 * Turns a type string into a request command and sends it through HqRequestSender under the key
 * "home_first_news" plus the type. When a response arrives, onData reads the rows of the first
 * RecordTable into NewsItem objects and passes the list to the listener. No callback is made for
 * an unknown type, a mismatched key, an empty or error block, or an error.
 */
package cn.com.ralvilix.widget.firstnews;

import cn.com.ralvilix.model.hq.HqRequestSender;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.List;

public final class NewsLoader implements ResponseCallback {

    private OnNewsLoadedListener listener;

    private String mType;

    public NewsLoader(String type, OnNewsLoadedListener onNewsLoaded) {
        this.listener = onNewsLoaded;
        this.mType = type;
    }

    public final boolean load() {
        String cmd = "";
        if (mType.equals("yhtt")) {
            cmd = "tc_mfuncno=1100&tc_sfuncno=53";
        } else if (mType.equals("cptj")) {
            cmd = "tc_mfuncno=1500&tc_sfuncno=1&key=financial_cptj";
        } else if (mType.equals("lczx")) {
            cmd = "tc_mfuncno=1500&tc_sfuncno=1&key=financial_lczx";
        } else {
            // An unrecognized type sends nothing and reports false.
            return false;
        }

        // Including the type in the key lets onData ignore responses meant for loaders of other
        // types.
        HqRequestSender.send("home_first_news" + mType, cmd, this);
        return true;
    }

    @Override
    public void onData(String key, RecordTable[] blocks) {
        RecordTable block = (blocks != null && blocks.length != 0) ? blocks[0] : null;
        //加载数据内容
        if (block != null && !block.isError() && key.equals("home_first_news" + mType)) {
            List<NewsItem> data = new ArrayList<>();
            // Rewinds the cursor so every row is read, whatever position the table was left at.
            block.moveFirst();
            while (!block.isAfterLast()) {
                NewsItem item = new NewsItem();
                // headline and title both come from the "title" column, read through getText and
                // getString respectively.
                item.headline = block.getText("title");
                item.pid = block.getString("pid");
                item.publishDate = block.getString("publishdate");
                item.title = block.getString("title");
                item.barTitle = block.getString("bartitle");
                item.content = block.getString("content");
                item.url = block.getString("url");
                item.type = block.getString("type");
                data.add(item);
                block.moveNext();
            }

            // An empty list is still delivered, which lets the widget hide itself.
            listener.onNewsLoaded(data);
        }
    }

    @Override
    public final void onError(String key, ErrorKind errorKind) {}


    public interface OnNewsLoadedListener {
        void onNewsLoaded(List<NewsItem> items);
    }
}
