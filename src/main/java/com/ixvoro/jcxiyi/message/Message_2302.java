/*
 * Carries only an OrderNumber string, null until it is assigned.
 */
package com.ixvoro.jcxiyi.message;

public class Message_2302 {
	public String OrderNumber;
}
