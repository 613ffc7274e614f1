/*
 * Lets the user reorder and switch on or off the navigation fields passed in the "items" extra,
 * then returns the visible ones as a comma-separated string. onCreate parses the extra into
 * Pair(id, FieldItem) rows. Fields named in the extra come first, in their given order, and any
 * default field ids the extra omits are appended as hidden. setupList hands the rows to a
 * FieldsAdapter on a DragListView: dragging reorders the rows, and each row's switch flips its
 * FieldItem's hidden flag. saveResult runs from the back key or the toolbar up button; it walks
 * the adapter's current order, joins the ids of visible fields and returns them as "result" before
 * finishing.
 */
package com.mc.headphones.ui.navigation.gmaps;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.mc.headphones.R;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.ui.helper.ViewDialogHelper;
import com.woxthebox.draglistview.DragItem;
import com.woxthebox.draglistview.DragItemAdapter;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import app.navigation.NavigationStep;
import androidx.core.util.Pair;
import app.licensing.HeadphonesUiUtils;
import app.util.CommonUtils;

/*
An activity to Order the Google maps specific fields
 */
public class GMapsFieldsChooserActivity extends AppCompatActivity {
    /**
     * Raw list of Pair<Long, FieldItem> rows built in onCreate; it must be filled before setupList
     * gives it to the adapter.
     */
    public ArrayList items;
    public DragListView dragListView;
    public FieldsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HeadphonesUiUtils.applyLocale(this);
        setContentView(R.layout.activity_menu_order);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.choose));

        int color = ContextCompat.getColor(this, R.color.toolbarTab);
        CommonUtils.setStatusBarColor(getWindow(), color);
        toolbar.setBackgroundColor(color);

        View fab = findViewById(R.id.fabButton);
        fab.setVisibility(View.GONE);

        UserPreferences.getInstance(this.getApplicationContext());
        ViewDialogHelper.getInstance().applyVisibility(findViewById(R.id.textViewCustomFirmwareWarning), View.GONE);

        dragListView = findViewById(R.id.drag_list_view);
        dragListView.getRecyclerView().setVerticalScrollBarEnabled(true);
        // Both drag callbacks are empty; the new order is read from the adapter's list only when
        // saving.
        dragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragStarted(int position) {}

            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {}
        });

        items = new ArrayList<>();
        // The caller must supply the "items" extra: without it getStringExtra gives null and split
        // throws.
        String fields = getIntent().getStringExtra("items");
        String[] fieldArray = fields.split(",");
        // Starts with all default field ids; each id found in the extra is removed, so what
        // remains are the defaults the extra left out.
        ArrayList defaultFields = NavigationStep.defaultFieldIds();
        long id = 0;
        for (String field : fieldArray) {
            int fieldInt = CommonUtils.parseIntSafe(field);
            // Boxing to Integer makes this remove by value; remove(int) would remove by index
            // instead.
            defaultFields.remove(Integer.valueOf(fieldInt));
            // Only positive ids become rows, but the id counter below still advances for every
            // token.
            if (fieldInt > 0) {
                FieldItem item = new FieldItem(fieldInt, false);
                items.add(new Pair<Long, Object>(Long.valueOf(id), item));
            }
            // Ids stay unique but can have gaps, e.g. "3,0,5" yields rows with ids 0 and 2, and
            // the defaults continue from 3.
            id += 1;
        }

        // Defaults missing from the extra are appended hidden, e.g. extra "3,5" with defaults
        // [1,3,5] gives 3 and 5 visible, then 1 hidden.
        for (Integer newFieldInt: (ArrayList<Integer>) defaultFields) {
            FieldItem item = new FieldItem(newFieldInt, true);
            items.add(new Pair<Long, Object>(Long.valueOf(id), item));
            id += 1;
        }

        setupList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // saveResult finishes the activity itself, so the key is not passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveResult();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    public final void setupList() {
        dragListView.setLayoutManager(new LinearLayoutManager(this));
        // The view with R.id.container serves as the grab handle, and true asks for dragging to
        // start on a long press.
        adapter = new FieldsAdapter(items, R.layout.item_menu_order, R.id.container, true);
        dragListView.setAdapter(adapter, true);
        dragListView.setCanDragHorizontally(false);
        // The floating copy shown while dragging is built by FieldDragItem from the same row
        // layout.
        dragListView.setCustomDragItem(new FieldDragItem(this, R.layout.item_menu_order));
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            saveResult();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds the result from visible rows in their current order, e.g. visible 5 then 3 gives
     * "5,3"; with no visible rows it gives an empty string. RESULT_OK is set even when nothing
     * changed.
     */
    public final void saveResult() {
        StringBuilder builder = new StringBuilder();

        // Reads the adapter's list rather than the field so the dragged order is used.
        List<Pair<Long, Object>> items = adapter.getItemList();
        for (Pair<Long, Object> itemWrapper : items) {
            FieldItem item = (FieldItem)itemWrapper.second;
            if (item != null && !item.isHidden()) {
                builder.append(item.getPosition());
                builder.append(",");
            }
        }

        String result = builder.toString();
        // Every appended id is followed by a comma, so the last one is trimmed.
        if (result.endsWith(",")) {
            result = result.substring(0, result.length() - 1);
        }

        Intent resultIntent = new Intent();
        resultIntent.putExtra("result", result);
        setResult(RESULT_OK, resultIntent);

        finish();
    }

    /**
     * position holds the field id, not the row index; hidden is the inverse of the row's switch.
     */
    public class FieldItem {
        public int position;
        public boolean hidden;

        public FieldItem(int position, boolean hidden) {
            this.position = position;
            this.hidden = hidden;
        }

        public int getPosition() {
            return position;
        }

        public boolean isHidden() {
            return hidden;
        }
    }

    /**
     * Rows are Pair<Long, Object> whose Long is the stable id and whose Object is a FieldItem.
     */
    public class FieldsAdapter extends DragItemAdapter<Pair<Long, Object>, FieldsAdapter.FieldViewHolder> {
        public int layoutRes;
        public int grabHandleId;
        public boolean dragOnLongPress;

        public FieldsAdapter(ArrayList orderedItemList, int layoutId, int grabHandleId, boolean dragOnLongPress) {
            layoutRes = layoutId;
            this.grabHandleId = grabHandleId;
            this.dragOnLongPress = dragOnLongPress;
            setItemList(orderedItemList);
        }

        public class FieldViewHolder extends DragItemAdapter.ViewHolder {
            public TextView label;
            public CompoundButton toggle;

            public FieldViewHolder(final View itemView) {
                super(itemView, grabHandleId, dragOnLongPress);
                label = itemView.findViewById(R.id.text);
                toggle = itemView.findViewById(R.id.switchButton);

                View removeButton = itemView.findViewById(R.id.buttonRemove);
                removeButton.setVisibility(View.GONE); // we don't need this here
            }

            public void onItemClicked(View view) {}

            public boolean onItemLongClicked(View view) {
                return true;
            }
        }

        /**
         * Returns the Pair's id, or 0 when the position or cast fails.
         */
        @Override
        public long getUniqueItemId(int position) {
            try {
                Pair<Long, Object> item = (Pair<Long, Object>)mItemList.get(position);
                return (Long)item.first;
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public FieldViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
            return new FieldViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FieldViewHolder holder, final int position) {
            super.onBindViewHolder(holder, position);
            final FieldItem item = (FieldItem)((Pair<Long, Object>)mItemList.get(position)).second;
            if (item != null) {

                holder.label.setText(NavigationStep.fieldLabel(GMapsFieldsChooserActivity.this, item.getPosition()));
                // Detaching first keeps setChecked on a recycled holder from firing the listener
                // of the item it showed before.
                holder.toggle.setOnCheckedChangeListener(null);
                holder.toggle.setChecked(!item.isHidden());

                holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Writes straight into the shared FieldItem, which saveResult reads later.
                        item.hidden = !isChecked;
                    }
                });

                holder.itemView.setTag(mItemList.get(position));
            }
        }
    }

    /**
     * Copies the pressed row's label onto the floating drag view and hides its switch and remove
     * button.
     */
    public static class FieldDragItem extends DragItem {
        public FieldDragItem(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void onBindDragView(View clickedView, View dragView) {
            CharSequence text = ((TextView) clickedView.findViewById(R.id.text)).getText();
            ((TextView) dragView.findViewById(R.id.text)).setText(text);

            View toggle = dragView.findViewById(R.id.switchButton);
            toggle.setVisibility(View.GONE);

            View removeButton = dragView.findViewById(R.id.buttonRemove);
            removeButton.setVisibility(View.GONE);
        }
    }
}
