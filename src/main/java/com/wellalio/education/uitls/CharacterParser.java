/*
 * Maps each character on its own. ASCII passes through; any other character is encoded as GB2312,
 * and if its two-byte code falls in the level-one range it is replaced by the letter of the last
 * interval start not above that code.
 */
package com.wellalio.education.uitls;

import java.nio.charset.Charset;

/**
 * 汉字转拼音首字母，用于字母索引排序。
 * GB2312 一级汉字按拼音排序，按其编码区间即可得到首字母；
 * 二级汉字（按部首排序）和其他字符原样保留，调用方再把非 A-Z 归到 "#"。
 */
public class CharacterParser {

    /** 一级汉字各声母区间的起始编码（高字节 << 8 | 低字节），与 LETTERS 一一对应 */
    private static final int[] STARTS = {
            0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1};
    /**
     * Index i is the letter for codes from STARTS[i] up to the next start; both arrays hold 23
     * entries.
     */
    private static final char[] LETTERS = {
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j',
            'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's',
            't', 'w', 'x', 'y', 'z'};
    /** 一级汉字最后一个字（座）的编码 */
    private static final int END = 0xD7F9;

    private static CharacterParser instance;
    private final Charset gb2312 = Charset.forName("GB2312");

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * 逐字转换：一级汉字变为小写拼音首字母，其余字符不变。
     * 例如 "张三" 得到 "zs"，"Tom" 得到 "Tom"，"1班" 得到 "1b"；null 得到 ""。
     */
    public String getSelling(String chs) {
        if (chs == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(chs.length());
        for (int i = 0; i < chs.length(); i++) {
            sb.append(convert(chs.charAt(i)));
        }
        return sb.toString();
    }

    private char convert(char c) {
        if (c < 0x80) {
            return c;
        }
        byte[] bytes = String.valueOf(c).getBytes(gb2312);
        // Characters that GB2312 cannot encode as two bytes stay as they are.
        if (bytes.length != 2) {
            return c;
        }
        int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
        if (code < STARTS[0] || code > END) {
            return c;
        }
        // Walks down from the last start; a code equal to STARTS[1] stops at index 1 and gives
        // 'b'. The range check above ensures the loop stops at index 0 at the latest.
        int i = STARTS.length - 1;
        while (code < STARTS[i]) {
            i--;
        }
        return LETTERS[i];
    }
}
