package cn.com.ralvilix.model.trade.agreement;

import com.talvirex.net.ErrorKind;

/**
 * TradeBase接口
 */
public interface TradeBaseListener {
    //错误kind
    void onErrorKind(ErrorKind kind);
    //错误信息
    void onErrorText(String text);
    //返回成功
    void onSuccess(String msgok);
}
