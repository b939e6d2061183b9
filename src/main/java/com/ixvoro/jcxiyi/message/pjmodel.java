/*
 * Seven public String fields with no logic; each stays null until assigned.
 */
package com.ixvoro.jcxiyi.message;

public class pjmodel {
    public String id;
    public String nc;
    public String PFZ;
    public String PSFWXS;
    public String XYZLXS;
    public String PJNR;
    public String PJSJ;
}
