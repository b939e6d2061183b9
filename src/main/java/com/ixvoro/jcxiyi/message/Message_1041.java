/*
 * Pairs an OrderNumber with a UserId that its comment marks nullable; both start null.
 */
package com.ixvoro.jcxiyi.message;

/**
 * 微信签名
 */
public class Message_1041 {
	public String UserId;//可空
	public String OrderNumber;
}
