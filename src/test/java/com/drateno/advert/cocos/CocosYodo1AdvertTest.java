package com.drateno.advert.cocos;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adcolony.sdk.AdColonyAdView;
import com.drateno.advert.AdsTestGame;
import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.factory.Yodo1AdvertAdapterFactory;
import com.drateno.advert.open.Yodo1Advert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The bridge's results go to native methods of the Cocos engine, which is not here: only the calls
 * whose path reaches no native method run.
 */
@RunWith(RobolectricTestRunner.class)
public class CocosYodo1AdvertTest {

    @Test
    public void staticCallsReachTheFacade() throws Exception {
        AdsTestGame.start();
        final Activity cocosGame = Robolectric.buildActivity(Activity.class).setup().get();
        CocosYodo1Advert.init(cocosGame, "cocos-game");
        AdsTestGame.await(() -> CocosYodo1Advert.hasVideo() && CocosYodo1Advert.hasInter()
                && Yodo1AdvertAdapterFactory.getInstance().getAdapters().get("adcolony").hasLoadBanner());

        CocosYodo1Advert.setDoNotSell(true);
        assertTrue(Yodo1Advert.getPrivacy().isDoNotSell());
        CocosYodo1Advert.setDoNotSell(false);

        CocosYodo1Advert.setBannerAlign(cocosGame, 4 | 8); // right, top
        Yodo1Advert.showBanner(cocosGame, new BannerCallback() {
            @Override
            public void onBannerClosed() {
            }

            @Override
            public void onBannerShow() {
            }

            @Override
            public void onBannerShowFailed(AdErrorCode errorCode) {
            }

            @Override
            public void onBannerClicked() {
            }
        });
        AdsTestGame.idleFor(1);
        assertEquals(1, banners(cocosGame));
        ViewGroup content = cocosGame.findViewById(android.R.id.content);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getChildAt(content.getChildCount() - 1).getLayoutParams();
        assertEquals(Gravity.RIGHT | Gravity.TOP, params.gravity);
        CocosYodo1Advert.hideBanner();
        assertEquals(0, banners(cocosGame));
    }

    private static int banners(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int count = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            count += content.getChildAt(i) instanceof AdColonyAdView ? 1 : 0;
        }
        return count;
    }
}
