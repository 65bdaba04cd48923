/*
 * Holds one key-value row's views and passes a tap to the adapter's listener with the tapped
 * KeyValue. Depending on the adapter's mode, the tap comes from the image or from the whole row.
 */
package free.mojo.com.callmonuitor.gil.bg.mj.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import free.mojo.com.callmonuitor.R;
import free.mojo.com.callmonuitor.gil.bg.mj.model.KeyValue;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.AppUtils;

public class TwoItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    public ImageView imageView;
    public TextView titleView, subtitleView;
    final TwoItemAdapter adapter;

    public TwoItemViewHolder(TwoItemAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.titleView = view.findViewById(R.id.two_item1);
        this.subtitleView = view.findViewById(R.id.two_item2);
        // In detailed mode two_items_cv must contain two_item_img. It is made visible and, when a
        // listener is given, handles the taps.
        if (adapter.detailed){
            // Detailed rows set the subtitle to 15, which TextView reads as scaled pixels.
            this.subtitleView.setTextSize(15.0F);
            // In non-detailed mode imageView stays null, so callers must check the mode before
            // using it.
            this.imageView = view.findViewById(R.id.two_item_img);
            this.imageView.setVisibility(View.VISIBLE);
            if (adapter.listener != null) this.imageView.setOnClickListener(this);
        } else if (adapter.listener != null){
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // This handler is registered only when a listener exists, so the listener call below needs
        // no null check.
        AppUtils.logMessage("onClick", "Item " + ((KeyValue) this.adapter.items.get(getAdapterPosition())).getKey());
        this.adapter.listener.onItemClick((KeyValue) this.adapter.items.get(getAdapterPosition()));
    }
}
