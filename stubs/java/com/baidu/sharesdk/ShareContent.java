/* Stand-in for the Baidu social share SDK ShareContent: what to share. */
package com.baidu.sharesdk;

public class ShareContent {
	private String content;
	private String title;
	private String url;
	private String imageUrl;
	private int wxShareFlag;

	public void setContent(String content) {
		this.content = content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/** How WeChat shows it, one of weixin.Constants.WeiXinShareType. */
	public void setWxShareFlag(int wxShareFlag) {
		this.wxShareFlag = wxShareFlag;
	}

	public String getContent() {
		return content;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
