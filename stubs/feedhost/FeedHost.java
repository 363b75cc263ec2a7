/*
 * Stand-in for the feed host (AbstractDataFragment.BLOG_URL), which cannot be reached here. It
 * serves feed.xml beside this file as the feed, on port 80 of this machine, with {today} set to
 * today's date (UTC). The JVM finds it through -Djdk.net.hosts.file=stubs/feedhost/hosts.
 */
package feedhost;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class FeedHost {
    /**
     * Starts serving the feed, unless it is served already.
     */
    public static void start() throws IOException {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        } catch (BindException e) {
            return;
        }
        server.createContext("/feed", exchange -> {
            SimpleDateFormat today = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.US);
            today.setTimeZone(TimeZone.getTimeZone("UTC"));
            byte[] feed = new String(Files.readAllBytes(Paths.get("stubs/feedhost/feed.xml")),
                    StandardCharsets.UTF_8).replace("{today}", today.format(new Date()))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/rss+xml; charset=UTF-8");
            exchange.sendResponseHeaders(200, feed.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(feed);
            }
        });
        server.start();
    }
}
