/*
 * Fetches a JSON list of videos with Volley from a URL chosen by the channelId extra. When a
 * search flag is set in the "my_prefs" preferences, a saved search term is added to the URL.
 * Results are shown in a list that requests further pages as the user nears its end. Each response
 * replaces the items (first page) or appends to them (later pages), rebuilds the adapter and
 * stores the response's next-page token. The next request adds that token to its URL, and the
 * adapter sends that request when it binds the second-to-last row. Tapping a row waits for an
 * interstitial ad, then opens YouTubeActivity with the video and channelId, and leaves this screen
 * below it.
 */
package com.velvinia.pothwariDaramay.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.squareup.picasso.Picasso;
import com.velvinia.pothwariDaramay.R;
import com.velvinia.pothwariDaramay.entities.VideoItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity {


    /**
     * One queue is created per activity in onCreate, and every page request goes through it.
     */
    private RequestQueue requestQueue;
    private ProgressDialog pDialog;
    private  String tag= "custom_message";
    private List<VideoItem> listVideo= new ArrayList<>();
    private ListView listYoutubeVideos;
    private CustomAdapter adapter;
    /**
     * Reset from a string resource at the start of every request. The search term and page token
     * are therefore added to a fresh base each time, not piled on.
     */
    private String query="";
    /**
     * Empty means the first page. It holds the response's "nextPageToken" value and is joined to
     * the URL with no separator added here; null once the last page has come.
     */
    private String nextPageToken="";
    /**
     * True from sending a page request until its answer or error has come.
     */
    private boolean loadingPage=false;
    /**
     * Set by the near-end check in getView, and used by initializeVideosList as the selection
     * after the adapter is rebuilt.
     */
    private int listPosition=0;
    private InterstitialAd mInterstitialAd;
    /**
     * Milliseconds between a tap and the check of whether the interstitial has loaded.
     */
    private static int AD_WAIT_TIME = 3000;
    /**
     * False from a tap until that tap's delayed callback runs; taps made in between are ignored.
     */
    private boolean clickItem= true;
    /**
     * Values 0 to 4 pick a query resource, and any other value falls back to main_query. Values
     * above 4 also change where each item's video id is read.
     */
    private int channelId;
    String searchQuery;
    /**
     * Read once in onCreate. makeJsonObjReq clears the stored flag but not this field, so later
     * page requests in this activity still merge the search term.
     */
    Boolean isSearch;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        requestQueue= Volley.newRequestQueue(this);
        mInterstitialAd = newInterstitialAd();
        isSearch=false;
        Bundle extras=getIntent().getExtras();
        // Without extras, channelId stays 0, which selects main_query.
        if(extras!=null){
            channelId=extras.getInt("channelId");
        }

        SharedPreferences prefs = getSharedPreferences("my_prefs",Context.MODE_PRIVATE);
        isSearch = prefs.getBoolean("flag",false);


        // When the service is unavailable, no request is sent and the list stays empty.
        YouTubeInitializationResult result = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(this);
        if(result!=YouTubeInitializationResult.SUCCESS){
            //If there are any issues we can show an error dialog.
            result.getErrorDialog(this, 0).show();
        }
        else{
            makeJsonObjReq();
        }

        AdView mAdView = (AdView) findViewById(R.id.adListHome);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Assigned after the request is queued. This works because Volley delivers the response on
        // the main thread, after onCreate returns.
        listYoutubeVideos=(ListView) findViewById(R.id.listYoutubeVideos);
        listYoutubeVideos.setEmptyView(findViewById(R.id.emptyElement));
        onListItemClickListener();
    }
    /**
     * Unlike the show path, this shows a toast when the ad is missing or not loaded.
     */
    private void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Toast.makeText(this, "Ad did not load", Toast.LENGTH_SHORT).show();
        }
    }

    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_player));
        return interstitialAd;
    }

    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Builds the request URL for the current page, shows the dialog and queues a GET request. The
     * response handler parses the items into listVideo, rebuilds the adapter and advances
     * nextPageToken.
     */
    public  void makeJsonObjReq(){
        // The previous dialog is dismissed before it is replaced, so at most one stays referenced.
        if(pDialog!=null) pDialog.dismiss();
        pDialog= new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(true);
        switch (channelId){
            case 0:
                query=getString(R.string.main_query);
                break;
            case 1:
                query=getString(R.string.first_drama_query);
                break;
            case 2:
                query=getString(R.string.second_drama_query);
                break;
            case 3:
                query=getString(R.string.third_drama_query);
                break;
            case 4:
                query=getString(R.string.fourth_drama_query);
                break;
            default:
                query=getString(R.string.main_query);
                break;
        }

        // The search term is merged only when the flag was set and the chosen URL contains
        // "search?part".
        if(isSearch && query.contains("search?part")) {
            SharedPreferences searchPrefs = getSharedPreferences("my_prefs",Context.MODE_PRIVATE);
            // The value stored under "query_String" is used, with the field's previous value as
            // the default.
            searchQuery = searchPrefs.getString("query_String",searchQuery);

            // Other characters are percent-encoded, then spaces become '+', one per match; e.g.
            // "new drama song" gives "new+drama+song". The length is unchanged, so the index stays
            // valid.
            searchQuery = Uri.encode(searchQuery, " ");
            for (int i = 0; i < searchQuery.length(); i++) {
                if (searchQuery.charAt(i) == ' ') {
                    String searchBegin = searchQuery.substring(0, i);
                    String searchEnd = searchQuery.substring(i + 1, searchQuery.length());
                    searchQuery = searchBegin + "+" + searchEnd;
                }
            }

            String queryBegin = "";
            String queryEnd = "";
            String middleString = "";
            int end = query.length();
            // The split is made at a 'q': the text from there to the next '&' or the end becomes
            // middleString, with the text before and after kept. For example,
            // "search?part=snippet&q=drama&key=K" gives "search?part=snippet&", "q=drama" and
            // "&key=K".
            for (int i = 0; i < query.length(); i++) {
                if (query.charAt(i) == 'q' ) {
                    queryBegin = query.substring(0, i);
                    int k=i;
                    while (k<query.length() && query.charAt(k) != '&') {
                        middleString = middleString + query.charAt(k);
                        k++;
                    }
                    queryEnd = query.substring(k, end);
                }
            }

            // Continuing the example with the term "new+song", this gives
            // "search?part=snippet&q=drama+new+song&key=K".
            query = queryBegin + middleString + "+" + searchQuery + queryEnd;

            // Clears the stored flag so the next launch of this activity does not search again.
            SharedPreferences prefs = getSharedPreferences("my_prefs",Context.MODE_PRIVATE);
            final SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("flag",false);
            edit.commit();


        }

        // On the first page the token is empty, so the URL is unchanged.
        query=query+nextPageToken;
        showProgressDialog();


        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                query,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Cleared on arrival, before parsing, so a failed parse does not block
                        // later page loads.
                        loadingPage=false;
                        try{
                            // An empty token means this answers a first-page request, so the old
                            // items are dropped; later pages append.
                            if(nextPageToken.equals("")){
                                listVideo.clear();
                            }
                            uTubeVideos = response.getJSONArray("items");
                            for(int i=0;i<uTubeVideos.length();i++){

                                JSONObject obj=uTubeVideos.getJSONObject(i);
                                JSONObject objSnippet=obj.getJSONObject("snippet");
                                // The publish timestamp is reformatted below as "Uploaded on "
                                // plus day, month and year separated by colons.
                                String publishedDate=objSnippet.getString("publishedAt");
                                // SimpleDateFormat's Z needs a numeric offset, so a trailing "Z"
                                // is rewritten as "+0000". Fractional seconds, which the service
                                // may or may not send, are dropped first.
                                Date publishedAt= new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(publishedDate.replaceAll("\\.\\d+", "").replaceAll("Z$", "+0000"));
                                SimpleDateFormat sdf=new SimpleDateFormat("dd:MM:yyyy");
                                publishedDate="Uploaded on "+sdf.format(publishedAt);
                                // For channelId above 4 the id is read from snippet.resourceId;
                                // otherwise it comes from the item's own id object. Either way,
                                // items with no videoId are skipped.
                                if(channelId>4){
                                    JSONObject objId=objSnippet.getJSONObject("resourceId");
                                    JSONObject objImg=objSnippet.getJSONObject("thumbnails");
                                    objImg=objImg.getJSONObject("default");
                                    if(objId.has("videoId")){
                                        listVideo.add(new VideoItem(objId.getString("videoId"),objSnippet.getString("title"),objImg.getString("url"),publishedDate));
                                    }
                                }
                                else{
                                    JSONObject objId=obj.getJSONObject("id");
                                    JSONObject objImg=objSnippet.getJSONObject("thumbnails");
                                    objImg=objImg.getJSONObject("default");
                                    if(objId.has("videoId")){
                                        listVideo.add(new VideoItem(objId.getString("videoId"),objSnippet.getString("title"),objImg.getString("url"),publishedDate));
                                    }
                                }
                            }
                            // The rows are bound later, when the list lays them out, by which
                            // time nextPageToken below is already set.
                            initializeVideosList();

                            // Missing on the last page, which leaves null, so no page follows.
                            nextPageToken= response.optString("nextPageToken", null);
                        }
                        catch(Exception e){

                            // After a parse error, items added before the failure stay in
                            // listVideo, but the adapter is not rebuilt and the token is not
                            // advanced.
                            hideProgressDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request clears the loading flag, so the next bind of the second-to-last
                // row can retry.
                loadingPage=false;
                hideProgressDialog();
            }
        });
        // Set just before queuing. getView checks it, so rows bound while waiting do not send a
        // second request for the same page.
        loadingPage=true;
        requestQueue.add(jsonObjReq);
    }
    /**
     * Holds the "items" array of the latest response and is read only by the response handler.
     */
    JSONArray uTubeVideos=null;

    /**
     * Each page gets a new adapter over listVideo, which puts the list back at its top;
     * setSelection then moves it to the saved listPosition.
     */
    private  void initializeVideosList(){
        adapter=new CustomAdapter(this,listVideo);
        listYoutubeVideos.setAdapter(adapter);
        listYoutubeVideos.setSelection(listPosition);
        hideProgressDialog();
    }
    public void onListItemClickListener(){
        listYoutubeVideos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Kept on the listener object because the delayed callbacks run after onItemClick
            // returns. A later tap overwrites it.
            int listItemPosition;
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A second tap within the delay is ignored until the pending callback runs.
                if(!clickItem) return;
                clickItem=false;
                listItemPosition=position;
                // Any dialog still held from loading is dismissed before the tap's own dialog
                // replaces it.
                if(pDialog!=null) pDialog.dismiss();
                pDialog = new ProgressDialog(HomeActivity.this);
                pDialog.setMessage("Loading...");
                pDialog.setCancelable(true);
                // A new ad object is made and loaded on each tap, which gives it AD_WAIT_TIME to
                // load before the check below.
                mInterstitialAd = newInterstitialAd();
                loadInterstitial();
                showProgressDialog();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The Handler is bound to the UI thread that runs onItemClick, so this
                        // runnable runs at once after the delay.
                        HomeActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                // Taps are re-enabled before either path is taken.
                                clickItem=true;
                                if (mInterstitialAd.isLoaded() && mInterstitialAd != null) {
                                    showInterstitial();
                                    // The listener is attached after show(). On this path its
                                    // onAdClosed hides the dialog and opens the player.
                                    mInterstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdLoaded() {
                                            showInterstitial();
                                        }

                                        public void onAdClosed() {
                                            Intent actIntent = new Intent(HomeActivity.this, YouTubeActivity.class);
                                            actIntent.putExtra(YouTubeActivity.KEY_VIDEO_ID, listVideo.get(listItemPosition).getId());
                                            actIntent.putExtra("video_title", listVideo.get(listItemPosition).getTitle());
                                            actIntent.putExtra("video_url", listVideo.get(listItemPosition).getThumbnailURL());
                                            actIntent.putExtra("video_activity", false);
                                            // channelId is passed on to the player along with the
                                            // video's id, title and thumbnail URL.
                                            actIntent.putExtra("channelId",channelId);
                                            hideProgressDialog();
                                            // This activity is not finished, so going back from
                                            // the player returns to the list.
                                            startActivity(actIntent);
                                        }
                                    });
                                } else {
                                // Used when the ad has not loaded within AD_WAIT_TIME: the player
                                // opens directly, with the same extras.
                                Intent actIntent = new Intent(HomeActivity.this, YouTubeActivity.class);
                                actIntent.putExtra(YouTubeActivity.KEY_VIDEO_ID, listVideo.get(listItemPosition).getId());
                                actIntent.putExtra("video_title", listVideo.get(listItemPosition).getTitle());
                                actIntent.putExtra("video_url", listVideo.get(listItemPosition).getThumbnailURL());
                                actIntent.putExtra("video_activity", false);
                                actIntent.putExtra("channelId",channelId);
                                hideProgressDialog();
                                startActivity(actIntent);
                                }
                            }
                        });
                    }
                }, AD_WAIT_TIME);
            }
        });
    }
    /**
     * Needs pDialog to be non-null; each caller creates one first.
     */
    private void showProgressDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    //Hide Progress Dialog
    private void hideProgressDialog() {
        // Hides rather than dismisses. The dialog is dismissed when the next request or tap
        // replaces it, or cancelled in onDestroy.
        if (pDialog.isShowing())
            pDialog.hide();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // pDialog is null only if no dialog was ever created, for example when the YouTube service
        // check failed.
        if(pDialog!=null) {
            pDialog.cancel();
        }
    }

    /**
     * Builds single_row views for VideoItems and reuses the holder stored as each row's tag.
     * Binding near the end also drives paging.
     */
    class CustomAdapter extends ArrayAdapter<VideoItem>{
            Context ctx;
            List<VideoItem> listVideos;

        CustomAdapter(Context ctx,List<VideoItem> listVideos){
            // It receives the activity's listVideo, so appends made by the response handler are
            // what it binds.
            super(ctx,R.layout.single_row,R.id.title,listVideos);
            this.ctx=ctx;
            this.listVideos=listVideos;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row=convertView;
            MyViewHolder holder=null;
            if(row==null){
                LayoutInflater inflater=(LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row=inflater.inflate(R.layout.single_row,parent,false);
                holder=new MyViewHolder(row);
                row.setTag(holder);
            }
            else{
                holder=(MyViewHolder)row.getTag();
            }
            try{

                // Set before Picasso starts, so a recycled row does not keep showing the previous
                // row's thumbnail.
                holder.imageThumbnail.setImageResource(R.mipmap.loading);
                VideoItem video=listVideos.get(position);
                Picasso.with(getApplicationContext()).load(video.getThumbnailURL()).placeholder(R.mipmap.loading).into(holder.imageThumbnail);
                holder.title.setText(video.getTitle());
                // The text already carries the "Uploaded on" prefix added while parsing.
                holder.publishedAt.setText(video.getPublishedDate());

                // Binding the second-to-last row fetches the next page, if one remains and none is
                // loading; e.g. with 20 items this happens at position 18. The saved position is
                // the first visible row plus one, and the new adapter scrolls there.
                if(listVideos.size()-2==position && nextPageToken!=null && !loadingPage){
                    listPosition=listYoutubeVideos.getFirstVisiblePosition();
                    listPosition=listPosition+1;
                    makeJsonObjReq();
                }
            }
            catch(Exception e){

            }
            // Any exception while binding, including one from the paging request, is ignored and
            // the row is returned as filled so far.
            return row;
        }
        /**
         * Caches the row's thumbnail, title and date views so recycled rows skip findViewById.
         */
        class MyViewHolder{
            ImageView imageThumbnail;
            TextView title,publishedAt;
            MyViewHolder(View v){
                imageThumbnail=(ImageView)v.findViewById(R.id.imageThumbnaill);
                title=(TextView)v.findViewById(R.id.title);
                publishedAt=(TextView)v.findViewById(R.id.publishedAt);
            }
        }

    }
}
