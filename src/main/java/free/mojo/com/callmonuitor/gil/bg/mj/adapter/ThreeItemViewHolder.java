/*
 * Binds one three-text row and handles taps on the whole row. With at least three referrals, a tap
 * opens DetailsUI with the row's title, subtitle and footer as extras. Otherwise it shows an info
 * dialog that asks the user to unlock the feature.
 */
package free.mojo.com.callmonuitor.gil.bg.mj.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import free.mojo.com.callmonuitor.R;
import free.mojo.com.callmonuitor.gil.bg.mj.masak.DetailsUI;
import free.mojo.com.callmonuitor.gil.bg.mj.model.TextBlock;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.AppUtils;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.EditTextDialog;

public class ThreeItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView nameView, numberView, totalView;
    final ThreeItemAdapter adapter;

    public ThreeItemViewHolder(ThreeItemAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        view.setClickable(true);
        view.setOnClickListener(this);
        this.nameView = view.findViewById(R.id.three_item1);
        this.numberView = view.findViewById(R.id.three_item2);
        this.totalView = view.findViewById(R.id.three_item3);
    }

    @Override
    public void onClick(View view) {
        AppUtils.logMessage("onClick", "b4 tapped");
        // The threshold is inclusive: a count of 3 opens details, while 2 shows the dialog.
        if (this.adapter.unlockCount >= 3) {
            Intent i = new Intent(this.adapter.context, DetailsUI.class);
            // The id extra starts as "min"; for any type other than 3 the next putExtra with the
            // same key replaces it with "msg".
            i.putExtra("id", "min");
            if (this.adapter.type != 3) {
                i.putExtra("id", "msg");
            }
            // getAdapterPosition gives the row's index at tap time, so the extras match the item
            // shown even after items moved since binding.
            i.putExtra("name_id", ((TextBlock) this.adapter.items.get(getAdapterPosition())).getTitle());
            i.putExtra("num_id", ((TextBlock) this.adapter.items.get(getAdapterPosition())).getSubtitle());
            i.putExtra("total_id", ((TextBlock) this.adapter.items.get(getAdapterPosition())).getFooter());
            this.adapter.context.startActivity(i);
            return;
        }
        new EditTextDialog(this.adapter.context).showInfo("NO Access",
                "Upgrade or Refer to 3 friends to UNLOCK details feature!").show();
    }
}
