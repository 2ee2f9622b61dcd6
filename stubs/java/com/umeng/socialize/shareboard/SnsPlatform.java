// Stand-in for Umeng share's share-board entry (com.umeng.socialize.shareboard.SnsPlatform), which no package registry serves: the platform an entry of the board stands for.
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for Umeng share's share-board entry (com.umeng.socialize.shareboard.SnsPlatform), which
 * no package registry serves: the platform an entry of the board stands for.
 */
public class SnsPlatform {

	public SHARE_MEDIA mPlatform;
}
