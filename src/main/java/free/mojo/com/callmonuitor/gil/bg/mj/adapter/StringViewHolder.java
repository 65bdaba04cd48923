/*
 * Holds the one_item text view of a string row, looked up once at inflation, so StringArrayAdapter
 * can set new text on each rebind without another lookup.
 */
package free.mojo.com.callmonuitor.gil.bg.mj.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import free.mojo.com.callmonuitor.R;

public class StringViewHolder extends RecyclerView.ViewHolder {

    final StringArrayAdapter adapter;
    public TextView textView;

    public StringViewHolder(StringArrayAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.textView = view.findViewById(R.id.one_item);
    }

}
