package com.mc.headphones.bluetooth;

import com.mc.headphones.model.NotificationRule;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.headphones.engine.ActionRecord;
import app.headphones.engine.ServiceController;

/**
 * The service's controller with a headset link up, keeping the alerts it is handed for the headset
 * instead of playing them (there is no headset here).
 */
class RecordingController extends ServiceController {
    final List<NotificationRule> alerts = new CopyOnWriteArrayList<>();

    RecordingController(BaseService service) {
        super(service);
        running = true;
    }

    @Override
    public boolean enqueueIfAllowed(ActionRecord record) {
        alerts.add(record.getTrack());
        return true;
    }
}
