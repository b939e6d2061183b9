/*
 * Eight public String fields, identical in name and type to jbmodel, each null until set.
 */
package com.ixvoro.jcxiyi.message;

public class jfmodel {
    public String id;
    public String hy_id;
    public String dj_id;
    public String lx;
    public String bdz;
    public String syz;
    public String bdsj;
    public String bz;
}
