/*
 * Shows each string of a fixed array as one RecyclerView row. When the framework asks for a
 * holder, inflateHolder inflates one_item_cv and wraps it in a StringViewHolder. bindItem then
 * writes the string at the row's position into that holder's text view.
 */
package free.mojo.com.callmonuitor.gil.bg.mj.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import free.mojo.com.callmonuitor.R;

public class StringArrayAdapter extends RecyclerView.Adapter {

    private String[] items;

    /**
     * The array reference is kept as given, so a null array makes getItemCount throw.
     */
    public StringArrayAdapter(String[] items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((StringViewHolder) viewHolder, i);
    }

    public void bindItem(StringViewHolder viewHolder, int i) {
        viewHolder.textView.setText(this.items[i]);
    }

    public StringViewHolder inflateHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.one_item_cv, viewGroup, false);
        return new StringViewHolder(this, view);
    }
}
