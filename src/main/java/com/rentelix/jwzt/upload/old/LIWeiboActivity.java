/*
 * Contract for a task screen: init queues one task, and refresh takes a message code plus
 * arguments.
 */
package com.rentelix.jwzt.upload.old;

public interface LIWeiboActivity {
	public void init(LTaskInfo tinfo);
	public void refresh(Object... params);
}
