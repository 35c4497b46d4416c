/*
 * Fetches the broker queue for one code and market and splits the returned broker items into
 * numbered buy and sell groups for a BrokerQueueListener. sendRequest sends the code.market key
 * with this object as the response handler. processData walks the item list once. It closes the
 * current group when an item whose id starts with S arrives, or when the state changes between
 * neighbouring items, and hands each closed group to assignGroup. assignGroup stamps the group's
 * index, state and quote fields and files it in the sell or buy list by its first item's state;
 * the index it returns is threaded back so the next unmarked group takes the following number.
 */
package cn.com.ralvilix.level2.chart;

import cn.com.ralvilix.model.hq.QuoteField;

import com.drateto.core.BrokerInfoItem;
import com.drateto.core.request.BrokerInfoRequest;
import com.drateto.core.response.BrokerInfoResponse;
import com.drateto.core.response.Response;

import java.util.ArrayList;
import java.util.List;

public final class BrokerQueueRequest extends BaseQueryModel {

    /**
     * One run of consecutive broker items that all share a state, kept in the order the response
     * listed them.
     */
    public static final class BrokerQueueGroup {

        public ArrayList<BrokerInfoItem> items = new ArrayList<>();

        /**
         * Index parsed from the closing marker id or counted on from the previous group; 0 when
         * the marker's digits don't parse.
         */
        public int groupIndex;
        public int state;
        /**
         * Set only for indexes 1 to 10, to the side's level fields of the same number; left null
         * for any other index.
         */
        public QuoteField primaryField;
        public QuoteField secondaryField;
    }

    public interface BrokerQueueListener extends BaseHqModel.BaseListener {
        void onBrokerQueue(List<BrokerQueueGroup> buyList, List<BrokerQueueGroup> sellList);
    }

    private BrokerInfoRequest brokerInfoRequest = new BrokerInfoRequest();

    public BrokerQueueRequest(BrokerQueueListener listener) {
        super(listener);
    }

    @Override
    protected final void sendRequest() {
        // The key is code and market joined by a dot, e.g. code 600000 and market SH give
        // 600000.SH.
        brokerInfoRequest.send(mCode + "." + mMarket, this);
    }

    @Override
    protected final void processData(Response response) {
        BrokerInfoResponse r = (BrokerInfoResponse) response;
        ArrayList<BrokerInfoItem> all = r.list;

        ArrayList<BrokerQueueGroup> sellList = new ArrayList<>();
        ArrayList<BrokerQueueGroup> buyList = new ArrayList<>();

        // Group being filled; after each hand-off to assignGroup it is replaced, and assignGroup
        // files nothing for an empty one.
        BrokerQueueGroup group = new BrokerQueueGroup();
        String current;
        int groupIndex = 0;

        for (int i = 0; i < all.size(); i++) {
            BrokerInfoItem item = all.get(i);
            // Items without an id are dropped; they neither close nor join a group.
            if (item.id == null || item.id.length() == 0) {
                continue;
            }

            // An id starting with S ends the current group and supplies its index, e.g. items A, B
            // then S1 file {A, B} as group 1; the marker item itself joins no group.
            if (item.id.startsWith("S")) {
                groupIndex = assignGroup(item.id, sellList, buyList, group);
                group = new BrokerQueueGroup();
            } else {
                // A state change closes the group without a marker and gives it the next index:
                // after group 2, a state-1 item following state-0 items files those items as group
                // 3.
                if (!group.items.isEmpty() && group.items.get(group.items.size() - 1).state != item.state) {
                    current = "S" + String.valueOf(++groupIndex);
                    groupIndex = assignGroup(current, sellList, buyList, group);
                    group = new BrokerQueueGroup();
                }
                group.items.add(item);
            }
        }

        // Trailing items not followed by a marker are numbered after the last index used.
        if (!group.items.isEmpty()) {
            current = "S" + String.valueOf(++groupIndex);
            assignGroup(current, sellList, buyList, group);
        }

        BrokerQueueListener listener = (BrokerQueueListener) mListener;
        // Buy groups go first, as the listener signature orders them.
        listener.onBrokerQueue(buyList, sellList);
    }

