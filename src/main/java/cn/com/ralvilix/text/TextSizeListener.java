/*
 * Single-method callback that receives a text size in pixels.
 */
package cn.com.ralvilix.text;

public interface TextSizeListener {
    void setTextSize(float pixelSize);
}
