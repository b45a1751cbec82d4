// Stand-in for the Pangle growth (pangrowth) mini-game SDK's listener of the game center page being
// shown. No caller implements any of its callbacks.
package com.bytedance.pangrowthsdk.minigame.view;

public interface IViewExposedListener {
}
