package com.wellalio.education.config;

/*app主界面功能类型*/
public class MainFunctionType {

    /*排课管理*/
    public static final String SCHEDULE = "schedule";

    /*班级列表*/
    public static final String CLASSES = "classes";

    /*学生列表*/
    public static final String STUDENT = "student";

    /*教师列表*/
    public static final String TEACHER = "teacher";

    /*续费管理*/
    public static final String RENEW = "renew";

    /*奖贴管理*/
    public static final String STICKER = "sticker";

    /*奖励积分*/
    public static final String BONUS = "bonus";

    /*学生通知*/
    public static final String REPORT = "report";


}
