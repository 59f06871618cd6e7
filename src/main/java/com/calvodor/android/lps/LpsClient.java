/*
 * Runs one background thread that connects to the push server, authenticates, and reads notices
 * line by line. Each state change, auth result and message goes to the listener registered under
 * this client's key. connect records the target and starts the worker thread; stop clears started,
 * closes the socket and interrupts the thread. The started flag, the worker reference and the
 * socket are shared between the caller's thread and the worker. The worker re-checks them under
 * the object's lock before each attempt, so a replaced or stopped worker exits. Listeners live in
 * one static map shared by all clients.
 */
package com.calvodor.android.lps;

import android.content.Context;

import com.calvodor.android.lps.log.LpsLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;

/**
 * Long connection to the push server (lps). It is a text line protocol: after connecting the
 * client sends "AUTH,&lt;uid&gt;,&lt;session&gt;"; the server answers "AUTH,OK" or "AUTH,FAIL" and
 * then sends one notice a line ("NMN-&lt;n&gt;" for new messages, "&lt;ptype&gt;,&lt;x&gt;,&lt;body&gt;"
 * for a message). A dropped connection is opened again after a pause while the client is started.
 */
public class LpsClient {
    private static final String TAG = "LpsClient";
    private static final long RETRY_DELAY = 5000L;
    /**
     * Shared by every client and keyed by client key, with access only through the static
     * synchronized add and get methods; adding a key again replaces its listener.
     */
    private static final HashMap<String, LpsListener> listeners = new HashMap<String, LpsListener>();
    private static Context appContext;

    private final String key;
    private volatile boolean started = false;
    private volatile Socket socket;
    private Thread worker;
    private String userId, host, port, session;

    public LpsClient(String key) {
        this.key = key;
    }

    public static void init(Context context) {
        appContext = context;
    }

    public static void setDebug(boolean debug) {
        com.calvodor.logging.Logger.setEnabled(debug);
    }

    public static synchronized void addListener(String key, LpsListener listener) {
        listeners.put(key, listener);
    }

    private static synchronized LpsListener getListener(String key) {
        return listeners.get(key);
    }

    /**
     * Only records the target and sets started; it opens no connection and starts no thread, which
     * connect does.
     */
    public synchronized void start(Context context, String userId, String host, String port, String session, String clientId) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        this.userId = userId;
        this.host = host;
        this.port = port;
        this.session = session;
        started = true;
    }

    /**
     * Opens the connection to host:port, unless one to the same place is already running.
     */
    public synchronized void connect(String userId, String host, String port, String session, String clientId) {
        // same compares against the previous target before the fields are overwritten. A null
        // host, port or session never counts as the same, so a running worker is then replaced.
        boolean same = host != null && host.equals(this.host) && port != null && port.equals(this.port)
                && session != null && session.equals(this.session);
        this.userId = userId;
        this.host = host;
        this.port = port;
        this.session = session;
        started = true;
        // A live worker to the same place is kept. For another place, closing its socket makes the
        // old worker's blocking read fail. Because worker is reassigned below, that old thread
        // then sees worker != self at its next loop check and ends instead of reconnecting.
        if (worker != null && worker.isAlive()) {
            if (same) {
                return;
            }
            closeSocket();
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                loop();
            }
        }, "lps_client_thread");
        worker.start();
    }

    public synchronized void stop() {
        // Clearing started first means the worker, woken by the closed socket or the interrupt,
        // does not connect again.
        started = false;
        closeSocket();
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }

    private void closeSocket() {
        // The socket is taken into a local and the field cleared before closing, so the same
        // socket is not closed twice through the field.
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                LpsLog.debug(TAG, "close--" + e.getMessage());
            }
        }
    }

    private void notifyState(ConnectionState state) {
        LpsListener listener = getListener(key);
        if (listener != null) {
            listener.onConnectionChange(key, state);
        }
    }

    /**
     * Each turn makes one connection attempt with a new socket. The loop continues while started
     * is set and this thread is still the current worker.
     */
    private void loop() {
        Thread self = Thread.currentThread();
        while (started && worker == self) {
            Socket s = new Socket();
            try {
                // Registering the socket under the lock, after a re-check, means stop or connect
                // either sees this socket and closes it, or has already changed the state so the
                // loop ends before connecting.
                synchronized (this) {
                    if (!started || worker != self) {
                        break;
                    }
                    socket = s;
                }
                notifyState(ConnectionState.CONNECTING);
                // Connect timeout is 15000 ms. A port that is not a number throws
                // NumberFormatException, which is caught below as a RuntimeException and handled
                // like a failed connection.
                s.connect(new InetSocketAddress(host, Integer.parseInt(port.trim())), 15000);
                OutputStream out = s.getOutputStream();
                out.write(("AUTH," + userId + "," + session + "\n").getBytes("UTF-8"));
                out.flush();
                BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    LpsListener listener = getListener(key);
                    // Any line starting with AUTH, is an auth answer, and only exactly AUTH,OK
                    // after trim counts as success. A failed auth clears started, so no retry
                    // follows once this connection closes.
                    if (line.startsWith("AUTH,")) {
                        boolean ok = "AUTH,OK".equals(line.trim());
                        if (listener != null) {
                            listener.onAuthResult(key, ok);
                        }
                        if (!ok) {
                            started = false;
                            break;
                        }
                        notifyState(ConnectionState.CONNECTED);
                    } else if (listener != null && line.length() > 0) {
                        listener.onReceiveMessage(key, line);
                    }
                }
            } catch (IOException | RuntimeException e) {
                LpsLog.info(TAG, "connection--" + e.getMessage());
            } finally {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
                // Clears the field only if it still holds this socket, so a socket registered by a
                // newer worker is left alone.
                if (socket == s) {
                    socket = null;
                }
                notifyState(ConnectionState.DISCONNECTED);
            }
            try {
                // Waits 5 seconds before retrying; an interrupt from stop during the pause ends
                // the thread at once.
                Thread.sleep(RETRY_DELAY);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
