/*
 * Shows the videos saved in the local database as a list, and reloads them from DatabaseHandler
 * each time the screen resumes. Tapping a row shows a progress dialog, starts loading a fresh
 * interstitial ad and, after a fixed delay, either shows the ad and opens YouTubeActivity when it
 * is closed, or opens YouTubeActivity at once. In both cases the row's id, title and thumbnail URL
 * are passed and this screen finishes. Each row's settings icon starts pop for that video's id
 * with request code 1, and a RESULT_OK answer shows a deletion snackbar. The scroll place is kept
 * by recording the first visible row while rows are bound and selecting it again after each
 * reload.
 */
package com.velvinia.pothwariDaramay.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.squareup.picasso.Picasso;
import com.velvinia.pothwariDaramay.R;
import com.velvinia.pothwariDaramay.entities.VideoItem;
import com.velvinia.pothwariDaramay.services.DatabaseHandler;

import java.util.ArrayList;
import java.util.List;

public class FavouriteActivity extends AppCompatActivity {

    /**
     * Created anew on each tap, so it stays null until the first tap.
     */
    private ProgressDialog pDialog;
    private  String tag= "custom_message";
    /**
     * Filled only by makeFavouriteReq. The adapter and the click handler read this same list, so a
     * tapped position maps straight to its VideoItem.
     */
    private List<VideoItem> listVideos= new ArrayList<>();
    /**
     * Updated on every row bind to the first visible row, and passed to setSelection after a
     * rebuild, so a reload from onResume keeps the scroll place.
     */
    private int listPosition=0;

