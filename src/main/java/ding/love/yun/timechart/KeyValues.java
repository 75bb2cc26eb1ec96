/*
 * One key paired with its list of wrapped values, plus an untyped extra object.
 */
package ding.love.yun.timechart;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间定位表的实体
 */
public class KeyValues<K, V> {
    public K key;
    public List<Value<V>> values;
    public Object extra;

    public KeyValues() {
        values = new ArrayList<>();
    }
}
