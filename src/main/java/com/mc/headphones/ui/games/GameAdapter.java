/*
 * Shows a list of game entries followed by one extra "load more" row at the end, and reports taps
 * to a single callback. The constructor copies the entries, and view type 0 marks a game row while
 * type 2 marks the trailing row. Taps on a game row send code 0 with that entry, and taps on the
 * trailing row send code 2 with null. The context is held weakly, so binding does nothing once it
 * is gone.
 */
package com.mc.headphones.ui.games;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mc.headphones.R;
import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.ui.helper.BiObjectCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A private copy of the caller's list, held as a raw list; its elements are cast to GameEntry
     * when a row is bound and when a row is tapped.
     */
    public final List items;

    /**
     * Does not by itself keep the context reachable, so both onBindViewHolder and
     * onCreateViewHolder may read back null.
     */
    public final WeakReference contextRef;
    public final LayoutInflater inflater;
    /**
     * May be null; both click handlers check it before calling.
     */
    public final BiObjectCallback listener;

    public GameAdapter(Context context, final List items, final BiObjectCallback listener) {
        this.contextRef = new WeakReference(context);
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
        // A null list leaves this copy empty, so the adapter then shows only the "load more" row.
        if (items != null) this.items.addAll(items);
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so the same id moves to a different entry whenever the list
        // changes.
        return position;
    }

    @Override
    public int getItemCount() {
        // One extra row at the end for the "load more" entry
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items, positions 0 to 2 get type 0 and position 3, the extra row, gets type 2.
        return (position < items.size() ? 0 : 2);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Context context = (Context) contextRef.get();
        // If the context is gone, the holder keeps whatever it showed before.
        if (context == null) return;

        if (holder instanceof GameAdapter.GameViewHolder) {
            UserPreferences.getInstance(context);
            final GameAdapter.GameViewHolder gameViewHolder = (GameAdapter.GameViewHolder) holder;
            final GameEntry gameEntry = (GameEntry) items.get(position);

            // packageName holds the cover image URL that GameRepository stores there, so Glide
            // loads the cover image.
            Glide.with(context)
                    .load(gameEntry.packageName)
                    .into(gameViewHolder.picture);
            gameViewHolder.title.setText(gameEntry.title);
            gameViewHolder.category.setText(gameEntry.category);
            // A new listener is set on every bind, which replaces the one left by the holder's
            // previous row.
            gameViewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    try {
                        // Reads the holder's current position instead of the one captured at bind
                        // time. An out-of-range position, such as -1 while the row is being
                        // removed, makes items.get throw, and that exception is silently
                        // swallowed.
                        final int position = holder.getAdapterPosition();
                        if (listener != null)
                            listener.onValues(0, (GameEntry) items.get(position));
                    } catch (Exception ignored) {
                    }
                }
            });
        } else if (holder instanceof GameAdapter.LoadMoreViewHolder) {
            final GameAdapter.LoadMoreViewHolder gameViewHolder = (GameAdapter.LoadMoreViewHolder) holder;

            gameViewHolder.label.setText(context.getString(R.string.load_more));
            gameViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (listener != null)
                        listener.onValues(2, null);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Context context = (Context) contextRef.get();

        // Only type 2 gets the label layout; any other type, including 0, gets the game layout.
        if (viewType == 2) {
            return new GameAdapter.LoadMoreViewHolder(inflater.inflate(R.layout.watchface_label, parent, false), context, 2);
        } else {
            return new GameAdapter.GameViewHolder(inflater.inflate(R.layout.game_item, parent, false), context);
        }
    }

    public static class GameViewHolder extends RecyclerView.ViewHolder {

        public final View root;
        public final ImageView picture;
        public final ImageView favourite;
        public final TextView title;
        public final TextView category;

        public GameViewHolder(final View itemView, final Context context) {
            super(itemView);

            this.root = itemView.findViewById(R.id.view);
            this.picture = (ImageView) itemView.findViewById(R.id.imageViewPicture);
            this.favourite = (ImageView) itemView.findViewById(R.id.imageViewFavourite);
            this.title = (TextView) itemView.findViewById(R.id.textViewTitle);
            this.category = (TextView) itemView.findViewById(R.id.textViewCategory);
        }
    }

    /**
     * The holder stores the type the adapter passed in, which is always 2.
     */
    public static class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        public final View container;
        public final TextView label;
        public final int viewType;

        public LoadMoreViewHolder(final View itemView, final Context context, final int viewType) {
            super(itemView);
            this.viewType = viewType;
            this.container = itemView.findViewById(R.id.view);
            this.label = (TextView) itemView.findViewById(R.id.textViewLabel);

            UserPreferences.getInstance(context);
        }
    }
}
