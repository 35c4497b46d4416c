/*
 * Helpers that turn a RecordTable into display lists: one reads the first row column by column
 * into key-value pairs, and the other reads every row into title-text-link entries.
 */
package cn.com.ralvilix.supermarket.fund;

import cn.com.ralvilix.infoview.TitleTextLink;
import cn.com.ralvilix.model.paging.KeyValue;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

public final class FundDataParser {

    public static ArrayList<KeyValue> parseValueList(RecordTable record) {
        ArrayList<KeyValue> valueList = new ArrayList<>();
        int nColumn = record.columnCount;
        // Only the first row is read, and each column yields one entry in column order, so a
        // three-column table gives three pairs.
        record.moveFirst();
        for (int j = 0; j < nColumn; j++) {
            KeyValue item = new KeyValue();
            item.desc = record.getText(j);
            Object value = record.getObject(j);
            // A null cell keeps a null value instead of becoming the text "null".
            item.value = value != null ? value.toString() : null;
            valueList.add(item);
        }
        return valueList;
    }

    public static ArrayList<TitleTextLink> parseLinkList(RecordTable record) {
        ArrayList<TitleTextLink> linkList = new ArrayList<>();
        // Rewinding first makes the loop start at row one, wherever earlier code left the cursor.
        record.moveFirst();
        while (!record.isAfterLast()) {
            TitleTextLink link = new TitleTextLink();
            link.title = record.getString("title");
            link.type = record.getString("type");
            link.content = record.getString("content");
            link.link = record.getString("url");
            linkList.add(link);
            record.moveNext();
        }
        return linkList;
    }

}
