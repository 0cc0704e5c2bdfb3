package com.dalnoria.adshow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConfigCheckTest {
  @Test
  public void debugModeShowsSuccessDialog() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    new ZmAdView(activity);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("配置成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
  }
}
