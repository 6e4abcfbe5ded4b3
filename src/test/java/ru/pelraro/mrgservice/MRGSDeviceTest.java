/*
 * Checks device data from MRGSDevice: the parameters of the applicationRun request the SDK sends
 * after service and onStart, and the open UDID, which must stay the same across calls, be taken
 * over from the older "openudid" store, and be read alongside the GDPR hash UdidStorage returns.
 * The local GameServer records requests, and udid() turns the callback API into a blocking call.
 */
package ru.pelraro.mrgservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.tornerio.core.UdidStorage;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class MRGSDeviceTest {
    private final GameServer server = GameServer.start();

    @Before
    public void setUp() {
        MRGService.setAppContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Waits up to 10 s; poll returns null on timeout, so a missing callback shows up as a null in
     * the comparison.
     */
    private static String udid() throws InterruptedException {
        final BlockingQueue<String> answer = new ArrayBlockingQueue<>(1);
        MRGSDevice.instance().getOpenUDID(new MRGSDevice.CallbackOpenUDID() {
            @Override
            public void result(String udid) {
                answer.add(udid);
            }
        });
        return answer.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void applicationRunCarriesDeviceMap() throws Exception {
        server.pointAt(MRGService.getMRGSHost());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle options = new Bundle();
        options.putString("billing", "google");
        MRGService.service(activity, options, "1001", "secret").onStart(activity);
        // Waits up to 20 s for a recorded request matching the applicationRun action.
        GameServer.Recorded run = server.await("action=applicationRun", 20000);
        assertNotNull(run);
        // The request's openUDID and idfa must match the device's UDID and the Google id, as
        // billing is "google".
        assertEquals(udid(), run.param("openUDID"));
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(MRGService.getAppContext()).getId(), run.param("idfa"));
        assertEquals("Android", run.param("platform"));
        // Version "1.0" and build "1" are those of the test application.
        assertEquals("1.0", run.param("appVersion"));
        assertEquals("1", run.param("appBuild"));
        assertEquals(activity.getPackageName(), run.param("application[applicationBundleIdentifier]"));
    }

    @Test
    public void openUdidStaysAcrossCallsAndRestartsAndGdprHashIsRead() throws Exception {
        String first = udid();
        // The generated id has 32 characters and a second call returns the same one.
        assertEquals(32, first.length());
        assertEquals(first, udid());

        // An id that the older "openudid" store holds is taken over into the cache.
        SharedPreferences cache = MRGService.getSharedPreferences("open_udid_cache");
        // Emptying the cache makes the next call fall back to the older "openudid" store.
        cache.edit().clear().commit();
        MRGService.getSharedPreferences("openudid").edit().putString("openUdid", "stored-before-restart").commit();
        assertEquals("stored-before-restart", udid());
        // Once copied, the id is served from the cache even after the older store is cleared.
        MRGService.getSharedPreferences("openudid").edit().clear().commit();
        assertEquals("stored-before-restart", udid());

        // No hash before one is stored; afterwards the value written under gdpr_hash_key is read
        // back.
        assertFalse(UdidStorage.getGdprHash().isPresent());
        MRGService.getSharedPreferences("").edit().putString("gdpr_hash_key", "hash-1").commit();
        assertEquals("hash-1", UdidStorage.getGdprHash().get());
    }
}
