/*
 * Checks that the games screen fills its spotlight list and its provider list from the local HTTP
 * server, and that a tap on a row starts the in-app browser with that game's title and address. A
 * second test checks that the loading dialog is dismissed when the activity is destroyed before
 * any answer arrives. The game lists cached in statics on GamesFragment are cleared before each
 * test so every run fetches again. The local server runs between setUp and tearDown, and the
 * second test replaces it with its own slow HttpServer on the same port.
 */
package com.mc.headphones.ui.games;

import com.mc.headphones.AppTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mc.headphones.R;
import com.mc.headphones.ui.WebBrowserActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The games screen lists the games from the two web lists; a tap opens the game. */
@RunWith(RobolectricTestRunner.class)
public class GamesFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.firstStart();
        // Both lists live in statics across tests; clearing them makes the screen request them
        // from the server instead of reusing the previous test's data.
        GamesFragment.setGameList(null);
        GamesFragment.setCatalog(null);
        server.LocalServer.start();
    }

    @After
    public void tearDown() {
        server.LocalServer.stop();
    }

    @Test
    public void gameRowsComeFromTheListsAndATapOpensTheGame() throws Exception {
        GamesActivity activity = Robolectric.buildActivity(GamesActivity.class).setup().get();
        ViewGroup main = activity.findViewById(R.id.containerMain);
        RecyclerView spotlight = activity.findViewById(R.id.recyclerGamezop);
        // The provider list appears only after the background fetch finishes, so the loop polls
        // for up to 10 seconds and idles the main looper on each 20 ms pass so that posted UI
        // updates run.
        long end = System.currentTimeMillis() + 10000;
        while (activity.findViewById(R.id.recyclerProvider) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Two games and the "load more" row.
        assertEquals(3, spotlight.getAdapter().getItemCount());
        assertEquals("Local games", ((TextView) activity.findViewById(R.id.textViewProviderName)).getText().toString());

        RecyclerView provider = activity.findViewById(R.id.recyclerProvider);
        // Robolectric does no real layout here, so the RecyclerView is measured and laid out by
        // hand; without that, findViewHolderForAdapterPosition has no holder to click.
        provider.measure(0, 0);
        provider.layout(0, 0, 2000, 600);
        provider.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("Puzzle", game.getStringExtra(WebBrowserActivity.EXTRA_TITLE));
        assertEquals("http://127.0.0.1:8089/game1.html", game.getStringExtra(WebBrowserActivity.EXTRA_URL));

        // A spotlight game's link gets the user's "&sub=" on its own query part.
        spotlight.measure(0, 0);
        spotlight.layout(0, 0, 2000, 600);
        spotlight.findViewHolderForAdapterPosition(0).itemView.performClick();
        Uri link = Uri.parse(shadowOf(activity).getNextStartedActivity().getStringExtra(WebBrowserActivity.EXTRA_URL));
        assertEquals("/game1.html", link.getPath());
        // The path check shows that "sub" was added as a query parameter and not glued onto the
        // path; its value must be lowercase hexadecimal.
        assertTrue(link.getQueryParameter("sub").matches("[0-9a-f]+"));
    }

    /** Leaving the screen while the lists are still loading closes the loading dialog too. */
    @Test
    public void loadingDialogClosesWhenTheScreenIsLeftEarly() throws Exception {
        // The web lists answer only once the screen is gone.
        server.LocalServer.stop();
        // left opens once the activity has been destroyed; answered expects two requests, one for
        // each web list.
        final CountDownLatch left = new CountDownLatch(1);
        final CountDownLatch answered = new CountDownLatch(2);
        // Binds the port named by the stub.port system property, 8089 by default, which is why the
        // local server was stopped first.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.port", 8089)), 0);
        slow.createContext("/", exchange -> {
            try {
                left.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            // Each request waits for left for at most 10 seconds and then fails with HTTP 500 and
            // no body, so the screen's callbacks arrive only after it is gone.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            answered.countDown();
        });
        slow.start();
        try {
            ActivityController<GamesActivity> controller = Robolectric.buildActivity(GamesActivity.class).setup();
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            // Destroying the activity before any answer means the dialog cannot be closed by a
            // successful load.
            controller.pause().stop().destroy();
            left.countDown();
            assertTrue(answered.await(10, TimeUnit.SECONDS));
            // The short sleep and the idle let the late callbacks post and run their UI work
            // before the dialog's state is read.
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
            assertFalse(loading.isShowing());
        } finally {
            // A stop delay of 0 frees the port at once for the next test's local server.
            slow.stop(0);
        }
    }
}
