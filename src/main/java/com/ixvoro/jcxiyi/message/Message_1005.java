/*
 * Carries only a LoginName string, which starts null.
 */
package com.ixvoro.jcxiyi.message;

public class Message_1005 {

	public String LoginName;
}