    private CustomAdapter adapter;
    private DatabaseHandler db;
    private ListView videoListFavourite;
    private RelativeLayout relativeLayout;
    private InterstitialAd mInterstitialAd;
    /**
     * Milliseconds between a tap and the check of whether the interstitial has loaded.
     */
    private static int AD_WAIT_TIME = 3000;
    /**
     * Static, so it is shared by every instance of this activity. It is false from a tap until
     * that tap's delayed callback runs.
     */
    static private boolean clickItem= true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite);
        // Must exist before makeFavouriteReq runs below, since that reads from it.
        db=new DatabaseHandler(this);
        mInterstitialAd = newInterstitialAd();

        // Assigned before makeFavouriteReq is called, because that method sets the adapter on this
        // view.
        videoListFavourite= (ListView) findViewById(R.id.videoListFavourite);
        videoListFavourite.setEmptyView(findViewById(R.id.emptyElementFavourite));
        relativeLayout= (RelativeLayout) findViewById(R.id.popLayout);

        // If the YouTube service is unavailable, only the error dialog is shown here. onResume,
        // which always follows onCreate, still loads the list.
        YouTubeInitializationResult result = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(this);
        if(result!=YouTubeInitializationResult.SUCCESS){
            //If there are any issues we can show an error dialog.
            result.getErrorDialog(this, 0).show();
        }
        else{
            makeFavouriteReq();
        }
        AdView mAdView = (AdView) findViewById(R.id.adListFavourite);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Attaches the tap handler that drives the ad-then-player flow.
        onListItemClickListener();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so changes made while another screen was on top appear. On first
        // start the list is therefore built twice.
        makeFavouriteReq();
        super.onResume();
    }

    /**
     * Clears and refills the existing list instead of replacing it, because the click handler
     * reads the listVideos field. A new adapter is then set, and the saved position is reselected.
     */
    public void makeFavouriteReq(){
        listVideos.clear();
        listVideos.addAll(db.getAllFavouriteVideos());
        adapter=new CustomAdapter(FavouriteActivity.this,listVideos);
        videoListFavourite.setAdapter(adapter);
        videoListFavourite.setSelection(listPosition);
    }

    /**
     * Does nothing unless the ad exists and has finished loading.
     */
    private void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Returns an unloaded interstitial for the ad unit in R.string.interstitial_player.
     * loadInterstitial must run on it before it can show.
     */
    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_player));
        return interstitialAd;
    }

    /**
     * Loads whatever mInterstitialAd currently holds, so it is called after the field is replaced.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();

        mInterstitialAd.loadAd(adRequest);
    }
    public void onListItemClickListener(){
        videoListFavourite.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Kept on the listener object because the delayed callbacks run after onItemClick
            // returns. A later tap overwrites it.
            int listItemPosition;
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A second tap within the delay is ignored until the pending callback runs.
                if(!clickItem) return;
                clickItem=false;
                listItemPosition=position;
                pDialog = new ProgressDialog(FavouriteActivity.this);
                pDialog.setMessage("Loading...");
                pDialog.setCancelable(true);
                // A new ad object is made and loaded on each tap, which gives it AD_WAIT_TIME to
                // load before the check below.
                mInterstitialAd = FavouriteActivity.this.newInterstitialAd();
                FavouriteActivity.this.loadInterstitial();
                showProgressDialog();
                // The Handler is bound to the UI thread that runs onItemClick. Because
                // runOnUiThread on that thread runs its task at once, the inner runnable runs
                // directly after the delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FavouriteActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                // Taps are re-enabled before either path is taken.
                                clickItem=true;
                                if (mInterstitialAd.isLoaded() && mInterstitialAd != null) {
                                    FavouriteActivity.this.showInterstitial();
                                    // The listener is attached after show(). On this path its
                                    // onAdClosed is what opens the player.
                                    mInterstitialAd.setAdListener(new AdListener() {
                                        public void onAdLoaded() {
                                            FavouriteActivity.this.showInterstitial();
                                        }

                                        public void onAdClosed() {
                                            Intent actIntent = new Intent(FavouriteActivity.this, YouTubeActivity.class);
                                            // The index is the tapped position saved in
                                            // listItemPosition, read from the current listVideos.
                                            actIntent.putExtra(YouTubeActivity.KEY_VIDEO_ID, listVideos.get(listItemPosition).getId());
                                            actIntent.putExtra("video_title", listVideos.get(listItemPosition).getTitle());
                                            actIntent.putExtra("video_url", listVideos.get(listItemPosition).getThumbnailURL());
                                            actIntent.putExtra("video_activity", true);
                                            // Finishing first means this screen is not left
                                            // beneath the player in the back stack.
                                            FavouriteActivity.this.finish();
                                            FavouriteActivity.this.startActivity(actIntent);
                                        }
                                    });
                                } else {
                                    // Used when the ad has not loaded within AD_WAIT_TIME: the
                                    // player opens directly, with the same extras.
                                    Intent actIntent = new Intent(FavouriteActivity.this, YouTubeActivity.class);
                                    actIntent.putExtra(YouTubeActivity.KEY_VIDEO_ID, listVideos.get(listItemPosition).getId());
                                    actIntent.putExtra("video_title", listVideos.get(listItemPosition).getTitle());
                                    actIntent.putExtra("video_url", listVideos.get(listItemPosition).getThumbnailURL());
                                    actIntent.putExtra("video_activity", true);
                                    FavouriteActivity.this.finish();
                                    FavouriteActivity.this.startActivity(actIntent);
                                }
                            }
                        });
                    }
                }, AD_WAIT_TIME);
            }
        });
    }

    /**
     * Needs pDialog to be non-null; its only caller creates one just before.
     */
    private void showProgressDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    //Hide Progress Dialog
    private void hideProgressDialog() {
        if (pDialog.isShowing())
            pDialog.hide();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // pDialog is null if no row was ever tapped.
        if(pDialog!=null) {
            pDialog.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one the settings icon in each row uses to start pop.
        if (requestCode == 1) {
            if(resultCode == RESULT_OK) {
                Snackbar snackbar = Snackbar.make(relativeLayout,"Video Deleted",Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        }
    }

    /**
     * Builds single_row views for VideoItems and reuses the holder stored as each row's tag.
     */
    class CustomAdapter extends ArrayAdapter<VideoItem>{
        Context ctx;
        List<VideoItem> listVideos;

        /**
         * It receives the activity's listVideos, so it shows the same items the click handler
         * indexes.
         */
        CustomAdapter(Context ctx,List<VideoItem> listVideos){
            super(ctx,R.layout.single_row,R.id.title,listVideos);
            this.ctx=ctx;
            this.listVideos=listVideos;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row=convertView;
            MyViewHolder holder=null;
            // A new row is inflated and given a holder only when no recycled view is offered.
            // Otherwise the holder is taken from the tag.
            if(row==null){
                LayoutInflater inflater=(LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row=inflater.inflate(R.layout.single_row,parent,false);
                holder=new MyViewHolder(row);
                row.setTag(holder);
            }
            else{
                holder=(MyViewHolder)row.getTag();
            }
            // Any exception while binding is caught and ignored, which leaves the row as filled so
            // far.
            try{

                // Set before Picasso starts, so a recycled row does not keep showing the previous
                // row's thumbnail.
                holder.imageThumbnail.setImageResource(R.mipmap.loading);
                VideoItem video=listVideos.get(position);
                Picasso.with(getApplicationContext()).load(video.getThumbnailURL()).placeholder(R.mipmap.loading).into(holder.imageThumbnail);
                holder.title.setText(video.getTitle());
                holder.settings.setImageResource(R.drawable.settings);
                // position is final, so each listener reads the item it was bound with. A recycled
                // row gets a new listener on its next bind.
                holder.settings.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        VideoItem video=listVideos.get(position);
                        Intent intent = new Intent(FavouriteActivity.this, pop.class);
                        intent.putExtra("videoid", video.getId());
                        startActivityForResult(intent,1);
                    }
                });

            }
            catch(Exception e){

            }
            // Runs on every bind, so it follows scrolling, and makeFavouriteReq reselects it.
            listPosition=videoListFavourite.getFirstVisiblePosition();
            return row;
        }
        /**
         * Caches the row's thumbnail, title and settings views so recycled rows skip findViewById.
         */
        class MyViewHolder{
            ImageView imageThumbnail,settings;
            TextView title;
            MyViewHolder(View v){
                imageThumbnail=(ImageView)v.findViewById(R.id.imageThumbnaill);
                title=(TextView)v.findViewById(R.id.title);
                settings=(ImageView)v.findViewById(R.id.settings);
            }
        }
    }
}
