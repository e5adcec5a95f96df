/*
 * Downloads one term from the URL in the app's keySurprise meta-data and shows its terms and
 * details fields as plain text. onCreate defines a local AsyncTask that captures the two views,
 * then runs it: onPreExecute shows the LoadingDialog, doInBackground fetches the body off the main
 * thread, and onPostExecute closes the dialog and fills the views. Any failure leaves the views as
 * the layout has them.
 */
package com.nordavia.textiledictionary;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * Shows one random term and its details, fetched from the meta-data "keySurprise".
 */
public class SurpriseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surprise);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        TextView term = findViewById(R.id.term);
        TextView details = findViewById(R.id.details);

        class GetJSON extends AsyncTask<Void, Void, String> {
            final LoadingDialog loadingDialog = new LoadingDialog(SurpriseActivity.this);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingDialog.startLoadingDialog();
            }

            @Override
            protected void onPostExecute(String s) {
                // Dismissed before the null check, so a failed download still closes the dialog.
                loadingDialog.dismissDialog();
                super.onPostExecute(s);
                if (s == null) return;
                try {
                    // The body must be a JSON array and only its first object is used; an empty
                    // array or a missing field throws JSONException, which is only logged.
                    JSONObject jsonObject = new JSONArray(s).getJSONObject(0);
                    // Jsoup drops markup and collapses whitespace, so "<b>Satin</b>  weave" shows
                    // as "Satin weave".
                    term.setText(Jsoup.parse(jsonObject.getString("terms")).text());
                    details.setText(Jsoup.parse(jsonObject.getString("details")).text());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected String doInBackground(Void... voids) {
                try {
                    // A missing meta-data bundle or key makes a later step throw, which the catch
                    // turns into null like any network error.
                    ApplicationInfo app = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                    Bundle bundle = app.metaData;
                    String keySurprise = bundle.getString("keySurprise");
                    URL url = new URL(keySurprise);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    StringBuilder sb = new StringBuilder();
                    String line;

                    BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        // readLine strips line ends, so each line gets "\n" back and trim removes
                        // the last one.
                        sb.append(line).append("\n");
                    }
                    br.close();
                    con.disconnect();
                    return sb.toString().trim();

                } catch (Exception e) {
                    return null;
                }
            }
        }

        GetJSON getJSON = new GetJSON();
        getJSON.execute();
    }
}
