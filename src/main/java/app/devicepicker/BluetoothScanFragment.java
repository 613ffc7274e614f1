/*
 * Runs one device-picker step: it lists nearby and known Bluetooth devices and saves the one the
 * user taps as the app's device. In onSelected it builds the list adapter and registers two
 * receivers that add found devices. It then asks for permissions, and the permission callback adds
 * connected and bonded devices and may start an LE scan with timed retries. The fragment and
 * DeviceAdapter share one devices list, so each add ends in notifyDataSetChanged. Tapping a row
 * saves it in UserPreferences and calls finishSearch, which cancels pending timers, unregisters
 * the receivers and sets state to 1 so verifyStep lets the stepper advance. The host activity must
 * implement ScanListener.
 */
package app.devicepicker;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.headphones.engine.BluetoothHelper;
import app.tables2.LicenseStrings;
import app.util.CommonUtils;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.mc.headphones.ApplicationMC;
import com.mc.headphones.R;
import com.mc.headphones.model.UserPreferences;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import androidx.core.widget.ImageViewCompat;

public class BluetoothScanFragment extends Fragment implements Step {
    /**
     * Rows shown by DeviceAdapter. The same list instance is handed to the adapter, so a change
     * here appears after notifyDataSetChanged.
     */
    public final List<DeviceItem> devices;
    /**
     * Main-thread handler created in onCreate. It holds the timed retries and the generic-row task
     * posted by startSearching.
     */
    public Handler handler;
    /**
     * Null until onSelected runs, and both addDevice and the 60-second task dereference it.
     */
    public DeviceAdapter adapter;
    /**
     * Starts at 0 and becomes 1 in finishSearch; from then on verifyStep returns null.
     */
    public int state;
    /**
     * Host activity, set in onAttach and cleared in onDetach. The timed tasks check it for null
     * before use.
     */
    public ScanListener listener;
    /**
     * Takes the custom broadcast action and adds the device it carries, marked as seen.
     */
    public final BroadcastReceiver customReceiver;
    /**
     * Takes system discovery results and adapter state changes.
     */
    public final BroadcastReceiver discoveryReceiver;

