package com.bytedance.pangrowthsdk.minigame.api.account

/**
 * 用户账户信息数据结构
 *
 * @param isLogin 是否登录
 * @param uid 用户id
 */
data class MiniGameAccount(
    /**
     * 用户是否登录
     */
    val isLogin: Boolean,

    /**
     * 用户id
     */
    val uid: Long = 0L)
