// Stand-in for the Pangle growth (pangrowth) mini-game SDK's game. The stand-in host has no games,
// so none is ever made, and no caller reads one.
package com.bytedance.pangrowthsdk.minigame.model;

public class GameModel {
}
