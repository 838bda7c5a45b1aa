/*
 * Tests how each ad util chooses between its bid and its waterfall, using the Kuaishou loader,
 * which here prices slots from system properties. Each case sets prices with price, loads, runs
 * the main looper with idle, then checks which slot holds an ad on the Constant lists or what
 * showAd put on screen. resetAdUtils between cases gives fresh singletons and empty slots.
 */
package com.example.android_vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.example.android_vpn.adUtil.ExpressFeedAdUtil;
import com.example.android_vpn.adUtil.RewardUtil;
import com.example.android_vpn.adUtil.ScreenUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The rules the ad jobs rest on: bid against waterfall, the waterfall's walk, a shown ad's reset. */
public class AdRulesTest extends AppTest {
    /**
     * Host activity for showAd calls only.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Post id of the slot a list's waterfall tries last.
     */
    private static String last(List<RequestBean> list) {
        return list.get(list.size() - 1).getPostID();
    }

    /**
     * Both loads go out before one idle. Pricing an INFORMATION_LIST slot also prices the matching
     * SCREEN_LIST slot.
     */
    private void loadFeedAndScreen() {
        ExpressFeedAdUtil.getInstance().LoadAdKSBidding(app);
        ScreenUtil.getInstance().LoadAdKSBidding(app);
        idle();
    }

    @Test
    public void bidWinsOnlyAboveTheWaterfallPrice() throws Exception {
        // The splash bid is compared with the first reward slot: 20001 wins, while 20000, being
        // equal, loses and that slot's video plays.
        price("20001", Constant.KS_SPLASH_BIDDING);
        runSplash();
        assertTrue(played(Constant.KS_SPLASH_BIDDING));
        price("20000", Constant.KS_SPLASH_BIDDING);
        runSplash();
        assertTrue(played(first(Constant.REWARD_LIST)));

        resetAdUtils();
        price("20001", Constant.KS_REWARD_BIDDING);
        RewardUtil.getInstance().LoadAdKSBidding(app);
        idle();
        // A winning bid is stored on no slot, yet showAd below still plays it.
        assertNull(Constant.REWARD_LIST.get(0).getAd());
        RewardUtil.getInstance().showAd(activity);
        idle();
        assertTrue(played(Constant.KS_REWARD_BIDDING));
        RewardUtil.getInstance().showAd(activity);  // the bid is spent
        assertEquals("暂无广告请稍后再试", ShadowToast.getTextOfLatestToast());
        resetAdUtils();
        price("20000", Constant.KS_REWARD_BIDDING);
        RewardUtil.getInstance().LoadAdKSBidding(app);
        idle();
        assertNotNull(Constant.REWARD_LIST.get(0).getAd());

        resetAdUtils();
        // Feed and screen share the same line: 6001 wins for both, and 6000 leaves each first slot
        // filled.
        price("6001", Constant.KS_INFORMATION_BIDDING, Constant.KS_SCREEN_BIDDING);
        loadFeedAndScreen();
        assertNull(Constant.INFORMATION_LIST.get(0).getAd());
        assertNull(Constant.SCREEN_LIST.get(0).getAd());
        // The feed view's text names the bid slot, proving the bid ad and not a waterfall ad came
        // back.
        assertTrue(text(ExpressFeedAdUtil.getInstance().showAd(activity)).contains(String.valueOf(Constant.KS_INFORMATION_BIDDING)));
        assertNull(ExpressFeedAdUtil.getInstance().showAd(activity));  // the bid is spent
        ScreenUtil.getInstance().showAd(activity);
        // The screen ad appears as a dialog whose message names the bid slot.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains(String.valueOf(Constant.KS_SCREEN_BIDDING)));
        resetAdUtils();
        price("6000", Constant.KS_INFORMATION_BIDDING, Constant.KS_SCREEN_BIDDING);
        loadFeedAndScreen();
        assertNotNull(Constant.INFORMATION_LIST.get(0).getAd());
        assertNotNull(Constant.SCREEN_LIST.get(0).getAd());
    }

    @Test
    public void waterfallStepsDownToItsLastSlotAndStopsAtItsEnd() throws Exception {
        // Empties every bid and every slot except the last of each list, which is priced 0, so
        // each waterfall must fail through to its end.
        price("none", Constant.KS_SPLASH_BIDDING, Constant.KS_REWARD_BIDDING, Constant.KS_INFORMATION_BIDDING,
                Constant.KS_SCREEN_BIDDING);
        price("none", Constant.REWARD_LIST);
        price("none", Constant.INFORMATION_LIST);  // SCREEN_LIST names the same slots
        price("0", last(Constant.REWARD_LIST), last(Constant.INFORMATION_LIST));
        runSplash();
        assertTrue(played(last(Constant.REWARD_LIST)));
        RewardUtil.getInstance().LoadAdKSBidding(app);
        loadFeedAndScreen();
        // Indexes 7 and 4 are the last slots: REWARD_LIST has eight, the other two lists five.
        assertNotNull(Constant.REWARD_LIST.get(7).getAd());
        assertNotNull(Constant.INFORMATION_LIST.get(4).getAd());
        assertNotNull(Constant.SCREEN_LIST.get(4).getAd());

        // past the end nothing loads, and the next round starts again at the first slot
        resetAdUtils();
        // Now the last slots fail as well, so every walk runs out.
        price("none", last(Constant.REWARD_LIST), last(Constant.INFORMATION_LIST));
        price("1000", Constant.KS_SPLASH_BIDDING);  // under every slot: it plays once they all fail
        runSplash();
        assertTrue(played(Constant.KS_SPLASH_BIDDING));
        RewardUtil.getInstance().LoadAdKSBidding(app);
        loadFeedAndScreen();
        // No list keeps an ad once its walk has run out.
        for (List<RequestBean> list : List.of(Constant.REWARD_LIST, Constant.INFORMATION_LIST, Constant.SCREEN_LIST)) {
            assertFalse(list.stream().anyMatch(bean -> bean.getAd() != null));
        }
        // With the first slots priced again, a new load fills slot 0 at once, showing position
        // went back to 0.
        price("0", first(Constant.REWARD_LIST), first(Constant.INFORMATION_LIST));
        RewardUtil.getInstance().LoadAdKSBidding(app);
        loadFeedAndScreen();
        assertNotNull(Constant.REWARD_LIST.get(0).getAd());
        assertNotNull(Constant.INFORMATION_LIST.get(0).getAd());
        assertNotNull(Constant.SCREEN_LIST.get(0).getAd());
    }

    @Test
    public void feedShowsItsWaterfallAdWithoutABidAndResets() {
        // Without a bid, the feed's first slot loads. showAd returns that ad and clears it from
        // the list.
        price("none", Constant.KS_INFORMATION_BIDDING);
        ExpressFeedAdUtil.getInstance().LoadAdKSBidding(app);
        idle();
        assertNotNull(Constant.INFORMATION_LIST.get(0).getAd());
        assertTrue(text(ExpressFeedAdUtil.getInstance().showAd(activity)).contains(first(Constant.INFORMATION_LIST)));
        assertNull(Constant.INFORMATION_LIST.get(0).getAd());
    }
}
