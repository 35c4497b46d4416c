/*
 * Decodes raw vote responses into a RecordTable and dispatches by command. voting_query becomes a
 * tree of VoteItem objects, and voting becomes the success, failed and failedvid strings. The
 * checks run in order: network error, undecodable bytes, then server error table, and each one
 * ends the call with a single error callback.
 */
package cn.com.ralvilix.model.trade.vote;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.HashMap;

public final class VoteResponseHandler implements ResultCallback {
  public VoteListener listener;

  public VoteResponseHandler(VoteListener listener) {
    this.listener = listener;
  }

  @Override
  public final void onResult(String command, byte[] data, ErrorKind e) {
    // With no listener, the response is dropped before any parsing.
    if (listener == null)
      return;

    if (e != null) {
      listener.onNetError(e);
      return;
    }

    RecordTable table;
    try {
      table = new RecordTable(data);
    } catch (Exception ex) {
      listener.onError("结果解析错误");
      return;
    }

    if (table.isError()) {
      listener.onError(table.getFirstString());
      return;
    }

    if (command.equals("voting_query")) {
      ArrayList<VoteItem> voteItems = new ArrayList<>();
      HashMap<String, VoteItem> vidToItem = new HashMap<>();

      //按 pvid 分组：每组首行作为父项，若其 vid 与 pvid 不同，再以同一行生成一个子项。

      table.moveFirst();
      // Example: rows (vid A1, pvid A) and then (vid A2, pvid A) give one top item A1 with
      // children [A1 again, A2]. If the first row had vid A instead, A2 would be its only child.
      // moveNext runs on every pass, so each row is read once.
      while (!table.isAfterLast()) {
        VoteItem parentItem = parseVoteItem(table);
        if (vidToItem.containsKey(parentItem.parentVid)) {
          vidToItem.get(parentItem.parentVid).children.add(parentItem);
        } else {
          voteItems.add(parentItem);
          vidToItem.put(parentItem.parentVid, parentItem);
          if (!parentItem.vid.equals(parentItem.parentVid)) {
            // parseVoteItem reads the current row without moving the cursor, so this is a separate
            // object with the parent's values.
            VoteItem childItem = parseVoteItem(table);
            parentItem.children.add(childItem);
          }
        }
        table.moveNext();
      }
      listener.onVoteList(voteItems);
    } else if (command.equals("voting")) {
      String success = table.getString("success");
      String failed = table.getString("failed");
      String failedVid = table.getString("failedvid");
      listener.onVoteResult(success, failed, failedVid);
    }
  }

  private static VoteItem parseVoteItem(RecordTable table) {
    VoteItem item = new VoteItem();
    item.vid = table.getString("vid");
    item.voteInfo = table.getString("vinfo");
    // Only vtype "L" maps to accumulated. voteNum and voteCode are not read here, so voteCode
    // keeps its default.
    item.voteType = table.getString("vtype").equals("L") ?
            VoteType.TYPE_ACCUMULATED : VoteType.TYPE_NORMAL;
    item.voteTypeInfo = table.getString("vtypeinfo");
    item.accumulatedNo = table.getString("vleijino");
    item.parentVid = table.getString("pvid");
    item.parentVinfo = table.getString("pvinfo");
    return item;
  }

  public interface VoteListener {

    void onVoteList(ArrayList<VoteItem> items);

    void onVoteResult(String success, String failed, String failedVid);

    void onError(String err);

    void onNetError(ErrorKind e);
  }
}
