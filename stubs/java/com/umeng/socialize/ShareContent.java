// Stand-in for Umeng share's content holder (com.umeng.socialize.ShareContent), which no package registry serves: the title and text that ShareAction.setShareContent hands on.
package com.umeng.socialize;

/**
 * Stand-in for Umeng share's content holder (com.umeng.socialize.ShareContent), which no package
 * registry serves: the title and text that ShareAction.setShareContent hands on.
 */
public class ShareContent {

	public String mTitle;

	public String mText;
}
