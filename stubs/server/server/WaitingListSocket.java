// Stand-in for the app's backend, which cannot be had: the lawyers' waiting-list WebSocket
// (/websoket/ws/consultOrderPush/{accountId}/{deviceId}/{rand}). Each text frame it sends is the
// whole waiting list of that lawyer as a JSON array; "ping" is answered with the list, and every
// change of the list is pushed to the lawyers who are online.
package server;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class WaitingListSocket extends WebSocketServer {
    static final String PATH = "/websoket/ws/consultOrderPush/";
    private Store store;
    private final CountDownLatch started = new CountDownLatch(1);

    WaitingListSocket(Store store) {
        super(new InetSocketAddress("127.0.0.1", 0));
        setReuseAddr(true);
        setDaemon(true);
        attach(store);
    }

    /** Serves the lists of this store from now on. */
    void attach(Store store) {
        this.store = store;
        store.onWaitingChanged = new Runnable() {
            public void run() {
                pushAll();
            }
        };
    }

    /** Starts and waits until the port is bound; gives the port. */
    int startAndWait() throws InterruptedException {
        start();
        if (!started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("WebSocket server did not start");
        return getPort();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String path = handshake.getResourceDescriptor();
        String[] parts = path.startsWith(PATH) ? path.substring(PATH.length()).split("/") : new String[0];
        System.out.println("[stand-in] WS open " + path);
        if (parts.length < 3 || parts[0].isEmpty()) {
            conn.close(1008, "路径错误");
            return;
        }
        conn.setAttachment(parts[0]);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        System.out.println("[stand-in] WS " + conn.getAttachment() + " <- " + message);
        if ("ping".equals(message.trim())) send(conn);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        System.out.println("[stand-in] WS close " + conn.getAttachment() + " " + code);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.out.println("[stand-in] WS error " + ex);
        if (conn == null) started.countDown();
    }

    /** Pushes each connected lawyer's list, to those online only. */
    void pushAll() {
        for (WebSocket conn : getConnections()) {
            String accountId = conn.getAttachment();
            if (accountId == null) continue;
            synchronized (store) {
                if (!"10".equals(store.user(accountId) == null ? "" : store.user(accountId).optString("onlineState"))) continue;
            }
            send(conn);
        }
    }

    private void send(WebSocket conn) {
        String list;
        synchronized (store) {
            list = store.waitingFor((String) conn.getAttachment()).toString();
        }
        if (conn.isOpen()) {
            conn.send(list);
            System.out.println("[stand-in] WS " + conn.getAttachment() + " -> " + list);
        }
    }
}
