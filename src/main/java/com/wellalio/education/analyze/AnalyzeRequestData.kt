/*
 * Body of one analytics request; apart from path, each field defaults to the current login data
 * when the object is built, or to an empty string when that value is null.
 */
package com.wellalio.education.analyze

import com.wellalio.education.config.LoginHelper

data class AnalyzeRequestData(
    val path : String,
    val school_id : String = LoginHelper.getUserData().lastLoginSchool?:"",
    val event_type: String = EventType.VIEW.type,
    val user_id:String = LoginHelper.getUserData().unionId?:"",
    val role:String = LoginHelper.getUserData().role?:""
)
