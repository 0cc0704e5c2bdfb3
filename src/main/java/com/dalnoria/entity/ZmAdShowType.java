/*
 * Sets where the ad sits in the host layout; TOP aligns it to the parent's top.
 */
package com.dalnoria.entity;

/**
 * 广告显示的位置
 */
public enum ZmAdShowType {
	TOP, CENTER, BOTTOM
}
