/*
 * Drives Yodo1AntiAddictionAdapter end to end against AntiEndpoints and checks the strings the
 * game receives. The tests cover init, the server root chosen by meta-data and a system property,
 * certification that survives a restart, and switched-off rules. They also cover an offline start,
 * a refused minor purchase, and receipts and offline reports that are stored while the server is
 * down and sent again once it is back. restart loses memory but keeps the database, and
 * AntiEndpoints.down toggles the server within a test.
 */
package com.drateno.anti.bridge.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.drateno.anti.AntiTestBase;
import com.drateno.anti.db.sql.CNUserBehaviourSQLFunction;
import com.drateno.anti.db.sql.ProductReceiptSQLFunction;
import com.drateno.anti.entity.AntiUserData;
import com.drateno.anti.manager.RulesManager;
import com.drateno.anti.manager.UserDataManager;
import com.drateno.anti.net.AntiUrlBuilder;
import com.drateno.anti.net.Yodo1AntiAddictionNets;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import standin.AntiEndpoints;

@RunWith(RobolectricTestRunner.class)
public class Yodo1AntiAddictionAdapterTest extends AntiTestBase {

    @Test
    public void initFetchesRulesAndAnswers8001() throws Exception {
        String answer = initThroughAdapter();

        // The whole answer is compared, including the GO.CB( wrapper around the JSON.
        assertEquals(GO + "." + CB + "({\"result_type\":8001,\"state\":true,\"content\":\"初始化防沉迷系统成功\"})", answer);
        assertTrue(RulesManager.getInstance().isConnectNets());
        assertTrue(RulesManager.getInstance().getRules().isSwitchStatus());
    }

    @Test
    public void envMetaDataChoosesTheServerRoot() {
        // The meta-data is written into the package info before init reads Yodo1AntiEnv.
        // builderEnv then shows that the value 2 reached the network layer.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putInt("Yodo1AntiEnv", 2);
        initThroughAdapter();
        assertEquals(2, (int) ReflectionHelpers.getField(Yodo1AntiAddictionNets.getInstance(), "builderEnv"));

        // With vendor.server.url cleared, getUrlRoot gives the built-in root for each env. The
        // property is put back in finally so later tests keep it.
        String local = System.clearProperty("vendor.server.url");
        try {
            assertEquals("http://ais-frontend.staging.example/ais", AntiUrlBuilder.getUrlRoot(2));
            assertEquals("https://ais.api.example/ais", AntiUrlBuilder.getUrlRoot(1));
        } finally {
            System.setProperty("vendor.server.url", local);
        }
        // With the property set, env 2 takes its value plus /ais instead of the built-in root.
        assertEquals(local + "/ais", AntiUrlBuilder.getUrlRoot(2));
    }

    @Test
    public void certifiedAdultResumesWithoutTheScreen() {
        initThroughAdapter();
        certify("adult-1", ADULT_ID);

        // restart keeps the database, so the stored certification of adult-1 is what lets the next
        // check answer without the screen.
        restart();
        initThroughAdapter();
        adapter.verifyCertificationInfo("adult-1", GO, CB);

        assertEquals(GO + "." + CB + "({\"result_type\":8003,\"event_action\":0})", awaitMessage("\"result_type\":8003"));
        // No started intent means the certification screen was not opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, UserDataManager.getInstance().getUserData().getCertificationStatus());
        assertFalse(adapter.isGuestUser());
    }

    @Test
    public void switchedOffRulesLetEveryCheckResume() throws Exception {
        String rules = new String(Files.readAllBytes(Paths.get(AntiEndpoints.rulesFile)), StandardCharsets.UTF_8);
        File off = File.createTempFile("anti_rules_off", ".json");
        // A copy of the rules file with switchStatus set to false. Only that text is replaced, so
        // all other rules stay as served.
        Files.write(off.toPath(), rules.replace("\"switchStatus\":true", "\"switchStatus\":false").getBytes(StandardCharsets.UTF_8));
        String given = AntiEndpoints.rulesFile;
        // rulesFile is swapped only around init and the checks, and is restored in finally so
        // other tests read the original file.
        AntiEndpoints.rulesFile = off.getPath();
        try {
            initThroughAdapter();
            // Two checks with different callback names, so each answer can be found on its own.
            adapter.verifyCertificationInfo("anyone", GO, "OnFirst");
            adapter.verifyCertificationInfo("anyone", GO, "OnSecond");
        } finally {
            AntiEndpoints.rulesFile = given;
        }
        // The answers are read after the finally; they stay in UnityPlayer.messages until restart.
        assertTrue(awaitMessage("OnFirst").contains("\"event_action\":0"));
        assertTrue(awaitMessage("OnSecond").contains("\"event_action\":0"));
    }

