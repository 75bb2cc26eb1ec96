/*
 * Handles the push SDK's notification-opened callback by routing the user with ARouter: to the
 * start screen when no login token is stored, otherwise to the notice list.
 */
package com.wellalio.education.service;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.config.LoginHelper;

public class JReceiver extends JPushMessageReceiver {

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage);
        // An empty or null token counts as logged out.
        if (TextUtils.isEmpty(LoginHelper.getToken()))
            ARouter.getInstance().build("/App/Common/StartActivity").navigation();
        else
            ARouter.getInstance().build("/App/Account/NoticeList").navigation();
    }

}
