/*
 * Adds a typed label, keyType, to a list of key-value groups.
 */
package ding.love.yun.timechart;

public class KeyValuesListBeanWithTypes<K, V, T> extends KeyValuesListBean<K, V> {
    public T keyType;
}
