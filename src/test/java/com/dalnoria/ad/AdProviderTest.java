/*
 * Drives AdProvider against a local AdServer. The first test varies EndUser's wifi flag and SIM
 * operator code, then reads the conn and carrier values that the last /gdt/adinfo request carried
 * in its ext JSON. The second checks getAdItem for a malformed config and for no ad at all.
 */
package com.dalnoria.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalnoria.adshow.HostFixture;
import com.dalnoria.deviceinfo.EndUser;
import com.dalnoria.net.HttpUtil;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class AdProviderTest extends HostFixture {
  @Test
  public void connAndCarrierFollowTheSnapshotsFirstTrueFlag() throws Exception {
    serve(GDT);
    AdProvider provider = new AdProvider(activity());
    EndUser user = EndUser.getInstance(activity);
    // Each case is wifi flag, operator code and expected "conn carrier". Wifi 1 gives conn 1 and 0
    // gives 2. Codes 46000, 46001 and 46003 give carriers 1, 2 and 3, 46011 gives 0, and 46002
    // with wifi on gives 1.
    String[][] cases = {{"1", "46002", "1 1"}, {"0", "46000", "2 1"}, {"0", "46001", "2 2"},
        {"0", "46003", "2 3"}, {"0", "46011", "2 0"}};
    for (String[] c : cases) {
      user.wifi = Integer.parseInt(c[0]);
      user.simOper = c[1];
      // Rerun after each change to EndUser, since the request is built from the device info that
      // initDeviceInfo takes.
      provider.initDeviceInfo(activity);
      assertEquals("view1", provider.buildRequest("app1", "pos1", 1, 640, 100).getText());
      List<stubs.AdServer.Request> sent = got("/gdt/adinfo");
      JSONObject req = new JSONObject(sent.get(sent.size() - 1).params().get("ext")).getJSONObject("req");
      assertEquals(c[2], req.getInt("conn") + " " + req.getInt("carrier"));
    }
  }

  @Test
  public void aMalformedAnswerGivesTheFallbackItemAndNoAdGivesNull() throws Exception {
    // "1400x2" does not end in 40001, so AdServer sends the empty {} as a config. The item keeps
    // time 30 but gets type 0 and no content.
    serve("1400x2\t30\t{}");
    HttpUtil item = new AdProvider(activity()).getAdItem();
    assertEquals(30, item.getTime());
    assertEquals(0, item.getAdvType());
    assertNull(item.getContent());
    server.stop();
    serve();
    assertNull(new AdProvider(activity).getAdItem());
  }
}
