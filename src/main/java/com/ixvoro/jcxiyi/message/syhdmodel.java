/*
 * Public-field record of three Strings, each null by default and never validated.
 */
package com.ixvoro.jcxiyi.message;

public class syhdmodel {
    public String id;
    //标题
    public String Title;
    //图片路径
    public String IMG;
}
