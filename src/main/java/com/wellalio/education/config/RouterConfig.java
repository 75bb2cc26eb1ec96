/*
 * Route paths for ARouter, each a "/App/<module>/<page>" string grouped into nested static classes
 * by module. A navigation call opens a page only when the page is registered under the exact same
 * string, so a changed constant must match its page's registration character for character.
 * ARouter takes the first path segment as the default group, so every path here falls into the
 * group "App". LoginHelper uses MAIN and the ACCOUNT paths to route after login. The MEMBER_TEACH,
 * MEMBER_SCHEDULE and MEMBER_STATISTICS classes all share the "/App/Member/" prefix, so their page
 * names must stay distinct from each other.
 */
package com.wellalio.education.config;

/*ARouter路由地址*/
public class RouterConfig {

    /*app*/
    /*启动页*/
    public static final String START = "/App/Common/StartActivity";

    /*主界面*/
    public static final String MAIN = "/App/Common/MainActivity";

    /**
     * Sits in the Common module next to START and MAIN; the page name is all that separates them.
     */
    public static final String WELCOME = "/App/Common/WelcomeActivity";

    /**
     * The last segment is upper case, unlike its neighbours; paths are compared exactly, so the
     * case must stay as it is. It is a route path and is separate from MainFunctionType.REPORT,
     * which is the plain word "report".
     */
    public static final String REPORT = "/App/Common/REPORT";

    /*个人中心*/
    public static final String MEMBER = "/App/Common/MemberActivity";

    /*扫描二维码*/
    public static final String SCAN = "/App/Common/ScanQRCode";

    /**
     * SEARCH is a leading part of SEARCH_MORE's string, but routes match whole paths, so the two
     * open different pages.
     */
    public static final String SEARCH = "/App/Common/MainSearch";

    public static final String SEARCH_MORE = "/App/Common/MainSearchMore";


    /*登录注册模块*/
    public static class ACCOUNT {
        /*登录*/
        public static final String LOGIN = "/App/Account/LoginActivity";

        /*绑定手机号*/
        public static final String PHONE_BINDING = "/App/Account/PhoneBinding";

        /*注册*/
        public static final String REGISTER = "/App/Account/RegisterActivity";

        /*选择学校*/
        public static final String SELECT_SCHOOL = "/App/Account/SelectSchool";

        /*创建机构学校*/
        public static final String SCHOOL_CREATE = "/App/Account/SchoolCreate";

        /*加入学校*/
        public static final String SCHOOL_JOIN = "/App/Account/SchoolJoin";

        /*消息通知*/
        public static final String NOTICE_LIST = "/App/Account/NoticeList";

        /*消息详情*/
        public static final String NOTICE_DETAILS = "/App/Account/NoticeDetails";

        /*会员个人信息*/
        public static final String MEMBER_USER_INFO = "/App/Account/MemberUserInfo";

        /*修改手机号码*/
        public static final String CHANGE_PHONE = "/App/Account/ChangePhone";

        /*绑定新手机号码*/
        public static final String NEW_PHONE_BINDING = "/App/Account/NewPhoneBinding";

        /*修改昵称*/
        public static final String CHANGE_NICKNAME = "/App/Account/ChangeNickname";
    }

    /*学校信息*/
    public static class SCHOOL {
        /*学校信息*/
        public static final String SCHOOL_DETAILS = "/App/School/SchoolDetails";

        /*修改学校信息*/
        public static final String SCHOOL_EDIT_TEXT = "/App/School/SchoolEditText";

        /*切换切片*/
        public static final String SCHOOL_CHANGE = "/App/School/SchoolChange";
    }

    /*班级管理*/
    public static class CLASSES {
        /*班级列表*/
        public static final String CLASSES_MANAGE = "/App/Classes/ClassesManage";

        /*班级信息*/
        public static final String CLASSES_DETAILS = "/App/Classes/ClassesDetails";

        /*班级创建*/
        public static final String CLASSES_CREATE = "/App/Classes/ClassesCreate";

