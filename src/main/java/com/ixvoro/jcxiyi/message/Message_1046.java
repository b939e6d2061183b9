/*
 * Carries one FXNR string, null by default.
 */
package com.ixvoro.jcxiyi.message;

public class Message_1046 {
	public String FXNR;
}
