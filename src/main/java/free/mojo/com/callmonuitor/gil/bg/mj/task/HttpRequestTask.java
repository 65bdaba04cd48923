package free.mojo.com.callmonuitor.gil.bg.mj.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

import free.mojo.com.callmonuitor.R;
import free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam.UserPrefs;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.AppUtils;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts one form to the referral server at R.string.referral_server_url followed by the request
 * code (1 registers, 2 claims a code, 3 updates the count). The JSON answer holds code and message,
 * and on success the device's ref_code and ref_count, which are kept in UserPrefs. The listener gets
 * the code and message, or 0 and null when the server can't be reached.
 */
public class HttpRequestTask extends AsyncTask<Void, Integer, Integer> {
    private final Context context;
    private final int requestCode;
    private final RequestBody body;
    private final HttpResultListener listener;
    private final ProgressDialog progressDialog;
    private String message;

    public HttpRequestTask(Context context, int requestCode, RequestBody body, HttpResultListener listener, ProgressDialog progressDialog) {
        this.context = context;
        this.requestCode = requestCode;
        this.body = body;
        this.listener = listener;
        this.progressDialog = progressDialog;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (progressDialog != null) progressDialog.show();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        Request request = new Request.Builder()
                .url(context.getString(R.string.referral_server_url) + requestCode)
                .post(body)
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JSONObject answer = new JSONObject(response.body().string());
            int code = answer.getInt("code");
            message = answer.optString("message", null);
            // 1 is a good register or count, 11 a good claim
            if (code == 1 || code == 11) {
                UserPrefs.setReg(context, true);
                UserPrefs.setRefCode(context, answer.getString("ref_code"));
                UserPrefs.setRefCount(context, answer.getInt("ref_count"));
            }
            if (code == 11) UserPrefs.setClaim(context, true);
            return code;
        } catch (Exception e) {
            AppUtils.logDebug("HttpRequestTask", "" + e.getLocalizedMessage());
            message = null;
            return 0;
        }
    }

    @Override
    protected void onPostExecute(Integer code) {
        super.onPostExecute(code);
        listener.onResult(code, message);
    }
}
