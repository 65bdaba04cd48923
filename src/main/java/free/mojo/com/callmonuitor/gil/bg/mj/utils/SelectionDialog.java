package free.mojo.com.callmonuitor.gil.bg.mj.utils;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Window;
import android.widget.TextView;

import free.mojo.com.callmonuitor.R;
import free.mojo.com.callmonuitor.gil.bg.mj.adapter.ItemClickListener;
import free.mojo.com.callmonuitor.gil.bg.mj.adapter.TwoItemAdapter;

import java.util.ArrayList;

/**
 * Untitled dialog listing items through TwoItemAdapter; returned unshown.
 */
public class SelectionDialog {

    private Dialog dialog;
    private Context context;
    private RecyclerView recyclerView;
    private TextView titleView;

    public SelectionDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        // Must come before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.selection_dialog);
        titleView = dialog.findViewById(R.id.sd_title);
        recyclerView = dialog.findViewById(R.id.sd_recycle_view);
    }

    public Dialog showSelection(String title, ArrayList dataList, ItemClickListener clickListener) {
        titleView.setText(title);
        // A null or empty list sets no adapter, so only the title shows.
        if (null != dataList && dataList.size() > 0) {
            TwoItemAdapter adapter = new TwoItemAdapter(context, dataList, false, clickListener);
            // Fixed size lets RecyclerView skip re-measuring itself when item contents change.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
        }
        return dialog;
    }
}
