package net.fennora.carman.common.avatar;

import org.greenrobot.eventbus.EventBus;

/**
 * Tells the app that a part of the user's personal info changed (0: the avatar), as a Changed
 * event on EventBus.
 */
public class PersonalInfoChangeManager {
    public static final class Changed {
        public final int kind;

        Changed(int kind) {
            this.kind = kind;
        }
    }

    private static final PersonalInfoChangeManager INSTANCE = new PersonalInfoChangeManager();

    public static PersonalInfoChangeManager getInstance() {
        return INSTANCE;
    }

    public void notifyChanged(int kind) {
        EventBus.getDefault().post(new Changed(kind));
    }
}
