/*
 * Handles Xiaomi push callbacks. Command results are split by command name: a successful register
 * publishes the registration id on a subject, reports it to the Umeng wrapper as MI_TOKEN and
 * broadcasts it. Successful set-alias and subscribe-topic results go out on their own subjects,
 * and other commands have no effect. Pass-through messages are handed to an AgooFactory as UTF-8
 * bytes tagged "xiaomi". The three subjects are static, so every receiver instance publishes to
 * the same subscribers.
 */
package com.torlebex.push.manufacturer.xiaomi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.dalsavel.reader.umengpush.UmengNotifyManagerWrapper;
import com.torlebex.qmutil.TextUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import io.reactivex.subjects.PublishSubject;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.android.agoo.control.AgooFactory;

import unnamed.AppLogger;

public class MiPushBroadcastReceiver extends PushMessageReceiver {
    private final String TAG = "XiaomiRegister";
    /**
     * Each receiver instance creates its own factory on its first pass-through message and reuses
     * it afterwards.
     */
    private AgooFactory agooFactory;
    /**
     * A PublishSubject only delivers to observers subscribed at the time of onNext, so a result
     * emitted before anyone subscribes is not replayed.
     */
    public static PublishSubject<CommandResult> aliasObservable;
    public static PublishSubject<CommandResult> topicObservable;
    public static PublishSubject<CommandResult> regIdObservable;

    public MiPushBroadcastReceiver() {
        Log.d(TAG, "MiPushBroadcastReceiver create");
    }

    public static PublishSubject<CommandResult> getAliasObservable() {
        // The subject is created on first request, and the same instance is returned after that.
        if (aliasObservable == null) {
            aliasObservable = PublishSubject.create();
        }

        return aliasObservable;
    }

    public static PublishSubject<CommandResult> getRegIdObservable() {
        if (regIdObservable == null) {
            regIdObservable = PublishSubject.create();
        }

        return regIdObservable;
    }

    public static PublishSubject<CommandResult> getTopicObservable() {
        if (topicObservable == null) {
            topicObservable = PublishSubject.create();
        }

        return topicObservable;
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        if (message == null) return;
        String command = message.getCommand();
        long code = message.getResultCode();
        List<String> argus = message.getCommandArguments();
        // cmdArg1 falls back to "" when TextUtil reports the argument list empty. For example, the
        // arguments ["abc"] give cmdArg1 "abc" and cmdArg2 "".
        String cmdArg1 = TextUtil.isNotEmpty(argus) ? argus.get(0) : "";
        String cmdArg2 = (TextUtil.isNotEmpty(argus) && argus.size() > 1) ? argus.get(1) : "";
        AppLogger.log(TAG, String.format("onCommandResult, command=%1s, resultCode=%2s\narguments=%3s", command, code, TextUtil.isNotEmpty(argus) ? argus : ""));

        // Only a result code of 0 counts as success. For example, a register result with code 0
        // and arguments ["abc"] publishes "abc", reports it as MI_TOKEN and broadcasts it, while
        // any other code sends nothing.
        if ("register".equals(command) && code == 0L) {
            if (TextUtil.isNotEmpty(cmdArg1)) {
                AppLogger.log(TAG, "onReceiveRegisterResult, pushid:" + cmdArg1);
                if (!TextUtils.isEmpty(cmdArg1)) {

                    getRegIdObservable().onNext(CommandResult.create(true, cmdArg1));

                    UmengNotifyManagerWrapper.reportThirdPushToken(context.getApplicationContext(), cmdArg1, "MI_TOKEN");
                    // Other components can receive the token by listening for this action and
                    // reading the "token" extra.
                    Intent intent = new Intent("com.taobao.android.mipush.token");
                    intent.putExtra("token", cmdArg1);
                    context.sendBroadcast(intent);
                }
            }
        } else if ("set-alias".equals(command)) {
            // A successful alias result publishes its first argument, and a failed one emits
            // nothing.
            if (code == 0L) {
                getAliasObservable().onNext(CommandResult.create(true, cmdArg1));
            }
        } else if ("set-account".equals(command)) {

        } else if ("subscribe-topic".equals(command)) {
            if (code == 0L) {
                // Only successful topic subscriptions are published, carrying the topic from the
                // first argument.
                getTopicObservable().onNext(CommandResult.create(true, cmdArg1));
            }
        } else if ("unsubscibe-topic".equals(command)) {

        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {

            }
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        super.onNotificationMessageArrived(context, message);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {

        try {

            // A null message, or null content at the getBytes call below, throws and is caught, so
            // nothing reaches agoo.
            String content = message.getContent();

            AppLogger.log(TAG, "onReceivePassThroughMessage, msg=" + content);


            if (null == agooFactory) {
                agooFactory = new AgooFactory();
                // The factory is initialised with this callback's context and null for the other
                // two arguments.
                agooFactory.init(context, null, null);
            }
            // The content is encoded as UTF-8 and tagged with the source "xiaomi".
            agooFactory.msgRecevie(content.getBytes(StandardCharsets.UTF_8), "xiaomi", null);
        } catch (Throwable ext) {
            AppLogger.log(TAG, "onReceivePassThroughMessage, error=" + ext);
        }
    }

    /**
     * A simple result holder: success is true in every result this receiver publishes, and content
     * carries the command's first argument.
     */
    public static class CommandResult {
        public boolean success;
        public String content;

        public static CommandResult create(boolean success, String content) {
            CommandResult result = new CommandResult();
            result.success = success;
            result.content = content;
            return result;
        }

        @Override
        public String toString() {
            return "CommandResult{" +
                    "success=" + success +
                    ", content='" + content + '\'' +
                    '}';
        }
    }
}
