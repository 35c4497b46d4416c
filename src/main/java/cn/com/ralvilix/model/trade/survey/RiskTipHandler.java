/*
 * Turns a multi-table "forceTip" reply into a RiskTipInfo for a TipHandlerListener. The first
 * table gives the tip texts through parseTipInfo. Later tables whose status is "signinfo" become
 * TradeTip lists through parseSignInfos, but only when isrisk is "3". Both parse methods are
 * static and are also used by RiskTipRequest and RiskSurveyRequest. Errors are reported in this
 * order: network, then parse failure or empty reply, then a server error row.
 */
package cn.com.ralvilix.model.trade.survey;

import cn.com.ralvilix.model.trade.base.TradeTip;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

public final class RiskTipHandler implements ResultCallback {
    TipHandlerListener listener;

    public RiskTipHandler(TipHandlerListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResult(String tag, byte[] data, ErrorKind err) {
        switch (tag) {
            default:
                break;
            case "forceTip":
                if (listener == null) return;

                if (err != null) {
                    listener.onTipNetError(err);
                    return;
                }

                RecordTable[] result;
                try {
                    result = RecordTable.parseTables(data);
                } catch (Exception e) {
                    listener.onTipError("结果解析错误");
                    return;
                }

                // parseTables can succeed and still return no tables; that case gets the same
                // message as a parse failure.
                if (result.length == 0) {
                    listener.onTipError("结果解析错误");
                    return;
                }

                RecordTable record = result[0];
                if (record.isError()) {
                    String msg = record.getFirstString();
                    listener.onTipError(msg);
                    return;
                }

                RiskTipInfo info = parseTipInfo(record);

                // Each matching table replaces signInfos, so with two signinfo tables the last one
                // wins. When isrisk is anything other than "3", signInfos stays null.
                for (int i = 1; i < result.length; i++) {
                    String status = result[i].status;

                    if (info.isRisk != null && info.isRisk.equals("3")
                            && status != null && status.equals("signinfo")) {
                        info.signInfos = parseSignInfos(result[i]);
                    }
                }

                listener.onTipLoaded(info);
                break;
        }
    }

    public final static RiskTipInfo parseTipInfo(RecordTable record) {
        RiskTipInfo info = new RiskTipInfo();
        // Reads only the first row; an error table yields a RiskTipInfo with every field null.
        record.moveFirst();
        if (!record.isError()) {
            info.isRisk = record.getString("isrisk");
            info.tips = record.getString("tips");
            info.fcTipsTitle = record.getString("fctipstitle");
            info.fcTips = record.getString("fctips");
            info.mrFcTipsTitle = record.getString("mrfctipstitle");
            info.mrFcTips = record.getString("mrfctips");
            info.fcFinishTitle = record.getString("fcfinishtitle");
            info.fcFinishTips = record.getString("fcfinishtips");
        }
        return info;
    }

    public final static ArrayList<TradeTip> parseSignInfos(RecordTable record) {
        ArrayList<TradeTip> list = new ArrayList<>();

        // Makes one TradeTip per row from first to last. An empty table gives an empty list, and
        // the cursor ends after the last row.
        record.moveFirst();
        while (!record.isAfterLast()) {
            TradeTip tip = new TradeTip();
            tip.title = record.getString("title");
            tip.type = record.getString("type");
            tip.content = record.getString("content");
            tip.webAddress = record.getString("webaddr");
            tip.request = record.getString("req");
            tip.answer = record.getString("ans");
            list.add(tip);
            record.moveNext();
        }

        return list;
    }

    public interface TipHandlerListener {
        void onTipLoaded(RiskTipInfo info);

        void onTipNetError(ErrorKind err);

        void onTipError(String msg);
    }

    public static final class ReportErrorRunnable
      implements Runnable
    {
      final RiskTipHandler handler;
      final String message;

      public ReportErrorRunnable(RiskTipHandler handler, String message) {
        this.handler = handler;
        this.message = message;
      }

      @Override
      public final void run() {
        // The listener is read when run, so the message reaches whatever listener the handler
        // holds at that moment.
        this.handler.listener.onTipError(this.message);
      }
    }
}
