/*
 * Fetches a remote list of games for the device language, turns the JSON into GameEntry objects,
 * and returns at most 50 of them in reverse of their natural order. SyncHttpClient runs the
 * request and its handler on the calling thread, so the list is complete when fetchGames returns.
 * Every failure path (error response, null body, bad or incomplete JSON) leaves the returned list
 * empty, never null.
 */
package com.mc.headphones.ui.games;

import android.content.Context;

import app.tables2.LicenseStrings;
import app.util.CommonUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.mc.headphones.model.UserPreferences;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GameRepository {

    public static String getBaseUrl() {
        return new Object() {
            public int seed;

            // Assembles the string byte by byte from shifted constants
            @Override
            public String toString() {
                byte[] buffer = new byte[32];
                buffer[0] = (byte) (-1597173489 >>> 13);
                buffer[1] = (byte) (1838183439 >>> 8);
                buffer[2] = (byte) (1951181178 >>> 24);
                buffer[3] = (byte) (-1917667324 >>> 7);
                buffer[4] = (byte) (120686738 >>> 20);
                buffer[5] = (byte) (1765422931 >>> 16);
                buffer[6] = (byte) (1083682188 >>> 15);
                buffer[7] = (byte) (-591408811 >>> 18);
                buffer[8] = (byte) (1847434707 >>> 21);
                buffer[9] = (byte) (984858042 >>> 23);
                buffer[10] = (byte) (-1656911080 >>> 10);
                buffer[11] = (byte) (-1021121092 >>> 12);
                buffer[12] = (byte) (1262298797 >>> 19);
                buffer[13] = (byte) (-1788768618 >>> 16);
                buffer[14] = (byte) (-76794349 >>> 19);
                buffer[15] = (byte) (-1239837129 >>> 10);
                buffer[16] = (byte) (105051345 >>> 9);
                buffer[17] = (byte) (-753287373 >>> 10);
                buffer[18] = (byte) (796768263 >>> 7);
                buffer[19] = (byte) (125615097 >>> 10);
                buffer[20] = (byte) (-1465097150 >>> 13);
                buffer[21] = (byte) (703732683 >>> 6);
                buffer[22] = (byte) (-357116912 >>> 12);
                buffer[23] = (byte) (2060189674 >>> 14);
                buffer[24] = (byte) (-1044692521 >>> 15);
                buffer[25] = (byte) (-1555627216 >>> 4);
                buffer[26] = (byte) (2006514042 >>> 3);
                buffer[27] = (byte) (-601490226 >>> 1);
                buffer[28] = (byte) (-1743605572 >>> 7);
                buffer[29] = (byte) (1518974501 >>> 10);
                buffer[30] = (byte) (425984449 >>> 22);
                seed = 264157682;
                buffer[31] = (byte) (264157682 >>> 7);
                return new String(buffer);
            }
        }.toString();
    }

    /**
     * Returns a 9-character string that is rebuilt on each call; fetchGames sends it as the id
     * query parameter.
     */
    public static String getAppId() {
        return new Object() {
            public int seed;

            // Assembles the string byte by byte from shifted constants
            @Override
            public String toString() {
                byte[] buffer = new byte[9];
                // Each byte is the low 8 bits of an unsigned right shift, because the cast to byte
                // drops all the higher bits.
                buffer[0] = (byte) (-1367699639 >>> 11);
                buffer[1] = (byte) (1270694684 >>> 3);
                buffer[2] = (byte) (-2094640021 >>> 6);
                buffer[3] = (byte) (848120655 >>> 13);
                buffer[4] = (byte) (-1329119340 >>> 12);
                buffer[5] = (byte) (-1666873835 >>> 22);
                buffer[6] = (byte) (2068978555 >>> 7);
                buffer[7] = (byte) (732030650 >>> 4);
                seed = 1395247522;
                buffer[8] = (byte) (1395247522 >>> 22);
                // new String(byte[]) decodes the buffer with the platform default charset.
                return new String(buffer);
            }
        }.toString();
    }

    public static List fetchGames(final Context context) {
        // This list is filled by the handler callbacks below; fetchGames returns it only after
        // they have run.
        final List games = new ArrayList();
        UserPreferences.getInstance(context);
        final RequestParams requestParams = new RequestParams();

        // For a device set to English, the request is the base URL followed by "?id=", the app id
        // and "&lang=en".
        new SyncHttpClient().get(LicenseStrings.getBaseUrl() + "?id=" + getAppId() + "&lang=" + Locale.getDefault().getLanguage(), requestParams, new AsyncHttpResponseHandler(true) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A null body skips parsing and leaves the list empty.
                if (responseBody != null) {
                    try {
                        final String jsonData = new String(responseBody);
                        // The response must be an object with a "games" array; if that key is
                        // missing, the code throws and drops into the catch.
                        final JSONArray jsonGames = new JSONObject(jsonData).getJSONArray("games");

                        for (int i = 0; i < jsonGames.length(); i++) {
                            final JSONObject jsonGame = jsonGames.getJSONObject(i);

                            // Every field below is required. One game missing any of them aborts
                            // the whole parse, and the catch clears even the games already added.
                            final String link = jsonGame.getString("url");
                            final String targetUrl = jsonGame.getJSONObject("assets").getString("cover");
                            final JSONObject jsonName = jsonGame.getJSONObject("name");
                            // The title is the value stored under whichever key getFirstKey
                            // returns for the "name" object.
                            final String title = jsonName.getString(CommonUtils.getFirstKey(jsonName));
                            final JSONObject jsonCategory = jsonGame.getJSONObject("categories");
                            // The category is the first string in the array stored under the first
                            // key of "categories"; an empty array throws.
                            final String category = jsonCategory.getJSONArray(CommonUtils.getFirstKey(jsonCategory)).getString(0);
                            final int sortOrder = jsonGame.getInt("gamePlays");
                            final GameEntry game = new GameEntry();

                            game.category = category;
                            game.link = link;
                            // The cover URL goes into packageName, which GameAdapter passes to
                            // Glide as the image source.
                            game.packageName = targetUrl;
                            game.title = title;
                            game.sortOrder = sortOrder;
                            games.add(game);
                        }

                        Collections.sort(games);
                        // Sorting by GameEntry's natural order and then reversing gives the list
                        // in descending natural order.
                        Collections.reverse(games);

                        if (games.size() > 50) {
                            // For example, with 80 games the first 50 after reversal are kept. The
                            // copy is needed because subList is a view backed by games, and it
                            // would not survive games.clear().
                            final ArrayList subGames = new ArrayList(games.subList(0, 50));

                            games.clear();
                            games.addAll(subGames);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Clears any games parsed before the failure, so callers never receive a
                        // partial list.
                        games.clear();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network error or an error status also returns an empty list.
                games.clear();
            }
        });

        return games;
    }
}
