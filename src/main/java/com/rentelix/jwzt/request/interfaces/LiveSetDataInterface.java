/*
 * Two callbacks, each handed a LiveChatBean, named for two different activities.
 */
package com.rentelix.jwzt.request.interfaces;

import com.rentelix.jwzt.bean.LiveChatBean;

public interface LiveSetDataInterface {
	void setImageTextLiveActivity(LiveChatBean bean);
	void setLookWatchingActivity(LiveChatBean bean);
}
