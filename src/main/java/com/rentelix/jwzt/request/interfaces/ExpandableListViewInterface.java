/*
 * Four callbacks that each take only an int group position and return nothing.
 */
package com.rentelix.jwzt.request.interfaces;

public interface ExpandableListViewInterface {
	void setExpand(int groupPosition);
	void setcollapse(int groupPosition);
	void setVisibiliti(int groupPosition);
	void setrestart(int groupPosition);
}