        /*班级修改*/
        public static final String CLASSES_CHANGE = "/App/Classes/ClassesChange";

        /*班级查询*/
        public static final String CLASSES_SEARCH = "/App/Classes/ClassesSearch";

        /*班级筛选*/
        public static final String CLASSES_FILTER = "/App/Classes/ClassesFilter";

        /*类型选择*/
        public static final String CLASSES_TYPE_SELECT = "/App/Classes/ClassesTypeSelect";

        /*班级类型修改*/
        public static final String CLASSES_TYPE_CREATE = "/App/Classes/ClassesTypeCreate";

        /*班级类型信息*/
        public static final String CLASSES_TYPE_DETAILS = "/App/Classes/ClassesTypeDetails";

        /*时间选择*/
        public static final String CLASSES_TIME_SELECT = "/App/Classes/ClassesTimeSelect";

        /*添加班级学生*/
        public static final String CLASSES_STUDENT_ADD = "/App/Classes/ClassesStudentAdd";

        /*班级学生信息*/
        public static final String CLASSES_STUDENT_INFO = "/App/Classes/ClassesStudentInfo";

        /*班级学生转班/删除*/
        public static final String CLASSES_STUDENT_CHANGE_OR_DELETE = "/App/Classes/ClassStudentChangeOrDelete";

        /*班级科目教师选择*/
        public static final String CLASSES_TEACHER_SELECT = "/App/Classes/ClassesTeacherSelect";

        /*修改班级类型*/
        public static final String CLASSES_CHANGE_TYPE = "/App/Classes/ClassesChangeType";

        /*修改班级信息*/
        public static final String CLASSES_CHANGE_INFO = "/App/Classes/ClassesChangeInfo";
    }

    /*学生管理*/
    public static class STUDENT {
        /*学生列表*/
        public static final String STUDENT_MANAGE = "/App/Student/StudentManage";

        /*学生信息*/
        public static final String STUDENT_DETAILS = "/App/Student/StudentDetails";

        /*学生创建*/
        public static final String STUDENT_CREATE = "/App/Student/StudentCreate";

        /*学生信息修改*/
        public static final String STUDENT_EDIT = "/App/Student/StudentEdit";

        /*学生个人信息*/
        public static final String STUDENT_INFO = "/App/Student/StudentInfo";

        /*学生个人编辑*/
        public static final String STUDENT_INFO_EDIT = "/App/Student/StudentInfoEdit";

        /*创建时选择身份*/
        public static final String STUDENT_SELECT_IDENTITY = "/App/Student/StudentSelectIdentity";

        /*查询用户*/
        public static final String STUDENT_SEARCH = "/App/Student/StudentSearch";

        /*个人学习情况*/
        public static final String STUDENT_EDUCATION = "/App/Student/StudentEducation";

        /*学生绑定二维码*/
        public static final String STUDENT_BINDING_QR = "/App/Student/StudentBinding";

        /*签到列表*/
        public static final String SIGN_IN_LIST = "/App/Student/SignInList";

        /*课程表*/
        public static final String COURSE_ORDER = "/App/Student/CourseOrder";

        /*课程详情*/
        public static final String COURSE_INFO = "/App/Student/CouresInfo";

        /*修改课程*/
        public static final String COURSE_MODIFY = "/App/Student/CourseModify";

        /*家长绑定*/
        public static final String STUDENT_PATRIARCH_BINDING = "/App/Student/StudentPatriarchBinding";

        /*一键家长绑定二维码*/
        public static final String STUDENT_PATRIARCH_BINDING_QR = "/App/Student/StudentPatriarchBindingQR";

        /*学生家长列表*/
        public static final String STUDENT_PATRIARCH = "/App/Student/StudentPatriarch";

        /*家长选择*/
        public static final String STUDENT_PATRIARCH_SELECT = "/App/Student/StudentPatriarchSelect";

        /*家长编辑*/
        public static final String STUDENT_PATRIARCH_EDIT = "/App/Student/StudentPatriarchEdit";

    }

    /*支付管理*/
    public static class PAY {
        /*支付详情管理*/
        public static final String PAY_DETAILS = "/App/Pay/PayDetails";

