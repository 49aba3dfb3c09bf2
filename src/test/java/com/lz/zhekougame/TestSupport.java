package com.lz.zhekougame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.liulishuo.filedownloader.FileDownloadMessageStation;
import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.lz.zhekougame.activity.IndexActivity;
import com.lz.zhekougame.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.zhekougame.utils.HTTPUtils.HttpUtil;
import com.next.easynavigation.view.EasyNavigationBar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Shared waits for tests that run the app against the server stand-in (started by the build on
 * 127.0.0.1:443 before the tests; the app's hosts resolve to it through stubs/hosts).
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds (the app's HTTP callbacks arrive on it). */
    public static void waitFor(Callable<Boolean> condition) {
        // The 15-second deadline is taken before waitForServer, so time spent waiting for the
        // server counts against it. Even so, the condition is still checked at least once after
        // the server is up.
        long end = System.currentTimeMillis() + 15000;
        try {
            waitForServer();
            while (true) {
                // Runs everything already queued on the main looper, including HTTP callbacks
                // posted from OkHttp threads since the last pass.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                // The deadline is checked after the condition, so a condition that becomes true at
                // the last moment still passes.
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in time");
                }
                // The real sleep gives OkHttp's background threads time to finish requests and
                // post their replies before the next idle.
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            // AssertionErrors pass through unchanged, whether they come from the timeout or from
            // inside the condition.
            throw e;
        } catch (Exception e) {
            // Every other exception becomes an AssertionError, including InterruptedException and
            // checked exceptions from the condition, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    /** The app's form posts as they leave it: path (lower case, no host) and fields. */
    public static final List<String> sentPaths = Collections.synchronizedList(new ArrayList<>());
    /**
     * Kept index-aligned with sentPaths: both are appended under the sentPaths lock, so entry i of
     * each list belongs to the same request.
     */
    public static final List<Map<String, String>> sentForms = Collections.synchronizedList(new ArrayList<>());
    /**
     * Volatile because OkHttp threads read it while the test thread sets it.
     */
    private static volatile Predicate<Map<String, String>> sFail;
    private static volatile long sFailAfterMs;

    /**
     * One shared interceptor instance, so watchRequests can tell by identity whether the client
     * already carries it.
     */
    private static final Interceptor RECORDER = chain -> {
        Request request = chain.request();
        Map<String, String> form = new HashMap<>();
        // A request with no body, or a body that is not a form, is recorded with an empty map.
        if (request.body() instanceof FormBody) {
            FormBody body = (FormBody) request.body();
            for (int i = 0; i < body.size(); i++) {
                form.put(body.name(i), body.value(i));
            }
        }
        synchronized (sentPaths) {
            // Runs of slashes collapse to one and the path is lower-cased, so "//Api//Login" is
            // recorded as "/api/login".
            sentPaths.add(request.url().encodedPath().replaceAll("/+", "/").toLowerCase());
            sentForms.add(form);
        }
        // The rule is read once into a local, so a concurrent watchRequests call cannot change it
        // between the null check and the test.
        Predicate<Map<String, String>> fail = sFail;
        if (fail != null && fail.test(form)) {
            try {
                // The sleep runs on the OkHttp thread before the failure, which imitates a slow
                // network. The request never reaches the server.
                Thread.sleep(sFailAfterMs);
            } catch (InterruptedException e) {
                // Restores the interrupt flag. The request still fails with the IOException below.
                Thread.currentThread().interrupt();
            }
            // An IOException thrown from an interceptor makes OkHttp fail the call, so the app's
            // failure callback runs.
            throw new IOException("network down");
        }
        return chain.proceed(request);
    };

    /**
     * From now on the app's posts are recorded (sentPaths, sentForms, cleared here), and the ones
     * that fail picks (null: none) fail on the network after afterMs; the others reach the stand-in.
     */
    public static void watchRequests(Predicate<Map<String, String>> fail, long afterMs) {
        // Reads HttpUtil's private client by reflection, so this depends on the field name
        // "mOkHttpClient".
        OkHttpClient client = ReflectionHelpers.getField(HttpUtil.getInstance(), "mOkHttpClient");
        // Makes repeated calls idempotent: the recorder is added only once, so each post is
        // recorded once.
        if (!client.interceptors().contains(RECORDER)) {
            // The rebuilt client keeps the existing client's settings and interceptors, and the
            // recorder runs after them.
            ReflectionHelpers.setField(HttpUtil.getInstance(), "mOkHttpClient", client.newBuilder().addInterceptor(RECORDER).build());
        }
        // Each call starts with empty lists, so only posts sent after it are seen.
        sentPaths.clear();
        sentForms.clear();
        // The delay is written before the rule. A request that sees the new volatile rule
        // therefore also sees its delay.
        sFailAfterMs = afterMs;
        sFail = fail;
    }

    /** Lets queued main-thread work and posted delays up to ms run. */
    public static void idleFor(long ms) {
        // Advances Robolectric's looper clock rather than the wall clock, running tasks that fall
        // due within ms.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /**
     * Set by the first successful connect, so later waitFor calls skip the probe for the rest of
     * the JVM.
     */
    private static boolean sServerUp;

    /**
     * Probes at most 30 s, every 200 ms, with a 500 ms connect timeout. It only proves that the
     * port accepts TCP connections.
     */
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

    /** The codes the stand-in's SMS gateway sent to the phone, oldest first (its log, target/stub-sms.log). */
    public static List<String> smsCodes(String phone) throws Exception {
        // Resolved against the working directory.
        Path log = Paths.get("target", "stub-sms.log");
        List<String> codes = new ArrayList<>();
        // A missing log yields an empty list, not an error.
        if (Files.exists(log)) {
            for (String line : Files.readAllLines(log, StandardCharsets.UTF_8)) {
                // Expects "phone code" with one space per line. Other shapes are skipped. For
                // example, "13912345678 4821" adds "4821" for that phone.
                String[] parts = line.trim().split(" ");
                if (parts.length == 2 && parts[0].equals(phone)) {
                    codes.add(parts[1]);
                }
            }
        }
        return codes;
    }

    /**
     * Null when no code was sent to the phone.
     */
    public static String lastSmsCode(String phone) throws Exception {
        List<String> codes = smsCodes(phone);
        return codes.isEmpty() ? null : codes.get(codes.size() - 1);
    }

    /** IndexActivity started as the host does, privacy consent given, once the silent account has built the tabs. */
    public static ActivityController<IndexActivity> startHome() {
        // The consent flag is stored before the activity is built, so the activity starts with it
        // already in the preferences.
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setHasShowysxy(true);
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
        final EasyNavigationBar bar = controller.get().findViewById(R.id.navigationBar);
        // The tabs exist once the navigation bar's ViewPager has an adapter. waitFor keeps idling
        // meanwhile, so the account reply can arrive.
        waitFor(() -> bar.getViewPager() != null && bar.getViewPager().getAdapter() != null);
        return controller;
    }

    /** One form post (field names and values in turn) through the app's HttpUtil, answered as JSON; {} when it fails. */
    public static JsonObject post(Context context, String url, String... fields) {
        HashMap<String, String> params = new HashMap<>();
        // A trailing name with no value is ignored: ("a", "1", "b") gives {a=1}.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            params.put(fields[i], fields[i + 1]);
        }
        // A one-element array lets the anonymous callback store a result that the lambda below can
        // read.
        final String[] out = new String[1];
        HttpUtil.getInstance().postFormRequest(context, url, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) {
                out[0] = result;
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // A failure turns into "{}", so the caller gets an empty JsonObject instead of an
                // exception.
                out[0] = "{}";
            }
        });
        // The callbacks arrive on the main looper, which waitFor idles.
        waitFor(() -> out[0] != null);
        // A successful reply must be a JSON object, or the parse throws.
        return JsonParser.parseString(out[0]).getAsJsonObject();
    }

    /**
     * Weak keys, so views of finished activities are not kept reachable through this map.
     */
    private static final Map<View, Long> sLastTap = new WeakHashMap<>();

    /**
     * Taps as a user would, after queued work: a repeat tap on a view comes after the screens' 800 ms
     * repeat guard (AntiShake reads the wall clock, so the wait is real).
     */
    public static void tap(View view) {
        Long last = sLastTap.get(view);
        // The first tap on a view never waits.
        if (last != null) {
            // 850 ms leaves a 50 ms margin over the 800 ms guard. waitFor keeps idling the looper
            // while it waits.
            waitFor(() -> System.currentTimeMillis() - last > 850);
        }
        // Runs queued work and delays due within a second before the click, as a user would see a
        // settled screen.
        idleFor(1000);
        // The time is recorded before the click, so the next gap on this view counts from here.
        sLastTap.put(view, System.currentTimeMillis());
        view.performClick();
    }

    /** An app installed on the device with its launcher activity, which it returns. */
    public static ComponentName installApp(String pkg) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Registers only a package name and an empty ApplicationInfo.
        shadowOf(pm).installPackage(info);
        // The activity name is always the package followed by ".MainActivity".
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        shadowOf(pm).addActivityIfNotPresent(main);
        // The MAIN/LAUNCHER filter lets launcher queries on the package resolve to this activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, filter);
        return main;
    }

    /**
     * The host's part of a download: the service FileDownloader binds (declared by the library)
     * and free space on the storage it writes to. Without the space the download fails.
     */
    public static void provideDownloadService(boolean withSpace) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent)
                .create().get();
        // From now on, bindService for this component connects to the created service's binder in
        // the same JVM.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(intent));
        // Here the app and the download service share one JVM and FileDownloader's message flow:
        // the service took it over on creation; the app's side receives it, as in the app's own
        // process.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        // Runs after the new service is registered, so a connection left by an earlier test is
        // dropped and the next bind reaches this service.
        dropStaticsOfEarlierTests();
        if (withSpace) {
            // Climbs four folders up from the app's external files folder and registers 100000
            // total, 50000 free and 50000 available blocks there. With withSpace false, no stats
            // are registered.
            ShadowStatFs.registerStats(app.getExternalFilesDir(null).getParentFile().getParentFile()
                    .getParentFile().getParentFile(), 100000, 50000, 50000);
        }
    }

    /**
     * FileDownloader's connection and messages and FileProvider's roots live in statics that
     * outlive a test here (not a process): an earlier test's, tied to its own app folder, are dropped.
     */
    public static void dropStaticsOfEarlierTests() {
        // Only when still connected: the proxy's "handler" field is treated as a ServiceConnection
        // and told of a disconnect, so FileDownloader drops the old binder.
        if (FileDownloader.getImpl().isServiceConnected()) {
            ServiceConnection guard = ReflectionHelpers.getField(FileDownloadServiceProxy.getImpl(), "handler");
            guard.onServiceDisconnected(null);
        }
        // Empties FileProvider's static cache, so roots are built again from this test's folders.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Pending and queued messages left from earlier tests are removed, so they are not
        // delivered into this one.
        ReflectionHelpers.<List<?>>getField(FileDownloadMessageStation.getImpl(), "disposingList").clear();
        ReflectionHelpers.<Collection<?>>getField(FileDownloadMessageStation.getImpl(), "waitingQueue").clear();
    }

    /** Visible texts under a view, in tree order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A depth-first, pre-order walk.
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE hides its whole subtree, because the walk stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Button and EditText extend TextView, so their texts are collected too.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are skipped.
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
