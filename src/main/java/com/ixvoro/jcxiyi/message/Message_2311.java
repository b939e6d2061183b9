package com.ixvoro.jcxiyi.message;

public class Message_2311 {
	public String UserId;//可空
	public String OrderNumber;
	public String PFZ;//评分总体 5个差评1个，剩下4个好评
	/**
	 * Ratings travel as text, so the 1-to-5 range is not enforced here.
	 */
	public String PSFWXS;//配送服务星数  1到5
	public String XYZLXS;
	public String PJNR;
}
