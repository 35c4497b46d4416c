/*
 * Callback through which a bar's type string is passed up to the hosting context.
 */
package cn.com.ralvilix.talent.mine;

public interface FindConsultPersonListener {
    void onFindConsultPerson(String type);
}
