package com.ixvoro.jcxiyi.message;

public class Message_1014 {
	public String DownloadUrl;//下载地址
	/**
	 * UpdateLevel is text, so compare it against "0", "1" or "2".
	 */
	public String UpdateLevel;//升级标识 0不需要升级 1需要升级 2立即做出升级提示
	public String Info;//升级提示信息
	public String VersionNumber;//当前服务器版本
}
