/*
 * Listener told, through one of two methods, whether scrolling is possible or not.
 */
package com.rentelix.jwzt.request.interfaces;

public interface CanScrollListener {
    void canScroll();
    void cantScroll();
}
