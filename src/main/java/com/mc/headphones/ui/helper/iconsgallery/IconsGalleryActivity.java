/*
 * Searches a remote image service and lets the user pick one image, which is returned to the
 * calling activity as a result. A search starts from the keyboard's search action, from the search
 * icon, or once automatically with "icon" after the field is laid out. Each response is parsed
 * with Gson and, on the main thread, replaces the FlexboxLayout's contents with one image per
 * result. Tapping an image finishes with RESULT_OK and that item's media and thumb type.
 * searchGeneration ties each response to its request so that only the newest search updates the
 * screen.
 */
package com.mc.headphones.ui.helper.iconsgallery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.tables2.LicenseStrings;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mc.headphones.R;
import com.mc.headphones.ui.helper.iconsgallery.data.IconItem;
import com.mc.headphones.ui.helper.iconsgallery.data.IconsResponse;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class IconsGalleryActivity extends androidx.appcompat.app.AppCompatActivity {
    public FlexboxLayout resultsContainer;
    /**
     * Incremented once per search. A response is shown only if its captured value still equals
     * this field: if search A gets 1 and search B gets 2, a late reply to A sees 1 != 2 and is
     * dropped.
     */
    private int searchGeneration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icons_gallery);
        resultsContainer = (FlexboxLayout) findViewById(R.id.containerResults);
        final EditText searchField = (EditText) findViewById(R.id.editTextSearch);
        // Pre-fills the same term that the automatic first search uses.
        searchField.setText("icon");
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search action is consumed; any other action returns false, so the
                // default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    runSearch(IconsGalleryActivity.this, searchField.getText().toString());
                    handled = true;
                }
                return handled;
            }
        });
        findViewById(R.id.imageViewSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runSearch(IconsGalleryActivity.this, searchField.getText().toString());
            }
        });
        // Posting delays the first search until the field has been attached and laid out.
        searchField.post(new Runnable() {
            @Override
            public void run() {
                runSearch(IconsGalleryActivity.this, "icon");
            }
        });
    }

    /**
     * Static entry point that simply forwards to the given activity's performSearch.
     */
    public static void runSearch(final IconsGalleryActivity context, final String query) {
        context.performSearch(query);
    }

    public final void performSearch(String query) {
        AsyncHttpClient client = new AsyncHttpClient();
        // Captured before the request is sent, so the response handler can tell whether a newer
        // search has started since.
        final int generation = ++searchGeneration;
        client.setUserAgent(LicenseStrings.getUserAgent());
        // The base address is the server setting (LicenseStrings.getBaseUrl). The query string asks
        // for 30 image results.
        // Uri.encode percent-encodes the query so spaces and reserved characters don't break the
        // URL; for example, "red car" becomes "red%20car".
        client.get(LicenseStrings.getBaseUrl() + "?count=30&t=images&uiv=1&q=" + Uri.encode(query),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            // Decodes the body with the platform default charset. Gson then maps
                            // the JSON onto IconsResponse, and a parse failure lands in the catch
                            // below as a toast.
                            final String responseStr = new String(responseBody);
                            final Gson gson = new Gson();
                            final IconsResponse response = gson.fromJson(responseStr, IconsResponse.class);
                            // The view changes are posted to the main looper, because views may
                            // only be touched on the UI thread.
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (generation != searchGeneration) {
                                        return;
                                    }
                                    // Old results are cleared only for the newest response, so a
                                    // stale reply never empties the screen.
                                    resultsContainer.removeAllViews();
                                    try {
                                        // If any part of the response chain is null, the resulting
                                        // exception is caught below as a toast, and the screen is
                                        // left empty because it was already cleared.
                                        final List<IconItem> icons = response.getData().getResult().getItems();
                                        for (final IconItem item : icons) {
                                            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                            View v = inflater.inflate(R.layout.icon_search_item, null);
                                            resultsContainer.addView(v);
                                            final ImageView imageView = (ImageView) v.findViewById(R.id.imageViewItem);
                                            // Glide loads the media address into the tile
                                            // asynchronously, bound to this activity's lifecycle.
                                            Glide.with(IconsGalleryActivity.this).load(item.getMedia()).into(imageView);
                                            imageView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // go back to the initializing activity with the data needed
                                                    Intent intent = new Intent();
                                                    // The caller reads the chosen image from "image" and
                                                    // its type from "imageType".
                                                    intent.putExtra("image", item.getMedia());
                                                    intent.putExtra("imageType", item.getThumbType());
                                                    setResult(RESULT_OK, intent);
                                                    finish();
                                                }
                                            });
                                        }
                                    } catch (Throwable e) {
                                        Toast.makeText(IconsGalleryActivity.this, "Failed to retrieve data", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            Toast.makeText(IconsGalleryActivity.this, "Failed to retrieve data", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                        // Network errors and error status codes only show a toast; the current
                        // results are kept and no retry is made.
                        Toast.makeText(IconsGalleryActivity.this, "Failed to retrieve data", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