    public BluetoothScanFragment() {
        devices = new ArrayList<>();
        customReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Returns early whenever CommonUtils.isNotOwnIntent reports true, so only intents
                // it accepts can add rows.
                if (CommonUtils.isNotOwnIntent(intent)) {
                    return;
                }
                String action = intent.getAction();
                if ("ad5622d5-3262-4327-84ec-1fc4a9ecfba0".equals(action)) {
                    BluetoothDevice device = intent.getParcelableExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544");
                    // Devices without a name are skipped, both here and in the discovery receiver.
                    if (device != null && device.getName() != null) {
                        addDeviceFrom(BluetoothScanFragment.this, device, true);
                    }
                }
            }
        };
        discoveryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (device != null && device.getName() != null) {
                        addDeviceFrom(BluetoothScanFragment.this, device, true);
                    }
                } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    // -1 is the default when the extra is absent, and it matches no adapter state.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                    if (state == BluetoothAdapter.STATE_ON) {
                        // When the adapter turns on, the LE scan is stopped and then restarted on
                        // the main thread after 500 ms.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BluetoothHelper.getInstance().stopLeScan();
                                BluetoothHelper.getInstance().startLeScan();
                            }
                        }, 500);
                    }
                }
            }
        };
    }

    @Override
    public VerificationError verifyStep() {
        // Until finishSearch sets state to 1, each attempt to advance prompts the user again. If
        // the adapter is off, the user is asked to enable it (answered in onActivityResult under
        // 10027); otherwise permissions are checked again.
        if (this.state != 1) {
            if (!BluetoothHelper.getInstance().isAdapterEnabled()) {
                BluetoothHelper.requestEnableFragment(this, 10027);
            } else {
                requestPermissions();
            }
            // A non-null VerificationError keeps the stepper on this step, and its message is the
            // searching text.
            return new VerificationError(getString(R.string.searching_miband));
        }
        return null;
    }

    @Override
    public void onError(VerificationError step) {
    }

    @Override
    public void onSelected() {
        // Setup needs both a context and an inflated view. If either is missing, the step shows
        // nothing and no receivers are registered.
        Context context = getContext();
        View view = getView();
        if (view == null || context == null) {
            return;
        }
        ListView listView = (ListView) view.findViewById(R.id.listViewDevices);
        // The adapter wraps this.devices directly, so each later add only has to notify it.
        this.adapter = new DeviceAdapter(context, R.layout.list_row_ble_device, this.devices);
        listView.setAdapter(this.adapter);
        view.findViewById(R.id.imageViewSearching).startAnimation(AnimationUtils.loadAnimation(context, R.anim.pulse));
        Button buttonUndo = (Button) view.findViewById(R.id.buttonUndo);
        // Undo is offered only when ApplicationMC.undoBackup is non-null.
        buttonUndo.setVisibility(ApplicationMC.undoBackup != null ? View.VISIBLE : View.GONE);
        buttonUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undo drops the receivers and hands control back to the host through stopSearch.
                unregisterFrom(BluetoothScanFragment.this);
                getListener(BluetoothScanFragment.this).stopSearch();
            }
        });
        // Connected and bonded devices are listed before any scan starts.
        addConnectedDevices();
        IntentFilter discoveryFilter = new IntentFilter();
        discoveryFilter.addAction(BluetoothDevice.ACTION_FOUND);
        discoveryFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registration errors are swallowed, and the matching unregister calls also ignore
        // failures.
        try {
            ContextCompat.registerReceiver(getContext(), discoveryReceiver, discoveryFilter, ContextCompat.RECEIVER_EXPORTED);
        } catch (Exception e) {
        }
        IntentFilter customFilter = new IntentFilter();
        customFilter.addAction("ad5622d5-3262-4327-84ec-1fc4a9ecfba0");
        try {
            // This receiver is registered with the permission from
            // LicenseStrings.broadcastPermission, so only senders holding it can deliver the
            // custom action.
            ContextCompat.registerReceiver(getContext(), customReceiver, customFilter, LicenseStrings.broadcastPermission.get(), null, ContextCompat.RECEIVER_EXPORTED);
        } catch (Exception e2) {
        }
        // The permission callback carries the flow on and may start the search.
        requestPermissions();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 10073 starts a search without forcing it. 10027 is the enable-Bluetooth request, and
        // permissions are checked again only if the adapter is now on.
        if (requestCode == 10073) {
            startSearching(false);
        } else if (requestCode == 10027 && BluetoothHelper.getInstance().isAdapterEnabled()) {
            requestPermissions();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ScanListener; any other context fails at attach time.
        if (context instanceof ScanListener) {
            this.listener = (ScanListener) context;
            return;
        }
        throw new RuntimeException(context.toString() + " must implement " + ScanListener.class.getSimpleName());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getArguments();
        // The posted retry tasks run on this main-thread handler.
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_welcome_step1, viewGroup, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The scan is stopped even when the context is already gone.
        BluetoothHelper.getInstance().stopLeScan();
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Unregister failures are ignored, for example when unregisterReceivers has already
        // removed the receiver.
        try {
            context.unregisterReceiver(discoveryReceiver);
        } catch (Exception e) {
        }
        try {
            context.unregisterReceiver(customReceiver);
        } catch (Exception e2) {
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    /**
     * Shares the fragment's list and tracks which addresses were seen live, so their icons can be
     * tinted.
     */
    public class DeviceAdapter extends ArrayAdapter<DeviceItem> {
        public final List<DeviceItem> devices;
        public final int layoutRes;
        /**
         * Lower-cased addresses marked as seen, each stored once.
         */
        public final List<String> seenAddresses;

        public DeviceAdapter(Context context, int resource, List<DeviceItem> list) {
            super(context, resource, list);
            this.layoutRes = resource;
            this.devices = list;
            this.seenAddresses = new ArrayList<>();
        }

        public void addSeenAddress(String address) {
            // Stored lower-cased, so AA:BB:CC:DD:EE:FF and aa:bb:cc:dd:ee:ff count as one address.
            String lowerCase = address.toLowerCase();
            if (!this.seenAddresses.contains(lowerCase)) {
                this.seenAddresses.add(lowerCase);
            }
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            final DeviceItem deviceItem;
            // Recycled row views are reused, and only a null view is inflated.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(this.layoutRes, viewGroup, false);
            }
            try {
                deviceItem = this.devices.get(position);
                String name = deviceItem.getName();
                // A row with an empty name shows a generic label instead.
                if (TextUtils.isEmpty(name)) {
                    name = "Bluetooth device";
                }
                ImageView imageViewIcon = (ImageView) view.findViewById(R.id.imageViewIcon);
                // Seen addresses get the blue tint. Listed but unseen ones, such as bonded devices
                // added with seen false, get the low-contrast tint.
                if (this.seenAddresses.contains(deviceItem.getAddress().toLowerCase())) {
                    ImageViewCompat.setImageTintList(imageViewIcon, ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.appBlue)));
                } else {
                    ImageViewCompat.setImageTintList(imageViewIcon, ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.drawableTintColorLowContrast)));
                }
                // The icon depends on CommonUtils.isAudioDevice for the row's device. Rows built
                // by hand carry no device object.
                if (CommonUtils.isAudioDevice(deviceItem.device)) {
                    com.bumptech.glide.Glide.with(getContext()).load(R.drawable.baseline_headphones_24).into(imageViewIcon);
                } else {
                    com.bumptech.glide.Glide.with(getContext()).load(R.drawable.bluetooth_discoverable).into(imageViewIcon);
                }
                ((TextView) view.findViewById(R.id.textViewDeviceName)).setText(name);
                ((TextView) view.findViewById(R.id.textViewDeviceMAC)).setText(deviceItem.getAddress());
                View findViewById = view.findViewById(R.id.container);
                findViewById.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.background));
                // The row and its select button share this listener. It stops the LE scan, saves
                // the address with the name (or a default name), and ends the search.
                View.OnClickListener selectListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BluetoothHelper.getInstance().stopLeScan();
                        String deviceName = deviceItem.getName();
                        if (TextUtils.isEmpty(deviceName)) {
                            deviceName = "Smartwatch";
                        }
                        String address = deviceItem.getAddress();
                        // A row with an empty address is ignored: nothing is saved and the search
                        // goes on.
                        if (!TextUtils.isEmpty(address)) {
                            UserPreferences.getInstance(DeviceAdapter.this.getContext()).setDevice(address, deviceName, true);
                            BluetoothScanFragment.this.finishSearch();
                        }
                    }
                };
                view.setOnClickListener(selectListener);
                view.findViewById(R.id.buttonSelect).setOnClickListener(selectListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Adds each device with the same seen flag, in list order.
     */
    public final void addDevices(List<BluetoothDevice> list, boolean seen) {
        for (BluetoothDevice device : list) {
            addDevice(device, seen);
        }
    }

    /**
     * Requires onSelected to have created the adapter. Returns true only when a new row was added.
     */
    public final boolean addDevice(BluetoothDevice device, boolean seen) {
        if (device == null) {
            return false;
        }
        // The seen mark is recorded even for a device already in the list, so a bonded row found
        // again later turns blue.
        if (seen) {
            this.adapter.addSeenAddress(device.getAddress());
        }
        // Duplicates are matched by exact, case-sensitive address, unlike the lower-cased seen
        // set.
        for (DeviceItem item : this.devices) {
            if (device.getAddress().equals(item.getAddress())) {
                return false;
            }
        }
        // Seen devices go to the top and others to the end: a connected device lands at index 0,
        // while a bonded one is appended.
        if (seen) {
            this.devices.add(0, DeviceItem.fromDevice(device));
        } else {
            this.devices.add(DeviceItem.fromDevice(device));
        }
        this.adapter.notifyDataSetChanged();
        return true;
    }

    public final void requestPermissions() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Location permissions are always requested. API 31 and up adds scan and connect, and API
        // 33 and up adds notifications, so on API 33 five permissions are requested.
        ArrayList arrayList = new ArrayList();
        arrayList.add("android.permission.ACCESS_COARSE_LOCATION");
        arrayList.add("android.permission.ACCESS_FINE_LOCATION");
        if (Build.VERSION.SDK_INT >= 31) {
            arrayList.add("android.permission.BLUETOOTH_SCAN");
            arrayList.add("android.permission.BLUETOOTH_CONNECT");
        }
        if (Build.VERSION.SDK_INT >= 33) {
            arrayList.add("android.permission.POST_NOTIFICATIONS");
        }
        // Because of onSameThread, Dexter runs the check and delivers its callbacks on the calling
        // thread.
        Dexter.withContext(context).withPermissions(arrayList).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                // No rationale is shown; the request simply continues.
                permissionToken.continuePermissionRequest();
            }

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                // Runs whatever the grant outcome; only permanently denied permissions bring up
                // the warning dialog below.
                Context context = getContext();
                if (context == null) {
                    return;
                }
                // An off adapter is asked to turn on under 10027. If no activity handles the
                // request, a toast asks the user instead.
                if (!BluetoothHelper.getInstance().isAdapterEnabled()) {
                    try {
                        startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 10027);
                    } catch (Exception unused) {
                        Toast.makeText(context, "Turn on Bluetooth!", Toast.LENGTH_LONG).show();
                    }
                }
                // The dialog's OK restarts the LE scan even though a permission stays denied.
                if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                    new AlertDialog.Builder(context, R.style.MyAlertDialogStyle)
                        .setTitle(getString(R.string.notice_alert_title))
                        .setMessage(R.string.gps_permission_warning)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                BluetoothHelper.getInstance().stopLeScan();
                                BluetoothHelper.getInstance().startLeScan();
                            }
                        })
                        .show();
                }
                // Connected and bonded devices are added again here, and addDevice skips addresses
                // already listed.
                addConnectedFrom(BluetoothScanFragment.this);
                // With false, a saved device means no scan is started. While the adapter is off,
                // the search starts from onActivityResult once it comes on.
                if (BluetoothHelper.getInstance().isAdapterEnabled()) {
                    startSearchingFrom(BluetoothScanFragment.this, false);
                }
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError dexterError) {
                Context context = getContext();
                if (context == null) {
                    return;
                }
                // A Dexter error shows the same warning, but its OK only starts the LE scan
                // without stopping it first.
                new AlertDialog.Builder(context, R.style.MyAlertDialogStyle)
                    .setTitle(getString(R.string.notice_alert_title))
                    .setMessage(R.string.gps_permission_warning)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            BluetoothHelper.getInstance().startLeScan();
                        }
                    })
                    .show();
            }
        }).onSameThread().check();
    }

    public final void startSearching(boolean force) {
        if (BluetoothHelper.getInstance().isAdapterEnabled()) {
            // A saved address longer than 8 characters counts as a saved device. For example,
            // AA:BB:CC:DD:EE:FF has 17 characters.
            boolean hasSavedDevice = UserPreferences.getInstance(getContext()).getDeviceAddress().length() > 8;
            // A forced search scans even when a device is saved.
            if (force || !hasSavedDevice) {
                BluetoothHelper.getInstance().startLeScan();
                // Earlier timers are cleared first, so repeated calls do not stack retries.
                this.handler.removeCallbacksAndMessages(null);
                // Retries run at 14, 28 and 42 seconds after this call. Each one runs only while
                // the fragment is not detached, the listener exists and it still reports no
                // devices.
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!BluetoothScanFragment.this.isDetached() && BluetoothScanFragment.getListener(BluetoothScanFragment.this) != null && BluetoothScanFragment.getListener(BluetoothScanFragment.this).getDeviceCount() == 0) {
                            BluetoothHelper.getInstance().startLeScan();
                        }
                    }
                }, 14000);
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!BluetoothScanFragment.this.isDetached() && BluetoothScanFragment.getListener(BluetoothScanFragment.this) != null && BluetoothScanFragment.getListener(BluetoothScanFragment.this).getDeviceCount() == 0) {
                            BluetoothHelper.getInstance().startLeScan();
                        }
                    }
                }, 28000);
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!BluetoothScanFragment.this.isDetached() && BluetoothScanFragment.getListener(BluetoothScanFragment.this) != null && BluetoothScanFragment.getListener(BluetoothScanFragment.this).getDeviceCount() == 0) {
                            BluetoothHelper.getInstance().startLeScan();
                        }
                    }
                }, 42000);
                // Still nothing found: offer a generic entry at the top of the list
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!BluetoothScanFragment.this.isDetached() && BluetoothScanFragment.getListener(BluetoothScanFragment.this) != null && BluetoothScanFragment.getListener(BluetoothScanFragment.this).getDeviceCount() == 0) {
                            // The generic row has no BluetoothDevice, only an address and the
                            // fit_generic name.
                            DeviceItem deviceItem = new DeviceItem();
                            deviceItem.address = "00:00:00:00:00:00";
                            deviceItem.name = getString(R.string.fit_generic);
                            // Its address is marked seen, so the row gets the blue tint.
                            BluetoothScanFragment.getAdapter(BluetoothScanFragment.this).addSeenAddress(deviceItem.getAddress());
                            // It is inserted at the top only once; a later call finds the address
                            // already listed.
                            if (!BluetoothScanFragment.this.hasAddress(deviceItem.getAddress())) {
                                BluetoothScanFragment.getDevices(BluetoothScanFragment.this).add(0, deviceItem);
                            }
                            BluetoothScanFragment.getAdapter(BluetoothScanFragment.this).notifyDataSetChanged();
                        }
                    }
                }, 60000);
                // The toast shows only when a scan actually started.
                Toast.makeText(getContext(), getString(R.string.searching), Toast.LENGTH_SHORT).show();
                return;
            }
            // When the adapter is on, a device is saved and the search is not forced, nothing
            // happens.
            return;
        }
        // When the adapter is off, the user is asked to enable it; onActivityResult then checks
        // permissions again under 10027.
        BluetoothHelper.requestEnableFragment(this, 10027);
    }

    /**
     * Ends the search: no further retries or generic row, and verifyStep returns null from now on.
     */
    public void finishSearch() {
        // The handler is null if onCreate has not run.
        Handler handler2 = this.handler;
        if (handler2 != null) {
            // Cancels each pending retry and the 60-second generic-row task.
            handler2.removeCallbacksAndMessages(null);
        }
        this.state = 1;
        // Receivers are dropped only while a listener is attached. Then, if the host reports no
        // devices, it is asked to start its own search.
        if (this.listener != null) {
            unregisterReceivers();
            if (this.listener.getDeviceCount() == 0) {
                this.listener.startSearch();
            }
        }
    }

    /**
     * Exact, case-sensitive address match, used for the generic row.
     */
    private boolean hasAddress(String address) {
        for (DeviceItem item : this.devices) {
            if (address.equals(item.getAddress())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each failure, such as unregistering twice, is ignored, so this can run before onDestroy does
     * the same.
     */
    public final void unregisterReceivers() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        try {
            context.unregisterReceiver(this.discoveryReceiver);
        } catch (Exception e) {
        }
        try {
            context.unregisterReceiver(this.customReceiver);
        } catch (Exception e2) {
        }
    }

    public final void addConnectedDevices() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothHelper instance = BluetoothHelper.getInstance();
        // Needs the system BluetoothManager, the helper instance and an enabled adapter; otherwise
        // nothing is added.
        if (bluetoothManager != null && instance != null && instance.isAdapterEnabled()) {
            try {
                // Connected devices for the given profile are added as seen, and bonded ones
                // follow as unseen. Any exception stops the additions but keeps the rows already
                // added.
                addDevices(bluetoothManager.getConnectedDevices(7), true);
                ArrayList arrayList = new ArrayList();
                arrayList.addAll(instance.getBondedDevices());
                addDevices(arrayList, false);
            } catch (Exception e) {
            }
        }
    }

    /**
     * One list row. Address and name are copied from the device when fromDevice builds it, or set
     * directly for the generic row.
     */
    public static class DeviceItem {
        public String address;
        public BluetoothDevice device;
        public String name;

        public static DeviceItem fromDevice(BluetoothDevice bluetoothDevice) {
            DeviceItem deviceItem = new DeviceItem();
            deviceItem.address = bluetoothDevice.getAddress();
            deviceItem.name = bluetoothDevice.getName();
            deviceItem.device = bluetoothDevice;
            return deviceItem;
        }

        public String getName() {
            return this.name;
        }

        public String getAddress() {
            return this.address;
        }
    }

    /**
     * These static accessors let the anonymous inner classes reach fields and methods through a
     * fragment instance.
     */
    public static List getDevices(BluetoothScanFragment bluetoothScanFragment) {
        return bluetoothScanFragment.devices;
    }

    public static DeviceAdapter getAdapter(BluetoothScanFragment bluetoothScanFragment) {
        return bluetoothScanFragment.adapter;
    }

    public static ScanListener getListener(BluetoothScanFragment bluetoothScanFragment) {
        return bluetoothScanFragment.listener;
    }

    public static boolean addDeviceFrom(BluetoothScanFragment bluetoothScanFragment, BluetoothDevice bluetoothDevice, boolean seen) {
        return bluetoothScanFragment.addDevice(bluetoothDevice, seen);
    }

    public static void startSearchingFrom(BluetoothScanFragment bluetoothScanFragment, boolean force) {
        bluetoothScanFragment.startSearching(force);
    }

    public static void unregisterFrom(BluetoothScanFragment bluetoothScanFragment) {
        bluetoothScanFragment.unregisterReceivers();
    }

    public static void addConnectedFrom(BluetoothScanFragment bluetoothScanFragment) {
        bluetoothScanFragment.addConnectedDevices();
    }
}
