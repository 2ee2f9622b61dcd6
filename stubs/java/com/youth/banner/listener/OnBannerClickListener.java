// Stand-in for youth Banner's click listener (com.youth.banner.listener.OnBannerClickListener), which no package registry serves.
package com.youth.banner.listener;

/**
 * Stand-in for youth Banner's click listener (com.youth.banner.listener.OnBannerClickListener),
 * which no package registry serves. As in the library, the position counts from 1: the first page
 * is 1.
 */
public interface OnBannerClickListener {

	void OnBannerClick(int position);
}
