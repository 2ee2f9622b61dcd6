/*
 * Single callback notified with a new time value as an int.
 */
package com.rentelix.jwzt.request.interfaces;

public interface TimeObserver {
    void onTimeChanged(int time);
}
