/*
 * Wraps Baidu social sharing for the settings screen. The constructor gets the share SDK instance,
 * enables Weibo and QQ single sign-on and fetches the menu UI, so it must run before any menu is
 * shown. page_share_theme_style then shows that menu with fixed sample content. Only the
 * API-complete callback acts: it posts an alert with the result message through handler.
 */
package com.selnelor.yicar.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.sharesdk.BaiduShareException;
import com.baidu.sharesdk.BaiduSocialShare;
import com.baidu.sharesdk.ShareContent;
import com.baidu.sharesdk.ShareListener;
import com.baidu.sharesdk.Utility;
import com.baidu.sharesdk.ui.BaiduSocialShareUserInterface;
import com.baidu.sharesdk.weixin.Constants;
import com.selnelor.yicar.ymap.SettingStartActivity;

/**
 * desc  分享,封装百度社会化分享
 */
public class ShareUtil {
	private BaiduSocialShareUserInterface socialShareUi;
	private BaiduSocialShare socialShare;
	/**
	 * Bound to the main looper, so work posted from share callbacks runs on the UI thread whatever
	 * thread the callback used.
	 */
	final Handler handler = new Handler(Looper.getMainLooper());

	private SettingStartActivity settingActivity;

	public ShareUtil(SettingStartActivity settingActivity) {
		this.settingActivity = settingActivity;
		socialShare = BaiduSocialShare.getInstance(this.settingActivity, "YOUR_BAIDU_SHARE_APP_KEY");
		socialShare.supportWeiBoSso("YOUR_WEIBO_APP_KEY");// 替换为您的第三方微博key
		socialShare.supportQQSso("YOUR_QQ_APP_ID");//// 替换为您的QQ key
		socialShareUi = socialShare.getSocialShareUserInterfaceInstance();
	}

	/**
	 * Builds a new content object on every call with a fixed title, text, link and image.
	 */
	public ShareContent getShareContent() {
		ShareContent picContent = new ShareContent();
		picContent.setContent("content");
		picContent.setTitle("title");
		picContent.setUrl("http://developer.xxx.com");
		picContent.setImageUrl("http://apps.bdimg.com/developer/static/04171450/developer/images/icon/terminal_adapter.png");
		// 添加微信分享数据
		picContent.setWxShareFlag(Constants.WeiXinShareType.IMAGE_PAGE);
		return picContent;
	}

	/*
	 * 通过SocialShareUserInterface显示分享菜单
	 */
	public void page_share_theme_style() {
		socialShareUi.showShareMenu(settingActivity, getShareContent(),
				"theme_style", new ShareListener() {

					@Override
					public void onError(BaiduShareException e) {

					}

					@Override
					public void onAuthComplete(Bundle values) {

					}

					@Override
					public void onApiComplete(final String msg) {
						// The alert is posted, not shown directly, so it is created on the main
						// thread.
						handler.post(new Runnable() {
							@Override
							public void run() {
								Utility.showAlert(settingActivity, msg);
							}
						});
					}
				});
	}

}
