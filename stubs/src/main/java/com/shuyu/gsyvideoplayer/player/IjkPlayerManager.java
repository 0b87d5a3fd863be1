// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry serves.
package com.shuyu.gsyvideoplayer.player;

/** Names the IJK decoder as the player kind (the native decoder itself is absent). */
public class IjkPlayerManager {
}
