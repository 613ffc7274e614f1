/*
 * Shows a list of ParcelableItem objects, passed in through intent extras, in a vertical
 * drag-to-reorder list, and returns them in their new order. onCreate reads the items from the
 * "dataArray" or "dataList" extra. loadItems wraps each item in a Pair whose id is its load
 * position, and setupList puts a new OrderAdapter over the shared items list. When the user leaves
 * with the back key or the toolbar up button, buildResultIntent reads the adapter's current order
 * and returns it as RESULT_OK under both extra names.
 */
package com.mc.headphones.ui.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.licensing.HeadphonesUiUtils;
import app.util.CommonUtils;

import com.mc.headphones.R;
import com.woxthebox.draglistview.DragItem;
import com.woxthebox.draglistview.DragItemAdapter;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class MenuOrderActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Intent extra key for resetMode; onCreate reads it with a default of -1, and only the value 1
     * makes the reset menu action visible.
     */
    private static final String EXTRA_RESETMODE = "4436627f-408a-43f1-a12b-983c5b501c01";
    public DragListView dragListView;
    /**
     * Backing list that the adapter shares; each Pair holds a long id, which is the item's index
     * at load time, and the item itself.
     */
    public ArrayList<Pair<Long, Object>> items;
    public ObjectCallback menuHelper = null;
    public OrderAdapter adapter;
    public int resetMode;

    /**
     * The adapter's item list reflects the order left by dragging, so the result follows the
     * on-screen order; entries with a null item are skipped. When no data extra arrived, adapter
     * stays null and both extras hold empty collections.
     */
    public Intent buildResultIntent() {
        ArrayList<ParcelableItem> list = new ArrayList();
        if (adapter != null) {
            for (Pair<Long, Object> item : adapter.getItemList()) {
                if (item.second != null) {
                    list.add((ParcelableItem) item.second);
                }
            }
        }

        Intent intent = new Intent();
        // Uses the same two extra names onCreate reads, so the caller can take either the array
        // form or the list form.
        intent.putExtra("dataArray", (Parcelable[]) CommonUtils.toArray(list, ParcelableItem.class));
        intent.putParcelableArrayListExtra("dataList", list);
        return intent;
    }

    public void finishWithResult() {
        // The result code is always RESULT_OK, whether or not anything was moved.
        setResult(RESULT_OK, buildResultIntent());
        finish();
    }

    /**
     * Clears first so a repeated call does not append duplicates; for example, three items get ids
     * 0, 1 and 2 and keep them after being reordered, which gives getUniqueItemId stable ids. Each
     * call also builds a fresh adapter through setupList.
     */
    public void loadItems(ParcelableItem[] itemArray) {
        items.clear();
        long i = 0;
        for (ParcelableItem item : itemArray) {
            items.add(new Pair<Long, Object>(i, item));
            i++;
        }
        setupList();
    }

    /**
     * Row adapter over the shared items list: each row is inflated from layoutRes and shows the
     * item's text, and grabViewId and dragEnabled are handed to every view holder.
     */
    public class OrderAdapter extends DragItemAdapter<Pair<Long, Object>, OrderAdapter.OrderViewHolder> {
        public final int grabViewId;
        public final int layoutRes;
        public final boolean dragEnabled;

        public OrderAdapter(ArrayList<Pair<Long, Object>> list, int layoutRes, int grabViewId, boolean dragEnabled) {
            this.layoutRes = layoutRes;
            this.grabViewId = grabViewId;
            this.dragEnabled = dragEnabled;
            setItemList(list);
        }

        @Override
        public void onBindViewHolder(OrderViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            // String.valueOf shows the item's toString text, or "null" for a null item.
            holder.label.setText(String.valueOf(mItemList.get(position).second));
        }

        @Override
        public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
            return new OrderViewHolder(view);
        }

        @Override
        public long getUniqueItemId(int position) {
            // Any lookup failure, such as an out-of-range position or a null id being unboxed,
            // falls back to id 0.
            try {
                return mItemList.get(position).first;
            } catch (Exception e) {
                return 0L;
            }
        }

        /**
         * The switch, remove button and container are looked up by id; findViewById leaves a field
         * null when the row layout lacks that view.
         */
        public class OrderViewHolder extends DragItemAdapter.ViewHolder {
            public TextView label;
            public CompoundButton switchButton;
            public View removeButton;
            public View container;

            public OrderViewHolder(final View itemView) {
                // grabViewId is the view that starts a drag; setupList passes R.id.container, so
                // the whole row acts as the handle.
                super(itemView, grabViewId, dragEnabled);
                container = itemView.findViewById(R.id.container);
                label = (TextView) itemView.findViewById(R.id.text);
                switchButton = (CompoundButton) itemView.findViewById(R.id.switchButton);
                removeButton = itemView.findViewById(R.id.buttonRemove);
            }

            @Override
            public void onItemClicked(View view) {
            }

            @Override
            public boolean onItemLongClicked(View view) {
                // Returning true consumes the long click, so no other long-click handling runs on
                // the row.
                return true;
            }
        }
    }

    /**
     * Replaces the adapter on every call, which loadItems relies on after it refills items.
     * Dragging is limited to the vertical axis, and the floating drag view uses the same row
     * layout as the list.
     */
    public final void setupList() {
        dragListView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OrderAdapter(items, R.layout.item_menu_order, R.id.container, true);
        dragListView.setAdapter(adapter, true);
        dragListView.setCanDragHorizontally(false);
        dragListView.setCustomDragItem(new OrderDragItem(this, R.layout.item_menu_order));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before setContentView so the layout is inflated with it.
        HeadphonesUiUtils.applyLocale(this);
        setContentView(R.layout.activity_menu_order);
        if (getIntent() == null) {
            finish();
            return;
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        final int color = ContextCompat.getColor(this, R.color.toolbarTab);
        CommonUtils.setStatusBarColor(getWindow(), color);
        toolbar.setBackgroundColor(color);
        // The floating action button in the shared layout is hidden on this screen.
        findViewById(R.id.fabButton).setVisibility(View.GONE);

        dragListView = (DragListView) findViewById(R.id.drag_list_view);
        dragListView.getRecyclerView().setVerticalScrollBarEnabled(true);
        dragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragStarted(int position) {
            }

            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
            }
        });
        items = new ArrayList<>();
        // "dataArray" takes precedence; "dataList" is read only when the array extra is absent.
        // With neither present, loadItems never runs and the list stays empty.
        if (getIntent().getParcelableArrayExtra("dataArray") != null) {
            // extras come back as Parcelable[], so copy into the typed array
            Parcelable[] data = getIntent().getParcelableArrayExtra("dataArray");
            loadItems(Arrays.copyOf(data, data.length, ParcelableItem[].class));
        } else {
            final ArrayList<ParcelableItem> data = getIntent().getParcelableArrayListExtra("dataList");
            if (data != null)
                loadItems((ParcelableItem[]) CommonUtils.toArray(data, ParcelableItem.class));
        }
        // -1 when the caller sets no reset mode, which leaves the reset action hidden.
        resetMode = getIntent().getIntExtra(EXTRA_RESETMODE, -1);
        TextView footer = (TextView) findViewById(R.id.textViewCustomFirmwareWarning);
        final String footerText = getIntent().getStringExtra("footerText");
        // The footer is hidden when the extra is missing or empty.
        if (TextUtils.isEmpty(footerText)) {
            footer.setVisibility(View.GONE);
        } else {
            footer.setText(footerText);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menuorder, menu);
        // The reset action is hidden first and shown again only when resetMode is 1.
        menu.findItem(R.id.action_reset).setVisible(false);
        if (resetMode == 1)
            menu.findItem(R.id.action_reset).setVisible(true);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here so the current order is returned as the result; the default back
        // handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_reset: {
                showResetDialog();
                return true;
            }
            case android.R.id.home:
                finishWithResult();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Asks for confirmation with Yes and Cancel buttons in the app's dialog style.
     */
    public final void showResetDialog() {
        new AlertDialog.Builder(MenuOrderActivity.this, R.style.MyAlertDialogStyle)
                .setTitle(getString(R.string.notice_alert_title))
                .setMessage(getString(R.string.are_you_sure))
                .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Builds the floating view shown while a row is dragged.
     */
    public static class OrderDragItem extends DragItem {
        public OrderDragItem(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void onBindDragView(View clickedView, View dragView) {
            // Copies the dragged row's label into the floating view so it shows the same text.
            CharSequence text = ((TextView) clickedView.findViewById(R.id.text)).getText();
            ((TextView) dragView.findViewById(R.id.text)).setText(text);
            // Hides the switch and remove button in the floating copy; the row layout must contain
            // both ids, or findViewById returns null and this call throws.
            dragView.findViewById(R.id.switchButton).setVisibility(View.GONE);
            dragView.findViewById(R.id.buttonRemove).setVisibility(View.GONE);
        }
    }
}
