/*
 * Callback for a tapped consultant row, receiving its id and focus listener.
 */
package cn.com.ralvilix.talent.search;

import cn.com.ralvilix.talent.person.FocusChangeListener;

public interface ConsultantClickListener {
    void onConsultantClick(String consultantId, FocusChangeListener listener);
}
