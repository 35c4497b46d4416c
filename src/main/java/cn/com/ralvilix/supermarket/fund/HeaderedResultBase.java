package cn.com.ralvilix.supermarket.fund;

import android.util.Base64;

import cn.com.ralvilix.infoview.TitleTextLink;

import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

// Decodes the Base64 table status; when its part before the first '@' is "cpht", reads the title links and keeps the rest as content.
public abstract class HeaderedResultBase implements ResponseCallback {

    protected ArrayList<TitleTextLink> titleLinks = null;

    protected String content = null;

    protected final void parseResult(RecordTable recordTable) {
        String dataTag;
        try {
            dataTag = new String(Base64.decode(recordTable.status.getBytes(), Base64.NO_WRAP));
            int index = dataTag.indexOf("@");
            // Without an '@' the index is -1 and substring throws; the catch then leaves
            // titleLinks and content as they were.
            String tag = dataTag.substring(0, index);
            if(tag != null && tag.equals("cpht")) {
                titleLinks = FundDataParser.parseLinkList(recordTable);
                // Skip the '@' itself, so "cpht@abc" leaves content as "abc".
                ++index;
                content = dataTag.substring(index);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
