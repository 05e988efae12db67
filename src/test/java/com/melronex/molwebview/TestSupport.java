package com.melronex.molwebview;

import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.os.Looper;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the tests and the launcher share: a fresh start for the app's static state and the
 * stand-ins, and a page server on 127.0.0.1 that the JVM's HTTP proxy settings send every result
 * host to.
 */
final class TestSupport {
    private TestSupport() {
    }

    static void reset() throws IOException {
        MainActivity.adView = null;
        MainActivity.mInterstitialAd = null;
        MainActivity.isLoadedBanner = false;
        MainActivity.isShowInterstitialAd = true;
        MainActivity.canPauseableWebview = true;
        ReflectionHelpers.setStaticField(FirebaseDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(FirebaseRemoteConfig.class, "instance", null);
        System.clearProperty("firebase.database");
        System.clearProperty("firebase.remoteconfig");
        // No test reaches a real host: until servePages starts, page fetches are refused here.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "1");
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        for (String folder : new String[]{"audio/individual", "audio/slow"}) {
            for (String name : RuntimeEnvironment.getApplication().getAssets().list(folder)) {
                duration(folder + "/" + name);
            }
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATIONS.get(source), 0));
    }

    /**
     * The media engine's length of each lesson file, which opens as a part of the resource APK at
     * its own offset: the files are 32 kbit/s, so 4 bytes a millisecond.
     */
    private static final Map<DataSource, Integer> DURATIONS = new HashMap<>();

    static int duration(String asset) {
        try (AssetFileDescriptor afd = RuntimeEnvironment.getApplication().getAssets().openFd(asset)) {
            int duration = (int) (afd.getLength() / 4);
            DURATIONS.put(DataSource.toDataSource("asset@" + afd.getStartOffset()), duration);
            return duration;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Serves the files of the folder by the last part of the request's path, 404 when there is
     * none.
     */
    static HttpServer servePages(final Path folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Path file = folder.resolve(path.substring(path.lastIndexOf('/') + 1));
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    static HttpServer serveStubPages() throws IOException {
        return servePages(Paths.get("stubs/pages"));
    }

    /**
     * Runs the main looper until the condition holds, for five seconds at most.
     */
    static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
