// Stand-in for ExoPlayer's download Requirements: the conditions as flags.
package com.google.android.exoplayer2.scheduler;

public final class Requirements {

    public static final int NETWORK = 1;
    public static final int NETWORK_UNMETERED = 1 << 1;

    private final int requirements;

    public Requirements(int requirements) {
        this.requirements = requirements;
    }

    public int getRequirements() {
        return requirements;
    }
}
