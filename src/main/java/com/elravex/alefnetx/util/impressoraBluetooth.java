/*
 * Drives a Bluetooth printer over an RFCOMM socket: hasMac checks the stored address, start opens
 * and connects the socket, imprimir writes text to it, and stop closes it. Callers run start, then
 * imprimir, then stop; imprimir returns false unless start succeeded.
 */
package com.elravex.alefnetx.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

//impressora termica bluetooth (perfil serial, RFCOMM)
public class impressoraBluetooth {
    private static final UUID SERIAL = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private final String mac;
    private BluetoothSocket socket;

    public impressoraBluetooth(Context context) {
        // An empty address never passes hasMac, so start fails and imprimir returns false.
        this(context, "");
    }

    public impressoraBluetooth(Context context, String mac) {
        this.mac = mac;
    }

    public boolean hasMac() {
        return mac != null && BluetoothAdapter.checkBluetoothAddress(mac);
    }

    // conecta ao endereco; false quando nao ha impressora ou a conexao falha
    public boolean start() {
        if (!hasMac())
            return false;
        try {
            BluetoothAdapter adaptador = BluetoothAdapter.getDefaultAdapter();
            socket = adaptador.getRemoteDevice(mac).createRfcommSocketToServiceRecord(SERIAL);
            // Discovery is cancelled before connect, as an ongoing scan slows the connection.
            adaptador.cancelDiscovery();
            socket.connect();
            return true;
        } catch (IOException | SecurityException ex) {
            Log.e(constantes.TAG, "impressora: " + ex.getMessage());
            // Closes the half-opened socket and resets it to null, so a later imprimir returns
            // false.
            stop();
            return false;
        }
    }

    public void stop() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ex) {
                Log.e(constantes.TAG, "impressora: " + ex.getMessage());
            }
            socket = null;
        }
    }

    public boolean imprimir(String texto) {
        if (socket == null)
            return false;
        try {
            // Text is encoded as ISO-8859-1, one byte per character; characters outside that set
            // become '?'.
            socket.getOutputStream().write(texto.getBytes(StandardCharsets.ISO_8859_1));
            socket.getOutputStream().flush();
            return true;
        } catch (IOException ex) {
            Log.e(constantes.TAG, "impressora: " + ex.getMessage());
            return false;
        }
    }
}
