package com.torlebex.qmreader.album.model.entity;

// SKELETON-CORE-D: to be filled
public class StringAppendHelper  {
}
