package cn.com.ralvilix.assets.templet;

import cn.com.ralvilix.assets.parser.TreeNode.BaseNode;

/**
 * Callbacks from template views. Notes send their tip text, and account rows send
 * ActionNode.extra.
 */
public interface TempletListener
{
    /**
     * 点击事件
     *
     * @param noteView 点击事件提示语
     */
    void onNoteClick(String noteView);

    /**
     * 更新分组
     * @param nodeGroup 分组
     * @param label 标签
     */
    void onGroupUpdate(BaseNode nodeGroup, String label);

    /**
     * 点击资金账户
     * @param account 账户
     */
    void onAccountClick(String account);
}
