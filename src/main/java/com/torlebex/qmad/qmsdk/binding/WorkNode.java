package com.torlebex.qmad.qmsdk.binding;

import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.ui.base.AdResponseWrapper;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 工作节点
 */
public interface WorkNode {

    //分配父节点
    void assignParent(WorkGroup father);

    //执行工作 成功调用 onSuccess  失败调用 onError
    void doWork(AdWorkCallback adWorkCallback);

    //工作完毕 成功回调
    void onSuccess(List<AdResponseWrapper> adResponseWrappers);

    //工作完毕 失败回调
    void onError(QMAdError error);

    //添加disposable
    void addDisposable(Disposable disposable);

    //是否可以请求
    boolean canRequest();

    //重置
    void reset();

    //释放资源
    void dispose();

    /**
     * May return null; AdWorkNode always returns null, even after assignParent.
     */
    WorkGroup getParent();

    int getId();

    List<AdParams> getAdParams();

    /**
     * On a leaf node this always ends with an error.
     */
    void continueWork();

}
