/*
 * Callback with one no-argument method, fired after a bulletin response is processed.
 */
package cn.com.ralvilix.model.bulletin;

public interface BulletinListener {
    void onBulletinsChanged();
}
