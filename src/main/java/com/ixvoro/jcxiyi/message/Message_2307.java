/*
 * UserId and PageCount strings, both marked nullable by their comments.
 */
package com.ixvoro.jcxiyi.message;

public class Message_2307 {
	public String UserId;//可空
	public String PageCount;//可空
}
