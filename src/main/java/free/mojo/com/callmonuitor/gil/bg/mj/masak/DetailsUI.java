package free.mojo.com.callmonuitor.gil.bg.mj.masak;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import free.mojo.com.callmonuitor.R;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.AppUtils;

/**
 * UI class showing a details list for the entry passed in the intent.
 **/
public class DetailsUI extends Activity {

    private TextView titleText;
    TextView totalText;
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    private String name;
    String num;
    private String total;
    /**
     * The "min" default is overwritten in onCreate by the "id" extra when the intent holds one.
     */
    String unit="min";
    private boolean loaded=false;

    final Context getActivityContext(){
        return this;
    }
    private void initViews(){
        titleText=findViewById(R.id.recycle_info1);
        totalText=findViewById(R.id.recycle_info2);
        recyclerView=findViewById(R.id.recycle_view_id);
    }
    private void showInfo(){
        titleText.setText(name+"\n "+num);
        totalText.setText(total+" "+unit);
    }
    private void loadData(){
        new DetailsLoadTask(this).execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycle_view);
        if(getIntent().hasExtra("id")) unit=getIntent().getStringExtra("id");
        name=getIntent().getStringExtra("name_id");
        num=getIntent().getStringExtra("num_id");
        total=getIntent().getStringExtra("total_id");
        AppUtils.logMessage("DetailsUI","-onCreate "+num+" "+total);
        // Name, number and total are required. A missing unit keeps the "min" default.
        if(name!=null && num!=null && total!=null){
            initViews();
            showInfo();
            // This flag gates onResume, so loadData never runs after the finish() path.
            loaded=true;
        }else{
            finish();
            AppUtils.showShortToast(getActivityContext(),"Invalid data");
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded on every resume, not only the first time.
        if(loaded){
            loadData();
        }
    }

}
