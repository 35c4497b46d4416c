package cn.com.ralvilix;

import android.content.Intent;

/**
 * Told of every activity result that a BaseActivity receives; each listener filters by
 * requestCode itself.
 */
public interface ActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent intent);
}
