/*
 * Shows a grid of shortcut items whose configuration comes from propValue, which is parsed once in
 * onCreate. The fragment lifecycle runs onViewCreated after onCreate, so menuData and columnCount
 * are ready when the grid's column count and adapter are set. Tapping a shortcut opens its jump
 * target, with its support version, through IcsLinkOpener.
 */
package cn.com.ralvilix.ics;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class IcsShortCutMenuFragment extends BaseIcsFragment implements ShortcutMenuAdapter.ShortcutClickListener {
    private String cacheKey;
    private ShortCutMenuData menuData;
    private int columnCount;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        cacheKey = propValue;
        menuData = ShortCutMenuParser.parse(cacheKey);
        // A missing or non-positive cols value falls back to three columns. For example, 0 gives 3
        // and 4 stays 4.
        if(menuData.columnCount<=0){
            columnCount = 3;
        }else{
            columnCount = menuData.columnCount;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IcsShortCutGridView menu =view.findViewById(R.id.ics_menu);
        menu.setNumColumns(columnCount);
        menu.setAdapter(new ShortcutMenuAdapter(menuData.items,this));
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ics_short_cut_menu_fragment, container, false);
    }

    @Override
    public final void onShortcutClick(ShortCutMenuData.ShortCutMenuItem item) {
        IcsLinkOpener.openLink(getContext(),item.jumpTarget,item.supportVersion);
    }


}
