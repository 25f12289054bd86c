package com.zenvizo.xtreamproiptv.utils.chromecast;

/** Answer of CastManager.loadUrl: whether the URL answers and can be sent to the cast device. */
public interface CheckUrlForCasting {
    void readyToCast();

    void notReadyToCast();
}
