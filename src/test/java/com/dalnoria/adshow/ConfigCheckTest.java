/*
 * Checks the dialog that ZmAdView's one-argument constructor shows about the host's setup. With
 * the built manifest it reports success. With a ZMAD_KEY one character short it complains about
 * the key. With the key restored, it names the missing READ_PHONE_STATE permission.
 */
package com.dalnoria.adshow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConfigCheckTest {
  private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

  /**
   * Running idle() runs whatever the constructor posted to the main looper before the latest
   * AlertDialog's message is read.
   */
  private String dialogOfNewView() {
    new ZmAdView(activity);
    shadowOf(Looper.getMainLooper()).idle();
    return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
  }

  @Test
  public void debugModeShowsSuccessDialog() {
    assertEquals("配置成功", dialogOfNewView());
  }

  @Test
  public void aShortKeyOrAMissingPermissionIsShown() {
    PackageInfo info = shadowOf(activity.getPackageManager())
        .getInternalMutablePackageInfo(activity.getPackageName());
    // The 23-character key fails the check. The 24-character key below passes, leaving only the
    // removed permission to report, followed by a comma.
    info.applicationInfo.metaData.putString("ZMAD_KEY", "DEMOKEY0DEMOKEY0DEMOKEY");
    assertEquals("请检查是否配置了ZMAD_KEY", dialogOfNewView());
    info.applicationInfo.metaData.putString("ZMAD_KEY", "DEMOKEY0DEMOKEY0DEMOKEY0");
    info.requestedPermissions = Arrays.stream(info.requestedPermissions)
        .filter(p -> !p.endsWith("READ_PHONE_STATE")).toArray(String[]::new);
    assertEquals("缺少权限：android.permission.READ_PHONE_STATE,", dialogOfNewView());
  }
}
