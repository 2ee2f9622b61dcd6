/*
 * Single callback passing the current music volume as an int value.
 */
package com.rentelix.jwzt.request.interfaces;

/**
 * 系统音量变化
 */
public interface VolumeListener {
    void onCurrentVoice(int currentMusicVolume);
}
