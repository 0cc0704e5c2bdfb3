/*
 * Holds the ad state for one refresh cycle and carries out clicks. The provider, listeners,
 * container, web view and current ad are shared with the show tasks, touch listeners and
 * AdMessageHandler. Request results and clicks arrive through the handler created here on the main
 * looper. handleAd then opens a page, installs an existing APK or starts a download, choosing by
 * ad type and the GdtAd downloadable flag. Static helpers cover MD5 names, reflection-based JSON,
 * manifest meta-data and Intent launching.
 */
package com.dalnoria.adshow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.dalnoria.ad.BaiduAd;
import com.dalnoria.ad.GdtAd;
import com.dalnoria.config.PathConfig;
import com.dalnoria.deviceinfo.UiHelper;
import com.dalnoria.entity.ZmAdShowType;
import com.dalnoria.handler.MessageHandler;
import com.dalnoria.net.HttpUtil;
import com.dalnoria.zmadapi.AdRequestBase;
import com.dalnoria.zmadapi.ApkDownloadTask;
import com.dalnoria.zmadapi.DownloadStateListener;
import com.dalnoria.zmadapi.ZmAdListen;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视图增加广告等主要辅助函数<br>
 */
@SuppressLint("JavascriptInterface")
public class AdHelper {
  AdRequestBase adProvider;
  ZmAdListen listener;
  DownloadStateListener callback;
  HttpUtil currentAd;
  ViewGroup container;
  ZmAdShowType showType;
  WebView webView;
  MessageHandler handler;
  Context context;
  /**
   * Kept across clicks so that a second click during a running download shows a toast instead of
   * starting another download.
   */
  private ApkDownloadTask downloadTask;

  public AdHelper(Context context, ZmAdView viewGroup, AdRequestBase adProvider,
      ZmAdShowType showType) {
    this.context = context;
    this.container = viewGroup;
    this.adProvider = adProvider;
    this.showType = showType;
    // Bound to the main looper, so messages posted from the request and click threads are handled
    // on the UI thread, where views may be changed.
    handler = new AdMessageHandler(this, context.getMainLooper());

  }

  /**
   * 获取广告数据成功之后
   * 根据页面上的相应的位置，每一种不同的位置有不同的展示形式，弹窗、网页、下载等。
   *
   * @param ad 新的广告数据
   */
  public final void handleAd(final HttpUtil ad) {
    // A disabled ad does nothing at all: no callbacks and no navigation.
    if (!ad.isEnabled()) {
      return;
    }
    // Both click callbacks fire before the type check, so an ad of an unlisted type still reports
    // a click.
    if (callback != null) { //监听正在点击事件
      callback.startActiveAd(ad);
    }
    if (listener != null) {
      listener.onAdClick();
    }

    // These two codes carry GdtAd content whose tag was set by AdClickTask; the cast throws if the
    // content is another type.
    if (ad.getAdvType() == 140002 || ad.getAdvType() == 40002) { //广点通广告
      GdtAd content = (GdtAd) ad.getContent();
      boolean isdownloadable = content.isDownloadable();
      String tag = content.getTag();

      if (isdownloadable) {
        // Any task that has not reached FINISHED, whether PENDING or RUNNING, counts as a download
        // in progress.
        if (downloadTask != null && downloadTask.getStatus() != AsyncTask.Status.FINISHED) { //正在下载
          UiHelper.showToast(context, "当前应用已处于下载当中。");
        } else {
          // The same tag always hashes to the same 32-hex-digit name, so an existing .apk of that
          // name is installed instead of being downloaded again.
          String fileName = PathConfig.downloadDir + AdHelper.md5Name(tag); //下载目录+MD5名
          File file = new File(fileName + ".apk");
          if (file.exists()) { //文件已存在
            AdHelper.installApk(context, file);
          } else {
            downloadTask = new ApkDownloadTask(context, ad, fileName, this, callback, listener);
            downloadTask.execute(tag);
          }
        }
      } else {
        // Any exception from opening the URL is reported as activeAdFail instead of propagating.
        try {
          AdHelper.openUrl(context, tag);
          if (callback != null) {
            callback.activeAdSuccess(ad);
          }
        } catch (Exception e) {
          if (callback != null) {
            callback.activeAdFail();
          }
        }
      }
    } else if (ad.getAdvType() == 140001 || ad.getAdvType() == 40001) { //默认百度
      // This branch has no try block; an exception from openUrl reaches AdMessageHandler, which
      // catches exceptions around handleAd.
      BaiduAd content = (BaiduAd) ad.getContent();
      String url = content.getClickUrl();
      AdHelper.openUrl(context, url);
    }
  }

