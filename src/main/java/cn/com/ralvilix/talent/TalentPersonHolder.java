/*
 * Holds one package-visible FocusChangeListener reference and has no logic.
 */
package cn.com.ralvilix.talent;

import cn.com.ralvilix.talent.person.FocusChangeListener;

public final class TalentPersonHolder {

    FocusChangeListener personRef;
}
