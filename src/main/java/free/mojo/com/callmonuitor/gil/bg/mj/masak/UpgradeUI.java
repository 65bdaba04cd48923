/*
 * Upgrade screen that lists the pro features from ProFeatures.FEATURES in a vertical RecyclerView,
 * with a button whose clicks go to an UpgradeClickListener bound to this activity. onCreate
 * inflates the layout first and then builds the list and attaches the listener, because both of
 * those steps look up views from that layout.
 */
package free.mojo.com.callmonuitor.gil.bg.mj.masak;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import free.mojo.com.callmonuitor.R;
import free.mojo.com.callmonuitor.gil.bg.mj.adapter.StringArrayAdapter;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.ProFeatures;

public class UpgradeUI extends Activity {
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private Button upgradeButton;

    final Context getActivityContext() {
        return UpgradeUI.this;
    }

    private void initViews() {
        recyclerView = findViewById(R.id.upgrade_recycle_view);
        // A fixed size lets the RecyclerView skip re-measuring itself when the adapter's contents
        // change.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivityContext());
        recyclerView.setLayoutManager(layoutManager);
        upgradeButton = findViewById(R.id.upgrade_btn);
        adapter = new StringArrayAdapter(ProFeatures.FEATURES);
        recyclerView.setAdapter(adapter);
    }

    private void setListeners() {
        upgradeButton.setOnClickListener(new UpgradeClickListener(this));
    }

    private void loadData() {

    }

    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.upgrade_layout);
        initViews();
        setListeners();
        loadData();
    }
}
