package com.torlebex.qmsdk.base.entity;

/**
 * Marker for every object that travels over the network layer: response entities, request
 * entities and the values they hold.
 */
public interface INetEntity {
}
