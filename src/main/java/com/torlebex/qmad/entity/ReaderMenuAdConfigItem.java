package com.torlebex.qmad.entity;

/**
 * One item of the reader menu's ad config of a position's config; the config carries it, the app
 * reads none of it.
 */
public class ReaderMenuAdConfigItem {
}
