/*
 * Inflates the tip floor layout and sets the info key "jgfw_mzsm" on its InfoMsgViewStatic before
 * returning the view; the fragment keeps no state and overrides no other lifecycle step.
 */
package cn.com.ralvilix.ics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.widget.InfoMsgViewStatic;

public class IcsMainTipFloor extends BaseIcsFragment{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ics_main_floor_tip,container,false);
        InfoMsgViewStatic  infoMsgViewStatic = view.findViewById(R.id.tip);
        infoMsgViewStatic.setInfoKey("jgfw_mzsm");
        return view;
    }
}
