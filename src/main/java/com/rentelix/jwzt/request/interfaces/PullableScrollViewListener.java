/*
 * Scroll callback passing the PullableScrollView plus its new and old x and y.
 */
package com.rentelix.jwzt.request.interfaces;

import com.rentelix.jwzt.view.PullableScrollView;

public interface PullableScrollViewListener {
    void onScrollChanged(PullableScrollView quickScrollView, int x, int y, int oldx, int oldy);
}
