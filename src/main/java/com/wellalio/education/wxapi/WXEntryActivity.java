/*
 * Receives WeChat SDK results for this app. The shared IWXAPI handle from getWXapi dispatches the
 * launching intent back to onResp. A successful SendAuth response posts a MessageEvent with code 1
 * on the default EventBus, carrying the authorization code. A failed auth request shows an error
 * toast. Every response path, including a null one, ends by calling baseFinish.
 */
package com.wellalio.education.wxapi;

import android.os.Bundle;

import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.event.MessageEvent;
import com.wellalio.education.print.ToastUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Process-wide handle that stays null until getWXapi first runs.
     */
    private static IWXAPI api;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_wx;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Routes the intent WeChat launched this screen with to onReq or onResp on this handler.
        getWXapi().handleIntent(getIntent(), this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {

    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // A null response is treated as an error: show the toast, then close.
        if (resp == null) {
            ToastUtil.show(R.string.tips_error);
            baseFinish();
            return;
        }
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK: {
                if (resp instanceof SendAuth.Resp) {
                    SendAuth.Resp respA = (SendAuth.Resp) resp;
                    // Only auth-type responses carry a login code; other types just finish the
                    // screen.
                    switch (respA.getType()) {
                        case ConstantsAPI.COMMAND_SENDAUTH: {
                            // hand the auth code over to whoever started the login
                            MessageEvent<String> event = new MessageEvent<>();
                            // Code 1 tells subscribers this event holds a WeChat authorization
                            // code in its data.
                            event.setCode(1);
                            event.setData(respA.code);
                            EventBus.getDefault().post(event);
                        }
                        break;
                    }
                }
                baseFinish();
            }
            break;
            case BaseResp.ErrCode.ERR_USER_CANCEL: {
                baseFinish();
                baseFinish();
            }
            break;
            // Denied auth shares the default branch, so any code other than OK or cancel ends up
            // here.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            default: {
                if (resp instanceof SendAuth.Resp) {
                    SendAuth.Resp respA = (SendAuth.Resp) resp;
                    switch (respA.getType()) {
                        case ConstantsAPI.COMMAND_SENDAUTH: {
                            // The toast appears only for auth requests; other failed request types
                            // close without a message.
                            ToastUtil.show(R.string.tips_error);
                        }
                        break;
                    }
                }
                baseFinish();
            }
            break;
        }
    }


    /**
     * 获取微信对象
     */
    public static IWXAPI getWXapi() {
        // The first caller creates the API with the application context and registers the app id;
        // later calls reuse the same instance.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(BaseApplication.getInstance(), "YOUR_WECHAT_APP_ID", true);
            api.registerApp("YOUR_WECHAT_APP_ID");
        }
        return api;
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        // Supplies no toolbar configuration for this screen.
        return null;
    }
}
