/*
 * Shows a games screen: a featured horizontal strip plus one row per provider, with each item
 * opening a game in a browser or an in-app web view. On setup, a background thread fills two
 * static caches, but only where they are still null: the featured list from GameRepository and a
 * GameCatalog fetched over HTTP. It then posts to the main-thread handler to dismiss the loading
 * dialog and build the adapters and provider rows. Taps come back through BiObjectCallback
 * instances to openGame or launchGamezopLink, which rewrite the link or append the per-user subId
 * before starting a web screen.
 */
package com.mc.headphones.ui.games;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.tables2.EncryptionHelper;
import core.ServiceLocator;

import app.lookup.BaseAppsFragment;
import app.lookup.FragmentHost;

import app.util.CommonUtils;

import dialogs.LoadingDialogHelper;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.mc.headphones.R;
import com.mc.headphones.helper.AppInfo;
import com.mc.headphones.helper.EventLogger;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.ui.WebBrowserActivity;
import com.mc.headphones.ui.helper.ActivityHost;
import com.mc.headphones.ui.helper.BiObjectCallback;

import cz.msebera.android.httpclient.Header;

import java.util.List;
import java.util.Locale;
import java.util.Random;

public class GamesFragment extends BaseAppsFragment implements ActivityHost {
    /**
     * Host activity cast from the attached context; cleared on detach so the fragment does not
     * keep a reference to it.
     */
    private FragmentHost callback2;
    /**
     * Main-looper handler. The loader thread posts all view work through it, because views may
     * only be touched on the main thread.
     */
    private Handler handler;
    /**
     * Shown while the loader thread runs. It stays null when no activity is attached, so the
     * posted code checks for null before dismissing.
     */
    private LoadingDialogHelper progressDialog;

    /**
     * Per-user id computed once in onCreate. It is sent as parameter u of the catalog request and
     * appended as the sub parameter of launch links.
     */
    private String subId;
    /**
     * Featured games and catalog are static, so every instance shares them and they outlive
     * fragment recreation. Null means not loaded yet, and only a null value triggers a fetch.
     */
    private static List gameList;
    private static GameCatalog catalog;

    public GamesFragment() {
        // Required empty public constructor
    }

