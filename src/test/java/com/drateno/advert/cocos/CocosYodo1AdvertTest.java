package com.drateno.advert.cocos;

import android.app.Activity;

import com.drateno.advert.AdsTestGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        AdsTestGame.await(() -> CocosYodo1Advert.hasVideo() && CocosYodo1Advert.hasInter());
    }
}
