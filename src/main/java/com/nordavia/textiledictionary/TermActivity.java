/*
 * Shows the term passed in the TERM_VALUE extra at once, then downloads its details from the
 * keyTerm meta-data URL with the term appended and fills the details view. A local AsyncTask
 * captures termValue and the views: onPreExecute shows the LoadingDialog, doInBackground fetches
 * the body off the main thread, and onPostExecute closes the dialog and sets the details. A failed
 * download or a bad body leaves the details as the layout has them.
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
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * Shows the term tapped in DictionaryActivity (TERM_VALUE) and its details, fetched from the
 * meta-data "keyTerm" followed by the URL-encoded term.
 */
public class TermActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_term);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        // Null when the extra is absent; the term view then stays empty and URLEncoder.encode
        // throws in the background, so nothing is fetched.
        String termValue = getIntent().getStringExtra("TERM_VALUE");
        TextView term = findViewById(R.id.term);
        TextView details = findViewById(R.id.details);
        term.setText(termValue);

        class GetJSON extends AsyncTask<Void, Void, String> {
            final LoadingDialog loadingDialog = new LoadingDialog(TermActivity.this);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingDialog.startLoadingDialog();
            }

            @Override
            protected void onPostExecute(String s) {
                // Closed before the null check, so it goes away on failure too.
                loadingDialog.dismissDialog();
                super.onPostExecute(s);
                if (s == null) return;
                try {
                    // An unknown term comes back as [], which leaves the details empty.
                    JSONObject jsonObject = new JSONArray(s).getJSONObject(0);
                    // Only details is read; the term view keeps the intent's value, not the
                    // server's terms field.
                    details.setText(Jsoup.parse(jsonObject.getString("details")).text());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected String doInBackground(Void... voids) {
                try {
                    ApplicationInfo app = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                    Bundle bundle = app.metaData;
                    String keyTerm = bundle.getString("keyTerm");
                    // URLEncoder encodes form-style, so "Plain weave" becomes "Plain+weave" and
                    // non-ASCII letters become UTF-8 percent escapes; the result is appended to
                    // keyTerm with no separator, so keyTerm must end where the term goes.
                    URL url = new URL(keyTerm + URLEncoder.encode(termValue, "UTF-8"));
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    StringBuilder sb = new StringBuilder();
                    String line;

                    BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    while ((line = br.readLine()) != null) {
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
