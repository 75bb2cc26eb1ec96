/*
 * Click callbacks with empty default bodies, so subclasses override only the events they handle.
 */
package ding.love.yun.timechart;

public class KeyValuesListener<K, V> {

    public void onKeyClick(K key) {

    }

    public void onValueClick(V value) {

    }

    public void onKeyValueClick(K key, V value, int position) {
    }

    public void onKeyValueClick(K key, V value) {
    }
}
