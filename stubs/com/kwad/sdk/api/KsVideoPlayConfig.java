package com.kwad.sdk.api;

/**
 * Stand-in for the Kuaishou ad SDK's playback settings; the app passes null.
 */
public class KsVideoPlayConfig {
}
