package unnamed;

import com.torlebex.qmad.qmsdk.ad.BaseNativeAd;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;

/**
 * A native ad the app makes itself (not a network's), on the slot it stands in: the members it
 * leaves to its subclass answer as a native ad with nothing to show.
 */
public class BaseAdResponse extends BaseNativeAd {

    private final QMAdBaseSlot slot;

    public BaseAdResponse(QMAdBaseSlot slot) {
        this.slot = slot;
    }

    public QMAdBaseSlot getSlot() {
        return slot;
    }

    /**
     * Whether the ad can show the six compliance elements of the app it promotes (name,
     * developer, version, privacy policy, permissions, function): it has compliance info.
     */
    public boolean isSupportSixElement() {
        return getComplianceInfo() != null;
    }
}
