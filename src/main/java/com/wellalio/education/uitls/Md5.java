/*
 * Computes the MD5 digest of a string encoded in the given charset and returns it as 32 lowercase
 * hex characters. An unknown charset or an unavailable MD5 algorithm surfaces as
 * IllegalArgumentException.
 */
package com.wellalio.education.uitls;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {

    /**
     * 字符串按 charsetName 编码后的 MD5，32 位小写十六进制，例如 MD5("abc", "utf-8") 得到
     * "900150983cd24fb0d6963f7d28e17f72"
     */
    public static String MD5(String source, String charsetName) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(charsetName));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Each byte gives two hex digits, high nibble first. The & 0xF removes the sign
                // extension of negative bytes, so byte -112 (0x90) yields "9" then "0".
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
