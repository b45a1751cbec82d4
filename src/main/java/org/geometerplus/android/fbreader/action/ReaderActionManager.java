/*
 * Maps string action ids to ZLAction objects for one FBReader activity and runs them on request,
 * either by id with parameters or through a key binding. The constructor holds the activity only
 * through a weak reference, registers itself as a lifecycle observer and fills the map at once; on
 * ON_DESTROY it unregisters and clears the reference. The visibility, enabled and checked queries
 * go through the same map and answer false or UNDEFINED for ids that are not registered.
 */
package org.geometerplus.android.fbreader.action;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.zenvovel.util.Boolean3;
import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.popup.PopupPanel;

import unnamed.ReaderConfigManager;

public class ReaderActionManager implements LifecycleObserver {
	/**
	 * Keyed by action id; adding an id again replaces the earlier action.
	 */
	private final HashMap<String,ZLAction> actionHashMap = new HashMap<>();

	/**
	 * 当前正在显示或者将要显示的弹窗
	 */
	private PopupPanel myActivePopup;

	public WeakReference<FBReader> readerWeakReference;

	public final void addAction(String actionId,ZLAction action) {
		actionHashMap.put(actionId,action);
	}

	/**
	 * fbReader must not be null, because getLifecycle is called on it directly before the weak
	 * reference is used.
	 */
	public ReaderActionManager(FBReader fbReader) {
		readerWeakReference = new WeakReference<>(fbReader);
		fbReader.getLifecycle().addObserver(this);
		initReaderAction();

	}

	/**
	 * Does nothing once the reference has been cleared, so after onDestroy no actions are
	 * registered. Calling it again while the activity is alive replaces each action with a new
	 * instance.
	 */
	public void initReaderAction() {
		FBReader baseActivity = readerWeakReference.get();
		if (baseActivity != null) {
			addAction("control_line_space_small", new ChangeLineSpaceAction(baseActivity,"0"));
			addAction("control_line_space_mid", new ChangeLineSpaceAction(baseActivity,"1"));
			addAction("control_line_space_large", new ChangeLineSpaceAction(baseActivity,"2"));
			// increaseFont and decreaseFont step the size by 2, while setFontSize uses delta 0 so
			// it takes the target size from the first parameter.
			addAction("increaseFont", new ChangeFontSizeAction(baseActivity, +2));
			addAction("decreaseFont", new ChangeFontSizeAction(baseActivity, -2));
			addAction("setFontSize", new ChangeFontSizeAction(baseActivity, 0));
			addAction("changeFont", new ChangeFontAction(baseActivity));

			addAction("nextPage", new TurnPageAction(baseActivity, true));
			addAction("previousPage", new TurnPageAction(baseActivity, false));

			addAction("volumeKeyScrollForward", new VolumeKeyTurnPageAction(baseActivity, true));
			addAction("volumeKeyScrollBackward", new VolumeKeyTurnPageAction(baseActivity, false));


			addAction("Switch_WallPaper", new SwitchProfileAction(baseActivity));
			addAction("control_font_size", new ShowTypeFaceAction(baseActivity));
			addAction("menu", new ShowMenuAction(baseActivity));
			addAction("processHyperlink", new ProcessHyperlinkAction(baseActivity));
			addAction("control_switch_page_animation_action", new SwitchPageAnimationAction(baseActivity));
			addAction("cancelMenu", new ShowCancelMenuAction(baseActivity));
		}
	}


	/**
	 * An unknown id is ignored without error; params are passed to checkAndRun unchanged.
	 */
	public final void runAction(String actionId,Object... params) {
		ZLAction action = actionHashMap.get(actionId);
		if (action != null) {
			action.checkAndRun(params);
		}
	}
	/**
	 * 移除一个屏幕操作
	 * @param actionId
	 */
	public final void removeAction(String actionId) {
		actionHashMap.remove(actionId);
	}

	/**
	 * 操作是否可见
	 *
	 * @param actionId A control action.
	 * @return true if a control with action is visible now.
	 */
	public final boolean isActionVisible(String actionId) {
		ZLAction action = actionHashMap.get(actionId);
		return action != null && action.isVisible();
	}

	/**
	 * 操作是否可用
	 *
	 * @param actionId A control action.
	 * @return true if a control with action is currently enabled.
	 */
	public final boolean isActionEnabled(String actionId) {
		ZLAction action = actionHashMap.get(actionId);
		return action != null && action.isEnabled();
	}

	/**
	 * 操作是否拥有焦点
	 *
	 * @param actionId A control action.
	 * @return true if a control with action have focus.
	 */
	public final Boolean3 isActionChecked(String actionId) {
		ZLAction action = actionHashMap.get(actionId);
		return action != null ? action.isChecked() : Boolean3.UNDEFINED;
	}

	/**
	 * 通过按键操作对应的操作是否执行
	 *
	 * @param keyCode
	 * @param longPress
	 * @return true if the action bound to the key has run
	 */
	public final boolean runActionByKey(int keyCode, boolean longPress) {
		// Any exception from the key-binding lookup leaves actionId null, so the method returns
		// false instead of throwing.
		String actionId = null;
		try {
			actionId = ReaderConfigManager.getInstance().getKeyBindings().getBinding(keyCode, longPress);
		} catch (Exception ignore) {
		}
		boolean isRun = false;
		if (actionId != null) {
			final ZLAction action = actionHashMap.get(actionId);
			// Returns true only when a binding exists, the action is registered and its
			// checkAndRun reports true; key-triggered actions get no parameters.
			if (action != null && action.checkAndRun()) {
				isRun = true;
			}
		}
		return isRun;
	}

	/**
	 * Unregisters only if the activity is still reachable; the map and its actions are kept.
	 */
	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public void onDestroy() {
		FBReader fbReader = readerWeakReference.get();
		if (fbReader != null) {
			fbReader.getLifecycle().removeObserver(this);
			readerWeakReference.clear();
		}
	}



}
