/*
 * Seven public String fields with no behaviour, each null until a caller sets it.
 */
package com.ixvoro.jcxiyi.message;

public class sysjmodel {
    public String id;
    public String MC;
    public String LBTP;
    public String SDS;
    public String ZTPJZ;
    public String JL;
    public String QSJ;
}
