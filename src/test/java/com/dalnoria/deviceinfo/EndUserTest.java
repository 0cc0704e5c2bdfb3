/*
 * Checks that getCellids joins cid and lac with underscores and appends networkid only for a CDMA
 * phone type, as in 12_34_5 against 12_34. Also checks that init accepts an application context.
 */
package com.dalnoria.deviceinfo;

import static org.junit.Assert.assertEquals;

import com.dalnoria.adshow.HostFixture;

import org.junit.Test;

public class EndUserTest extends HostFixture {
  @Test
  public void cellIdsCarryTheNetworkIdOnlyOnCdma() {
    EndUser user = EndUser.getInstance(activity());
    user.cid = 12;
    user.lac = 34;
    user.networkid = 5;
    user.phonetype = "CDMA";
    assertEquals("12_34_5", user.getCellids());
    user.phonetype = "GSM";
    assertEquals("12_34", user.getCellids());
  }

  @Test
  public void initTakesAContextThatIsNoActivity() {
    EndUser user = EndUser.getInstance(activity());
    user.init(activity.getApplicationContext());
  }
}
