/*
 * Generic single-method callback that receives one value of type D.
 */
package cn.com.ralvilix.widget;

public interface DataCallback<D> {
    void accept(D data);
}
