/*
 * Has no fields and only a no-argument constructor, so instances carry nothing.
 */
package com.dalnoria.deviceinfo;

/**
 * 附近的 wifi 热点
 */
public class WifiApInfo {
	public WifiApInfo() {
	}
}
