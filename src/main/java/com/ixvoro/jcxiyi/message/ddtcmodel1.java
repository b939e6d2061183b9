/*
 * Seven public String fields with no logic; each stays null until a caller assigns it.
 */
package com.ixvoro.jcxiyi.message;

public class ddtcmodel1 {
    public String id;
    public String BT;
    public String DJ;
    public String SL;
    public String JE;
    public String ZKBL;
    public String YJG;
}
