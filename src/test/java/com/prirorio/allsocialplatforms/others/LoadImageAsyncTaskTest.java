/*
 * Checks LoadImageAsyncTask against an HTTP server on loopback that serves a 4 by 4 PNG. Through
 * AppListAdapter, the downloaded bitmap ends up both on the App and in the row's ImageView; a
 * failed download, or a view now tagged for another position, keeps the placeholder. Each test
 * gets its own server on a free port, started before it and stopped after it. The task downloads
 * off the main thread and hands its result back through the main looper, so the tests idle that
 * looper before checking.
 */
package com.prirorio.allsocialplatforms.others;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.prirorio.allsocialplatforms.R;
import com.prirorio.allsocialplatforms.adapters.AppListAdapter;
import com.prirorio.allsocialplatforms.models.App;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The logo of an app's row, downloaded from an HTTP server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class LoadImageAsyncTaskTest {

    private HttpServer server;
    private String logoLink;

    @Before
    public void serveLogo() throws IOException {
        // An empty 4 by 4 image encoded with ImageIO, so the width checked later is known.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", png);
        final byte[] logo = png.toByteArray();
        // Port 0 lets the system pick a free port; backlog 0 takes the default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/logo.png", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // not image/png: the JVM's URL.getContent() answers image types with an image producer, Android with a stream
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(200, logo.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(logo);
                }
            }
        });
        server.start();
        // Built from the address and port actually bound, since the port is known only once the
        // server exists.
        logoLink = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/logo.png";
    }

    @After
    public void stopServer() {
        // stop(0) closes at once without waiting for open exchanges.
        server.stop(0);
    }

    private static App app(String logoLink) {
        App app = new App();
        app.name = "App";
        app.lastSeen = "--";
        app.logoLink = logoLink;
        return app;
    }

    @Test
    public void rowShowsTheDownloadedLogo() throws InterruptedException {
        App app = app(logoLink);
        AppListAdapter adapter = new AppListAdapter(Collections.singletonList(app), RuntimeEnvironment.getApplication());
        ImageView logo = adapter.getView(0, null, null).findViewById(R.id.appLogo);

        // Polls for up to ten seconds, idling the main looper each time so the task's result can
        // be delivered; if time runs out, logoBitmap is still null and the next line fails.
        for (long end = System.currentTimeMillis() + 10000; app.logoBitmap == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(4, app.logoBitmap.getWidth());
        // The row shows the very bitmap stored on the App.
        assertSame(app.logoBitmap, ((BitmapDrawable) logo.getDrawable()).getBitmap());
    }

    @Test
    public void placeholderStaysWhenTheDownloadFailsOrTheRowMovedOn() throws Exception {
        ImageView logo = new ImageView(RuntimeEnvironment.getApplication());
        logo.setImageResource(R.mipmap.ic_launcher);
        Drawable placeholder = logo.getDrawable();
        // Tag 1 marks the view as showing row 1, the position the task compares against.
        logo.setTag(1);

        // No context matches missing.png, so the server answers 404 and nothing is decoded.
        App missing = app(logoLink.replace("logo.png", "missing.png"));
        // get() waits for the background part; idling then runs the part posted to the main
        // thread.
        new LoadImageAsyncTask(logo, 1, missing).execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(missing.logoBitmap);
        assertSame(placeholder, logo.getDrawable());

        App former = app(logoLink);
        // Position 0 does not match tag 1: the bitmap is still downloaded and stored on the App,
        // but the view keeps its placeholder.
        new LoadImageAsyncTask(logo, 0, former).execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(former.logoBitmap);
        assertSame(placeholder, logo.getDrawable());
    }
}
