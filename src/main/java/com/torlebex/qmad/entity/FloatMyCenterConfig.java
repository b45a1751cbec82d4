package com.torlebex.qmad.entity;

/**
 * The "my" page's floating ad config of a position's config; the config carries it, the app reads
 * none of it.
 */
public class FloatMyCenterConfig {
}
