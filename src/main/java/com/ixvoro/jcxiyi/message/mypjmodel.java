/*
 * Public-field String record with the same fields as pjmodel except nc, plus SJ_ID, SJ_MC and
 * SJ_LBTP.
 */
package com.ixvoro.jcxiyi.message;

public class mypjmodel {
    public String id;
    public String SJ_ID;
    public String PFZ;
    public String PSFWXS;
    public String XYZLXS;
    public String PJNR;
    public String PJSJ;
    public String SJ_MC;
    public String SJ_LBTP;
}
