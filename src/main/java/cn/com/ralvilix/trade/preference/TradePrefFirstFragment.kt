/*
 * A trade preferences screen that shows values held in TradeCache and TradePreferences and writes
 * the user's changes back to them. onAttach requires the host context to implement
 * TradePrefFirstListener, and row clicks are handed to that host. onResume loads the cached state
 * into radio groups, labels and toggles. The radio and toggle listeners then change that same
 * state object in memory. onPause saves the protect-price inputs and then calls saveState and
 * saveSettings, so edits are only persisted when the fragment pauses.
 */
package cn.com.ralvilix.trade.preference

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.fragment.app.Fragment
import cn.com.ralvilix.click.setSafeClickListener
import cn.com.ralvilix.interactive.Interactives
import cn.com.ralvilix.model.trade.config.TradeSettings
import cn.com.ralvilix.model.trade.config.TradeCache
import cn.com.ralvilix.trade.R
import cn.com.ralvilix.trade.TradePreferences
import com.ralvilix.softkeyboard.KeyboardMode
import com.ralvilix.softkeyboard.SoftKeyboardManager

class TradePrefFirstFragment: Fragment(), CompoundButton.OnCheckedChangeListener {

    /**
     * Callbacks the host must provide; the fragment itself only handles colour choices, the
     * fingerprint toggle and the protect-price inputs.
     */
    interface TradePrefFirstListener {
        fun onLoadRequested()
        fun onPriceRowClicked(gnlx: String)
        fun onPatternLockClicked()
        fun onAutoLockClicked()
        fun onAccountProtectChanged(detailFlag: Boolean)
    }