    public static GamesFragment newInstance() {
        GamesFragment fragment = new GamesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a FragmentHost fails fast on attach, with the context's text as the
        // exception message.
        if (context instanceof FragmentHost) {
            callback2 = (FragmentHost) context;
        } else {
            throw new RuntimeException(context.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned bundle is discarded; newInstance passes an empty one, so nothing is read
        // from it.
        getArguments();
        // Built before any view setup, so launch links and the catalog request can rely on it.
        subId = buildSubId();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_games, container, false);
        // The loader thread reads this through getHandler; it must be set before that thread
        // posts, or the post throws a NullPointerException.
        handler = new Handler(Looper.getMainLooper());
        return layout;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback2 = null;
    }

    /**
     * Posts the app id, user id, language tag and subId, and stores the parsed catalog in the
     * static cache. SyncHttpClient runs the request and its handler callbacks on the calling
     * thread, so when this returns the catalog is either set or still null. It therefore must not
     * run on the main thread.
     */
    private void loadCatalog() {
        UserPreferences userPreferences = UserPreferences.getInstance(getContext());
        RequestParams params = new RequestParams();
        params.put("a", AppInfo.getAppId());
        params.put("b", userPreferences.getUserId());
        params.put("l", Locale.getDefault().toLanguageTag());
        params.put("u", subId);

        SyncHttpClient client = new SyncHttpClient();
        // The endpoint is the service base URL followed by a fixed path built from bytes.
        client.post(ServiceLocator.getBaseUrl() + new Object() {
            public int seed;

            @Override
            public String toString() {
                seed = -1158777754;
                return new String(new byte[]{103, 97, 109, 101, 115, 47, 108, 105, 115, 116});
            }
        }.toString(), params, new AsyncHttpResponseHandler(true) {
            // A parse failure is caught and only printed, leaving the catalog null so the next
            // view setup fetches again.
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] result) {
                try {
                    // A null body leaves the cache untouched, just as a failure does.
                    if (result != null) {
                        String resultString = new String(result);
                        // The JSON keys g and p map to the catalog's two fields through its
                        // SerializedName annotations.
                        GameCatalog val = new Gson().fromJson(resultString, GameCatalog.class);
                        GamesFragment.setCatalog(val);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored; the cached catalog stays null and the posted code builds no
            // provider rows.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            }
        });
    }

    /**
     * Derives an id from the user id joined with a fixed suffix, passed to
     * EncryptionHelper.digestHex with a length argument of 16. If anything throws, it falls back
     * to a random int as text, for example "-48213", which differs for each fragment instance.
     */
    private String buildSubId() {
        try {
            String f1 = new Object() {
                public int seed;

                @Override
                public String toString() {
                    byte[] bs = new byte[36];
                    bs[0] = (byte) (1972340102 >>> 2);
                    bs[1] = (byte) (617060862 >>> 17);
                    bs[2] = (byte) (-275217060 >>> 15);
                    bs[3] = (byte) (-1268470031 >>> 17);
                    bs[4] = (byte) (-976018571 >>> 11);
                    bs[5] = (byte) (-94212601 >>> 16);
                    bs[6] = (byte) (-1858497493 >>> 16);
                    bs[7] = (byte) (-282432971 >>> 9);
                    bs[8] = (byte) (1518436533 >>> 2);
                    bs[9] = (byte) (438362793 >>> 23);
                    bs[10] = (byte) (-1047633546 >>> 18);
                    bs[11] = (byte) (-969570563 >>> 20);
                    bs[12] = (byte) (-1235159733 >>> 17);
                    bs[13] = (byte) (-262419798 >>> 17);
                    bs[14] = (byte) (-1395651036 >>> 18);
                    bs[15] = (byte) (943209402 >>> 16);
                    bs[16] = (byte) (1562239373 >>> 2);
                    bs[17] = (byte) (-2082371839 >>> 5);
                    bs[18] = (byte) (976842286 >>> 11);
                    bs[19] = (byte) (1048077069 >>> 3);
                    bs[20] = (byte) (185543496 >>> 19);
                    bs[21] = (byte) (1884733828 >>> 3);
                    bs[22] = (byte) (-1942252687 >>> 4);
                    bs[23] = (byte) (1582000462 >>> 14);
                    bs[24] = (byte) (1179637867 >>> 21);
                    bs[25] = (byte) (-1758226213 >>> 12);
                    bs[26] = (byte) (789403296 >>> 14);
                    bs[27] = (byte) (1514440230 >>> 5);
                    bs[28] = (byte) (376352090 >>> 17);
                    bs[29] = (byte) (1139553938 >>> 13);
                    bs[30] = (byte) (-376430368 >>> 19);
                    bs[31] = (byte) (-1850989707 >>> 13);
                    bs[32] = (byte) (-1737230333 >>> 17);
                    bs[33] = (byte) (910327499 >>> 20);
                    bs[34] = (byte) (-429730005 >>> 16);
                    seed = -964196339;
                    bs[35] = (byte) (-964196339 >>> 21);
                    return new String(bs);
                }
            }.toString();

            UserPreferences userPreferences = UserPreferences.getInstance(getContext());
            // The user id comes first and the suffix is constant, so the same user gives the same
            // digest input every time.
            String subId = userPreferences.getUserId() + f1;
            return EncryptionHelper.digestHex(subId, 16);
        } catch (Exception err) {
            err.printStackTrace();
        }
        return String.valueOf(new Random().nextInt());
    }

    /**
     * Builds the featured strip and the provider rows. Loading runs off the main thread and all
     * view changes are posted back through the handler, so this method returns right after
     * starting the thread.
     */
    private void setupGamezopView(View rootView) {

        final Context context = getContext();
        // No context means the fragment is detached; nothing is set up and no thread is started.
        if (context == null || rootView == null) {
            return;
        }

        UserPreferences.getInstance(context);
        String str = new Object() {
            public int seed;

            @Override
            public String toString() {
                byte[] bs = new byte[45];
                bs[0] = (byte) (-1268309863 >>> 23);
                bs[1] = (byte) (-732096787 >>> 14);
                bs[2] = (byte) (955158064 >>> 13);
                bs[3] = (byte) (-300667807 >>> 21);
                bs[4] = (byte) (-1181499541 >>> 23);
                bs[5] = (byte) (-1133722714 >>> 4);
                bs[6] = (byte) (-1440150573 >>> 6);
                bs[7] = (byte) (-1038516553 >>> 11);
                bs[8] = (byte) (1823152126 >>> 11);
                bs[9] = (byte) (1130508500 >>> 7);
                bs[10] = (byte) (1869488144 >>> 16);
                bs[11] = (byte) (-447010967 >>> 11);
                bs[12] = (byte) (-1855656507 >>> 5);
                bs[13] = (byte) (-709555777 >>> 2);
                bs[14] = (byte) (927366190 >>> 20);
                bs[15] = (byte) (378706450 >>> 20);
                bs[16] = (byte) (-1174254183 >>> 2);
                bs[17] = (byte) (1324700620 >>> 3);
                bs[18] = (byte) (734050549 >>> 10);
                bs[19] = (byte) (509822832 >>> 16);
                bs[20] = (byte) (884455188 >>> 15);
                bs[21] = (byte) (-2124794207 >>> 7);
                bs[22] = (byte) (-1511765455 >>> 21);
                bs[23] = (byte) (1719332325 >>> 20);
                bs[24] = (byte) (-1456721964 >>> 13);
                bs[25] = (byte) (-1821521955 >>> 16);
                bs[26] = (byte) (936994389 >>> 4);
                bs[27] = (byte) (931067703 >>> 4);
                bs[28] = (byte) (-1031024386 >>> 14);
                bs[29] = (byte) (-3512498 >>> 8);
                bs[30] = (byte) (1981429845 >>> 20);
                bs[31] = (byte) (-119851312 >>> 17);
                bs[32] = (byte) (-2002210151 >>> 7);
                bs[33] = (byte) (-817315296 >>> 21);
                bs[34] = (byte) (-1637191830 >>> 8);
                bs[35] = (byte) (-744634610 >>> 4);
                bs[36] = (byte) (-1387161617 >>> 7);
                bs[37] = (byte) (-316539035 >>> 21);
                bs[38] = (byte) (-1160158438 >>> 3);
                bs[39] = (byte) (-1447281740 >>> 18);
                bs[40] = (byte) (-421240945 >>> 20);
                bs[41] = (byte) (2022044764 >>> 1);
                bs[42] = (byte) (-1819862930 >>> 19);
                bs[43] = (byte) (-815777976 >>> 7);
                seed = -1561485875;
                bs[44] = (byte) (-1561485875 >>> 10);
                return new String(bs);
            }
        }.toString();

        // The header image is loaded from a fixed address. Tapping the header opens the general
        // launch page by passing a null entry.
        Glide.with(context).load(str).into((AppCompatImageView) rootView.findViewById(R.id.imageViewGamezop));
        rootView.findViewById(R.id.containerGamezop).setOnClickListener(view -> {
            launchGamezop(GamesFragment.this, null);
        });

        final RecyclerView recyclerSpotlight = rootView.findViewById(R.id.recyclerGamezop);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerSpotlight.setLayoutManager(layoutManager);

        // Spotlight callback: kind 2 opens the general launch page, and any other kind opens the
        // tapped game. The Integer kind is unboxed for the comparison, so a null kind throws.
        BiObjectCallback callback = new BiObjectCallback() {
            @Override
            public void onValues(Object kind, Object object) {
                handleSelection((Integer) kind, (GameEntry) object);
            }

            public void handleSelection(Integer kind, GameEntry game) {
                if (kind == 2) {
                    launchGamezop(GamesFragment.this, null);
                } else {
                    launchGamezop(GamesFragment.this, game);
                }
            }
        };

        // A dialog is created only when an activity is attached; otherwise the field stays null
        // and the posted code skips dismissing it.
        progressDialog = null;
        if (getActivity() != null) {
            progressDialog = LoadingDialogHelper.Companion.create(getActivity());
            progressDialog.show();
        }

        // Both fetches below are blocking calls, so they run on this thread rather than the main
        // thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Fetched only while the cache is null; a null result leaves it empty, so the next
                // setup tries again.
                if (GamesFragment.getGameList() == null) {
                    List gameList = GameRepository.fetchGames(getContext());
                    GamesFragment.setGameList(gameList);
                }
                // refreshCatalog blocks until the HTTP exchange finishes, so the posted code below
                // sees its result.
                if (GamesFragment.getCatalog() == null) {
                    refreshCatalog(GamesFragment.this);
                }

                // Everything that touches views or the dialog is posted to the main thread.
                getHandler(GamesFragment.this).post(new Runnable() {
                    @Override
                    public void run() {
                        Context context = getContext();
                        // The dialog is dismissed before the context check, so it closes even when
                        // the fragment detached in the meantime.
                        if (getProgressDialog(GamesFragment.this) != null) {
                            getProgressDialog(GamesFragment.this).dismiss();
                        }
                        if (context == null) {
                            return;
                        }

                        // An empty or missing featured list leaves the strip without an adapter.
                        if (getGameList() != null) {
                            if (getGameList().size() != 0) {
                                // Adapter errors are caught here so that a bad featured list does
                                // not stop the provider rows below.
                                try {
                                    GameAdapter gameAdapter = new GameAdapter(context, GamesFragment.getGameList(), callback);
                                    recyclerSpotlight.setAdapter(gameAdapter);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        GameCatalog catalog = GamesFragment.getCatalog();
                        if (catalog != null) {
                            try {
                                // The container is found under the fragment's rootView field
                                // through getRootView, not under the view passed to
                                // setupGamezopView.
                                ViewGroup containerMain = getRootView(GamesFragment.this).findViewById(R.id.containerMain);
                                // One row per provider. The whole loop sits in one try, so an
                                // exception on one provider stops the rows after it but keeps
                                // those already added.
                                for (GameRef p : (List<GameRef>) catalog.getProviders()) {
                                    LayoutInflater inflater = LayoutInflater.from(context);
                                    // Inflated with attachToRoot false, so the row gets the
                                    // container's layout params but is attached only by addView
                                    // below.
                                    View view = inflater.inflate(R.layout.game_provider_row, containerMain, false);

                                    BiObjectCallback providersCallback = new BiObjectCallback() {
                                        @Override
                                        public void onValues(Object kind, Object object) {
                                            handleSelection((Integer) kind, (GameEntry) object);
                                        }

                                        public void handleSelection(Integer kind, GameEntry game) {
                                            // Kind 2 opens the provider's own link; other kinds
                                            // open the tapped game's link. Both keep the
                                            // provider's key so openGame can apply its
                                            // key-specific rewrite.
                                            if (kind == 2) {
                                                launchGame(GamesFragment.this, p.key, p.link, p.title);
                                            } else {
                                                launchGame(GamesFragment.this, p.key, game.link, game.title);
                                            }
                                        }
                                    };


                                    // Tapping the row header behaves like kind 2 and opens the
                                    // provider link.
                                    view.findViewById(R.id.containerProvider).setOnClickListener(view1 -> {
                                        launchGame(GamesFragment.this, p.key, p.link, p.title);
                                    });

                                    ((TextView) view.findViewById(R.id.textViewProviderName)).setText(p.title);
                                    Glide.with(context).load(p.image).into((AppCompatImageView) view.findViewById(R.id.imageViewProvider));

                                    RecyclerView recyclerProvider = view.findViewById(R.id.recyclerProvider);
                                    LinearLayoutManager lm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                                    recyclerProvider.setLayoutManager(lm);

                                    // getGamesFor returns an empty list for a key with no games,
                                    // giving an empty row rather than a crash.
                                    GameAdapter gameAdapter = new GameAdapter(context, GamesFragment.getCatalog().getGamesFor(p.key), providersCallback);
                                    recyclerProvider.setAdapter(gameAdapter);

                                    containerMain.addView(view);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Opens one game in WebBrowserActivity. The key must be non-null because equals is called on
     * it. For the one special key compared below, a link not starting with http is treated as an
     * id: link "42" becomes the fixed base address + "?id=42". A link starting with http, or any
     * other key, is used unchanged.
     */
    private void openGame(String key, String link, String title) {
        Context context = getContext();
        if(context == null) {
            return;
        }
        String url = link;
        if (key.equals("miniclip")) {
            if (!url.startsWith("http")) {
                url = new Object() {
                    public int seed;

                    @Override
                    public String toString() {
                        byte[] bs = new byte[47];
                        bs[0] = (byte) (-1268988535 >>> 23);
                        bs[1] = (byte) (-1336142942 >>> 3);
                        bs[2] = (byte) (-1170631735 >>> 23);
                        bs[3] = (byte) (-1203640010 >>> 23);
                        bs[4] = (byte) (999865072 >>> 19);
                        bs[5] = (byte) (-1201188972 >>> 13);
                        bs[6] = (byte) (792291595 >>> 24);
                        bs[7] = (byte) (-218196601 >>> 20);
                        bs[8] = (byte) (824625812 >>> 23);
                        bs[9] = (byte) (-361966836 >>> 3);
                        bs[10] = (byte) (369127140 >>> 8);
                        bs[11] = (byte) (-1849731896 >>> 1);
                        bs[12] = (byte) (-1590212123 >>> 15);
                        bs[13] = (byte) (-156340368 >>> 8);
                        bs[14] = (byte) (-1167766517 >>> 23);
                        bs[15] = (byte) (-1408595126 >>> 3);
                        bs[16] = (byte) (-1248325244 >>> 18);
                        bs[17] = (byte) (1883374835 >>> 1);
                        bs[18] = (byte) (-2306887 >>> 2);
                        bs[19] = (byte) (-1114890732 >>> 18);
                        bs[20] = (byte) (-1907020356 >>> 2);
                        bs[21] = (byte) (-616085599 >>> 22);
                        bs[22] = (byte) (-1949867540 >>> 22);
                        bs[23] = (byte) (1289857656 >>> 21);
                        bs[24] = (byte) (-1915567300 >>> 9);
                        bs[25] = (byte) (1720206043 >>> 1);
                        bs[26] = (byte) (-646274213 >>> 22);
                        bs[27] = (byte) (-1905280618 >>> 7);
                        bs[28] = (byte) (-802092065 >>> 6);
                        bs[29] = (byte) (-844056395 >>> 21);
                        bs[30] = (byte) (882357892 >>> 23);
                        bs[31] = (byte) (-841537354 >>> 21);
                        bs[32] = (byte) (757967842 >>> 21);
                        bs[33] = (byte) (-843566641 >>> 7);
                        bs[34] = (byte) (-172881310 >>> 18);
                        bs[35] = (byte) (-630849865 >>> 22);
                        bs[36] = (byte) (-2050830930 >>> 18);
                        bs[37] = (byte) (794394744 >>> 24);
                        bs[38] = (byte) (-777718553 >>> 18);
                        bs[39] = (byte) (-400162595 >>> 1);
                        bs[40] = (byte) (420281052 >>> 22);
                        bs[41] = (byte) (-1380660453 >>> 9);
                        bs[42] = (byte) (797372791 >>> 9);
                        bs[43] = (byte) (-684538787 >>> 1);
                        bs[44] = (byte) (474626170 >>> 7);
                        bs[45] = (byte) (-476431880 >>> 14);
                        seed = -1562199957;
                        bs[46] = (byte) (-1562199957 >>> 7);
                        return new String(bs);
                    }
                }.toString()+ "?id=" + url;
            }
        }
        // Logged with the final URL, after any rewrite.
        EventLogger.logItemEventWithId(getContext(), "game", url);
        Intent intent =  new Intent(getContext(), WebBrowserActivity.class);
        // The title, the integer 2, the URL and a true flag are passed under fixed keys, which
        // must match the keys the receiving activity looks up.
        intent.putExtra("8a2e1c5d-ebcb-42f2-8d94-0fa6368e72ef", title);
        intent.putExtra("09315f07-cb59-401d-a8be-da8e482d1a1b", 2);
        intent.putExtra("ae842c0b-bea5-4c7f-86f9-c7a4b4581b1a", url);
        intent.putExtra("8ef583b8-773c-4626-bac7-93d540bdaac8", true);
        startActivity(intent);
    }

    /**
     * Opens a launch link with the user's subId appended. A null entry means the general page: a
     * fixed base address + "&sub=" + subId. Otherwise the entry's link gets the same suffix, so it
     * must already carry a query string: "p?g=1" becomes "p?g=1&sub=" followed by the subId.
     */
    private void launchGamezopLink(GameEntry game) {
        Context context = getContext();
        if(context == null) {
            return;
        }
        String sub = "&sub=";

        String link = "";
        if (game == null) {
            link = new Object() {
                public int seed;

                @Override
                public String toString() {
                    byte[] bs = new byte[27];
                    bs[0] = (byte) (1989057441 >>> 20);
                    bs[1] = (byte) (-801139807 >>> 3);
                    bs[2] = (byte) (-1237784320 >>> 9);
                    bs[3] = (byte) (-1976030357 >>> 15);
                    bs[4] = (byte) (-238078536 >>> 18);
                    bs[5] = (byte) (514445851 >>> 11);
                    bs[6] = (byte) (-22092296 >>> 5);
                    bs[7] = (byte) (954396877 >>> 12);
                    bs[8] = (byte) (1525636548 >>> 6);
                    bs[9] = (byte) (-1896225669 >>> 21);
                    bs[10] = (byte) (-1510533668 >>> 2);
                    bs[11] = (byte) (388885320 >>> 23);
                    bs[12] = (byte) (-1285075601 >>> 16);
                    bs[13] = (byte) (816767995 >>> 23);
                    bs[14] = (byte) (256271213 >>> 3);
                    bs[15] = (byte) (-244539222 >>> 13);
                    bs[16] = (byte) (1765478235 >>> 5);
                    bs[17] = (byte) (1539854517 >>> 22);
                    bs[18] = (byte) (-1736729574 >>> 6);
                    bs[19] = (byte) (-2003368458 >>> 15);
                    bs[20] = (byte) (-100187762 >>> 2);
                    bs[21] = (byte) (108550590 >>> 2);
                    bs[22] = (byte) (739863811 >>> 8);
                    bs[23] = (byte) (-1488592414 >>> 13);
                    bs[24] = (byte) (-1880130348 >>> 22);
                    bs[25] = (byte) (355284221 >>> 13);
                    seed = 1640740243;
                    bs[26] = (byte) (1640740243 >>> 2);
                    return new String(bs);
                }
            }.toString() + sub + subId;

            // General-page opens and single-game opens are logged under different event names, so
            // they can be told apart.
            EventLogger.logItemEvent(getContext(), "gamezopWebsite");
        } else {
            link = game.link + sub + subId;
            EventLogger.logItemEventWithId(getContext(), "gamezop", game.title);
        }

        // With a browser app present, the link opens in a Custom Tab that shows the page title.
        // Otherwise it falls back to WebBrowserActivity with the shop title, the openBlankExternal
        // flag and a header colour.
        if(CommonUtils.hasBrowserApps(getContext())) {
            CustomTabsIntent.Builder customTabsBuilder = new CustomTabsIntent.Builder();
            customTabsBuilder.setShowTitle(true);
            customTabsBuilder.build().launchUrl(getContext(), Uri.parse(link));
        } else {
            Intent intent =  new Intent(getContext(), WebBrowserActivity.class);
            intent.putExtra("8a2e1c5d-ebcb-42f2-8d94-0fa6368e72ef", getString(R.string.shop));
            intent.putExtra("09315f07-cb59-401d-a8be-da8e482d1a1b", 2);
            intent.putExtra("ae842c0b-bea5-4c7f-86f9-c7a4b4581b1a", link);
            intent.putExtra("openBlankExternal", true);
            intent.putExtra("color", "#F27600");
            startActivity(intent);
        }
    }

    /**
     * Base-class hook: logs the screen view, wires the games UI into the given view and returns
     * that view unchanged.
     */
    @Override
    public View setupView(View view) {
        EventLogger.logItemView(getContext(), EventLogger.getScreenName());
        setupGamezopView(view);
        return view;
    }

    /**
     * These static accessors let the anonymous classes and lambdas above reach private fields and
     * methods through an explicit fragment reference.
     */
    public static Handler getHandler(GamesFragment f) {
        return f.handler;
    }

    public static View getRootView(GamesFragment f) {
        return f.rootView;
    }

    public static LoadingDialogHelper getProgressDialog(GamesFragment f) {
        return f.progressDialog;
    }

    public static void launchGamezop(GamesFragment f, GameEntry entry) {
        f.launchGamezopLink(entry);
    }

    public static void launchGame(GamesFragment f, String key, String link, String title) {
        f.openGame(key, link, title);
    }

    /**
     * Blocks the calling thread for the whole request; call it only from a background thread.
     */
    public static void refreshCatalog(GamesFragment f) {
        f.loadCatalog();
    }

    public static List getGameList() {
        return gameList;
    }

    public static GameCatalog getCatalog() {
        return catalog;
    }

    /**
     * The loader thread writes these caches, and the runnable it posts reads them afterwards on
     * the main thread.
     */
    public static void setGameList(List ll) {
        gameList = ll;
    }

    public static void setCatalog(GameCatalog c) {
        catalog = c;
    }
}
