package com.dalsavel.mobad.adlog;

/**
 * 混淆时，包名 方法名 ，参数名，要保持不变
 */
public class ADLogEntity {
}
