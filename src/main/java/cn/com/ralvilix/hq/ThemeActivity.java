/*
 * Base activity that applies ThemeHelper's style right after super.onCreate.
 */
package cn.com.ralvilix.hq;

import android.os.Bundle;

import cn.com.ralvilix.BaseActivity;

public class ThemeActivity extends BaseActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(ThemeHelper.getThemeStyle());
    }
}
