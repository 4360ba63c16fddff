/*
 * Logs cloud data in its raw and one-line forms, then parses the one-line form as a JSON object
 * and logs it pretty-printed.
 */
package quarenex.test;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudTestLogger implements CloudResultListener {
    private void logJson(String file) {
        try {
            // Anything that is not a JSON object, including a JSON array, fails here and only logs
            // an error.
            JSONObject json = new JSONObject(file);
            Log.d("quarenex_[cloud-test]", "json in format : " + json.toString(4));
        } catch(JSONException e) {
            Log.e("quarenex_[cloud-test]","The data from cloud is not in Json schema.");
        }
    }

    @Override
    public void onCloudData(String file, String oneLine) {
        Log.d("quarenex_[cloud-test]", "json file : " + file);
        Log.d("quarenex_[cloud-test]", "json in oneline : " + oneLine);
        logJson(oneLine);
    }
}
