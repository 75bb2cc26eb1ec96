/*
 * Immutable holder of a page URL, a token and a data string.
 */
package com.wellalio.education.flutter

class FlutterData(val pageUrl:String, val token:String,val data:String)
