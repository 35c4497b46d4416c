/*
 * A base fragment that reads the required LoginType from the "loginType" argument in onCreate. It
 * throws a RuntimeException when that argument is missing or null.
 */
package cn.com.ralvilix.trade;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.model.account.LoginType;

public class GlobalBaseTradeFragment extends Fragment {

    public LoginType loginType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();

        if( null != arguments){
            loginType= (LoginType) arguments.getSerializable("loginType");
        }
        if( null == loginType){
            throw new RuntimeException("没有传递登录类型参数");
        }
    }
}
