/*
 * Extends the JPush common service without adding or overriding anything.
 */
package com.wellalio.education.service;

import cn.jpush.android.service.JCommonService;

public class JService extends JCommonService {

}
