package cn.com.ralvilix.trade;

/**
 * 撤单 of the common account (Trade home 撤单 button, page type common_cancel); the credit menu opens
 * CancelOrderFragment itself.
 */
public class CommonCancelOrderFragment extends CancelOrderFragment {
}
