/*
 * Event kinds for analytics, each carrying the string sent as event_type.
 */
package com.wellalio.education.analyze

enum class EventType(val type:String){
    /**
     * 点击事件
     */
    CLICK("CLICK"),
    /**
     * 页面进入
     */
    VIEW("VIEW")
}
