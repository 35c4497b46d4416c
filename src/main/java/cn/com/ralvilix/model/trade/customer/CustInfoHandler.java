/*
 * Handles replies for two requests, "queryCustInfo" and "openAccount", and reports each through a
 * CustInfoCallback. The query branch parses the reply tables and fills a CustomerProfile from the
 * first table. It then splits the optional second table into delivery-type and delivery-way
 * key/value lists before making a single onCustInfoLoaded call. The open-account branch parses one
 * RecordTable and reports either success or the error text. Network errors go to a separate
 * callback for each request.
 */
package cn.com.ralvilix.model.trade.customer;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

public final class CustInfoHandler implements ResultCallback {
    /**
     * Package-visible field; CustInfoErrorTask and CustInfoOpenErrorTask read it directly. When it
     * is null, both reply branches return without doing anything.
     */
    CustInfoCallback callback;

    public CustInfoHandler(CustInfoCallback callback) {
        this.callback = callback;
    }

    public interface CustInfoCallback {
        void onOpenAccountNetError(ErrorKind errKind);
        void onCustInfoNetError(ErrorKind errKind);
        void onCustInfoError(String msg);
        void onOpenAccountError(String msg);
        void onOpenAccountSuccess();
        void onCustInfoLoaded(CustomerProfile custInfo, ArrayList<KeyValue> deliverTypes, ArrayList<KeyValue>deliverWays);
    }
    @Override
    public final void onResult(String reqId, byte[] result, ErrorKind errKind) {
        // Any reqId other than the two cases falls through the switch with no callback; a null
        // reqId makes the String switch throw.
        switch (reqId) {
            case "queryCustInfo":
                if (callback == null)
                    return;
                if (errKind != null){
                    callback.onCustInfoNetError(errKind);
                    return;
                }
                RecordTable[] tables;
                try {
                    tables = RecordTable.parseTables(result);
                } catch (Exception exp) {
                    callback.onCustInfoError("结果解析错误");
                    return;
                }
                // An empty array or a null first table is reported as an empty result rather than
                // as a parse error.
                if (tables.length == 0 || tables[0] == null){
                    callback.onCustInfoError("结果为空");
                    return;
                }
                if (tables[0].isError()) {
                    callback.onCustInfoError(tables[0].getFirstString());
                    return;
                }
                RecordTable custTable = tables[0];
                CustomerProfile customer = new CustomerProfile();
                customer.idType = custTable.getString("idtype");
                // The "~"-prefixed columns fill idTypeName and sexName, alongside the plain idtype
                // and sex columns.
                customer.idTypeName = custTable.getString("~idtype");
                customer.idNo = custTable.getString("idno");
                customer.custName = custTable.getString("custname");
                customer.sex = custTable.getString("sex");
                customer.sexName = custTable.getString("~sex");
                customer.postId = custTable.getString("postid");
                customer.address = custTable.getString("addr");
                customer.telNo = custTable.getString("telno");
                customer.email = custTable.getString("email");

                ArrayList<KeyValue> deliverTypes = new ArrayList<>();
                ArrayList<KeyValue> deliverWays =  new ArrayList<>();
                // The second table is optional. If it is missing, null or an error table, both
                // lists stay empty and the profile is still delivered.
                if (tables.length > 1 && tables[1] != null && !tables[1].isError()) {
                    RecordTable dictTable = tables[1];
                    for (dictTable.moveFirst(); !dictTable.isAfterLast(); dictTable.moveNext()) {
                        KeyValue kv = new KeyValue(dictTable.getString("iterm"),dictTable.getString("iterm_name"));
                        String id = dictTable.getString("id");
                        // Each row's id column picks the list, and rows with any other id or a
                        // null id are skipped. Example: a row with id "deliverway" adds its
                        // iterm/iterm_name pair to deliverWays.
                        if (id != null && id.equals("delivertype")) {
                            deliverTypes.add(kv);
                        } else if (id != null && id.equals("deliverway")) {
                            deliverWays.add(kv);
                        }
                    }
                }
                callback.onCustInfoLoaded(customer, deliverTypes, deliverWays);
                break;

            case "openAccount":
                if (callback == null)
                    return;
                if (errKind != null){
                    callback.onOpenAccountNetError(errKind);
                    return;
                }
                RecordTable resultTable;
                try {
                    resultTable = new RecordTable(result);
                } catch (Exception exp) {
                    callback.onOpenAccountError("结果解析错误");
                    return;
                }

                if (resultTable.isError()) {
                    callback.onOpenAccountError(resultTable.getFirstString());
                } else {
                    callback.onOpenAccountSuccess();
                }
                break;
        }
    }
}
