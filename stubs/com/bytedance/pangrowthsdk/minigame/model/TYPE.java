// Stand-in for the Pangle growth (pangrowth) mini-game SDK's kinds of game lists. The stand-in host
// has no game lists, and no caller names a kind.
package com.bytedance.pangrowthsdk.minigame.model;

public enum TYPE {
}
