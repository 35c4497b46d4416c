/*
 * Routes each network callback by command prefix: "fundquery" goes to detail parsing and
 * "fundorder" goes to serial-number parsing. Results are reported to one FundListener. Commands
 * with any other prefix are ignored on both the error path and the data path. Subclasses supply
 * submitOrder and sendRequest.
 */
package cn.com.ralvilix.model.trade.fund2;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public abstract class FundResponseHandler implements ResponseCallback {
  /**
   * Must be set through setListener before any response arrives, because every routed path calls
   * it without a null check.
   */
  protected FundListener listener;

  public final void setListener(FundListener listener) {
    this.listener = listener;
  }

  @Override
  public final void onError(String cmd, ErrorKind e) {
    if (cmd.startsWith("fundquery")) {
      listener.onQueryResult(e);
    } else if (cmd.startsWith("fundorder")) {
      listener.onOrderResult(e);
    }
  }

  @Override
  public final void onData(String cmd, RecordTable[] data) {
    if (cmd.startsWith("fundquery")) {
      parseFundDetail(data);
    } else if (cmd.startsWith("fundorder")) {
      parseFundOrder(data);
    }
  }

  /**
   * An empty array reports onError. An error table reports onFailure with its first string and
   * discards fields already gathered from earlier tables. Otherwise one FundDetail is filled
   * across all tables and delivered once at the end.
   */
  protected void parseFundDetail(RecordTable[] data) {
    if (data.length == 0) {
      listener.onError("结果解析错误");
      return;
    }
    FundDetail fundDetail = new FundDetail();
    for (RecordTable record : data) {
      if (record.isError()) {
        listener.onFailure(record.getFirstString());
        return;
      }

      // Tables are told apart by their status prefix. A later ofcodeinfo table overwrites earlier
      // values, and tables with other prefixes are skipped.
      if (record.status.startsWith("ofcodeinfo")) {
        fundDetail.ofCode = record.getString("ofcode");
        fundDetail.ofName = record.getString("ofname");
        fundDetail.nav = record.getString("nav");
        fundDetail.taCode = record.getString("tacode");
        fundDetail.taName = record.getString("taname");
        fundDetail.shareClass = record.getString("~shareclass");
        fundDetail.checkSdx = record.getString("ischecksdx");
        fundDetail.riskLevel = record.getString("~risklevel");
        fundDetail.tips = record.getString("tips");
        fundDetail.chargeWay = record.getString("chargeway");

        // The sign-related FundInfo is built only when the issign column exists; otherwise
        // fundDetail.fundInfo is left unset.
        if (record.getColumn("issign") != null) {
          FundInfo fundInfo = new FundInfo();
          fundInfo.isSign = record.getString("issign");
          fundInfo.answer = record.getString("ans");
          fundInfo.isOpen = record.getString("isopen");
          fundInfo.signFuncNo = record.getString("signfuncno");
          fundDetail.fundInfo = fundInfo;
        }
      } else if (record.status.startsWith("fundinfo")) {
        fundDetail.fundAvl = record.getString("fundavl");
      }
    }
    listener.onFundDetail(fundDetail);
  }

  protected void parseFundOrder(RecordTable[] data) {
    if (data.length == 0) {
      listener.onFailure("结果解析错误");
      return;
    }
    // Only the first table is examined. An empty array goes to onFailure here, unlike the onError
    // used in parseFundDetail.
    RecordTable record = data[0];
    if (record.isError()) {
      listener.onFailure(record.getFirstString());
      return;
    }
    String serialNo = record.getString("sno");
    listener.onSerialNo(serialNo);
  }

  public abstract void submitOrder(String netAddr, String riskSignNo, FundOrderRequest request, String localIp);

  public abstract void sendRequest(String localCmd, String comUrl);

  public interface FundListener {
    void onFundDetail(FundDetail fundDetail);

    void onQueryResult(ErrorKind e);

    void onOrderResult(ErrorKind e);

    void onFailure(String msg);

    void onSerialNo(String serialNo);

    void onError(String err);
  }
}
