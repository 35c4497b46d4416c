/*
 * Network result callback that turns a "riskresult" reply into a RatingInfo for a RatingListener;
 * any other tag is ignored. It checks, in order, for a network error, a parse failure and a server
 * error message, and reports the rating only when none of these occurs.
 */
package cn.com.ralvilix.model.trade.survey;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

public final class RatingHandler implements ResultCallback {
    RatingListener listener;

    public RatingHandler(RatingListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResult(String tag, byte[] data, ErrorKind err) {
        switch (tag) {
            default:
                break;
            case "riskresult":
                // Without a listener the reply is dropped before any parsing.
                if (listener == null) return;

                if (err != null) {
                    listener.onRatingNetError(err);
                    return;
                }

                RecordTable record;
                try {
                    record = new RecordTable(data);
                } catch (Exception e) {
                    listener.onRatingError("结果解析错误");
                    return;
                }

                // A server error row carries its message in the first string, which is passed on
                // as is.
                if (record.isError()) {
                    String msg = record.getFirstString();
                    listener.onRatingError(msg);
                    return;
                }

                RatingInfo info = new RatingInfo();
                info.date = record.getString("rating_date");
                info.ratingLevel = record.getString("rating_lvl");
                info.ratingLevelName = record.getString("rating_lvl_name");
                info.surveyScore = record.getString("survey_score");

                listener.onRatingLoaded(info);
                break;
        }
    }


    public interface RatingListener {
        void onRatingNetError(ErrorKind err);

        void onRatingLoaded(RatingInfo info);

        void onRatingError(String msg);
    }

    public static final class ReportErrorRunnable
      implements Runnable
    {
      final RatingHandler handler;
      final String message;

      public ReportErrorRunnable(RatingHandler handler, String message) {
        this.handler = handler;
        this.message = message;
      }

      @Override
      public final void run() {
        // The listener is read when run, not when constructed, so the message reaches whatever
        // listener the handler holds at that moment.
        this.handler.listener.onRatingError(this.message);
      }
    }
}
