// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry serves.
package com.shuyu.gsyvideoplayer;

import java.util.ArrayList;
import java.util.List;

/** Holds the players that are playing, so all can be released at once. */
public class GSYVideoManager {
    private static final List<Runnable> sReleasers = new ArrayList<>();

    public static synchronized void register(Runnable releaser) {
        sReleasers.add(releaser);
    }

    public static synchronized void releaseAllVideos() {
        for (Runnable r : new ArrayList<>(sReleasers)) r.run();
        sReleasers.clear();
    }
}
