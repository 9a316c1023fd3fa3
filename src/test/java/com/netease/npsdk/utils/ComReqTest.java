/*
 * Sends requests straight through ComReq to the test backend. These are a guest login with the
 * device-info chunk, an anti-addiction query with and without the session chunk, an unknown
 * request, and a request with the backend stopped. Last, a download task is stopped while a silent
 * server holds its connection. Answer records each callback and its reader, which the test reads
 * field by field in the reply's order. The flags choose which context chunks go with the body: 1
 * is device info, 2 is base info, and 3 combines both.
 */
package com.netease.npsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.npsdk.http.DownloadService;
import com.netease.npsdk.http.DownloadTaskDefinition;
import com.netease.npsdk.http.IDownloadTask;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.usercenter.chunk.BoltrendLoginChunkBuilder;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.nusdk.base.NEUnityAdapter;
import com.netease.nusdk.example.GameApplication;
import com.netease.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** npsdk requests through ComReq: encoded, framed, sent, and the answer chunk parsed back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class ComReqTest {

    /** What reached the listener: ok, notes and the first fields of the reply. */
    private static final class Answer implements IHttpListener {
        /**
         * Holds one "ok notes" entry per callback. Empty notes leave a trailing space, as in
         * "[true ]".
         */
        final List<String> got = new ArrayList<>();
        /**
         * Holds the reply reader of the last callback, which is null after a transport failure.
         */
        IPR reader;

        @Override
        public void response(boolean ok, IPR reader, String notes) {
            this.reader = reader;
            got.add(ok + " " + notes);
        }
    }

    /**
     * The game's onCreate runs the SDK init. Waiting for OnInit makes sure init has answered
     * before ComReq is used.
     */
    private static TestEnv initialised() throws Exception {
        TestEnv env = TestEnv.start();
        NEUnityAdapter.onCreate(env.game, "GameManager", "{}", "OnInit");
        env.until(() -> !env.messages("OnInit").isEmpty());
        return env;
    }

    /**
     * Sends one request, waits for the callback and insists it succeeded with empty notes, so
     * callers read the reply without checking.
     */
    private static Answer send(TestEnv env, int flags, ChunkBuilder body, int req, int resp) {
        Answer a = new Answer();
        new ComReq().request(env.game, flags, false, body, req, resp, a);
        env.until(() -> !a.got.isEmpty());
        assertEquals("[true ]", a.got.toString());
        return a;
    }

    @Test
    public void contextChunksChosenByFlagsReachTheBackendAndTheAnswerChunkComesBack() throws Exception {
        TestEnv env = initialised();
        // Guest login with DEVICE_INFO (flags 1): the backend finds the guest by the chunk's device id.
        long[] userIds = new long[2];
        String session = "";
        // Two guest logins with the same device info must give the same nonzero user id.
        for (int i = 0; i < 2; i++) {
            IPR r = send(env, 1, new BoltrendLoginChunkBuilder("", "", 5, ""),
                    NPSdkProtocol.LOGIN_REQ, NPSdkProtocol.LOGIN_RESP).reader;
            // The login reply is read in order: a 16-bit status, two length-prefixed strings
            // skipped here, the 64-bit user id, then the session string. Reading out of order
            // would misplace every later field.
            assertEquals(0, r.readU16());
            r.readUTF8AsStringWithULEB128Length();
            r.readUTF8AsStringWithULEB128Length();
            userIds[i] = r.readU64();
            session = r.readUTF8AsStringWithULEB128Length();
        }
        assertTrue(userIds[0] != 0);
        assertEquals(userIds[0], userIds[1]);

        // BASE_INFO (flags 2) carries the session; without it the same request has no user.
        UserInfo.setUserId(userIds[0]);
        UserInfo.setSessionId(session);
        IPW empty = new IPW();
        // Flags 3 is 1 plus 2, so the session travels with the empty body. The same body sent with
        // flags 1 gets status 1010 below.
        IPR withSession = send(env, 3, new ByteChunkBuilder(NPSdkProtocol.ANTI_ADDICTION_QUERY_REQ, empty.writer),
                NPSdkProtocol.ANTI_ADDICTION_QUERY_REQ, NPSdkProtocol.ANTI_ADDICTION_QUERY_RESP).reader;
        assertEquals(0, withSession.readU16());
        // Status 0 is followed by a JSON string containing realName.
        assertTrue(withSession.readUTF8AsStringWithULEB128Length().contains("realName"));
        IPR without = send(env, 1, new ByteChunkBuilder(NPSdkProtocol.ANTI_ADDICTION_QUERY_REQ, empty.writer),
                NPSdkProtocol.ANTI_ADDICTION_QUERY_REQ, NPSdkProtocol.ANTI_ADDICTION_QUERY_RESP).reader;
        assertEquals(1010, without.readU16());
        assertTrue(env.backend.received("/fs/service").containsAll(java.util.Arrays.asList("0x0003", "0x001e")));
    }

    @Test
    public void aTransportFailureGivesNetworkErrorAndAReplyWithoutTheChunkGivesFailure() throws Exception {
        TestEnv env = initialised();
        Answer unknown = new Answer();
        // No reply chunk of type 0x7ffe comes back for request 0x7fff, so the listener gets false
        // with empty notes.
        new ComReq().request(env.game, 1, false, new IPW(), 0x7fff, 0x7ffe, unknown);
        env.until(() -> !unknown.got.isEmpty());
        assertEquals("[false ]", unknown.got.toString());

        env.backend.stop();
        Answer down = new Answer();
        new ComReq().request(env.game, 1, false, new IPW(), NPSdkProtocol.LOGIN_REQ, NPSdkProtocol.LOGIN_RESP, down);
        env.until(() -> !down.got.isEmpty());
        // A transport failure reports the notes networkerror and no reader.
        assertEquals("[false networkerror]", down.got.toString());
        assertNull(down.reader);

        // A request stopped while it waits for the answer is not sent again.
        final ServerSocket silent = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        final List<Socket> accepted = new CopyOnWriteArrayList<>();
        // Accepts and keeps every connection without answering. Once close() is called, accept
        // throws and the loop ends.
        Thread server = new Thread(() -> {
            try {
                while (true) {
                    accepted.add(silent.accept());
                }
            } catch (IOException closed) {
                // the test is over
            }
        });
        // As a daemon thread, the server cannot keep the test JVM running.
        server.setDaemon(true);
        server.start();
        IDownloadTask task = new DownloadService().createTask(new DownloadTaskDefinition(
                "http://127.0.0.1:" + silent.getLocalPort() + "/", new byte[16], null, null), true);
        // One accepted connection shows the task is waiting for its answer.
        env.until(() -> accepted.size() == 1);
        task.stop();
        // Waits 2.5 s, then the count must still be 1. A second accepted socket would mean the
        // stopped request was sent again.
        env.settle(2500);
        assertEquals(1, accepted.size());
        // Closing the socket makes accept throw, which ends the server thread.
        silent.close();
    }
}
