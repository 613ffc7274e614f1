/*
 * Host hooks the scan fragment uses to start, stop and count devices.
 */
package app.devicepicker;

public interface ScanListener {
    void startSearch();

    void stopSearch();

    int getDeviceCount();
}
