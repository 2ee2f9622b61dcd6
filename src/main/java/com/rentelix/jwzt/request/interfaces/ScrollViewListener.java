/*
 * Scroll callback passing the QuickScrollView with its current and previous x and y.
 */
package com.rentelix.jwzt.request.interfaces;

import com.rentelix.jwzt.view.QuickScrollView;

public interface ScrollViewListener {
    void onScrollChanged(QuickScrollView quickScrollView, int x, int y, int oldx, int oldy);
}
