/*
 * Chooses and drives the automatic page-turning engine for an FBReader instance. The engine comes
 * from the stored AUTO_READ_TYPE preference: 1 builds an AutoScrollManager, and any other value,
 * including unset, builds an AutoSlideManager. Each build also sends a usage event with speed and
 * VIP flags. Most public calls go through getOrCreateManager, which builds the manager on first
 * use and reuses it until setAutoReadType or recreateManager replaces it. Slide-only calls check
 * the manager's concrete type and do nothing for the scroll engine.
 */
package unnamed;

import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.readerad.AutoScrollManager;
import com.torlebex.qmreader.reader.readerad.AutoSlideManager;
import com.torlebex.qmreader.reader.readerad.TrianViewGroup;

import java.util.HashMap;

import org.geometerplus.android.fbreader.FBReader;

public class AutoReadController {

	/**
	 * Speed mode used when none is stored; the usage event reports it as 12, because it sends the
	 * stored mode plus one.
	 */
	public static final int DEFAULT_SPEED_MODE = 11;

	public FBReader reader;
	public PreferenceStore2 preferences;

	public AutoReadManager autoManager;


	/**
	 * Set to true on every manager build; nothing in this class sets it back to false.
	 */
	public boolean autoReadStarted;

	public int lastSpeedLevel;

	public static final int TYPE_COVER = 0;

	public static final int TYPE_SCROLL = 1;

	public static final int TYPE_UNSET = -1;

	/**
	 * Mirrors the stored type and is refreshed on each createAutoManager call; setAutoReadType
	 * compares against it to skip changes to the same type.
	 */
	public int readType = TYPE_UNSET;

	public AutoReadController(FBReader reader) {
		this.reader = reader;
		preferences = ServiceInstanceCache.getInstance().getDefaultInstance(ReaderApplicationLike.getContext());
	}

	/**
	 * Returns a new manager on every call and logs a usage event each time, so callers that want
	 * reuse go through getOrCreateManager.
	 */
	public final AutoReadManager createAutoManager() {
		readType = preferences.getInt("AUTO_READ_TYPE", TYPE_UNSET);
		switch (readType) {
			case TYPE_SCROLL: {
				autoReadStarted = true;
				HashMap<String, String> params = new HashMap<>();
				// With no stored speed mode the event gets "12" (11 + 1).
				params.put("speed", "" + (preferences.getInt("AUTO_READER_SPEED_MODE", DEFAULT_SPEED_MODE) + 1));
				// VIP is "1" if the user is a VIP member or holds single-book VIP for the current
				// book, otherwise "0".
				params.put("VIP", BridgeManager.getAppUserBridge().isVipUser(reader)||reader.isSingleBookVip(reader.getBaseBook())? "1" : "0");
				EventTracker.trackEvent("reader_autoread_updown_use", params);
				return new AutoScrollManager(reader);
			}
			case TYPE_COVER:
			// Unset (-1) and any unknown stored value land here, so the slide engine is the
			// default.
			default: {
				autoReadStarted = true;
				HashMap<String, String> params = new HashMap<>();
				params.put("speed", "" + (preferences.getInt("AUTO_READER_SPEED_MODE", DEFAULT_SPEED_MODE) + 1));
				params.put("VIP", BridgeManager.getAppUserBridge().isVipUser(reader)||reader.isSingleBookVip(reader.getBaseBook())? "1" : "0");
				EventTracker.trackEvent("reader_autoread_cover_use", params);
				return new AutoSlideManager(reader);
			}

		}
	}

	public final AutoReadManager getOrCreateManager() {
		if (autoManager == null) {
			autoManager = createAutoManager();
		}
		return autoManager;
	}

	/**
	 * Returns false without touching the manager when no type was saved; otherwise it also builds
	 * the manager if none exists yet.
	 */
	public boolean hasAutoReadType() {
		int type = preferences.getInt("AUTO_READ_TYPE", TYPE_UNSET);
		if (TYPE_UNSET == type) {
			return false;
		}

		if(autoManager == null) {
			autoManager = createAutoManager();
		}
		return true;
	}

	public void pauseSlide() {
		// Slide-only: with the scroll engine or no manager this does nothing and creates nothing.
		if (autoManager instanceof AutoSlideManager) {
			((AutoSlideManager) autoManager).onSwitchComplete();
		}
	}

	public void resumeSlide() {
		if (autoManager instanceof AutoSlideManager) {
			((AutoSlideManager) autoManager).restartAutoSlide();
		}
	}

	/**
	 * While an auto-scroll is running it is resumed through onRunnableFinished; in every other
	 * case the manager's own resume is used, building a manager first if needed.
	 */
	public void resumeAuto() {
		if(autoManager instanceof AutoScrollManager && isScrolling()){
			((AutoScrollManager)autoManager).onRunnableFinished();
		} else {
			getOrCreateManager().resume();
		}
	}

	public void pauseSlideByUser(boolean pause) {
		// getOrCreateManager may build a manager here, so this call can create one and log its
		// usage event.
		if (getOrCreateManager() instanceof AutoSlideManager)
			((AutoSlideManager) getOrCreateManager()).setPausedByUser(pause);
	}

	public void setAdShowing(boolean isShow) {
		if (autoManager instanceof AutoSlideManager) {
			((AutoSlideManager) autoManager).setAdShow(isShow);
		}
	}

	public void attachTrianView(TrianViewGroup trianViewGroup, FBReader reader) {
		if (autoManager instanceof AutoSlideManager) {
			((AutoSlideManager) autoManager).bindViews(trianViewGroup, reader);
		}
	}


	public void onPageChanged() {
	}

	public void startAuto() {
		getOrCreateManager().start();
	}

	public void stepAuto() {
		getOrCreateManager().step();
	}

	public void stopAutoRead() {
		// Skips stop when nothing is scrolling or sliding, and never creates a manager because
		// isAutoReading checks for null first.
		if(isAutoReading()) {
			getOrCreateManager().stop();
		}
	}

	public void pauseAuto() {
		getOrCreateManager().pause();
	}

	public void prepareAuto() {
		getOrCreateManager().prepare();
	}

	/**
	 * Saves the new type, stops the current run, swaps in a new manager and restarts auto reading
	 * 500 ms later on the main thread; passing the current type does nothing.
	 */
	public void setAutoReadType(final int type) {
		if (type == this.readType) {
			return;
		}
		this.readType = type;
		preferences.saveInt("AUTO_READ_TYPE", type);
		reader.stopReaderAuto(false);

		recreateManager();

		ReaderApplicationLike.getMainThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reader.startReaderAuto();
            }
        }, 500);
	}

	public final void recreateManager() {
		autoManager = createAutoManager();
	}

	public boolean isPaused() {
		return getOrCreateManager().isPaused();
	}

	public boolean isAutoReading() {
		return autoManager!=null&&(isSliding()||isScrolling());
	}

    public boolean isScrolling() {
		return autoManager instanceof AutoScrollManager && ((AutoScrollManager) autoManager).isAutoScrolling();
    }

    public boolean isSliding() {
		return autoManager instanceof AutoSlideManager && ((AutoSlideManager)autoManager).isAutoReadMode();
    }

    public void setSpeedLevel(int speed) {
		getOrCreateManager().setSpeedLevel(speed);
	}
}
