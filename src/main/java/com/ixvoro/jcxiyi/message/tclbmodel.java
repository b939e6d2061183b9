/*
 * Three public String fields, id, MC and PXH, each null until assigned.
 */
package com.ixvoro.jcxiyi.message;

public class tclbmodel {
    public String id;
    public String MC;
    public String PXH;
}
