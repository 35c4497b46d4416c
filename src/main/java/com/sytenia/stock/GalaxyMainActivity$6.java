package com.sytenia.stock;

import android.content.DialogInterface;

import com.sytenia.info.ui.yhBlockInfoText;
import com.sytenia.stock.data.MenuEntry;
import com.sytenia.stock.data.NewsLink;
import com.sytenia.stock.ui.BlockView;
import com.sytenia.stock.ui.yhBlockFrame;

import java.util.Vector;

/**
 * Handles a pick from the "more" list. Indices inside the vector map to its MenuEntry items. Any
 * index at or past the end opens registration info, the extra entry after them.
 */
public final class GalaxyMainActivity$6 implements DialogInterface.OnClickListener{

    public GalaxyMainActivity$6(GalaxyMainActivity mainActivity, Vector vector) {
        activity = mainActivity;
        items = vector;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Read before any block is created, so it names the block showing at click time. Each new
        // page uses it as parentBlock.
        BlockView parent = activity.frameManager.currentBlock;

        if (which >= items.size()) {
            // 注册信息
            yhBlockFrame blockFrame = (yhBlockFrame) activity.frameManager.createBlock(R.layout.yh_page_sethelp_registinfo);
            if (blockFrame != null) {
                blockFrame.prepare();
                blockFrame.parentBlock = parent;
                blockFrame.setTitleText("注册信息");
            }
        } else {
            MenuEntry moreItem = (MenuEntry) items.get(which);
            // Keys are matched lowercased and trimmed; unknown keys do nothing.
            String name = moreItem.key.toLowerCase().trim();
            if (name.equals("update")) {
                // 版本信息
                yhBlockFrame blockFrame = (yhBlockFrame) activity.frameManager.createBlock(R.layout.yh_page_sethelp_versioninfo);
                if (blockFrame != null) {
                    blockFrame.prepare();
                    blockFrame.parentBlock = parent;
                    blockFrame.setTitleText(moreItem.title);
                }
            } else if (name.equals("lltj")) {
                // 流量统计
                yhBlockFrame blockFrame = (yhBlockFrame) activity.frameManager.createBlock(R.layout.yh_page_sethelp_flowinfo);
                if (blockFrame != null) {
                    blockFrame.prepare();
                    blockFrame.parentBlock = parent;
                    blockFrame.setTitleText(moreItem.title);
                }
            } else if (name.equals("cssz")) {
                // 参数设置说明
                yhBlockFrame blockFrame = (yhBlockFrame) activity.frameManager.createBlock(R.layout.yh_page_sethelp_paramsinfo);
                if (blockFrame != null) {
                    blockFrame.prepare();
                    blockFrame.parentBlock = parent;
                    blockFrame.setTitleText(moreItem.title);
                }
            } else if (name.equals("recommend")) {
                // 推荐页面
                yhBlockFrame blockFrame = (yhBlockFrame) activity.frameManager.createBlock(R.layout.yh_page_recommend);
                if (blockFrame != null) {
                    blockFrame.prepare();
                    blockFrame.parentBlock = parent;
                    blockFrame.setTitleText(moreItem.title);
                }
            } else if (name.startsWith("newscontent")) {
                yhBlockInfoText infoText = (yhBlockInfoText) activity.getFrameManager().createBlock(R.layout.yh_page_infotext);

                if (infoText != null) {
                    // Parsed from the trimmed key after its prefix, keeping the address's case.
                    NewsLink news = NewsLink.parse(moreItem.key.trim().substring(NewsLink.PREFIX.length()));
                    infoText.setParentTitle(moreItem.title);
                    // The title and URL are set before prepare.
                    infoText.setRequestURL(news.url);
                    infoText.prepare();
                    infoText.parentBlock = parent;
                }
            }
        }
    }

    final Vector items;
    final GalaxyMainActivity activity;

}
