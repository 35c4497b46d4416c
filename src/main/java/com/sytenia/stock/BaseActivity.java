package com.sytenia.stock;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import cn.galvizo.gui.widget.CommonTitleBar;

/** The legacy fragment screens' base: a title bar (back, title, a right button) above the content. */
public class BaseActivity extends AppCompatActivity {
    protected CommonTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar = new CommonTitleBar(this);
        View content = findViewById(android.R.id.content);
        ViewGroup parent = (ViewGroup) content.getParent();
        parent.addView(titleBar, parent.indexOfChild(content));
        titleBar.getBackBtn().setOnClickListener(v -> onBackPressed());
    }
}
