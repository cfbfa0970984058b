package com.mibeto.village.edingdoctor;

import android.app.Application;
import android.content.Context;

import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.mibeto.village.edingdoctor.utils.SystemFacade;
import com.sunchen.netbus.NetStatusBus;

import java.util.UUID;

/**
 * Holds the app-wide state that screens share and sets up the helpers before any screen runs.
 */
public class MibetoApplication extends Application {
    /**
     * 是否登录
     */
    public static boolean isLogin;
    /**
     * 认证状态：0 未认证，1 认证中，2 已认证，3 认证失败
     */
    public static int authenticationStatus;
    /**
     * 最新版本号，初始为已安装的版本
     */
    public static String newVersion = "";
    /**
     * 已选疾病数
     */
    public static int checkSicknessCount;
    /**
     * 患者资料已修改，患者页需刷新
     */
    public static boolean updatePatient;

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        SPUtils.init(sContext);
        isLogin = !SPUtils.getValue("user", "userId").isEmpty();
        newVersion = SystemFacade.getAppVersionName(this);
        NetStatusBus.getInstance().init(this);
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Push registration id; the push service is not rebuilt, so this is a plain id made once and
     * kept in SP "system".
     */
    public static String getRegistrationID() {
        String id = SPUtils.getValue("system", "userRegistration_ID");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            SPUtils.commitValue("system", "userRegistration_ID", id);
        }
        return id;
    }
}
