/*
 * Callback for when one talent is removed, with a toast text to show afterwards, or when all are
 * cleared.
 */
package cn.com.ralvilix.talent.mine;

public interface TalentActionListener {
  void onTalentRemoved(String afterActionToast);
  void onTalentsCleared();
}
