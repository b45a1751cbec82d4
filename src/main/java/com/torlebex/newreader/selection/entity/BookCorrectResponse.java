package com.torlebex.newreader.selection.entity;

import com.torlebex.qmsdk.base.entity.BaseResponse;

/**
 * Reply to a correction submit: the envelope alone; errors is set when the server refused it.
 */
public class BookCorrectResponse extends BaseResponse {
}
