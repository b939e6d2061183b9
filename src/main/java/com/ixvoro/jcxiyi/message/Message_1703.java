/*
 * Same two fields as Message_1701, with UserId marked nullable.
 */
package com.ixvoro.jcxiyi.message;

public class Message_1703 {
	public String UserId;//可空
	public String id;
}
