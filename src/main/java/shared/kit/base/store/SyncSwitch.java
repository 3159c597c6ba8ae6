package shared.kit.base.store;

/**
 * Whether leaving a screen may start a background sync.
 */
public class SyncSwitch {
    private static SyncSwitch instance;
    private boolean on = true;

    public static SyncSwitch getInstance() {
        if (instance == null) {
            instance = new SyncSwitch();
        }
        return instance;
    }

    public boolean isOn() {
        return on;
    }
}
