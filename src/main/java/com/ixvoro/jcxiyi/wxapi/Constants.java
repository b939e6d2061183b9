package com.ixvoro.jcxiyi.wxapi;

/**
 *	用于存放常用的变量、常量、标签
 */
public class Constants {
    //APP_ID 替换为你的应用从官方网站申请到的合法appId
    public static final String APP_ID = "YOUR_WX_APP_ID";
}