    /**
     * Returns the number after the first character of current, e.g. S4 gives 4, or 0 if it doesn't
     * parse. An empty group is only parsed, not filed, so a leading marker still advances the
     * count.
     */
    private static int assignGroup(String current, List<BrokerQueueGroup> sellList,
                                   List<BrokerQueueGroup> buyList, BrokerQueueGroup group) {
        String groupText = current.substring(1);
        int groupIndex = 0;
        try {
            groupIndex = Integer.parseInt(groupText);
        } catch (NumberFormatException ignore) {
        }
        if (group.items.size() == 0) {
            return groupIndex;
        }
        BrokerInfoItem first = group.items.get(0);
        // state 0 marks the sell side
        boolean sell = first.state == 0;
        group.groupIndex = groupIndex;
        group.state = first.state;
        // Indexes outside 1 to 10, including 0 from an unparseable marker, leave both quote fields
        // null, yet the group is still filed below.
        switch (groupIndex) {
            case 1:
                if (sell) {
                    group.primaryField = QuoteField.SJ1;
                    group.secondaryField = QuoteField.SL1;
                } else {
                    group.primaryField = QuoteField.BJ1;
                    group.secondaryField = QuoteField.BL1;
                }
                break;
            case 2:
                if (sell) {
                    group.primaryField = QuoteField.SJ2;
                    group.secondaryField = QuoteField.SL2;
                } else {
                    group.primaryField = QuoteField.BJ2;
                    group.secondaryField = QuoteField.BL2;
                }
                break;
            case 3:
                if (sell) {
                    group.primaryField = QuoteField.SJ3;
                    group.secondaryField = QuoteField.SL3;
                } else {
                    group.primaryField = QuoteField.BJ3;
                    group.secondaryField = QuoteField.BL3;
                }
                break;
            case 4:
                if (sell) {
                    group.primaryField = QuoteField.SJ4;
                    group.secondaryField = QuoteField.SL4;
                } else {
                    group.primaryField = QuoteField.BJ4;
                    group.secondaryField = QuoteField.BL4;
                }
                break;
            case 5:
                if (sell) {
                    group.primaryField = QuoteField.SJ5;
                    group.secondaryField = QuoteField.SL5;
                } else {
                    group.primaryField = QuoteField.BJ5;
                    group.secondaryField = QuoteField.BL5;
                }
                break;
            case 6:
                if (sell) {
                    group.primaryField = QuoteField.SJ6;
                    group.secondaryField = QuoteField.SL6;
                } else {
                    group.primaryField = QuoteField.BJ6;
                    group.secondaryField = QuoteField.BL6;
                }
                break;
            case 7:
                if (sell) {
                    group.primaryField = QuoteField.SJ7;
                    group.secondaryField = QuoteField.SL7;
                } else {
                    group.primaryField = QuoteField.BJ7;
                    group.secondaryField = QuoteField.BL7;
                }
                break;
            case 8:
                if (sell) {
                    group.primaryField = QuoteField.SJ8;
                    group.secondaryField = QuoteField.SL8;
                } else {
                    group.primaryField = QuoteField.BJ8;
                    group.secondaryField = QuoteField.BL8;
                }
                break;
            case 9:
                if (sell) {
                    group.primaryField = QuoteField.SJ9;
                    group.secondaryField = QuoteField.SL9;
                } else {
                    group.primaryField = QuoteField.BJ9;
                    group.secondaryField = QuoteField.BL9;
                }
                break;
            case 10:
                if (sell) {
                    group.primaryField = QuoteField.SJ10;
                    group.secondaryField = QuoteField.SL10;
                } else {
                    group.primaryField = QuoteField.BJ10;
                    group.secondaryField = QuoteField.BL10;
                }
                break;
        }
        // The side comes from the first item only; the state check in processData keeps every item
        // in a group on that same side.
        if (sell) {
            sellList.add(group);
        } else {
            buyList.add(group);
        }
        return groupIndex;
    }
}
