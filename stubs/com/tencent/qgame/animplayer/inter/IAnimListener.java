// Stand-in for the Tencent VAP animation player's listener of a played animation. No caller
// implements any of its callbacks.
package com.tencent.qgame.animplayer.inter;

public interface IAnimListener {
}
