package com.rentarel.Utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Talks to a Bluetooth thermal printer over one RFCOMM (SPP) socket. connect() opens the socket
 * on a worker thread; every listener callback runs on the main thread.
 */
public class P25Connector {

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private P25ConnectionListener mListener;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private BluetoothSocket mSocket;
    private OutputStream mOutputStream;
    /**
     * True from connect() until its success or failure has been reported.
     */
    private volatile boolean mConnecting;

    public P25Connector(P25ConnectionListener listener) {
        mListener = listener;
    }

    public boolean isConnected() {
        return mSocket != null && mSocket.isConnected();
    }

    /**
     * Reports onStartConnecting, then onConnectionSuccess or onConnectionFailed("Connection failed "
     * + the socket's error). Throws while an earlier connect is still running, so a second call
     * does not open a second socket to the same printer.
     */
    @SuppressLint("MissingPermission")
    public void connect(final BluetoothDevice device) throws P25ConnectionException {
        if (mConnecting) {
            throw new P25ConnectionException("Connection in progress");
        }
        mConnecting = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onStartConnecting();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket socket = null;
                try {
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    socket.connect();
                    final BluetoothSocket connected = socket;
                    final OutputStream out = socket.getOutputStream();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mSocket = connected;
                            mOutputStream = out;
                            mConnecting = false;
                            mListener.onConnectionSuccess();
                        }
                    });
                } catch (final IOException e) {
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException ignored) {
                        }
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mConnecting = false;
                            mListener.onConnectionFailed("Connection failed " + e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Writes the text to the printer. Before any connection the stream is null and this throws
     * NullPointerException, which the callers treat as "not connected"; a failed write throws
     * with the socket's message, e.g. "Broken pipe".
     */
    public void sendData(String data) throws P25ConnectionException {
        try {
            mOutputStream.write(data.getBytes());
            mOutputStream.flush();
        } catch (IOException e) {
            throw new P25ConnectionException(e.getMessage());
        }
    }

    /**
     * Closes the socket and reports onDisconnected. Does nothing when no socket is open.
     */
    public void disconnect() throws P25ConnectionException {
        if (mSocket == null) {
            return;
        }
        BluetoothSocket socket = mSocket;
        mSocket = null;
        mOutputStream = null;
        try {
            socket.close();
        } catch (IOException e) {
            throw new P25ConnectionException(e.getMessage());
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onDisconnected();
            }
        });
    }

    /**
     * What a connector reports, always on the main thread.
     */
    public interface P25ConnectionListener {
        void onStartConnecting();

        void onConnectionSuccess();

        void onConnectionFailed(String error);

        void onConnectionCancelled();

        void onDisconnected();
    }
}