    @Test
    public void offlineStartTrustsTheStoredCertification() {
        initThroughAdapter();
        certify("adult-2", ADULT_ID);

        restart();
        // Down before init: init still reports state true, and the check below resumes from the
        // certification stored in the earlier online session.
        AntiEndpoints.down = true;
        assertTrue(initThroughAdapter().contains("\"state\":true"));
        adapter.verifyCertificationInfo("adult-2", GO, CB);

        assertTrue(awaitMessage("\"result_type\":8003").contains("\"event_action\":0"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void minorsPurchaseOverTheLimitIsRefused() {
        initThroughAdapter();
        certify("minor-1", MINOR_ID);

        // 6000 in CNY for a certified minor is answered with 8004 and state false.
        adapter.verifyPurchase(6000, "CNY", GO, "OnPay");
        assertEquals(GO + ".OnPay({\"result_type\":8004,\"state\":false,\"content\":\"根据国家规定，您单次充值不能超过50元\"})", awaitMessage("OnPay"));
    }

    @Test
    public void receiptIsStoredWhenTheServerFailsAndResentLater() {
        initThroughAdapter();
        certify("minor-2", MINOR_ID);
        String appKey = "anti-app-key";

        AntiEndpoints.down = true;
        // Reported while the server is down, so the receipt is kept in the database; its money
        // string 600 comes back from getCent as 600.
        adapter.reportProductReceipt("{\"orderId\":\"o-1\",\"itemCode\":\"coins\",\"itemType\":\"0\",\"money\":\"600\",\"currency\":\"CNY\"}");
        // isExist gives a boolean, which await treats as not ready while it is false.
        await(() -> ProductReceiptSQLFunction.isExist("minor-2", appKey, "", "o-1"));
        assertEquals(600, ProductReceiptSQLFunction.queryNoReportProduct("minor-2", appKey, "").get(0).getCent());

        AntiEndpoints.down = false;
        // With the server back, a certification check is what this test uses to get the stored
        // receipt sent, then it waits for the row to disappear.
        adapter.verifyCertificationInfo("minor-2", GO, "OnCert");
        awaitMessage("OnCert");
        await(() -> !ProductReceiptSQLFunction.isExist("minor-2", appKey, "", "o-1"));
    }

    @Test
    public void failedOfflineIsStoredAndResentAtTheNextOnline() {
        initThroughAdapter();
        certify("adult-3", ADULT_ID);
        AntiUserData user = UserDataManager.getInstance().getUserData();

        adapter.online(GO, "OnOnline");
        assertTrue(awaitMessage("OnOnline").contains("\"result_type\":8006,\"state\":true"));
        AntiEndpoints.down = true;
        adapter.offline(GO, "OnOffline");
        // The offline report fails with the server down and is kept as one behaviour row for this
        // uid and yid.
        assertTrue(awaitMessage("OnOffline").contains("\"state\":false"));
        assertEquals(1, CNUserBehaviourSQLFunction.queryCNUserBehaviorList(user.getUid(), user.getYid()).size());

        AntiEndpoints.down = false;
        // Server up and memory cleared: init and the certification check restore the user before
        // online is called again.
        restart();
        initThroughAdapter();
        adapter.verifyCertificationInfo("adult-3", GO, CB);
        awaitMessage("\"result_type\":8003");
        adapter.online(GO, "OnOnline");

        assertTrue(awaitMessage("OnOnline").contains("\"state\":true"));
        // queryCNUserBehaviorList returns null rather than an empty list once no row is left, so
        // the stored report has been removed.
        assertNull(CNUserBehaviourSQLFunction.queryCNUserBehaviorList(user.getUid(), user.getYid()));
    }
}
