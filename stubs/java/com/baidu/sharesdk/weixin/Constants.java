/* Stand-in for the Baidu social share SDK WeChat Constants: how a share is shown in WeChat. */
package com.baidu.sharesdk.weixin;

public class Constants {
	public static class WeiXinShareType {
		/** An image with a link page. */
		public static final int IMAGE_PAGE = 1;
	}
}
