package app.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The SDK link in this (non-SDK) build: a key does not turn the partner SDK on, no dispatch config
 * is asked for, and the flags keep their defaults until one arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkManagerTest {

    @Test
    public void withoutADispatchConfigTheDefaultsHold() {
        LinkManager.getInstance().initSdk("host-key", null);
        LinkManager.getInstance().applyConfig(null);
        assertFalse(LinkManager.getInstance().isCfSdkEnabled());
        assertFalse(LinkManager.getInstance().isSdkAvailable());

        SdkConfig sdk = LinkManager.getSdk();
        // No config: the flavor is checked locally, which refuses; function bit 13 is off.
        assertFalse(sdk.isFlavorAndChannelValid(1, "channel"));
        assertFalse(sdk.isSupportFunctionBitSet());
        assertEquals(5, sdk.resolveSupportFunction(5));
        assertTrue(sdk.isSupportSpeech());
        assertFalse(sdk.isSupportMapBox());
    }
}
