package com.torlebex.qmad.entity;

/**
 * The live room a live ad (CSJ) leads to: its host, the host's avatar, how many watch it, and the
 * coins the ad's reward and authorization give.
 */
public class LiveAdRoomInfo {

    private final String authorNickname;

    private final String avatarUrl;

    private final int watchCount;

    private final String rewardGold;

    private final String authGold;

    public LiveAdRoomInfo(String authorNickname, String avatarUrl, int watchCount, String rewardGold, String authGold) {
        this.authorNickname = authorNickname;
        this.avatarUrl = avatarUrl;
        this.watchCount = watchCount;
        this.rewardGold = rewardGold;
        this.authGold = authGold;
    }

    public String getAuthorNickname() {
        return authorNickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getWatchCount() {
        return watchCount;
    }
}
