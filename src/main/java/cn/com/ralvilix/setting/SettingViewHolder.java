/*
 * Base row holder for the settings list: bind() records the item, writes its name into the view
 * with id name, then calls the subclass update() to fill in the rest.
 */
package cn.com.ralvilix.setting;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SettingViewHolder extends RecyclerView.ViewHolder {
    protected SettingItem itemType;

    public SettingViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void update();

    public SettingItem getItemType (){
        return itemType;
    }

    protected final String getString(int res) {
        return itemView.getResources().getString(res);
    }

    public final void bind(SettingItem settingItem) {
        // Must be set before update(), since subclasses switch on itemType there.
        this.itemType = settingItem;
        TextView name = (TextView) itemView.findViewById(R.id.name);
        name.setText(itemType.name);
        update();
    }

    /**
     * Overridden to return false by rows that take input through their own widgets or only show a
     * value.
     */
    public boolean isClickable() {
        return true;
    }
}
