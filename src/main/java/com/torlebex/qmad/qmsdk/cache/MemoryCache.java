package com.torlebex.qmad.qmsdk.cache;

import java.util.List;

/**
 * <p> 总的接口 </p>
 */

public interface MemoryCache<T> {

	/**
	 * 销毁
	 */
	void destroy();

	/**
	 * 获取，如果存在优先返回
	 *
	 * @return 广告信息
	 */
	T get();

	/**
	 * 获取所有
	 *
	 * @return 缓存的所有内容
	 */
	List<T> getAll();

	/**
	 * 获取当前大小
	 *
	 * @return 当前缓存的大小
	 */
	int getSize();

	/**
	 * 是否达到最大值
	 *
	 * @return true 达到最大值
	 */
	boolean isReachMaxSize();

	/**
	 * 获取并删除，如果存在优先返回
	 *
	 * @return 缓存对象
	 */
	T poll();

	/**
	 * 保存缓存
	 *
	 * @param list 缓存对象列表
	 */
	void put( List<T> list );

	/**
	 * 注册缓存改变监听
	 *
	 * @param listener 缓存改变监听者
	 */
	void registerCacheChangeListener( AdCacheChangeListener<T> listener );

	/**
	 * 主动删除缓存
	 *
	 * @param adResponseWrapper 删除对象
	 * @return 是否移除成功
	 */
	boolean remove( T adResponseWrapper );

	/**
	 * 移除过期的
	 */
	void trim();

	/**
	 * 总的删除
	 */
	void clear();

	/**
	 * 删除事件
	 *
	 * @param isForceRemove 是否是强制删除
	 * @param adResponseWrapper 被删除对象
	 */
	void entryRemoved( boolean isForceRemove, T adResponseWrapper );

	/**
	 * 注销缓存改变监听
	 *
	 * @param listener 缓存改变监听者
	 */
	void unRegisterCacheChangeListener( AdCacheChangeListener<T> listener );
}