    /**
     * Both lateinit fields are set in onAttach, so any use before attachment throws.
     */
    private lateinit var mListener: TradePrefFirstListener
    private lateinit var keyboardUtil: SoftKeyboardManager

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast at attach time, so a host without the interface never reaches the click
        // handlers that call mListener.
        if (context !is TradePrefFirstListener)
            throw ClassCastException("$context must implement OnTradePrefFirstFraListener")
        mListener = context
        keyboardUtil = SoftKeyboardManager(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.pref_first_fragment, container, false)
    }

    @SuppressLint("MissingPermission")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The buy and sell rows share one callback and are told apart by the "B" or "S" argument.
        requireView().findViewById<LinearLayout>(R.id.buyPriceLL).setSafeClickListener{
            mListener.onPriceRowClicked("B")
        }
        requireView().findViewById<LinearLayout>(R.id.sellPriceLL).setSafeClickListener{
            mListener.onPriceRowClicked("S")
        }
        // Only the switch shows or hides the two protect-price rows; they start hidden below and
        // stay hidden until the switch turns on.
        requireView().findViewById<ToggleButton>(R.id.kcbProtectPriceSwitch).setOnCheckedChangeListener { _, isChecked ->
            setProtectPriceVisible(isChecked)
        }
        requireView().findViewById<LinearLayout>(R.id.kcbBuyProtectPriceRow).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.kcbSellProtectPriceRow).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.autoLockLL).setSafeClickListener{
            mListener.onAutoLockClicked()
        }
        requireView().findViewById<LinearLayout>(R.id.patternLL).setSafeClickListener{
            mListener.onPatternLockClicked()
        }
        // Devices without fingerprint hardware lose the whole fingerprint row, so the toggle below
        // can't be reached there.
        if (!FingerprintManagerCompat.from(context!!).isHardwareDetected)
            requireView().findViewById<RelativeLayout>(R.id.fingerUnlockLL).visibility = View.GONE
        // A click listener, not a checked-change one, so setting isChecked in onResume does not
        // report to the host; only user taps do.
        requireView().findViewById<ToggleButton>(R.id.accountprotect_tb).setOnClickListener{
            mListener.onAccountProtectChanged(requireView().findViewById<ToggleButton>(R.id.accountprotect_tb).isChecked)
        }
        // Called last, after every view handler is wired.
        mListener.onLoadRequested()
    }

    override fun onResume() {
        super.onResume()
        // The listener is set before the buttons are checked, so restoring may write back to
        // state. For example, pageNo 7 falls to the else branch and checks the default button; if
        // that changes the selection, the listener stores pageNo 0.
        requireView().findViewById<RadioGroup>(R.id.ccykTL).setOnCheckedChangeListener(CcykColorListener)
        when (TradeCache.getState().pageNo) {
            1 -> requireView().findViewById<RadioButton>(R.id.ccyk_yhklColor).isChecked = true
            2 -> requireView().findViewById<RadioButton>(R.id.ccyk_ylkhColor).isChecked = true
            else -> requireView().findViewById<RadioButton>(R.id.ccyk_defaultColor).isChecked = true
        }

        requireView().findViewById<RadioGroup>(R.id.orderColorTL).setOnCheckedChangeListener(OrderColorListener)
        when (TradeCache.getState().pageSize) {
            1 -> requireView().findViewById<RadioButton>(R.id.order_bhslColor).isChecked = true
            2 -> requireView().findViewById<RadioButton>(R.id.order_shblColor).isChecked = true
            else -> requireView().findViewById<RadioButton>(R.id.order_defaultColor).isChecked = true
        }
        val tradeState = TradeCache.getState()
        requireView().findViewById<TextView>(R.id.buyPriceTv).text = tradeState.priceType.mName
        requireView().findViewById<TextView>(R.id.sellPriceTv).text = tradeState.sellPriceType.mName
        // If this changes the switch state, the listener above fires, fills the inputs from
        // preferences and shows the rows.
        requireView().findViewById<ToggleButton>(R.id.kcbProtectPriceSwitch).isChecked =
            TradePreferences.isKcbProtectPriceEnabled()
        val tradeLockParam: TradeSettings = TradeCache.getSettings()
        // Falls back to 5 minutes when the stored value is not a number
        var autoLockTime = 5
        try {
            autoLockTime = tradeLockParam.defaultQuantity.toInt()
        } catch (e: Exception) {}
        requireView().findViewById<TextView>(R.id.autoLockTv).text =
            if (autoLockTime == 0) "永不锁屏" else "${autoLockTime}分钟"
        // The listener is detached while the stored value is applied, so restoring it does not run
        // the enrollment check or the dialog in onCheckedChanged. It is attached again afterwards.
        requireView().findViewById<ToggleButton>(R.id.fingerUnlockButton).setOnCheckedChangeListener(null)
        requireView().findViewById<ToggleButton>(R.id.fingerUnlockButton).isChecked =
            tradeState.hasMore
        requireView().findViewById<ToggleButton>(R.id.fingerUnlockButton).setOnCheckedChangeListener(this)
        requireView().findViewById<ToggleButton>(R.id.accountprotect_tb).isChecked =
            tradeState.showDetail
    }

    override fun onPause() {
        super.onPause()
        TradePreferences.setKcbProtectPriceEnabled(
            requireView().findViewById<ToggleButton>(R.id.kcbProtectPriceSwitch).isChecked)
        // The percentages are saved only while the switch is on; if it is off, the earlier stored
        // values are kept.
        if (requireView().findViewById<ToggleButton>(R.id.kcbProtectPriceSwitch).isChecked) {
            TradePreferences.setKcbBuyProtectPricePercent(
                requireView().findViewById<EditText>(R.id.kcbBuyProtectPrice).text.toString())
            TradePreferences.setKcbSellProtectPricePercent(
                requireView().findViewById<EditText>(R.id.kcbSellProtectPrice).text.toString())
        }
        // This saves the state and settings objects that the radio and toggle listeners changed in
        // memory.
        TradeCache.saveState()
        TradeCache.saveSettings()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A stateless singleton that gets the current state on each call. Button ids not in the when
     * leave pageNo unchanged.
     */
    private object CcykColorListener: RadioGroup.OnCheckedChangeListener {
        override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
            val tradeState = TradeCache.getState()
            when (group.checkedRadioButtonId) {
                R.id.ccyk_defaultColor -> {
                    tradeState.pageNo = 0
                }
                R.id.ccyk_yhklColor -> {
                    tradeState.pageNo = 1
                }
                R.id.ccyk_ylkhColor -> {
                    tradeState.pageNo = 2
                }
            }
        }
    }

    /**
     * Works like CcykColorListener, but for the order colour group, which it stores in pageSize.
     */
    private object OrderColorListener: RadioGroup.OnCheckedChangeListener {
        override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
            val tradeState = TradeCache.getState()
            when (group.checkedRadioButtonId) {
                R.id.order_defaultColor -> {
                    tradeState.pageSize = 0
                }
                R.id.order_bhslColor -> {
                    tradeState.pageSize = 1
                }
                R.id.order_shblColor -> {
                    tradeState.pageSize = 2
                }
            }
        }
    }

    /**
     * Only fingerUnlockButton is handled; this fragment registers itself on no other button.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val tradeState = TradeCache.getState()
        when (buttonView.id) {
            R.id.fingerUnlockButton -> {
                if (isChecked) {
                    // If no fingerprint is enrolled, unchecking the button calls this method again
                    // with false, which sets hasMore to false, and the user is told to enroll a
                    // fingerprint in system settings first.
                    if (FingerprintManagerCompat.from(context!!).hasEnrolledFingerprints()) {
                        tradeState.hasMore = true
                    } else {
                        buttonView.isChecked = false

                        Interactives.createDefault().showMessage("使用提示", "请先在系统设置-指纹中开启", this, 0)
                    }
                } else
                    tradeState.hasMore = false
            }
        }
    }


    /**
     * When enabled, the inputs are refilled from preferences each time, replacing any unsaved
     * text.
     */
    private fun setProtectPriceVisible(enable: Boolean) {
        if (enable) {
            requireView().findViewById<EditText>(R.id.kcbBuyProtectPrice).setText(
                TradePreferences.getKcbBuyProtectPricePercent())
            requireView().findViewById<EditText>(R.id.kcbSellProtectPrice).setText(
                TradePreferences.getKcbSellProtectPricePercent())
            // The two inputs are attached as a pair. The buy field gets the sell field in the
            // later slot, and the sell field gets the buy field in the earlier one.
            keyboardUtil.attach(
                activity,
                requireView().findViewById(R.id.kcbBuyProtectPrice),
                KeyboardMode.PROTECT_PRICE,
                null, requireView().findViewById(R.id.kcbSellProtectPrice),
                true
            )
            keyboardUtil.attach(
                activity,
                requireView().findViewById(R.id.kcbSellProtectPrice),
                KeyboardMode.PROTECT_PRICE,
                requireView().findViewById(R.id.kcbBuyProtectPrice), null,
                true
            )
            requireView().findViewById<LinearLayout>(R.id.kcbBuyProtectPriceRow).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.kcbSellProtectPriceRow).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.kcbBuyProtectPriceRow).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.kcbSellProtectPriceRow).visibility =
                View.GONE
        }
    }
}
