package com.dalnoria.zmadapi;

import android.content.Context;

import com.dalnoria.ad.GdtAd;
import com.dalnoria.deviceinfo.DeviceInfoBase;
import com.dalnoria.deviceinfo.EndUser;
import com.dalnoria.deviceinfo.UiHelper;
import com.dalnoria.net.HttpUtil;

import java.io.IOException;

import org.json.JSONException;

/**
 * Base for building ad requests from the user's device info
 */
public abstract class AdRequestBase {

    protected DeviceInfoBase deviceInfo;


    /**
     * Create user info
     * 创建用户终端信息
     *
     * @param context user the activity context
     */
    public final void initDeviceInfo(Context context) {
        EndUser user = EndUser.getInstance(context);
        deviceInfo = new DeviceInfoSnapshot(this, user);
        deviceInfo.refresh();
    }


    /**
     * Build the ad's click url
     * 构建请求参数
     */
    public abstract String buildUrl(GdtAd ad, int downX, int downY, int upX, int upY)
            throws JSONException, IOException;

    /**
     * Returns the ad item
     */
    public abstract HttpUtil getAdItem();
    
    public abstract UiHelper buildRequest(String appId, String posId, int adType, int width, int height);
    

}
