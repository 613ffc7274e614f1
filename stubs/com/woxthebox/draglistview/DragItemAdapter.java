// Stand-in for com.woxthebox.draglistview.DragItemAdapter (DragListView library, not served here):
// a RecyclerView adapter over a list whose items DragListView moves; each holder starts a drag
// from its grab view.
package com.woxthebox.draglistview;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class DragItemAdapter<T, VH extends DragItemAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<T> mItemList;
    ItemTouchHelper touchHelper;

    public DragItemAdapter() {
        setHasStableIds(true);
    }

    public void setItemList(List<T> itemList) {
        mItemList = itemList;
        notifyDataSetChanged();
    }

    public List<T> getItemList() {
        return mItemList;
    }

    public abstract long getUniqueItemId(int position);

    @Override
    public long getItemId(int position) {
        return getUniqueItemId(position);
    }

    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.touchHelper = touchHelper;
    }

    void changeItemPosition(int fromPosition, int toPosition) {
        if (mItemList == null || fromPosition < 0 || toPosition < 0
                || fromPosition >= mItemList.size() || toPosition >= mItemList.size()) {
            return;
        }
        T item = mItemList.remove(fromPosition);
        mItemList.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
    }

    public static abstract class ViewHolder extends RecyclerView.ViewHolder {
        ItemTouchHelper touchHelper;

        public ViewHolder(final View itemView, int handleResId, boolean dragOnLongPress) {
            super(itemView);
            View grabView = itemView.findViewById(handleResId);
            if (grabView == null) {
                grabView = itemView;
            }
            if (dragOnLongPress) {
                grabView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        return startDrag() || onItemLongClicked(view);
                    }
                });
            } else {
                grabView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        return event.getAction() == MotionEvent.ACTION_DOWN && startDrag();
                    }
                });
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClicked(view);
                }
            });
            if (itemView != grabView) {
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        return onItemLongClicked(view);
                    }
                });
            }
        }

        private boolean startDrag() {
            if (touchHelper == null) {
                return false;
            }
            touchHelper.startDrag(this);
            return true;
        }

        public void onItemClicked(View view) {
        }

        public boolean onItemLongClicked(View view) {
            return false;
        }
    }
}
