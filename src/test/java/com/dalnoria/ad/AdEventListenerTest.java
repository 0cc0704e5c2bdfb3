/*
 * Checks that parseStatus returns the integer status field. It returns 500 when the status is a
 * string, when the text is not JSON, or when the input is null.
 */
package com.dalnoria.ad;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdEventListenerTest {
  @Test
  public void parseStatusReads500UnlessThereIsAnIntegerStatus() {
    assertEquals(1, AdEventListener.parseStatus("{\"status\":1}"));
    assertEquals(500, AdEventListener.parseStatus("{\"status\":\"ok\"}"));
    assertEquals(500, AdEventListener.parseStatus("<html>"));
    assertEquals(500, AdEventListener.parseStatus(null));
  }
}