  /**
   * Hex-encodes the MD5 of the tag's default-charset bytes. Adding 0x100 and dropping the first
   * digit keeps the leading zero, e.g. byte 0x0A gives 0x10A, then "10a", then "0a".
   */
  private static String md5Name(String tag) {
    MessageDigest md = null;
    try {
      md = MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    byte[] m = md.digest(tag.getBytes());
    String result = "";
    for (int i = 0; i < m.length; i++) {
      result += Integer.toString((m[i] & 0xff) + 0x100, 16).substring(1);
    }
    return result;
  }

  /**
   * Gives the same hex form as md5Name but hashes UTF-8 bytes, so results can differ where the
   * default charset is not UTF-8. A '0' is prepended for any byte below 0x10, so each byte takes
   * two digits.
   */
  public static String md5Hex(String message)
      throws UnsupportedEncodingException, NoSuchAlgorithmException {
    MessageDigest md = MessageDigest.getInstance("MD5");
    md.update(message.getBytes("UTF-8"));
    byte[] digest = md.digest();

    // Two characters per digest byte, which is 32 for MD5.
    StringBuilder sb = new StringBuilder(digest.length << 1);
    for (byte b : digest) {
      if ((b & 0xFF) < 0x10) {
        sb.append('0');
      }
      sb.append(Integer.toHexString((b & 0xFF)));
    }
    return sb.toString();
  }

  /**
   * Reads only the fields declared by obj's own class, not inherited ones. It picks a value kind
   * from the suffix of the field type's toString and leaves out other types and null lists. Any
   * exception, such as obj being null, makes it return null.
   */
  public static JSONObject toJson(Object obj) {
    try {
      JSONObject jobj = new JSONObject();
      // 获取Class里的属性
      Class<?> objClass = obj.getClass();
      // 获取自定义的属性
      Field[] fields = objClass.getDeclaredFields();
      // 遍历属性
      for (int i = 0; i < fields.length; i++) {
        Field field = fields[i];
        field.setAccessible(true);
        Object objVal = field.get(obj);
        String varName = field.getName();
        String type = field.getType().toString();
        // Matching is by suffix, e.g. "class java.lang.String" and "int" both match, and a field
        // typed "class java.util.ArrayList" takes the List branch below.
        if (type.endsWith("String")) {
          jobj.put(varName, (String) objVal);
        } else if (type.endsWith("int") || type.endsWith("Integer")) {
          jobj.put(varName, ((Integer) objVal));
        } else if (type.endsWith("boolean") || type.endsWith("Boolean")) {
          jobj.put(varName, ((Boolean) objVal));
        } else if (type.endsWith("long") || type.endsWith("Long")) {
          jobj.put(varName, ((Long) objVal));
        } else if (type.endsWith("double") || type.endsWith("Double")) {
          jobj.put(varName, ((Double) objVal));
        } else if (type.endsWith("List") && objVal != null) {
          JSONArray array = new JSONArray();
          for (int j = 0; j < ((List<Object>) objVal).size(); j++) {
            Object item = ((List<Object>) objVal).get(j);
            // Each element, even a String or a number, goes through toJson as an object, so nested
            // objects become nested JSON objects.
            array.put(toJson(item));
          }
          jobj.put(varName, array);
        }
      }
      return jobj;
    } catch (Exception ex) {
      ex.printStackTrace();
      return null;
    }
  }

  public static void log(String msg) {
    // 日志输出已关闭
  }

  /**
   * 获取窗口管理器
   */
  public static WindowManager getWindowManager(Context context) {
    // A null context gives null instead of throwing.
    if (context == null) {
      return null;
    }
    return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
  }

  /**
   * 获取元数据
   */
  public static String getMetaData(Context context, String name) {
    // Returns the value's toString, or an empty string when the bundle or key is missing or any
    // lookup throws. It never returns null, so ZmAdView can call endsWith on the result directly.
    try {
      PackageManager pm = context.getPackageManager();
      ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
          PackageManager.GET_META_DATA);
      Bundle bundle = appInfo.metaData;
      if (bundle == null) {
        return "";
      }
      Object msg = bundle.get(name);
      if (msg != null) {
        return msg.toString();
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }
    return "";
  }

  /**
   * @category 打开网页
   */
  private static void openUrl(Context context, String url) {
    // Opens the URL with ACTION_VIEW; startActivity throws if no activity can handle it, and
    // handleAd reacts to that differently per ad type.
    Uri uri = Uri.parse(url);
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    context.startActivity(intent);
  }

  /**
   * Returns true as soon as the installer Intent is started, not when installation completes.
   */
  public static boolean installApk(Context mContext, File apkfile) {
    Intent apkIntent = new Intent(Intent.ACTION_VIEW);
    apkIntent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
    mContext.startActivity(apkIntent);
    return true;
  }
}
