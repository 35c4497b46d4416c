package cn.com.ralvilix.supermarket.fundaip.model;

import cn.com.ralvilix.model.hq.HqRequestSender;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class AipListHandler implements ResponseCallback {
    private AipListListener listener;

    public AipListHandler(AipListListener AipListListener) {
        this.listener = AipListListener;
    }

    /**
     * A null type or year leaves that filter out. Values are appended as given. For example, ("1",
     * null) sends "tc_mfuncno=1100&tc_sfuncno=323&aiptype=1".
     */
    public final void requestList(String str, String str2) {
        String str3 = "tc_mfuncno=1100&tc_sfuncno=323";
        if (str != null) {
            str3 = str3 + "&aiptype=" + str;
        }
        if (str2 != null) {
            str3 = str3 + "&aipyear=" + str2;
        }
        HqRequestSender.send("aip_calculator_list", str3, this);
    }

    @Override
    public final void onError3(String str, ErrorKind errorKind) {
        this.listener.onNetError(errorKind);
    }

    @Override
    public final void onData(String str, RecordTable[] recordTableArr) {
        // Only the first table is checked for null or a server error before all tables are read.
        RecordTable recordTable2 = null;
        if (recordTableArr == null || recordTableArr.length <= 0) {
            recordTable2 = null;
        } else {
            recordTable2 = recordTableArr[0];
        }

        if (recordTable2 == null) {
            this.listener.onError("结果解析错误");
        } else if (recordTable2.isError()) {
            this.listener.onError(recordTable2.getFirstString());
        } else {
            AipSearchResult result = new AipSearchResult();
            // Tables are matched by status. Both "gjdsj" and "aipsearch" replace funds, so
            // whichever comes later in the array wins. Only "aipsearch" rows carry tips and
            // status.
            for (RecordTable recordTable3 : recordTableArr) {
                String status = recordTable3.status;
                char c = 65535;
                int hashCode = status.hashCode();
                if (hashCode != -1208104720) {
                    if (hashCode != -921665460) {
                        if (hashCode == 98380280 && status.equals("gjdsj")) {
                            c = 1;
                        }
                    } else if (status.equals("rsname")) {
                        c = 0;
                    }
                } else if (status.equals("aipsearch")) {
                    c = 2;
                }
                switch (c) {
                    case 0:
                        result.name = recordTable3.getString("rsname");
                        break;
                    case 1:
                        result.parseFunds(recordTable3, false);
                        break;
                    case 2:
                        result.parseFunds(recordTable3, true);
                        break;
                }
            }

            this.listener.onResult(result);
        }
    }


    public interface AipListListener {
        void onResult(AipSearchResult AipSearchResult);

        void onError(String errMsg);

        void onNetError(ErrorKind errorKind);
    }

}
