/*
 * Public-field record of eight Strings whose names match jfmodel exactly, so values can be copied
 * across field by field.
 */
package com.ixvoro.jcxiyi.message;

public class jbmodel {
    public String id;
    public String hy_id;
    public String dj_id;
    public String lx;
    public String bdz;
    public String syz;
    public String bdsj;
    public String bz;
}
