package com.syrira.syriraSDK.loyalty.ui.gifts;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.LoyaltyTestSupport;
import com.syrira.syriraSDK.loyalty.model.redeemable.Redeemable;
import com.syrira.syriraSDK.loyalty.ui.Screens;
import com.syrira.syriraSDK.network.imagerequest.ImageLoader;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.Base64;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GiftActivityTest {

    @Test
    public void giftPackTheGameCouldNotDeliverIsRefusedWithTheRewardError() throws Exception {
        Screens screens = new Screens();
        GiftActivity screen = Screens.open(GiftActivity.class, Screens.tapTactic(screens.home(), "Gift packs"));
        RecyclerView list = Screens.list(screen, R.id.recyclerview_list);
        JSONArray packs = new JSONArray(LoyaltyTestSupport.get("giftpacks"));
        assertEquals(packs.length(), list.getAdapter().getItemCount());
        // Packs still to open come first.
        String code = Screens.text(Screens.row(list, 0), R.id.textview_gift_item_title);

        Screens.row(list, 0).findViewById(R.id.textview_reward_item_get).performClick();
        // The game answers with failure. screens.game[0] then holds what was handed to the game,
        // and its ref code must equal the tapped row's title.
        screens.gameAnswers(false);
        assertEquals(code, ((Redeemable) screens.game[0]).getRefCode());
        assertEquals("Reward error", Screens.resultTitle(screen));
    }

    @Test
    public void aRowReboundWithoutAnImageGetsNoLateImageOfItsFormerPack() throws Exception {
        GiftActivity screen = Screens.open(GiftActivity.class, Screens.tapTactic(new Screens().home(), "Gift packs"));
        ImageView image = Screens.row(Screens.list(screen, R.id.recyclerview_list), 0).findViewById(R.id.imageview_gift_reward_item_image);
        Drawable shown = image.getDrawable();
        // A tiny PNG is served for every path by a local HTTP server; port 0 lets the system pick
        // a free port.
        final byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        HttpServer cdn = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cdn.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        cdn.start();
        String server = System.getProperty(StandInServer.URL_PROPERTY);
        System.setProperty(StandInServer.URL_PROPERTY, "http://127.0.0.1:" + cdn.getAddress().getPort());
        try {
            final String url = "https://cdn.example/rewards/former.png";
            ImageLoader.getInstance().displayImage(url, image);
            // Rebinding the same view to an empty URL is the case under test: the former download
            // must not land on it afterwards.
            ImageLoader.getInstance().displayImage("", image); // rebound to a pack without an image
            final ImageView probe = new ImageView(screen);
            // Polling with a separate view shows when the first download has finished, without
            // touching the view under test.
            LoyaltyTestSupport.await(() -> {
                ImageLoader.getInstance().displayImage(url, probe); // set at once when the download is done
                return probe.getDrawable() != null;
            });
            // The pause and the idle main looper let any delivery posted by the finished download
            // run before the check. assertSame then proves the row still holds its very first
            // drawable.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertSame(shown, image.getDrawable());
        } finally {
            System.setProperty(StandInServer.URL_PROPERTY, server);
            cdn.stop(0);
        }
    }
}
