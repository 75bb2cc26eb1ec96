/*
 * Plain data holder pairing a total class number with a string-keyed map of integers.
 */
package com.wellalio.education;

import java.util.Map;

public class NeedChargeClassesBean {
    public int totalClassNum;
    public Map<String,Integer> classTypeMap;
}
