/*
 * Three callbacks, one per pull state: down allowed, up allowed, or neither.
 */
package com.rentelix.jwzt.request.interfaces;

public interface ScrollVerticalListener {
    void canPullDown();
    void canPullUp();
    void cantPull();
}
