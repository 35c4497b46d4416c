/*
 * Two static parsers. parseBrokerInfo splits a delimited string into groups, then records, then
 * fields, and builds one BrokerInfoItem per record, tagged with the index of its group as state.
 * parseOrderQuantity splits a comma list of ids and looks up each one in the shared HK participant
 * table, which it loads through HKParticipantParser and XmlModel on first use. It returns a
 * one-element list.
 */
package com.drateto.core.parser;

import com.drateto.core.BrokerInfoItem;
import com.drateto.core.HkParticipantHolder;
import com.drateto.core.OrderQuantityItem;
import com.drateto.core.model.XmlModel;
import com.drateto.core.response.BrokerInfoResponse;

import java.util.ArrayList;
import java.util.Hashtable;

public class BrokerInfoParser {

    private static final String[] brokerKeys = new String[] { "id", "corp", "corporation" };

    public static BrokerInfoResponse parseBrokerInfo(String data){


        BrokerInfoResponse response = new BrokerInfoResponse();
        // Null or empty data leaves response.list null rather than an empty list.
        if(data!=null && data.length() > 0){
            response.list = new ArrayList<BrokerInfoItem>();
            //按分组拆分，分组序号即为state
            String[] buySellGroup = data.split(Delimiters.VALUE_SEPARATOR);

            for(int i=0; i < buySellGroup.length; i++){
                String[] brokerGroup = buySellGroup[i].split(Delimiters.RECORD_SEPARATOR);

                for(String brokerStr:brokerGroup){
                    String[] brokers = brokerStr.split(Delimiters.FIELD_SEPARATOR);

                    BrokerInfoItem item = new BrokerInfoItem();
                    // Exactly three fields fill id, corp and corporation; any other count keeps
                    // only the first field as id. The item is added in every case, so an empty
                    // record still yields an item whose id is empty.
                    if(brokers.length == 3){
                        item.id = brokers[0];
                        item.corp = brokers[1];
                        item.corporation = brokers[2];
                        item.state = i;
                    }else if(brokers.length > 0){
                        item.id = brokers[0];
                        item.state = i;
                    }

                    response.list.add(item);
                }
            }
        }
        return response;
    }

    public static ArrayList<OrderQuantityItem> parseOrderQuantity(String strDataRule000103) {
        // Null or empty input returns null, not an empty list.
        if (strDataRule000103 == null || strDataRule000103.length() == 0){
            return null;
        }
        String str_000104[] = strDataRule000103.trim().split(",");
        ArrayList<OrderQuantityItem> ITEMS = new ArrayList<OrderQuantityItem>();
        // All ids share one item, with ID_ and QUANTITY_ kept as parallel lists at matching
        // indexes.
        OrderQuantityItem item = new OrderQuantityItem();
        item.QUANTITY_ = new ArrayList<String>(str_000104.length);
        item.ID_ = new ArrayList<String>(str_000104.length);
        // The table is filled only when the holder is empty, so later calls reuse the cached
        // table.
        if (HkParticipantHolder.getHkParticipant() == null){
            HkParticipantHolder.setHkParticipant(HKParticipantParser.parseHKParticipant(XmlModel.getInstance().getAllHkParticipant()));
        }
        Hashtable<String, String> allHkParticipant = HkParticipantHolder.getHkParticipant().HkParticipantItems;
        int size = str_000104.length;
        for (int i = 0; i < size; i++) {
            item.ID_.add(i, str_000104[i].trim());
            // Stores the table value for the trimmed id, or "" if the table or the entry is
            // missing, so both lists stay the same length. For example, "12, 34" gives ID_ of 12
            // and 34.
            item.QUANTITY_.add(i, allHkParticipant == null ? "" : (allHkParticipant.get(str_000104[i].trim()) == null ? ""
                    : allHkParticipant.get(str_000104[i].trim())));
        }
        ITEMS.add(item);
        return ITEMS;
    }
}
