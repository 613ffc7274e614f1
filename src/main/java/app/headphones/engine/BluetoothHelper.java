/*
 * Wraps the default Bluetooth adapter behind one shared instance that starts and stops a
 * low-latency LE scan and forwards scan results as app broadcasts carrying the found device.
 * Static helpers fetch a headset profile proxy by blocking on a latch until the service listener
 * answers. isDeviceConnected uses that proxy to test one address and then closes it. Scan state
 * lives in scanCallback and scanning: startLeScan sets them and stopLeScan clears them, so a
 * stopped scan gets a fresh callback on the next start. The adapter is enabled either directly or
 * through the system enable dialog.
 */
package app.headphones.engine;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.fragment.app.Fragment;

import app.util.CommonUtils;

import com.mc.headphones.ApplicationMC;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class BluetoothHelper {

    public static final BluetoothHelper INSTANCE = new BluetoothHelper();
    public ScanCallback scanCallback = null;
    public boolean scanning;


    /**
     * Waits at most 5 s for the listener, and not at all when no proxy will come. ServiceListener
     * callbacks arrive on the main thread, so call this from another thread.
     */
    public static BluetoothHeadset getConnectedHeadset(Context ctx) {
        BluetoothHeadset headset = null;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            // A one-slot array lets the anonymous listener hand its proxy back to this method.
            final BluetoothHeadset[] hs = {null};
            final CountDownLatch latch = new CountDownLatch(1);
            boolean requested = adapter.getProfileProxy(ctx, new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    if (profile == BluetoothProfile.HEADSET) {
                        hs[0] = (BluetoothHeadset) proxy;
                        latch.countDown();
                    }
                }

                @Override
                public void onServiceDisconnected(int profile) {
                    if (profile == BluetoothProfile.HEADSET) {
                        hs[0] = null;
                        latch.countDown();
                    }
                }
            }, BluetoothProfile.HEADSET);
            try {
                // When the proxy request is refused, no listener call will come, so the wait is
                // skipped and null is returned; on timeout or interrupt, hs[0] is read as it
                // stands.
                if (requested) latch.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            headset = hs[0];
        }
        return headset;
    }

    public boolean stopLeScan() {
        if (getAdapter() != null) {
            BluetoothLeScanner scanner = getAdapter().getBluetoothLeScanner();
            // Without a stored callback there is nothing to stop; either way the result is false.
            if (scanner != null && scanCallback != null){
                scanner.stopScan(scanCallback);
                scanning = false;
                scanCallback = null;
            }
        }
        return false;
    }

    public boolean enableAdapter() {
        if (getAdapter() != null) {
            // Returns what the adapter reports for the enable request, and false when there is no
            // adapter.
            return getAdapter().enable();
        }
        return false;
    }

    public final BluetoothAdapter getAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public Set<BluetoothDevice> getBondedDevices() {
        if (getAdapter() != null) {
            return getAdapter().getBondedDevices();
        } else {
            return new HashSet<>();
        }
    }




    public final ScanCallback getScanCallback() {
        // Created once and reused until stopLeScan clears it, so start and stop hand the scanner
        // the same object.
        if (scanCallback == null) {
            scanCallback = new ScanCallback() {
                @Override
                public void onScanFailed(int i) {
                }

                private void handleScanResult(ScanResult scanResult) {
                    // Results are dropped when the device is missing or the application context is
                    // gone.
                    if (scanResult.getDevice() != null && ApplicationMC.contextRef != null && ApplicationMC.contextRef.get() != null) {
                        Intent intent = CommonUtils.createAppIntent("ad5622d5-3262-4327-84ec-1fc4a9ecfba0");
                        intent.putExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544", scanResult.getDevice());
                        CommonUtils.sendAppBroadcast((Context) ApplicationMC.contextRef.get(), intent);
                    }
                }

                @Override
                public void onScanResult(int i, ScanResult scanResult) {
                    handleScanResult(scanResult);
                }

                @Override
                public void onBatchScanResults(List<ScanResult> list) {
                    for (ScanResult handleScanResult : list) {
                        handleScanResult(handleScanResult);
                    }
                }
            };
        }
        return scanCallback;
    }

    public boolean isAdapterEnabled() {
        BluetoothAdapter adapter = getAdapter();
        // A missing adapter counts as enabled here, while isDeviceConnected treats it as not
        // connected.
        return adapter == null || adapter.isEnabled();
    }

    public static boolean isDeviceConnected(Context context, String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return false;
        }
        // Blocks for up to the proxy wait, so this must not run on the main thread either.
        BluetoothHeadset headset = getConnectedHeadset(context);
        if (headset == null) {
            return false;
        }
        try {
            for (BluetoothDevice next : headset.getConnectedDevices()) {
                // Exact, case-sensitive string match against the given address.
                if (next.getAddress().equals(address)) {
                    return true;
                }
            }
            return false;
        } finally {
            // Each call asks for its own proxy, so it is released once the devices are read.
            adapter.closeProfileProxy(BluetoothProfile.HEADSET, headset);
        }
    }

    public static void requestEnableFragment(Fragment fragment, int i) {
        try {
            // The result comes back through onActivityResult with request code i; a failure to
            // start the dialog is ignored.
            fragment.startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), i);
        } catch (Exception th) {
        }
    }

    public static void requestEnableActivity(Activity activity, int i) {
        try {
            activity.startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), i);
        } catch (Exception th) {
        }
    }

    public static BluetoothHelper getInstance() {
        return INSTANCE;
    }

    public boolean startLeScan() {
        if (getAdapter() != null) {
            ScanSettings.Builder builder = new ScanSettings.Builder();
            // Low-latency mode; the match settings below need API 23 and are skipped on older
            // releases.
            builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
            if (Build.VERSION.SDK_INT >= 23) {
                builder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
                builder.setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE);
                builder.setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT);
            }
            // The scanning flag prevents a second startScan with the same callback. If startScan
            // throws, the flag stays false, so a later call retries. Null filters mean every
            // advertisement is reported, and the method returns false whatever happens.
            if (!scanning && getAdapter().getBluetoothLeScanner() != null) {
                try {
                    getAdapter().getBluetoothLeScanner().startScan( null,builder.build(), getScanCallback());
                    scanning = true;
                } catch (Exception e) {
                   e.printStackTrace();
                }
            }
        }
        return false;
    }
}
