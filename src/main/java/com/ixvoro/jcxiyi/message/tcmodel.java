/*
 * Public-field record of nine Strings; tC_LB_ID starts with a lowercase t, so any mapping by field
 * name must use that exact spelling.
 */
package com.ixvoro.jcxiyi.message;

public class tcmodel {
    public String id;
    public String tC_LB_ID;
    public String BT;
    public String JJ;
    //单位
    public String DW;
    public String JG;
    public String ZKBL;
    public String YJG;
    public String CJSL;
}
