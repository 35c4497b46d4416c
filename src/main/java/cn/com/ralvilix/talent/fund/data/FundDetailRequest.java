/*
 * Parses the two fund-detail response kinds, chosen by func name, and reports them to a
 * FundDetailListener. A detail response builds a FundDetail from four optional JSON sections and
 * makes its comment list the shared comments field; each later comment-page response appends to
 * that same list and recomputes hasMore. The detail must therefore arrive before comment pages for
 * appended comments to land in the detail's list.
 */
package cn.com.ralvilix.talent.fund.data;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.talent.fund.data.FundDetailData.CommentItem;
import cn.com.ralvilix.talent.fund.data.FundDetailData.FundDetail;
import cn.com.ralvilix.util.NumberParser;

import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FundDetailRequest extends ParsedResponseHandler {

    /**
     * Page size: a page with fewer entries than this sets hasMore to true.
     */
    private final int COUNT = 15;

    public boolean hasMore = false;
    /**
     * Replaced by reference with the detail's comment list, then grown by parseComments.
     */
    public List<CommentItem> comments = new ArrayList<>();

    public FundDetailRequest(FundDetailListener listener) {
        super(listener);
    }

    @Override
    public void handleResult(String func, RecordTable[] tables) {
        // Only the first table is read, so an empty tables array throws before any callback.
        String text = tables[0].getString("jsonvalue");
        if (text == null) {
            // A missing jsonvalue ends handling for both func cases with this error text.
            listener.onError4("\u7ed3\u679c\u4e3a\u7a7a");
            return;
        }

        switch (func) {
            case "talent_fund_detail":
                try {
                    JSONObject json = new JSONObject(text);
                    FundDetail data = new FundDetail();
                    // optJSONObject returns null for an absent or non-object key, so each missing
                    // section just keeps its default holder.
                    JSONObject tgBasicObj = json.optJSONObject("tgbasic");
                    if (tgBasicObj != null) {
                        data.basic.taCode = tgBasicObj.optString("tacode");
                        JSONObject dataObj = tgBasicObj.optJSONObject("data");
                        if (dataObj != null) {
                            data.basic.code = dataObj.optString("code");
                            data.basic.name = dataObj.optString("name");
                            data.basic.year3Grade = NumberParser.parseInt(dataObj.optString("year3grade"), 0);
                            data.basic.dispClass = dataObj.optString("dispclass");
                            data.basic.value = dataObj.optString("value1");
                            data.basic.value1Title = dataObj.optString("value1title");
                        }
                    }

                    JSONObject tgDescObj = json.optJSONObject("tgdesc");
                    if (tgDescObj != null) {
                        JSONObject dataObj = tgDescObj.optJSONObject("data");
                        data.manager.title = tgDescObj.optString("title");
                        if (dataObj != null) {
                            data.manager.uid = dataObj.optString("uid");
                            data.manager.photoUrl = dataObj.optString("photo");
                            data.manager.name = dataObj.optString("ucname");
                            data.manager.desc = dataObj.optString("desc");
                        }
                    }

                    JSONObject tjLyObj = json.optJSONObject("tjly");
                    if (tjLyObj != null) {
                        JSONObject dataObj = tjLyObj.optJSONObject("data");
                        data.notice.title = tjLyObj.optString("title");
                        if (dataObj != null) {
                            data.notice.content = dataObj.optString("content");
                            data.notice.date = dataObj.optString("publishdate");
                        }
                    }

                    JSONObject commentObj = json.optJSONObject("tjrdp");
                    if (commentObj != null) {
                        JSONArray arr = commentObj.optJSONArray("data");
                        data.commentsTitle = commentObj.optString("title");
                        String moreFlag = commentObj.optString("is_more");
                        // optString gives an empty string for a missing key, so an absent is_more
                        // yields false; this flag is separate from the hasMore field.
                        data.hasMore = moreFlag != null && moreFlag.equals("1");
                        if (arr != null) {
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject commentJson = arr.optJSONObject(i);
                                if (commentJson == null) {
                                    continue;
                                }
                                CommentItem item = new CommentItem();
                                item.content = commentJson.optString("content");
                                item.date = commentJson.optString("publishdate");
                                item.postText = commentJson.optString("poststr");
                                data.comments.add(item);
                            }
                            // The field now points at the same list as data.comments, so pages
                            // appended later in parseComments also appear in this FundDetail; when
                            // the data array is absent the field keeps its previous list.
                            comments = data.comments;
                            // For example, 10 comments sets hasMore true, while 15 or more leaves
                            // its earlier value.
                            if (comments.size() < COUNT) {
                                hasMore = true; //已经没有后续数据，不用再翻页
                            }
                        }
                    }
                    ((FundDetailListener) listener).onDetailLoaded(data);
                } catch (JSONException e) {
                    // On malformed JSON onDetailLoaded is not called; only the error text is sent.
                    e.printStackTrace();
                    listener.onError4("\u7ed3\u679c\u89e3\u6790\u9519\u8bef");
                }
                break;
            case "talent_fund_detail_comment":
                parseComments(text);
                break;
            default:
        }
    }

    private void parseComments(String text) {
        try {
            // Comment pages arrive as a bare JSON array, not wrapped in an object.
            JSONArray arr = new JSONArray(text);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject commentJson = arr.optJSONObject(i);
                if (commentJson == null) {
                    continue;
                }
                CommentItem item = new CommentItem();
                item.content = commentJson.optString("content");
                item.date = commentJson.optString("publishdate");
                item.postText = commentJson.optString("poststr");
                // Appends to the accumulated list, so the listener receives all comments so far,
                // not just this page.
                comments.add(item);
            }

            // Counts the raw array length, including skipped null entries; e.g. 7 entries sets
            // true, 15 sets false.
            if (arr.length() < COUNT) {
                hasMore = true; //最后一页，没有多余数据
            } else {
                hasMore = false;
            }
            ((FundDetailListener) listener).onCommentsLoaded(comments, hasMore);
        } catch (JSONException e) {
            e.printStackTrace();
            // On a parse error no listener method runs and no error text is reported.
            hasMore = true; //解析错误，不再翻页
        }
    }

    /**
     * The casts to this type in handleResult hold because the constructor only accepts a
     * FundDetailListener.
     */
    public interface FundDetailListener extends ParsedResponseListener {
        void onDetailLoaded(FundDetail detail);
        void onCommentsLoaded(List<CommentItem> comments, boolean hasMore);

    }
}
