/*
 * Carries only a LoginName string, null until it is set.
 */
package com.ixvoro.jcxiyi.message;

public class Message_1007 {

	public String LoginName;
}
