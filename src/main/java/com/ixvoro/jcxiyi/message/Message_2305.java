/*
 * OrderNumber plus a UserId that its comment marks nullable.
 */
package com.ixvoro.jcxiyi.message;

public class Message_2305 {
	public String OrderNumber;
	public String UserId;//可空
}
