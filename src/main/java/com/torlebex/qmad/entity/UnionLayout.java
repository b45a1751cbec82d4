package com.torlebex.qmad.entity;

/**
 * The combined ads' layout of a position's policy; the policy carries it, the app reads none of
 * it.
 */
public class UnionLayout {
}
