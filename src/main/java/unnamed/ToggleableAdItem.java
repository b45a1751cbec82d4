/*
 * A BaseAppTask whose isEnabled answer is a settable flag, true until setEnabled(false) is called.
 */
package unnamed;

public abstract class ToggleableAdItem extends BaseAppTask {

    public boolean enabled = true;

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public ToggleableAdItem setEnabled(final boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
