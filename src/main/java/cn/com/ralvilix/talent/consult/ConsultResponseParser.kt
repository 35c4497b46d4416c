/*
 * Turns a consult server reply into product objects and hands them to a ResponseListener. onData
 * reads only the first RecordTable and branches on its status: "ygdr" fills one ProductDetail from
 * the current row, and "mydr" walks every row into a list of ProductItem. Replies with any other
 * status, an error table or no tables produce no callback. ProductItem and ProductDetail are plain
 * holders whose fields are all strings copied from named columns.
 */
package cn.com.ralvilix.talent.consult

import cn.com.ralvilix.util.reflectToString
import com.talvirex.net.ErrorKind
import com.talvirex.net.android.ResponseCallback
import com.talvirex.table.RecordTable

/**
 * Pass an instance as the ResponseCallback of a request; results reach the listener given here.
 */
class ConsultResponseParser(private val listener: ResponseListener) : ResponseCallback {

    override fun onData(token: String, mrs: Array<RecordTable>) {
        val mr: RecordTable
        // Reading index 0 of an empty array throws, so an empty reply returns here without any
        // callback.
        try {
            mr = mrs[0]
        } catch (e: Exception) {
            return
        }

        // Error tables end processing here, so neither listener method is called.
        if (mr.isError) {
            mr.firstString
            return
        }

        // The detail branch reads columns from the table's current row without moving the cursor,
        // so only that one row is used.
        if (mr.status == "ygdr") {
            val detail = ProductDetail()
            detail.productCode = mr.getString("prdcode")
            detail.zid = mr.getString("zid")
            detail.zname = mr.getString("zname")
            detail.zsDate = mr.getString("zsdate")
            detail.expAll = mr.getString("exp_all")
            detail.expDay = mr.getString("exp_d")
            detail.expWeek = mr.getString("exp_w")
            detail.expMonth = mr.getString("exp_m")
            detail.freePrice = mr.getString("zfreeprice")
            detail.marketPrice = mr.getString("zmprice")
            detail.saleDesc = mr.getString("zsaledesc")
            detail.discount = mr.getString("zdiscount")
            detail.zcName = mr.getString("zcname")
            detail.zuid = mr.getString("zuid")
            detail.imgUrl = mr.getString("uimgurl")
            detail.drLabel = mr.getString("drlb")
            detail.drBuy = mr.getString("drbuy")
            detail.drFreeBuy = mr.getString("drfreebuy")
            detail.drDetail = mr.getString("drxq")
            detail.tagName = mr.getString("tagname")
            listener.onDetailLoaded(detail)
        } else if (mr.status == "mydr") {
            val list = ArrayList<ProductItem>()
            // The cursor is reset to the first row, so the loop sees every row whatever position
            // the table was left at.
            mr.moveFirst()
            while (!mr.isAfterLast) {
                val item = ProductItem()
                item.productCode = mr.getString("prdcode")
                item.zid = mr.getString("zid")
                item.zname = mr.getString("zname")
                item.matureDate = mr.getString("maturedate")
                item.zsDate = mr.getString("zsdate")
                item.expAll = mr.getString("exp_all")
                item.expWeek = mr.getString("exp_w")
                item.sName = mr.getString("sname")
                item.sType = mr.getString("stype")
                item.dDate = mr.getString("ddate")
                item.zSymbol = mr.getString("zsymbol")
                item.zAct = mr.getString("zact")
                item.zActFlag = mr.getString("zactflag")
                item.myDr = mr.getString("mydr")
                item.drDetail = mr.getString("drxq")
                list.add(item)
                // Advancing is what ends the loop; without it isAfterLast would never become true.
                mr.moveNext()
            }
            // A table with no rows still reaches the listener, as an empty list.
            listener.onListLoaded(list)
        }
    }

    override fun onError(token: String, netError: ErrorKind) {
    }

    interface ResponseListener {
        fun onListLoaded(items: List<ProductItem>)
        fun onDetailLoaded(detail: ProductDetail)
    }

    /**
     * Every field starts as an empty string, so a row lacking a column still yields a usable item.
     */
    class ProductItem {
        var productCode = ""
        var zid = ""
        var zname = ""
        var matureDate = ""
        var zsDate = ""
        var expAll = ""
        var expWeek = ""
        var sName = ""
        var sType = ""
        var dDate = ""
        var zSymbol = ""
        var zAct = ""
        var zActFlag = ""
        var myDr = ""
        var drDetail = ""

        /**
         * Prints the fields through reflectToString instead of the default identity string.
         */
        override fun toString(): String {
            return reflectToString(this)
        }
    }

    /**
     * Holds a single product row for onDetailLoaded; it has more price and description columns
     * than ProductItem.
     */
    class ProductDetail {
        var productCode = ""
        var zid = ""
        var zname = ""
        var zsDate = ""
        var expAll = ""
        var expDay = ""
        var expWeek = ""
        var expMonth = ""
        var freePrice = ""
        var marketPrice = ""
        var saleDesc = ""
        var discount = ""
        var zcName = ""
        var zuid = ""
        var imgUrl = ""
        var drLabel = ""
        var drBuy = ""
        var drFreeBuy = ""
        var drDetail = ""
        var tagName = ""

        override fun toString(): String {
            return reflectToString(this)
        }
    }
}
