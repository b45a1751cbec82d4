package com.torlebex.qmad.entity;

/**
 * The listening page's reward policy of a position's config; the config carries it, the app reads
 * none of it.
 */
public class ListenerRewardPolicy {
}
