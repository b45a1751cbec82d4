// Stand-in for the Pangle growth (pangrowth) mini-game SDK's privacy settings given by the host.
// The config only stores it; no caller reads any setting from it.
package com.bytedance.pangrowthsdk.minigame.api.config;

public interface IPrivacyConfig {
}
