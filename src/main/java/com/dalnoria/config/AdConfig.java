/*
 * Holds the addresses for ad requests, ad info, action reports, impressions and download status,
 * plus a refresh interval, as mutable statics. HostFixture.serve rewrites all five addresses to
 * its own AdServer's port before any view starts.
 */
package com.dalnoria.config;

/**
 * 广告服务地址与刷新配置。The addresses default to the ad network's stand-in on this machine
 * (stubs/AdServer.java); a host or a test may point them elsewhere.
 */
public final class AdConfig {
	public static String adRequestUrl = "http://localhost:8620/ad/request";
	public static String adInfoUrl = "http://localhost:8620/gdt/adinfo";
	public static String actionReportUrl = "http://localhost:8620/ad/action";
	public static String impressionUrl = "http://localhost:8620/gdt/impression";
	public static String downloadStatusUrl = "http://localhost:8620/gdt/status";

	/**
	 * Seconds until the next ad, set from the ad's time.
	 */
	public static int refreshInterval = 20;
}
