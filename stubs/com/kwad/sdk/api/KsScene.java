package com.kwad.sdk.api;

/**
 * Stand-in for the Kuaishou ad SDK's request: the ad slot id and how many ads are asked for.
 */
public class KsScene {
    long posId;
    int adNum = 1;

    public static class Builder {
        private final KsScene scene = new KsScene();

        public Builder(long posId) {
            scene.posId = posId;
        }

        public Builder adNum(int adNum) {
            scene.adNum = adNum;
            return this;
        }

        public KsScene build() {
            return scene;
        }
    }
}