        /*支付折扣*/
        public static final String PAY_DISCOUNT = "/App/Pay/PayDiscount";

        /*支付积分*/
        public static final String PAY_BONUS = "/App/Pay/PayBonus";
    }

    /*老师管理*/
    public static class TEACHER {
        /*老师详情*/
        public static final String TEACHER_DETAILS = "/App/Teacher/TeacherDetails";

        /*老师创建*/
        public static final String TEACHER_CREATE = "/App/Teacher/TeacherCreate";

        /*老师管理*/
        public static final String TEACHER_MANAGE = "/App/Teacher/TeacherManage";

        /*老师查询*/
        public static final String TEACHER_SEARCH = "/App/Teacher/TeacherSearch";

        /*老师手机号查询*/
        public static final String TEACHER_PHONE_SEARCH = "/App/Teacher/TeacherPhoneSearch";

        /*老师工资*/
        public static final String TEACHER_MONEY = "/App/Teacher/TeacherMoney";

        /*老师工资详情*/
        public static final String TEACHER_MONEY_DETAILS = "/App/Teacher/TeacherMoneyDetails";

        /*添加老师排课时间*/
        public static final String TEACHER_SCHEDULE = "/App/Teacher/TeacherSchedule";

        /*老师二维码界面*/
        public static final String TEACHER_QR = "/App/Teacher/QR";
    }

    /*教务管理*/
    public static class SCHEDULE {
        /*学期创建*/
        public static final String SEMESTER_CREATE = "/App/Schedule/SemesterCreate";

        /*教务管理*/
        public static final String SCHEDULE_MANAGE = "/App/Schedule/ScheduleManage";

        /*教务详情*/
        public static final String SCHEDULE_DETAILS = "/App/Schedule/ScheduleDetails";

        /*课表新增*/
        public static final String COURSE_ADD = "/App/Schedule/CourseAdd";

        /*课表老师新增*/
        public static final String COURSE_TEACHER_ADD = "/App/Schedule/CourseTeacherAdd";

        /*排课选择老师设置*/
        public static final String COURSE_TEACHER_SETTING = "/App/Schedule/CourseTeacherSetting";

        /*课表教室*/
        public static final String COURSE_ROOM = "/App/Schedule/CourseRoom";

        /*课表时间*/
        public static final String COURSE_TIME = "/App/Schedule/CourseTime";

        /*教室创建*/
        public static final String ROOM_CREATE = "/App/Schedule/RoomCreate";

        /*教室管理*/
        public static final String ROOM_SCHEDULE = "/App/Schedule/RoomSchedule";

        /*教室排课管理*/
        public static final String ROOM_SCHEDULE_MANAGE = "/App/Schedule/RoomScheduleManage";
    }

    /*积分管理*/
    public static class BONUS {
        /*奖惩设置*/
        public static final String BONUS_SETTING = "/App/Bonus/BonusSetting";

        /*积分管理*/
        public static final String BONUS_MANAGE = "/App/Bonus/BonusManage";

        /*积分榜单*/
        public static final String BONUS_RANK = "/App/Bonus/BonusRank";

        /*积分模板*/
        public static final String BONUS_TEMP = "/App/Bonus/BonusTemp";

        /*积分模板详情*/
        public static final String BONUS_TEMP_DETAILS = "/App/Bonus/BonusTempDetails";

        /*积分发放搜索页*/
        public static final String BONUS_GRANT_SEARCH = "/App/Bonus/BonusGrantSearch";

        /*积分发放*/
        public static final String BONUS_GRANT = "/App/Bonus/BonusGrant";

        /*积分兑换*/
        public static final String BONUS_DESTROY = "/App/Bonus/BonusDestroy";

        /*发放历史记录*/
        public static final String BONUS_GRANT_HISTORY = "/App/Bonus/BonusGrantHistory";

        /*兑换历史记录*/
        public static final String BONUS_DESTROY_HISTORY = "/App/Bonus/BonusDestroyHistory";
    }


