/*
 * Eight public String fields with no behaviour; every one, sfyd included, is text and null until
 * set.
 */
package com.ixvoro.jcxiyi.message;

public class wdxxmodel {
    public String id;
    public String hy_id;
    public String lx;
    public String fssj;
    public String fsnr;
    public String fsrid;
    public String fsrmc;
    public String sfyd;
}
