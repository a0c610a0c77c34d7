/*
 * Shows each Firestore-backed model as a card with a logo loaded by Glide and a name text, and
 * makes the card open a player for that model's first live URL. Firestore results drive
 * onCreateViewHolder and onBindViewHolder. Each bind fills the holder through bind and then
 * installs a fresh click listener through open, so a recycled holder always acts on its current
 * model. The shared progress bar is hidden as soon as any row is bound.
 */
package com.dalmenex.ma.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.dalmenex.ma.R;
import com.dalmenex.ma.model.CM;
import com.dalmenex.ma.model.Name;
import com.dalmenex.ma.model.Url;

import java.util.List;

import kotlin.text.StringsKt;

public final class Adapter extends FirestoreRecyclerAdapter<CM, Adapter.ChannelViewHolder> {
    /**
     * Loading indicator owned by the caller; nothing in this adapter makes it visible again once
     * hidden.
     */
    private final ProgressBar progressBar;

    public Adapter(FirestoreRecyclerOptions<CM> options, final ProgressBar progressBar) {
        super(options);
        this.progressBar = progressBar;
    }

    @Override
    protected void onBindViewHolder(Adapter.ChannelViewHolder holder, int position, CM model) {
        holder.bind(model);
        holder.open(model);
        // Runs on every bind, so after the first row this is a no-op that keeps the indicator
        // hidden.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public Adapter.ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        // Passing parent with attachToRoot false lets the row get the parent's layout params while
        // RecyclerView does the attaching itself.
        View layout = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.single_item, parent, false);
        return new ChannelViewHolder(layout);
    }


    public final class ChannelViewHolder extends RecyclerView.ViewHolder {
        private final CardView container;
        private final ImageView logo;
        private final TextView name;

        /**
         * The three ids must exist in single_item, otherwise these fields are null and bind or
         * open fails on first use.
         */
        public ChannelViewHolder(View root) {
            super(root);
            this.container = root.findViewById(R.id.container);
            this.logo = root.findViewById(R.id.cl);
            this.name = root.findViewById(R.id.cn);
        }

        /**
         * A missing url or name throws before the row is filled, so one malformed document aborts
         * binding. Glide.with(itemView) ties the load to the view, and into() replaces any earlier
         * request on a recycled ImageView.
         */
        public final void bind(final CM model) {
            RequestManager requestManager = Glide.with(this.itemView);
            Url modelUrl = model.getUrl();
            if (modelUrl == null) {
                throw new NullPointerException();
            }
            requestManager.load(modelUrl.getLogo())

                    .into(this.logo);

            Name modelName = model.getName();
            if (modelName == null) {
                throw new NullPointerException();
            }
            this.name.setText(modelName.getAr());
        }

        public final void open(final CM model) {
            this.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // The url and live list are read at tap time, so a document lacking them binds
                    // fine but crashes only when clicked.
                    Url modelUrl = model.getUrl();
                    if (modelUrl == null) {
                        throw new NullPointerException();
                    }
                    List<String> live = modelUrl.getLive();
                    if (live == null) {
                        throw new NullPointerException();
                    }

                    // Only the first live URL is used; a blank one, or none, shows a Snackbar
                    // instead of launching a player.
                    String url = live.isEmpty() ? "" : live.get(0);
                    // For example, a first entry of "  " is blank and falls to the Snackbar, while
                    // any non-blank URL launches the intent.
                    if (!StringsKt.isBlank(url) && url.length() > 0) {


                        // startActivity throws ActivityNotFoundException if no installed activity
                        // handles this action.
                        Intent intent = new Intent("com.itel.tv.action.VIEW");
                        intent.setData(Uri.parse(url));
                        // The model's user agent is passed to the player as-is, null included.
                        intent.putExtra("userAgent", model.getUserAgent());
                        // The inflater was given the application context, so itemView's context is
                        // not an Activity; FLAG_ACTIVITY_NEW_TASK is required for startActivity to
                        // accept it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        itemView.getContext().startActivity(intent);
                    } else {
                        Snackbar.make(itemView, "القناة تحت الصيانة.", Snackbar.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
