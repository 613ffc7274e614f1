package com.mc.headphones;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mc.headphones.model.UserPreferences;

import app.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start on its host here, Robolectric (not a test; it asserts nothing): creates ApplicationMC,
 * starts MainActivity (or the component named by -Dstart.component, with -Dstart.extras=key=value,...;
 * a value may be int:N, long:N, bool:B or held:getter) as Android would, prints the texts on screen and saves a PNG of it
 * under target/. Run it with the command in the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = ApplicationMC.class)
public class Start {

    @Test
    public void start() throws Exception {
        server.LocalServer.start();
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        String name = System.getProperty("start.component", "com.mc.headphones.ui.MainActivity");
        Class<?> cls = Class.forName(name);
        Intent intent = new Intent(app, cls);
        if (System.getProperty("start.action") != null) intent.setAction(System.getProperty("start.action"));
        String extras = System.getProperty("start.extras", "");
        for (String pair : extras.split(",")) {
            if (!pair.contains("=")) continue;
            String key = pair.substring(0, pair.indexOf('='));
            String value = pair.substring(pair.indexOf('=') + 1);
            if (value.startsWith("int:")) intent.putExtra(key, Integer.parseInt(value.substring(4)));
            else if (value.startsWith("long:")) intent.putExtra(key, Long.parseLong(value.substring(5)));
            else if (value.startsWith("bool:")) intent.putExtra(key, Boolean.parseBoolean(value.substring(5)));
            else if (value.startsWith("held:")) intent.putExtra(key, held(app, value.substring(5)));
            else intent.putExtra(key, value);
        }
        if (Activity.class.isAssignableFrom(cls)) {
            Activity activity = (Activity) Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
            // A second for what the screen loads in the background (lists, images) to arrive.
            for (int i = 0; i < 20; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            ShadowLooper.idleMainLooper();
            View root = activity.getWindow().getDecorView();
            System.out.println("Screen " + name + ":");
            printTexts(root);
            saveScreen(root, new File("target/start-" + cls.getSimpleName() + ".png"));
        } else if (Service.class.isAssignableFrom(cls)) {
            Robolectric.buildService(cls.asSubclass(Service.class), intent).create().startCommand(0, 1);
            ShadowLooper.idleMainLooper();
            System.out.println("Service " + name + " started");
        } else if (BroadcastReceiver.class.isAssignableFrom(cls)) {
            // The app's own alarms and broadcasts carry its tag; the receivers drop any other intent.
            CommonUtils.addAppExtra(intent);
            ((BroadcastReceiver) cls.getDeclaredConstructor().newInstance()).onReceive(app, intent);
            ShadowLooper.idleMainLooper();
            System.out.println("Receiver " + name + " ran");
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (android.service.notification.StatusBarNotification sbn : nm.getActiveNotifications()) {
            Notification n = sbn.getNotification();
            System.out.println("Notification " + sbn.getId() + ": " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        server.LocalServer.stop();
    }

    /**
     * An object that the app hands from screen to screen in memory (UserPreferences.toAppExtra),
     * named by the UserPreferences getter that gives it, e.g. held:getBatteryLowNotification. With
     * no preferences stored yet, the defaults are saved first, as MainActivity does at the first start.
     */
    private static String held(Context app, String getter) throws Exception {
        if (UserPreferences.loadInstance(app, true) == null) new UserPreferences(app, false).savePreferences(app);
        UserPreferences prefs = UserPreferences.getInstance(app);
        Object value;
        try {
            value = UserPreferences.class.getMethod(getter, Context.class).invoke(prefs, app);
        } catch (NoSuchMethodException e) {
            value = UserPreferences.class.getMethod(getter).invoke(prefs);
        }
        return prefs.toAppExtra(value);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void saveScreen(View root, File file) throws Exception {
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file);
    }
}
