/*
 * Three strings, QSJ, ZSBL and CZYHNR, none with a default.
 */
package com.ixvoro.jcxiyi.message;

public class Message_3002 {
	public String QSJ;
	public String ZSBL;
	public String CZYHNR;
}
