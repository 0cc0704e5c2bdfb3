/*
 * Public ad view that a host app adds to a RelativeLayout to show ads that refresh on a timer. Its
 * fields are shared with AdRefreshThread, which reads the provider, show type and listener and
 * swaps in a new AdHelper each cycle. In debug mode the constructor checks the manifest key and
 * permissions. startShowAd attaches the view and starts the loop; release stops the loop by
 * clearing running and removes the views.
 */
package com.dalnoria.adshow;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalnoria.ad.AdProvider;
import com.dalnoria.deviceinfo.UiHelper;
import com.dalnoria.entity.ZmAdShowType;
import com.dalnoria.zmadapi.AdRequestBase;
import com.dalnoria.zmadapi.DownloadStateListener;
import com.dalnoria.zmadapi.ZmAdListen;

/**
 * 广告的主要视图控制
 *
 */
public class ZmAdView extends RelativeLayout {
  AdRequestBase adProvider;
  Context context;
  AdHelper adHelper;
  DownloadStateListener adCallback;
  ZmAdListen listener;
  ZmAdShowType showType;
  /**
   * Volatile because release sets it on the UI thread while AdRefreshThread polls it; the loop
   * stops only after its current wait ends.
   */
  volatile boolean running = true;
  private AdRefreshThread refreshThread;

  public ZmAdView(Context context) {
    // The one-argument form places ads at the bottom.
    this(context, ZmAdShowType.BOTTOM);
  }

  /**
   * 构造概览视图
   *
   * @param showType 显示的位置，TOP，center,bottom
   */
  public ZmAdView(Context context, ZmAdShowType showType) {
    super(context);
    this.context = context;
    adProvider = new AdProvider(context);
    adProvider.initDeviceInfo(context);
    this.showType = showType;
    // 验证配置文件是否成功以及错误原因
    if (AdHelper.getMetaData(context, "DEBUG_MODE").endsWith("debug")) {
      if (check()) { //配置成功
        UiHelper.showDialog(context, "配置成功");
      }
    }
  }

  /**
   * 验证配置文件是否成功以及错误原因
   */
  public boolean check() {
    // 判断Key是否正确
    String key = AdHelper.getMetaData(context, "ZMAD_KEY");
    // The key must be exactly 24 characters; a missing key comes back from getMetaData as an empty
    // string and fails here.
    if (key == null || key.length() != 24) {
      UiHelper.showDialog(context, "请检查是否配置了ZMAD_KEY");
      return false;
    }

    // 判断配置权限问题
    boolean isAllright = true;
    StringBuilder str = new StringBuilder();
    String[] requiredPermission = {
        "android.permission.INTERNET",
        "android.permission.ACCESS_NETWORK_STATE",
        "android.permission.ACCESS_WIFI_STATE",
        "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.READ_PHONE_STATE"};
    // Every permission is checked, so the dialog lists all missing names, each followed by a
    // comma.
    for (String permission : requiredPermission) {
      PackageManager pm = context.getPackageManager();
      boolean result = (pm.checkPermission(permission,
          context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
      if (!result) {
        str.append(permission + ",");
        isAllright = false;
      }
    }
    if (isAllright) {
      return true;
    } else {
      UiHelper.showDialog(context, "缺少权限：" + str.toString());
      return false;
    }
  }

  /**
   * 开始广告循环显示
   *
   * @param container 用于显示的视图容器
   */
  public void startShowAd(RelativeLayout container) {
    // Only a repeat call with the same container is refused; the check compares just the current
    // parent.
    if (getParent() == container) {
      Log.e("DALNORIA" + "DALNORIA", "The view already have adcontainer");
      return;
    }
    refreshThread = new AdRefreshThread(this);
    refreshThread.start();
    container.addView(this, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.WRAP_CONTENT));
  }

  /**
   * 释放
   */
  public void release() {
    running = false;
    // 移除所有view
    this.removeAllViews();
    // 清空父容器
    ViewGroup parent = (ViewGroup) getParent();
    if (parent != null) {
      parent.removeAllViews();
    }
    // 清理广告数据
    adHelper = null;
  }

  /**
   * 设置广告状态监听器
   *
   * @param listener 监听器
   */
  public void setAdDalnoRiaListen(ZmAdListen listener) {
    this.listener = listener;
  }
}
