/*
 * Home screen: it routes its menu and card buttons to other screens and fills the word-of-the-day
 * card from the backend. Each button that leads to network-backed content checks connectivity
 * first and shows the NoInternetDialog instead when offline. The local GetJSON task fetches the
 * word of the day once per onCreate, and only when the device is online at launch. Otherwise the
 * dialog appears, and on this screen it stays up until a connection exists, then recreates the
 * activity so the fetch runs again. The card gets its click handler only after a successful parse.
 */
package com.nordavia.textiledictionary;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.shimmer.ShimmerFrameLayout;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class MainActivity extends AppCompatActivity {
    private ArrayAdapter<String> arrayAdapter;
    LinearLayout menuBtn, termsBtn, wodBtn, allTermsBtn, learnTermsBtn;
    TextView wodTerm, wodDetails;
    private AlertDialog alertDialog;
    /*NoInternetDialog instantiation*/
    final NoInternetDialog noInternetDialog = new NoInternetDialog(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        menuBtn = findViewById(R.id.menu_btn);
        termsBtn = findViewById(R.id.search_btn);
        wodBtn = findViewById(R.id.card_wod);
        allTermsBtn = findViewById(R.id.card_all_terms);
        learnTermsBtn = findViewById(R.id.card_learn_terms);

        // The menu opens without a connectivity check.
        menuBtn.setOnClickListener(v -> {
            Intent i = new Intent(MainActivity.this, MenuActivity.class);
            startActivity(i);
        });

        // The search button and the all-terms card both open the same DictionaryActivity list.
        termsBtn.setOnClickListener(v -> {
            boolean available = CheckInternetService.isInternetAvailable(MainActivity.this);
            if (available) {
                Intent i = new Intent(MainActivity.this, DictionaryActivity.class);
                startActivity(i);
            }
            else noInternetDialog.startNoInternetDialog();
        });

        allTermsBtn.setOnClickListener(v -> {
            boolean available = CheckInternetService.isInternetAvailable(MainActivity.this);
            if (available) {
                Intent i = new Intent(MainActivity.this, DictionaryActivity.class);
                startActivity(i);
            }
            else noInternetDialog.startNoInternetDialog();
        });

        learnTermsBtn.setOnClickListener(v -> {
            boolean available = CheckInternetService.isInternetAvailable(MainActivity.this);
            if (available) {
                // The learn-terms card opens SurpriseActivity.
                Intent i = new Intent(MainActivity.this, SurpriseActivity.class);
                startActivity(i);
            }
            else noInternetDialog.startNoInternetDialog();
        });

        // Checked once at launch; losing the connection later does not stop a task that has
        // already started.
        boolean available = CheckInternetService.isInternetAvailable(MainActivity.this);
        if (available) {
            class GetJSON extends AsyncTask<Void, Void, String> {
                final ProgressDialog dialog = new ProgressDialog(MainActivity.this);
                final LoadingDialog loadingDialog = new LoadingDialog(MainActivity.this);
                /**
                 * Placeholder shown in place of the card while the request runs.
                 */
                final ShimmerFrameLayout container = findViewById(R.id.shimmer_wod_container);

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Swaps the real card for the shimmer placeholder. onPostExecute swaps them
                    // back before checking the result, so the card reappears even on failure.
                    wodBtn.setVisibility(View.GONE);
                    container.setVisibility(View.VISIBLE);
                }

                @Override
                protected void onPostExecute(String s) {
                    wodBtn.setVisibility(View.VISIBLE);
                    container.setVisibility(View.GONE);
                    super.onPostExecute(s);
                    // On failure the card shows its layout's default text and has no click
                    // listener, so tapping it does nothing.
                    if (s == null) return;
                    try {
                        JSONArray jsonArray = new JSONArray(s);
                        // Only the first element is used, read as an object with string fields
                        // "terms" and "details". An empty array or a missing field throws
                        // JSONException and leaves the card unfilled and unclickable.
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String wodTerm_data = jsonObject.getString("terms");
                        String wodDetails_data = jsonObject.getString("details");
                        TextView wodTerm = MainActivity.this.findViewById(R.id.wod_term);
                        TextView todayDate = MainActivity.this.findViewById(R.id.today_date);
                        // The pattern gives a two-digit day, a three-letter month and a four-digit
                        // year; Locale.US keeps the month name in English on any device.
                        DateFormat df = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                        String dateToday = df.format(new Date());
                        // Jsoup.parse(...).text() strips HTML markup from the server text and
                        // leaves the plain words for display.
                        String textWodTerm = Jsoup.parse(wodTerm_data).text();
                        String textTodayDate = Jsoup.parse(dateToday).text();
                        wodTerm.setText(textWodTerm);
                        // Uppercased only on screen; WodActivity receives the unmodified dateToday
                        // string.
                        todayDate.setText(textTodayDate.toUpperCase());
                        String term = Jsoup.parse(wodTerm_data).text();
                        String details = Jsoup.parse(wodDetails_data).text();

                        // The handler captures the cleaned term, the details and the date, so the
                        // next screen gets them as extras without a second request.
                        wodBtn.setOnClickListener(v -> {
                            boolean available = CheckInternetService.isInternetAvailable(MainActivity.this);
                            if (available) {
                                Intent i = new Intent(MainActivity.this, WodActivity.class);
                                i.putExtra("TERM", term);
                                i.putExtra("TERM_DETAILS", details);
                                i.putExtra("TODAY_DATE", dateToday);
                                startActivity(i);
                            }
                            else noInternetDialog.startNoInternetDialog();
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected String doInBackground(Void... voids) {
                    try {
                        ApplicationInfo app = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                        Bundle bundle = app.metaData;
                        // The URL comes from the manifest meta-data entry "keyWod". A missing
                        // entry or a missing bundle throws here, and the task returns null.
                        String keyWod = bundle.getString("keyWod");
                        URL url = new URL(keyWod);
                        HttpURLConnection con = (HttpURLConnection) url.openConnection();
                        StringBuilder sb = new StringBuilder();
                        String line;

                        // Lines are rejoined with newlines and the result is trimmed; an HTTP
                        // error status makes getInputStream throw.
                        BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                        while ((line = br.readLine()) != null) {
                            sb.append(line).append("\n");
                        }
                        br.close();
                        con.disconnect();
                        return sb.toString().trim();

                    } catch (Exception e) {
                        // Every failure collapses to null, which onPostExecute treats as nothing
                        // to show.
                        return null;
                    }
                }
            }

            GetJSON getJSON = new GetJSON();
            // Runs only on the online branch. On the offline branch the dialog's retry recreates
            // this activity, which reaches this point again.
            getJSON.execute();
        }
        else noInternetDialog.startNoInternetDialog();
    }
}
