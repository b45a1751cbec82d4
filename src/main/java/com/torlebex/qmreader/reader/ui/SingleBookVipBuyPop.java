package com.torlebex.qmreader.reader.ui;

// SKELETON-CORE-D: to be filled
public class SingleBookVipBuyPop  {
}
