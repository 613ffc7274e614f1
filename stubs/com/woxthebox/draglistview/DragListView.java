// Stand-in for com.woxthebox.draglistview.DragListView (DragListView library, not served here): a
// RecyclerView list whose rows are moved by dragging; the adapter's list follows each move.
package com.woxthebox.draglistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class DragListView extends FrameLayout {

    /**
     * Unlike the DragListView library, whose listener also declares onItemDragging(int, float,
     * float) for each move of the dragged row, this stub's listener has only the start and end
     * callbacks, so nothing reports positions while a drag is under way.
     */
    public interface DragListListener {
        void onItemDragStarted(int position);

        void onItemDragEnded(int fromPosition, int toPosition);
    }

    public static abstract class DragListListenerAdapter implements DragListListener {
        @Override
        public void onItemDragStarted(int position) {
        }

        @Override
        public void onItemDragEnded(int fromPosition, int toPosition) {
        }
    }

    private final RecyclerView recyclerView;
    private final ItemTouchHelper touchHelper;
    private DragItemAdapter<?, ?> adapter;
    private DragListListener dragListListener;
    private DragItem dragItem;
    private boolean canDragHorizontally = true;
    private int dragFromPosition = -1;

    public DragListView(Context context) {
        this(context, null);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(recyclerView);
        touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView rv, RecyclerView.ViewHolder holder) {
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                if (canDragHorizontally) {
                    dragFlags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                }
                return makeMovementFlags(dragFlags, 0);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Drags start from each holder's grab view.
                return false;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }

            @Override
            public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                adapter.changeItemPosition(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
                super.onSelectedChanged(holder, actionState);
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && holder != null) {
                    dragFromPosition = holder.getAdapterPosition();
                    if (dragItem != null) {
                        dragItem.show(DragListView.this, holder.itemView);
                    }
                    if (dragListListener != null) {
                        dragListListener.onItemDragStarted(dragFromPosition);
                    }
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView rv, RecyclerView.ViewHolder holder, float dX, float dY,
                                    int actionState, boolean isCurrentlyActive) {
                super.onChildDraw(c, rv, holder, dX, dY, actionState, isCurrentlyActive);
                if (dragItem != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    dragItem.moveTo(rv.getLeft() + holder.itemView.getLeft() + dX, rv.getTop() + holder.itemView.getTop() + dY);
                }
            }

            @Override
            public void clearView(RecyclerView rv, RecyclerView.ViewHolder holder) {
                super.clearView(rv, holder);
                if (dragItem != null) {
                    dragItem.hide(DragListView.this, holder.itemView);
                }
                if (dragFromPosition != -1 && dragListListener != null) {
                    dragListListener.onItemDragEnded(dragFromPosition, holder.getAdapterPosition());
                }
                dragFromPosition = -1;
            }
        });
        touchHelper.attachToRecyclerView(recyclerView);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setDragListListener(DragListListener listener) {
        dragListListener = listener;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(DragItemAdapter<?, ?> adapter, boolean hasFixedItemSize) {
        this.adapter = adapter;
        adapter.touchHelper = touchHelper;
        recyclerView.setHasFixedSize(hasFixedItemSize);
        recyclerView.setAdapter(adapter);
    }

    public void setCanDragHorizontally(boolean canDragHorizontally) {
        this.canDragHorizontally = canDragHorizontally;
    }

    public void setCustomDragItem(DragItem dragItem) {
        this.dragItem = dragItem;
    }
}
