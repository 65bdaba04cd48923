/*
 * Lists TextBlock rows as title, subtitle and footer in three_items_cv cards. It also carries the
 * state ThreeItemViewHolder reads on a tap: the context for starting an activity, the item list,
 * the type and the referral count.
 */
package free.mojo.com.callmonuitor.gil.bg.mj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import free.mojo.com.callmonuitor.R;
import free.mojo.com.callmonuitor.gil.bg.mj.model.TextBlock;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.UserPrefs;

import java.util.ArrayList;

public class ThreeItemAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList items;
    /**
     * type is compared with 3 by the holder to choose the details extra. unlockCount is read from
     * UserPrefs once, in the constructor, so a changed referral count shows only in a newly built
     * adapter.
     */
    int type, unlockCount;

    public ThreeItemAdapter(Context context, ArrayList items, int type) {
        this.context = context;
        this.items = items;
        this.type = type;
        this.unlockCount = UserPrefs.getRefCount(context);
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
        bindItem((ThreeItemViewHolder) viewHolder, i);
    }

    public void bindItem(ThreeItemViewHolder viewHolder, int i) {
        // Each line casts the item to TextBlock, so the list must hold only TextBlock objects, or
        // binding throws ClassCastException.
        viewHolder.nameView.setText(((TextBlock) this.items.get(i)).getTitle());
        viewHolder.numberView.setText(((TextBlock) this.items.get(i)).getSubtitle());
        viewHolder.totalView.setText(((TextBlock) this.items.get(i)).getFooter());
    }

    public ThreeItemViewHolder inflateHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.three_items_cv, viewGroup, false);
        return new ThreeItemViewHolder(this, view);
    }
}
