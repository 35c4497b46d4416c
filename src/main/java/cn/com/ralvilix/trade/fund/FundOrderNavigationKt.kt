/*
 * Three Context extensions start FundOrderSuccessActivity with extras that describe a finished
 * fund order. ResultType selects the screen: 0 for a buy, 1 for a redeem and 2 for a cancel. The
 * activity reads it to pick the title and the fragment, then hands all extras on as that
 * fragment's arguments, where CancelOp, ProductName, Amount and SNO fill the text views.
 */
@file:JvmName("FundOrderNavigationKt")

package cn.com.ralvilix.trade.fund

import android.content.Context
import android.content.Intent
import cn.com.ralvilix.model.account.LoginType

fun Context.gotoWmpBuySuccessActivity(productCode: String, productName: String, amount: String, sno: String, tradeLoginType: LoginType) {
    startActivity(Intent(this, FundOrderSuccessActivity::class.java).also {
        it.putExtra("ResultType", 0)
        // CancelOp is also set for buys, because the result fragment always puts it in front of
        // the product name.
        it.putExtra("CancelOp", "买入")
        it.putExtra("ProductCode", productCode)
        it.putExtra("ProductName", productName)
        it.putExtra("Amount", amount)
        it.putExtra("SNO", sno)
        // The activity reads this back with getSerializableExtra and a safe cast to LoginType.
        it.putExtra("loginType", tradeLoginType)
    })
}

fun Context.gotoWmpRedeemSuccessActivity(productCode: String, productName: String, amount: String, sno: String, tradeLoginType: LoginType) {
    startActivity(Intent(this, FundOrderSuccessActivity::class.java).also {
        it.putExtra("ResultType", 1)
        it.putExtra("CancelOp", "赎回")
        it.putExtra("ProductCode", productCode)
        it.putExtra("ProductName", productName)
        it.putExtra("Amount", amount)
        it.putExtra("SNO", sno)
        it.putExtra("loginType", tradeLoginType)
    })
}

/**
 * The caller passes the operation label as op, and no ProductCode extra is put for cancellations.
 */
fun Context.gotoWmpCancelOrderSuccessActivity(op: String, productName: String, amount: String, sno: String, tradeLoginType: LoginType) {
    startActivity(Intent(this, FundOrderSuccessActivity::class.java).also {
        it.putExtra("ResultType", 2)
        it.putExtra("CancelOp", op)
        it.putExtra("ProductName", productName)
        it.putExtra("Amount", amount)
        it.putExtra("SNO", sno)
        it.putExtra("loginType", tradeLoginType)
    })
}
