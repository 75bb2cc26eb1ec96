/*
 * Wraps a list of key-values groups, created empty so callers can add straight away.
 */
package ding.love.yun.timechart;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 辅助类
 */
public class KeyValuesListBean<K, V> {
    public List<KeyValues<K, V>> KeyValues;

    public KeyValuesListBean() {
        KeyValues = new ArrayList<>();
    }
}
