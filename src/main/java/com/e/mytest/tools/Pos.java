package com.e.mytest.tools;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/** A network printer's TCP connection. */
public class Pos {
    private Socket socket;
    private OutputStream socketOut;

    public Pos(String ip, int port, String encoding) {
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(ip, port), 3000);
            socketOut = socket.getOutputStream();
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            closeIOAndSocket();
        }
    }

    /** The printer's stream, null when it could not connect. */
    public OutputStream getSocketOut() {
        return socketOut;
    }

    public void closeIOAndSocket() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        socketOut = null;
    }
}
