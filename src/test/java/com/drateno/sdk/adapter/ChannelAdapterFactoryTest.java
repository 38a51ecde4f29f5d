package com.drateno.sdk.adapter;

import static org.junit.Assert.*;

import com.drateno.android.sdk.adapter.function.BasicAdapterDrateno;
import com.drateno.android.sdk.adapter.function.PayAdapterDrateno;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelAdapterFactoryTest {

    @Test
    public void channelCodePicksItsAdaptersAndAnUnknownChannelHasNone() {
        ChannelAdapterFactory factory = ChannelAdapterFactory.getInstance();
        ChannelAdapterBase drateno = factory.getChannelAdapter("Drateno");
        assertTrue(drateno.getBasicAdapter() instanceof BasicAdapterDrateno);
        assertTrue(drateno.getPayAdapter() instanceof PayAdapterDrateno);
        // no channel account: identification is left to the SDK's own screens
        assertFalse(drateno.getAccountAdapter().indentifyUser(null, "", null));
        assertSame(drateno, factory.getChannelAdapter("Drateno"));

        assertNull(factory.getChannelAdapter("NoSuchChannel"));
        assertNull(factory.getChannelAdapter(""));
    }
}
