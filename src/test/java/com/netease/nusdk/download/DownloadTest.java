/*
 * Runs real HTTP downloads through the nusdk engine against a small socket server on a loopback
 * port. download builds a DownloadRequest for a File or an OutputStream target, submits it through
 * StreamUtils, and returns the first status its callback reports. The test covers a file download
 * with and without a temporary suffix, and a 404 that ends in Error with nothing written. It also
 * covers a caller-owned stream that is filled but not closed.
 */
package com.netease.nusdk.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netease.nusdk.example.GameApplication;
import com.netease.nusdk.utils.StreamUtils;
import com.netease.nusdk.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The nusdk download engine (StreamUtils -> HttpRequest -> FileDownloader / ResponseStreamWriter). */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class DownloadTest {
    private static final byte[] CONTENT = "0123456789 downloaded through the engine".getBytes(StandardCharsets.UTF_8);

    /** Serves /file with CONTENT and answers 404 to any other path. */
    private static ServerSocket serve() throws Exception {
        // Port 0 picks any free port; the socket accepts only loopback connections, with a backlog
        // of 10.
        final ServerSocket server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            // Closing the server makes accept throw; the catch below swallows it, and this loop
            // condition then ends the thread.
            while (!server.isClosed()) {
                // One request is served per connection and the socket is closed after each answer,
                // matching the Connection: close header.
                try (Socket s = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                    // From a request line such as "GET /file HTTP/1.1", index 1 is the path.
                    String path = in.readLine().split(" ")[1];
                    // The headers are read up to the blank line so the whole request is consumed
                    // before answering.
                    for (String h = in.readLine(); h != null && !h.isEmpty(); h = in.readLine()) {
                        // headers are not needed
                    }
                    boolean found = path.equals("/file");
                    byte[] body = found ? CONTENT : new byte[0];
                    OutputStream out = s.getOutputStream();
                    out.write(((found ? "HTTP/1.1 200 OK" : "HTTP/1.1 404 Not Found") + "\r\nContent-Length: "
                            + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                    out.write(body);
                    out.flush();
                } catch (Exception closed) {
                    // the test is over
                }
            }
        });
        // Daemon, so a thread blocked in accept does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
        return server;
    }

    /**
     * A file target downloads through tempSuffix when one is given, else into the target itself.
     * Decoding is asked for (its default).
     */
    private static DownloadStatus download(String url, Object body, String tempSuffix) throws Exception {
        final LinkedBlockingQueue<DownloadStatus> statuses = new LinkedBlockingQueue<>();
        // body is the target, either a File or an OutputStream; statuses::add queues each status
        // the engine reports.
        DownloadRequest request = new DownloadRequest(url, body, statuses::add, Utils.ANY_HANDLER);
        request.setParam(DownloadRequest.decodeKey, Boolean.TRUE);
        if (tempSuffix != null) {
            request.setParam(DownloadRequest.tempSuffixKey, tempSuffix);
            // The info file name is the temporary suffix plus ".info", for example ".part.info".
            request.setParam(DownloadRequest.targetSuffixKey, tempSuffix + ".info");
        }
        new StreamUtils().submit(request, true);
        // Waits up to 20 seconds and returns null if no status arrived in that time.
        return statuses.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void aFileIsDownloadedAndAnErrorStatusEndsInError() throws Exception {
        ServerSocket server = serve();
        String base = "http://127.0.0.1:" + server.getLocalPort();
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "download.bin");

        assertEquals(DownloadStatus.Finished, download(base + "/file", target, ".part"));
        assertArrayEquals(CONTENT, Files.readAllBytes(target.toPath()));
        // Nothing is left under the temporary name after a successful download.
        assertFalse(new File(target.getPath() + ".part").exists());
        File plain = new File(target.getPath() + ".plain");
        assertEquals(DownloadStatus.Finished, download(base + "/file", plain, null));
        assertArrayEquals(CONTENT, Files.readAllBytes(plain.toPath()));

        ByteArrayOutputStream missing = new ByteArrayOutputStream();
        // The 404 ends in Error and the stream receives no bytes.
        assertEquals(DownloadStatus.Error, download(base + "/missing", missing, null));
        assertEquals(0, missing.size());
        final boolean[] closed = {false};
        // Records whether the engine calls close on a stream it did not open.
        ByteArrayOutputStream found = new ByteArrayOutputStream() {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        assertEquals(DownloadStatus.Finished, download(base + "/file", found, null));
        assertArrayEquals(CONTENT, found.toByteArray());
        assertFalse("the caller's own stream stays open", closed[0]);
        server.close();
        // Deleting both files succeeds only if both were written.
        assertTrue(target.delete() && plain.delete());
    }
}
