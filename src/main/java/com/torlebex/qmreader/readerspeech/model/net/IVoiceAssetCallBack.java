/*
 * Extends a task callback with start and integer progress notifications.
 */
package com.torlebex.qmreader.readerspeech.model.net;

import unnamed.TaskCallback;

public interface IVoiceAssetCallBack<T> extends TaskCallback<T> {

    void onTaskStart();

    void onTaskProgress(int progress);

}
