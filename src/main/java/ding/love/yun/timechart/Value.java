/*
 * Boxes a single value in a public, mutable content field.
 */
package ding.love.yun.timechart;

/**
 * 描述：对Value进行包装
 */
public class Value<T> {
    public T content;

    public Value(T content) {
        this.content = content;
    }
}
