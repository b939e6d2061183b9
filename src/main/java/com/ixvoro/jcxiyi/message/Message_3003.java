/*
 * Optional UserId plus CZJE as a double, which reads 0.0 when never set.
 */
package com.ixvoro.jcxiyi.message;

public class Message_3003 {
	public String UserId;//可空
	public double CZJE;
}
