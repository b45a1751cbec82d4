/*
 * Declares one method that supplies the strings to be checked by filtering.
 */
package com.torlebex.qmad.qmsdk.filter;

/**
 * Description: 过滤器接口
 *
 */
public interface Filter {

    String[] getFilterContent();
}
