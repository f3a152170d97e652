/*
 * Runs one of two deferred tasks, chosen by kind, using three untyped values that each branch
 * casts to its own types. Kind 0 takes an address and a byte array from a call and sends the bytes
 * to a printer over Bluetooth. It answers through the result only if Bluetooth is off; otherwise
 * the answer comes from the send. Any other kind works out an operating mode from holder state and
 * passes it, with the holder's two maps, to creator.create.
 */
package app.printing;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.util.Log;

import camera.CameraConfig;
import camera.OperatingMode;
import camera.SessionFactory;
import camera.SessionState;

import channel.CallArguments;
import channel.CallResult;

import com.billingsoftware.mobile.MainActivity;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import threads.TaskThread;

public final class TaskDispatch implements Function0<Object> {

    /**
     * 0 selects the Bluetooth print branch, and every other value selects the default branch.
     */
    public final int kind;

    public final Object first;

    public final Object second;

    public final Object third;

    public TaskDispatch(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) first;
                CallArguments call = (CallArguments) second;
                CallResult result = (CallResult) third;
                // A missing "address" or "bytes" argument throws NullPointerException before
                // Bluetooth is touched.
                String address = (String) Objects.requireNonNull(call.argument("address"));
                byte[] data = (byte[]) Objects.requireNonNull(call.argument("bytes"));
                Object systemService = mainActivity.getSystemService(Context.BLUETOOTH_SERVICE);
                // A missing or unexpected service yields null, which is treated the same as a
                // disabled adapter.
                BluetoothManager bluetoothManager = systemService instanceof BluetoothManager ? (BluetoothManager) systemService : null;
                BluetoothAdapter adapter = bluetoothManager != null ? bluetoothManager.getAdapter() : null;
                if (adapter == null || !adapter.isEnabled()) {
                    result.error("off", "Turn on Bluetooth and try again.", null);
                } else {
                    // The send does not run inside this call. BluetoothSender is wrapped in a TaskThread
                    // and started, and it reports to result itself.
                    new TaskThread(new BluetoothSender(adapter, address, mainActivity, data, result)).start();
                }
                return Unit.INSTANCE;
            default:
                SessionState holder = (SessionState) first;
                SessionFactory creator = (SessionFactory) second;
                CameraConfig config = (CameraConfig) third;
                // The stored mode is read only when holder.support reports supportsCustomModes() true;
                // otherwise the mode is null and operatingMode stays 0.
                OperatingMode selectedMode;
                if (holder.support.getValue().supportsCustomModes()) {
                    selectedMode = holder.operatingMode.getValue();
                } else {
                    selectedMode = null;
                }
                int operatingMode = 0;
                // A null mode gives 0, a value of 1 gives 1, a value of 0 gives 0, and any other value
                // is passed through, so a value of 5 gives 5.
                if (selectedMode != null) {
                    int mode = selectedMode.value;
                    if (mode == 1) {
                        operatingMode = 1;
                    } else if (mode != 0) {
                        if (mode == 0 || mode == 1) {
                            Log.e("CXCP", "Custom operating mode " + mode + " conflicts with standard modes");
                            throw new IllegalArgumentException(Unit.INSTANCE.toString());
                        }
                        operatingMode = mode;
                    }
                }
                // false and null are fixed arguments here. The two maps come from
                // holder.sessionParameters and holder.streamParameters.
                return creator.create(operatingMode, selectedMode, false, config, null, holder.sessionParameters.getValue(),
                        holder.streamParameters.getValue());
        }
    }
}
