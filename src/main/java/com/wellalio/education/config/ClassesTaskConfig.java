/*
 * Status words for class tasks, kept as the exact strings they are compared against.
 */
package com.wellalio.education.config;

public class ClassesTaskConfig {

    /*已提交*/
    public static final String waitCorrect = "waitCorrect";

    /*完成*/
    public static final String complete = "complete";

    /*等待提交*/
    public static final String waitHomework = "waitHomework";

    /*未提交*/
    public static final String waitCommit = "waitCommit";
}
