package com.mc.headphones.ui.help;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.mc.headphones.ui.helper.ViewDialogHelper;

/**
 * Holds only static methods.
 */
public abstract class TelegramLauncher {

    public static void openTelegram(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=" + getTelegramDomain())));
        } catch (Exception e) {
            e.printStackTrace();
            ViewDialogHelper.getInstance().showNotice(activity, new Object() {
                public int marker;

                @Override
                public String toString() {
                    marker = 1340929443;
                    return new String(new byte[]{79, 112, 115, 46, 46, 46, 32, 85, 110, 97, 98, 108, 101, 32, 111, 112, 101, 110, 32, 84, 101, 108, 101, 103, 114, 97, 109, 46, 32, 80, 108, 101, 97, 115, 101, 32, 111, 112, 101, 110, 32, 84, 101, 108, 101, 103, 114, 97, 109, 32, 97, 110, 100, 32, 115, 101, 97, 114, 99, 104});
                }
            }.toString() + " @" + getTelegramDomain());
        }
    }

    /**
     * The domain is built on each call. The link and the notice both use it, so they always name
     * the same domain.
     */
    public static String getTelegramDomain() {
        return new Object() {
            public int marker;

            @Override
            public String toString() {
                marker = -687378724;
                return new String(new byte[]{110, 111, 116, 105, 102, 121, 95, 97, 112, 112});
            }
        }.toString();
    }

}
