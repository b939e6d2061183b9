/*
 * Three public String fields, id, tpdz and xh, each null until assigned.
 */
package com.ixvoro.jcxiyi.message;

public class sjtpmodel {
    public String id;
    public String tpdz;
    public String xh;
}
