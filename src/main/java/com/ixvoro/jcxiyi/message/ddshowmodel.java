/*
 * Plain data holder with public fields and no behaviour; every field is a String that stays null
 * until a caller assigns it, so any number or time it carries must be parsed by the reader.
 */
package com.ixvoro.jcxiyi.message;

public class ddshowmodel {
    public String id;
    public String ZFFS;//支付方式
    public String SJ_MC;
    public String SJ_LBTP;
    public String ZT;
    public String SJ_ID;
    public String OrderNumber;
    public String TJSJ;
    public String SJSJ;
    public String ZJE;
    public String ZSL;
    public String SFDP;
    public String ZFSJ;
    public String ZTMS;
    public String SDSJ;
}
