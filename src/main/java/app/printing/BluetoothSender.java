/*
 * Sends one byte array to a Bluetooth device over an RFCOMM socket, using the activity's
 * printerUuid. It writes the bytes in 1024-byte chunks, then reports the outcome on the UI thread
 * through ResultNotifier: kind 0 for success, kind 1 for failure.
 */
package app.printing;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import channel.CallResult;

import com.billingsoftware.mobile.MainActivity;

import kotlin.Unit;
import kotlin.internal.ProgressionUtilKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;

public final class BluetoothSender implements Function0<Object> {

    public final BluetoothAdapter adapter;

    public final String address;

    public final MainActivity activity;

    public final byte[] data;

    public final CallResult result;

    public BluetoothSender(BluetoothAdapter adapter, String address, MainActivity activity, byte[] data, CallResult result) {
        this.adapter = adapter;
        this.address = address;
        this.activity = activity;
        this.data = data;
        this.result = result;
    }

    @Override
    public final Object invoke() {
        BluetoothSocket bluetoothSocket;
        try {
            // If the socket cannot be created, failure is reported and no connection is attempted.
            bluetoothSocket = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(activity.printerUuid);
        } catch (Exception e) {
            activity.runOnUiThread(new ResultNotifier(result, 1));
            return Unit.INSTANCE;
        }
        try {
            try {
                bluetoothSocket.connect();
                // Send in 1024-byte chunks with a short pause after each one.
                int lastChunkStart = ProgressionUtilKt.getProgressionLastElement(0, data.length - 1, 1024);
                // A negative value from getProgressionLastElement skips all writes, but the socket
                // is still connected, paused and closed.
                if (lastChunkStart >= 0) {
                    int offset = 0;
                    while (true) {
                        // Each write is capped by the bytes left, so 2500 bytes at offsets 0, 1024
                        // and 2048 write 1024, 1024 and 452 bytes.
                        bluetoothSocket.getOutputStream().write(data, offset, Math.min(1024, data.length - offset));
                        bluetoothSocket.getOutputStream().flush();
                        Thread.sleep(20);
                        if (offset == lastChunkStart) {
                            break;
                        }
                        offset += 1024;
                    }
                }
                Thread.sleep(400);
            } catch (Throwable failure) {
                // A connect, write or sleep error passes the socket and the error to closeFinally
                // and is rethrown. The outer catch then reports failure for any Exception.
                CloseableKt.closeFinally(bluetoothSocket, failure);
                throw failure;
            }
            bluetoothSocket.close();
            // Success is reported only after close returns. A close failure reaches the outer
            // catch and reports failure instead.
            activity.runOnUiThread(new ResultNotifier(result, 0));
        } catch (Exception e) {
            activity.runOnUiThread(new ResultNotifier(result, 1));
        }
        return Unit.INSTANCE;
    }
}
