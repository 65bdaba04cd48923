/*
 * Lists KeyValue pairs as two-text rows in two_items_cv. It holds the mode and listener that
 * TwoItemViewHolder reads when each row is created, so how a row takes taps is fixed for that
 * holder.
 */
package free.mojo.com.callmonuitor.gil.bg.mj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import free.mojo.com.callmonuitor.R;
import free.mojo.com.callmonuitor.gil.bg.mj.model.KeyValue;

import java.util.ArrayList;

public class TwoItemAdapter extends RecyclerView.Adapter {

    ArrayList items;
    /**
     * May be null; then no holder registers a click handler.
     */
    ItemClickListener listener;
    /**
     * When true, only the row's image takes taps. When false, the whole row does. Either takes
     * taps only if a listener is given.
     */
    boolean detailed;
    private Context context;

    public TwoItemAdapter(Context context, ArrayList items, boolean detailed, ItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.detailed = detailed;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((TwoItemViewHolder) viewHolder, i);
    }

    public void bindItem(TwoItemViewHolder viewHolder, int i) {
        // The list must hold only KeyValue objects; the key fills the title and the value fills
        // the subtitle.
        viewHolder.titleView.setText(((KeyValue) this.items.get(i)).getKey());
        viewHolder.subtitleView.setText(((KeyValue) this.items.get(i)).getValue());
    }

    public TwoItemViewHolder inflateHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.two_items_cv, viewGroup, false);
        return new TwoItemViewHolder(this, view);
    }
}
