package com.sytenia.stock;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import cn.galvizo.gui.widget.CommonTitleBar;

/**
 * The legacy fragment screens' base: a title bar (back, title, a right button) above the content,
 * which holds the container (R.id.container) the screens show their steps in.
 */
public class BaseActivity extends AppCompatActivity {
    protected CommonTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);
        titleBar = new CommonTitleBar(this);
        View content = findViewById(android.R.id.content);
        ViewGroup parent = (ViewGroup) content.getParent();
        parent.addView(titleBar, parent.indexOfChild(content));
        titleBar.getBackBtn().setOnClickListener(v -> onBackPressed());
    }
}