    /*续费管理*/
    public static class RENEW {
        /*续费管理*/
        public static final String RENEW_MANAGE = "/App/Renew/RenewManage";

        /*学生续费*/
        public static final String STUDENT_RENEW = "/App/Renew/StudentRenew";

        /*班级续费*/
        public static final String CLASSES_RENEW = "/App/Renew/ClassesRenew";
    }

    /*贴纸管理模块*/
    public static class STICKER {
        /*贴纸管理*/
        public static final String STICKER_MANAGE = "/App/Sticker/StickerManage";

        /*个人贴纸管理*/
        public static final String STICKER_PERSONAGE = "/App/Sticker/StickerPersonage";

        /*学生贴纸管理*/
        public static final String STICKER_STUDENT = "/App/Sticker/StickerStudent";

        /*班级贴纸管理*/
        public static final String STICKER_CLASSES = "/App/Sticker/StickerClasses";

        /*班级贴纸历史详情*/
        public static final String STICKER_CLASSES_DETAILS = "/App/Sticker/StickerClassesDetails";

        /*历史贴纸使用*/
        public static final String STICKER_DESTROY_HISTORY = "/App/Sticker/StickerDestroyHistory";
    }


    /*设置模块*/
    public static class SETTING {
        /**
         * The page segment here has no "Activity" suffix, unlike ACCOUNT_FEEDBACK; only the exact
         * string matters for routing.
         */
        public static final String HOME = "/App/Setting/Home";

        /*关于*/
        public static final String ABOUT = "/App/Setting/AboutApp";

        /*账号设置*/
        public static final String ACCOUNT_MANAGE = "/App/Setting/AccountManage";

        /*反馈*/
        public static final String ACCOUNT_FEEDBACK = "/App/Setting/FeedbackActivity";
    }

    /*人脸识别模块*/
    public static class FACE {
        /*检测界面*/
        public static final String DETECT = "/App/Face/FaceDetect";

        /*学生详情*/
        public static final String STUDENT = "/App/Face/FaceStudent";

        /*学生签到*/
        public static final String STUDENT_SIGN_IN = "/App/Face/FaceStudentSignIn";
    }

    //教务管理--->教师后台
    public static class MEMBER_TEACH {
        /*教学任务*/
        public static final String CLASSES_TASK = "/App/Member/ClassesTask";

        /*待办事项*/
        public static final String BACKLOG = "/App/Member/BacklogActivity";

        /*教学管理*/
        public static final String TEACH_MANAGE = "/App/Member/TeachManage";

        /*排课日程管理*/
        public static final String COURSE_CALENDAR = "/App/Member/CourseCalendar";

        /*教学详情*/
        public static final String TEACH_DETAILS = "/App/Member/TeachDetails";

        /*学生作业列表*/
        @Deprecated
        public static final String TASK_DETAILS = "/App/Member/TaskDetails";

        /*发布作业*/
        public static final String TASK_PUBLISH = "/App/Member/TaskPublish";

        /*课堂评语列表*/
        public static final String REMARK_LIST = "/App/Member/RemarkList";

        /*课堂评语发布*/
        public static final String REMARK_PUBLISH = "/App/Member/RemarkPublish";

        /*教学签到*/
        public static final String STUDENT_SIGN_IN = "/App/Member/StudentSignIn";

        /*学生作业详情*/
        public static final String STUDENT_TASK_DETAILS = "/App/Member/StudentTaskDetails";
    }

    /*个人中心*/
    public static class MEMBER_SCHEDULE {
        /*周排课*/
        public static final String WEEK_SCHEDULE = "/App/Member/WeekSchedule";

        /*日历排课*/
        public static final String CALENDAR_SCHEDULE = "/App/Member/CalendarSchedule";
    }

    /*个人中心*/
    public static class MEMBER_STATISTICS {

        /*课时统计*/
        public static final String PERIOD_STATISTICS = "/App/Member/PeriodStatistics";

        /*课时统计详情*/
        public static final String PERIOD_DETAILS = "/App/Member/PeriodDetails";
    }
}
