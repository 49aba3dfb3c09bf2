package com.lz.zhekougame;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Shared waits for tests that run the app against the server stand-in (started by the build on
 * 127.0.0.1:443 before the tests; the app's hosts resolve to it through stubs/hosts).
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds (the app's HTTP callbacks arrive on it). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            waitForServer();
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in time");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets queued main-thread work and posted delays up to ms run. */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    private static boolean sServerUp;

    static void waitForServer() throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!sServerUp) {
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress("127.0.0.1", 443), 500);
                sServerUp = true;
            } catch (Exception e) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("server stand-in is not listening on 443");
                }
                Thread.sleep(200);
            }
        }
    }

    /** The latest code the stand-in's SMS gateway sent to the phone (its log, target/stub-sms.log). */
    public static String lastSmsCode(String phone) throws Exception {
        Path log = Paths.get("target", "stub-sms.log");
        String code = null;
        if (Files.exists(log)) {
            List<String> lines = Files.readAllLines(log, StandardCharsets.UTF_8);
            for (String line : lines) {
                String[] parts = line.trim().split(" ");
                if (parts.length == 2 && parts[0].equals(phone)) {
                    code = parts[1];
                }
            }
        }
        return code;
    }
}
