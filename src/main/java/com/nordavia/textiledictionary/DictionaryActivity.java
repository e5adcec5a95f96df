/*
 * Shows the full list of terms downloaded from the backend, lets the user filter it from the
 * toolbar search field, and opens TermActivity for a tapped term, showing an interstitial ad on
 * some taps. onCreate wires the views, starts loading the first ad and runs the local GetJSON
 * task. The task's background step fetches the text, and its main-thread step fills the list and
 * installs the click handler. The adapter and the current ad are fields shared between the search
 * listener, the click handler and the ad callbacks, and both may be null: the adapter until the
 * download parses, the ad while none is loaded.
 */
package com.nordavia.textiledictionary;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DictionaryActivity extends AppCompatActivity {
    /**
     * Set only in onPostExecute after a successful parse; the search listener checks it for null
     * because the user can type before the download finishes.
     */
    private ArrayAdapter<String> arrayAdapter;
    SearchView searchView;
    LinearLayout backBtn, searchBtn;
    TextView toolbarTitle;
    /*NoInternetDialog instantiation*/
    final NoInternetDialog noInternetDialog = new NoInternetDialog(this);
    /**
     * Holds the loaded interstitial, or null while loading, after a failed load, or once an ad has
     * been shown; the click handler counts taps only while it is non-null.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        searchView = findViewById(R.id.searchTerm);
        ListView listView = findViewById(R.id.listView);
        backBtn = findViewById(R.id.back_btn);
        searchBtn = findViewById(R.id.menu_btn2);

        backBtn.setOnClickListener(v -> finish());

        MobileAds.initialize(this, initializationStatus -> {});
        AdRequest adRequest = new AdRequest.Builder().build();

        // First ad request. The same adRequest is reused for the reload after an ad is shown,
        // which is why the click handler captures it.
        InterstitialAd.load(DictionaryActivity.this, getString(R.string.admob_inter), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                Log.i("TAG", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i("TAG", loadAdError.getMessage());
                // With the field null, every tap opens the term directly and none counts toward an
                // ad.
                mInterstitialAd = null;
            }
        });

        /*Search Toggler*/
        SearchView searchTerm = findViewById(R.id.searchTerm);
        // searchTerm is found by the same id as the searchView field, so both refer to one widget.
        searchTerm.setQueryHint("Search for term...");
        searchTerm.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submission to the SearchView's default handling; the
                // filtering has already happened as the text changed.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String s) {
                // Each change re-runs the adapter's filter on the new text, so the list shrinks as
                // the user types and an empty query restores the full list.
                if (arrayAdapter != null) arrayAdapter.getFilter().filter(s);
                return true;
            }
        });
        searchTerm.setOnSearchClickListener(v -> {
            // Hiding the title gives the expanded search field the toolbar space; the close
            // listener shows it again.
            toolbarTitle.setVisibility(View.GONE);
        });
        searchTerm.setOnCloseListener(() -> {
            toolbarTitle.setVisibility(View.VISIBLE);
            // Returning false lets the SearchView carry out its normal close.
            return  false;
        });

        // Declared locally so it can use listView and adRequest from onCreate directly; an
        // AsyncTask instance can be executed only once, so each run needs a new instance.
        class GetJSON extends AsyncTask<Void, Void, String> {
            final ProgressDialog dialog = new ProgressDialog(DictionaryActivity.this);
            final LoadingDialog loadingDialog = new LoadingDialog(DictionaryActivity.this);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The loading dialog stays up until onPostExecute dismisses it, on success and on
                // failure alike.
                loadingDialog.startLoadingDialog();
            }

            @Override
            protected void onPostExecute(String s) {
                loadingDialog.dismissDialog();
                super.onPostExecute(s);
                // A null result means the background step failed. The dialog is already gone, the
                // list stays empty and nothing retries.
                if (s == null) return;
                try {
                    // Expects a JSON array of objects, each with a string under "terms"; for
                    // [{"terms":"Warp"},{"terms":"Weft"}], termsData becomes {"Warp","Weft"}.
                    // Non-array text or a missing key throws JSONException, which is caught below
                    // before any adapter is set.
                    JSONArray jsonArray = new JSONArray(s);
                    String[] termsData = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        termsData[i] = jsonObject.getString("terms");
                    }

                    // Rows use layout_list with the text placed in its text1 view, and the array
                    // keeps the server's order.
                    arrayAdapter = new ArrayAdapter<>(DictionaryActivity.this, R.layout.layout_list, R.id.text1, termsData);
                    listView.setAdapter(arrayAdapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        // every sixth click shows the interstitial ad
                        final int[] click = {0};
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                            // Connectivity is checked on each tap. An offline tap only shows the
                            // dialog and leaves the ad counter untouched.
                            boolean available = CheckInternetService.isInternetAvailable(DictionaryActivity.this);
                            if (available) {
                                if (mInterstitialAd != null) {
                                    // Taps count only while an ad is loaded, so pauses in loading
                                    // push the ad further out.
                                    click[0]++;
                                    if (click[0] == 6) {
                                        // On this path navigation is deferred: TermActivity starts
                                        // from the callback once the ad is dismissed or fails to
                                        // show, so the user reaches the tapped term after the ad.
                                        mInterstitialAd.show(DictionaryActivity.this);
                                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                Intent i = new Intent(DictionaryActivity.this, TermActivity.class);
                                                // position and the item come from the adapter's
                                                // current, possibly filtered, list. TERM is
                                                // therefore an index into that list, and TERM_VALUE
                                                // is the visible text.
                                                String data = (String) adapterView.getItemAtPosition(position);
                                                i.putExtra("TERM", position);
                                                i.putExtra("TERM_VALUE", data);
                                                startActivity(i);
                                                Log.d("TAG", "The ad was dismissed.");
                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                Intent i = new Intent(DictionaryActivity.this, TermActivity.class);
                                                String data = (String) adapterView.getItemAtPosition(position);
                                                i.putExtra("TERM", position);
                                                i.putExtra("TERM_VALUE", data);
                                                startActivity(i);
                                                Log.d("TAG", "The ad failed to show.");
                                            }

                                            @Override
                                            public void onAdShowedFullScreenContent() {
                                                // Nulling the field first stops taps from counting
                                                // against an ad that is already used, until the
                                                // reload below succeeds.
                                                mInterstitialAd = null;
                                                // Fetches the next ad with the same request; its
                                                // callbacks set mInterstitialAd the same way the
                                                // first load does.
                                                InterstitialAd.load(DictionaryActivity.this, getString(R.string.admob_inter), adRequest, new InterstitialAdLoadCallback() {
                                                    @Override
                                                    public void onAdLoaded(InterstitialAd interstitialAd) {
                                                        mInterstitialAd = interstitialAd;
                                                        Log.i("TAG", "onAdLoaded");
                                                    }

                                                    @Override
                                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                        Log.i("TAG", loadAdError.getMessage());
                                                        mInterstitialAd = null;
                                                    }
                                                });
                                                Log.d("TAG", "The ad was shown.");
                                            }
                                        });
                                        // Reset right after show, so the cycle restarts: taps one
                                        // to five open the term directly and the sixth shows the
                                        // ad.
                                        click[0] = 0;
                                    }
                                    else {
                                        // Taps one through five of each cycle take this branch.
                                        Intent i = new Intent(DictionaryActivity.this, TermActivity.class);
                                        String data = (String) adapterView.getItemAtPosition(position);
                                        i.putExtra("TERM", position);
                                        i.putExtra("TERM_VALUE", data);
                                        startActivity(i);
                                    }
                                }
                                else {
                                    // No ad is loaded, so the term opens at once without counting.
                                    Intent i = new Intent(DictionaryActivity.this, TermActivity.class);
                                    String data = (String) adapterView.getItemAtPosition(position);
                                    i.putExtra("TERM", position);
                                    i.putExtra("TERM_VALUE", data);
                                    startActivity(i);
                                }
                            }
                            else noInternetDialog.startNoInternetDialog();
                        }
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
                    // The URL comes from the manifest meta-data entry "keyAll". A missing entry or
                    // a missing meta-data bundle fails inside this try and yields null.
                    String keyAll = bundle.getString("keyAll");
                    URL url = new URL(keyAll);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    StringBuilder sb = new StringBuilder();
                    String line;

                    // Reads the body line by line, rejoining the lines with newlines and trimming
                    // the result; an HTTP error status makes getInputStream throw, which also ends
                    // in null.
                    BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        sb.append(line).append("\n");
                    }
                    br.close();
                    con.disconnect();
                    return sb.toString().trim();

                } catch (Exception e) {
                    // Every failure is reduced to null, which onPostExecute treats as nothing to
                    // show.
                    return null;
                }
            }
        }

        GetJSON getJSON = new GetJSON();
        // Runs once per onCreate, so a recreate from NoInternetDialog fetches the list again.
        getJSON.execute();
    }

}
