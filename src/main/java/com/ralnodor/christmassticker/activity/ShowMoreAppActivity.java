/*
 * Fetches a list of other apps from a server and shows them in a list. onCreate creates the
 * PrefManager and finds the ListView, then calls loadMoreApps. loadMoreApps posts the stored
 * more-app id with Volley, parses the JSON reply into four parallel lists (ids, names, links,
 * icons) and hands them to ShowMoreAppAdapter. A progress dialog stays up from the request until
 * the success, rejection or failure path dismisses it. The image base URL from the reply is kept
 * in the static appImageUrl, which all instances share.
 */
package com.ralnodor.christmassticker.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralnodor.radhekrishnassticker.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import unnamed.PrefManager;
import unnamed.ShowMoreAppAdapter;

public class ShowMoreAppActivity extends AppCompatActivity {

    /**
     * Parallel lists filled by loadMoreApps: index i in each list describes the same entry of the
     * reply's data array.
     */
    public ArrayList<String> appIds = new ArrayList<>();
    public ArrayList<String> appNames = new ArrayList<>();
    public ArrayList<String> appLinks = new ArrayList<>();
    public ArrayList<String> appIcons = new ArrayList<>();
    /**
     * Static, so it outlives this activity. Every parsed reply overwrites it, even one whose
     * status is not "1", because it is read before the status check.
     */
    public static String appImageUrl;
    public ListView listView;
    public ShowMoreAppAdapter moreAppAdapter;
    public RequestQueue requestQueue;
    public ProgressDialog progressDialog;
    /**
     * Set from every parsed reply, but only responseStatus is read here, and "1" means success.
     */
    public String responseStatus;
    public String responseMessage;

    public PrefManager prefManager;

    public ShowMoreAppActivity() {

    }


    /**
     * Must run after listView and prefManager are set, because the callbacks and getParams use
     * both; onCreate keeps that order. Each call creates a new RequestQueue and appends to the
     * existing lists without clearing them.
     */
    public void loadMoreApps() {

        progressDialog = new ProgressDialog(ShowMoreAppActivity.this);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();

        requestQueue = Volley.newRequestQueue(ShowMoreAppActivity.this);

        // POSTs to the more_app_url string resource. Volley delivers both listeners on the main
        // thread, so they can touch views directly.
        Request<String> request = new StringRequest(Request.Method.POST, getString(R.string.more_app_url), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    JSONObject jsonObject = new JSONObject(response);

                    // getString throws JSONException if status, message or APP_IMAGE is missing.
                    // That skips the whole list and lands in the outer catch.
                    responseStatus = jsonObject.getString("status");
                    responseMessage = jsonObject.getString("message");
                    appImageUrl = jsonObject.getString("APP_IMAGE");

                    if (responseStatus.equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        // An entry missing any field is logged and skipped by the inner catch, and
                        // the rest still load. For example, with three entries where the second
                        // lacks icon, the lists get entries one and three only.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject appDataObject = jsonArray.getJSONObject(i);

                            try {
                                // All four are read before any is added, so the lists stay in step.
                                String appName = appDataObject.getString("application_name");
                                String appLink = appDataObject.getString("application_link");
                                String appIcon = appDataObject.getString("icon");
                                appIds.add(appDataObject.getString("app_id"));
                                appNames.add(appName);
                                appLinks.add(appLink);
                                appIcons.add(appIcon);

                                Log.e("TAG_____", "onResponse: ");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } else {

                        // Any status other than "1" shows a toast and returns before an adapter is
                        // set, so the list is left as it was.
                        Toast.makeText(getApplicationContext(), "Invalid Response Code", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                        return;
                    }

                    // Reached only for status "1". An empty data array still builds an adapter
                    // with zero rows, and the nodata view then shows in place of the list.
                    moreAppAdapter = new ShowMoreAppAdapter(appIds, appNames, appLinks, appIcons, ShowMoreAppActivity.this);
                    listView.setAdapter(moreAppAdapter);
                    listView.setEmptyView(findViewById(R.id.nodata));
                    progressDialog.dismiss();

                } catch (JSONException e1) {
                    progressDialog.dismiss();
                    e1.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                listView.setEmptyView(findViewById(R.id.nodata));
                Log.e("Volley", "Error");
            }
        }) {

            @Override
            public Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> keyMap = new HashMap<>();
                // Sent as the POST's form parameters. The value is the more_app_id that
                // SplashActivity saved through setMoreAppId.
                keyMap.put("app_id", prefManager.getMoreAppId());

                return keyMap;
            }
        };

        // 5-second timeout with zero retries, so a slow server fails once and goes straight to
        // onErrorResponse.
        request.setRetryPolicy(new DefaultRetryPolicy(5000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(request);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_more_app);

        prefManager = new PrefManager(ShowMoreAppActivity.this);

        getSharedPreferences("profile", MODE_PRIVATE);

        listView = findViewById(R.id.lvnetwork);

        // Called last so that listView and prefManager already exist when the request and its
        // callbacks use them.
        loadMoreApps();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The action bar's Up button behaves like Back.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);

    }
}
