/*
 * Shows the user's wallet. onCreateView inflates the layout, sizes the icons from
 * Constant.screenWidth, sets labels that end with Constant.incomeType, sets up the banner ad and
 * pull-to-refresh through initAds, then calls getWallet when a network is available. getWallet
 * posts the user id as a form to APIC.API_WALLET behind a progress dialog and passes a successful
 * body to parseJSONResponse. That method fills the text and image views kept as fields from
 * whichever keys the JSON carries, and stores the total in Constant.balance. Pull-to-refresh
 * repeats the same fetch, so each reply overwrites only the fields it contains.
 */
package com.cydenex.wallet;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.cydenex.APIC;
import com.cydenex.Constant;
import com.cydenex.R;
import com.cydenex.utils.TextDrawable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on Constant values such as screenWidth, font, userId and bannerIds being set before
 * onCreateView runs; with a screenWidth of 0, for example, every icon is sized to 0 px.
 */
public class WalletFragment extends Fragment {

    private ImageView ivWallet;
    private TextView lblTotal, txtTotal;

    /**
     * Views that parseJSONResponse writes into after the reply arrives are kept as fields; views
     * used only while building the screen stay local to onCreateView.
     */
    private TextView txtImpression, txtInstall;
    /**
     * The welcome, your, friend, app and bank icons get a drawn copy of their value in
     * parseJSONResponse; all of these are sized in onCreateView.
     */
    private ImageView imageViewWelcome, imageViewYour, imageViewFriend, imageViewApp, imageViewPending, imageViewBank;
    private TextView txtRefPoints, txtPendingPoints, txtBankPoints, txtAppPoints, txtWelcomePoints, txtYourPoints, txtFriendsPoints;

    /**
     * Sets up the overlay image, pull-to-refresh and the bottom banner. It runs first in
     * onCreateView, before any wallet views are looked up.
     */
    private void initAds(View rootView) {
        ImageView imgAdsStatus = rootView.findViewById(R.id.imageView);
        // The overlay image is shown only when Constant.isAdsClickable is false.
        if (Constant.isAdsClickable) {
            imgAdsStatus.setVisibility(View.INVISIBLE);
        } else {
            imgAdsStatus.setVisibility(View.VISIBLE);
        }
        // Setting any click listener makes the view clickable, so while it is visible it consumes
        // taps instead of letting them reach the views beneath it. An INVISIBLE view receives no
        // touches at all.
        imgAdsStatus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Swallows clicks on the overlay
            }
        });

        final SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped straight away, so getWallet's modal dialog is the
                // only progress indicator during the fetch.
                swipeRefreshLayout.setRefreshing(false);
                // Each pull starts a new request. Without a network, only the error dialog appears
                // and the current values stay on screen.
                if (Constant.isNetworkAvailable(getActivity())) {
                    getWallet(APIC.API_WALLET);
                } else {
                    Constant.showErrorDialog(getActivity(), Constant.internetErrorTitle, Constant.internetErrorMessage);
                }
            }
        });

        //ADS
        if (Constant.bannerIds != null) {
            try {
                AdRequest adRequest = new AdRequest.Builder().build();
                AdView adView = new AdView(getActivity());
                adView.setAdSize(AdSize.BANNER);
                // The fifth entry (index 4) of Constant.bannerIds is this screen's ad unit. If
                // reading it throws, the catch below logs it and the layout gets no banner,
                // because addView comes later in the block.
                adView.setAdUnitId(Constant.bannerIds.getString(4));
                if (adView.getAdSize() != null || adView.getAdUnitId() != null) {
                    adView.loadAd(adRequest);
                }
                LinearLayout layBottom = rootView.findViewById(R.id.adView);
                layBottom.addView(adView);
                // Keeps Constant.isClickedOnFullScreen true from the moment the ad opens its
                // content until it is closed.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        Constant.isClickedOnFullScreen = true;
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Constant.isClickedOnFullScreen = false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_wallet, container, false);

        initAds(rootView);

        ivWallet = rootView.findViewById(R.id.ivWallet);
        // Icons scale with screen width. With a screenWidth of 1080, this icon is 1080/5 = 216 px
        // square and the two row icons below are 1080/10 = 108 px.
        ivWallet.getLayoutParams().width = Constant.screenWidth / 5;
        ivWallet.getLayoutParams().height = Constant.screenWidth / 5;

        lblTotal = rootView.findViewById(R.id.lblTotal);
        lblTotal.setTypeface(Constant.font, Typeface.NORMAL);
        lblTotal.setText("Current Amount");

        txtTotal = rootView.findViewById(R.id.txtTotal);
        txtTotal.setTypeface(Constant.font, Typeface.NORMAL);
        // setTextSize takes sp, and the integer division truncates: 1080/20 gives 54 sp, while
        // 1079/20 gives 53.
        txtTotal.setTextSize(Constant.screenWidth / 20);


        ImageView imageViewImpression = rootView.findViewById(R.id.imageViewImpression);
        imageViewImpression.getLayoutParams().width = Constant.screenWidth / 10;
        imageViewImpression.getLayoutParams().height = Constant.screenWidth / 10;
        TextView lblImpression = rootView.findViewById(R.id.lblImpression);
        // Each label is a fixed word followed by Constant.incomeType, so an incomeType of "Coins"
        // makes this read "Impression Coins".
        String strImpression = "Impression " + Constant.incomeType;
        lblImpression.setText(strImpression);
        lblImpression.setTypeface(Constant.font, Typeface.NORMAL);

        txtImpression = rootView.findViewById(R.id.txtImpression);
        txtImpression.setTypeface(Constant.font, Typeface.NORMAL);

        ImageView imageViewInstall = rootView.findViewById(R.id.imageViewInstall);
        imageViewInstall.getLayoutParams().width = Constant.screenWidth / 10;
        imageViewInstall.getLayoutParams().height = Constant.screenWidth / 10;
        TextView lblInstall = rootView.findViewById(R.id.lblInstall);
        String strInstall = "Install " + Constant.incomeType;
        lblInstall.setText(strInstall);
        lblInstall.setTypeface(Constant.font, Typeface.NORMAL);

        txtInstall = rootView.findViewById(R.id.txtInstall);
        txtInstall.setTypeface(Constant.font, Typeface.NORMAL);


        // The layout params are changed before the view is attached, so the new sizes take effect
        // at the first layout pass without a requestLayout call.
        imageViewWelcome= rootView.findViewById(R.id.imageViewWelcome);
        imageViewWelcome.getLayoutParams().width= Constant.screenWidth/5;
        imageViewWelcome.getLayoutParams().height= Constant.screenWidth/5;

        imageViewYour= rootView.findViewById(R.id.imageViewYour);
        imageViewYour.getLayoutParams().width= Constant.screenWidth/5;
        imageViewYour.getLayoutParams().height= Constant.screenWidth/5;

        ImageView imageViewRef= rootView.findViewById(R.id.imageViewRef);
        imageViewRef.getLayoutParams().width= Constant.screenWidth/5;
        imageViewRef.getLayoutParams().height= Constant.screenWidth/5;

        imageViewFriend= rootView.findViewById(R.id.imageViewFriend);
        imageViewFriend.getLayoutParams().width= Constant.screenWidth/5;
        imageViewFriend.getLayoutParams().height= Constant.screenWidth/5;

        imageViewApp= rootView.findViewById(R.id.imageViewApp);
        imageViewApp.getLayoutParams().width= Constant.screenWidth/5;
        imageViewApp.getLayoutParams().height= Constant.screenWidth/5;

        imageViewPending= rootView.findViewById(R.id.imageViewPending);
        imageViewPending.getLayoutParams().width= Constant.screenWidth/5;
        imageViewPending.getLayoutParams().height= Constant.screenWidth/5;

        imageViewBank= rootView.findViewById(R.id.imageViewBank);
        imageViewBank.getLayoutParams().width= Constant.screenWidth/5;
        imageViewBank.getLayoutParams().height= Constant.screenWidth/5;

        txtRefPoints = rootView.findViewById(R.id.txtRefPoints);
        txtRefPoints.setTypeface(Constant.font, Typeface.BOLD);

        txtPendingPoints = rootView.findViewById(R.id.txtPendingPoints);
        txtPendingPoints.setTypeface(Constant.font, Typeface.BOLD);

        txtBankPoints = rootView.findViewById(R.id.txtBankPoints);
        txtBankPoints.setTypeface(Constant.font, Typeface.BOLD);

        txtAppPoints= rootView.findViewById(R.id.txtAppPoints);
        txtAppPoints.setTypeface(Constant.font, Typeface.BOLD);

        txtWelcomePoints= rootView.findViewById(R.id.txtWelcomePoints);
        txtWelcomePoints.setTypeface(Constant.font, Typeface.NORMAL);

        txtYourPoints= rootView.findViewById(R.id.txtYourPoints);
        txtYourPoints.setTypeface(Constant.font, Typeface.BOLD);

        txtFriendsPoints= rootView.findViewById(R.id.txtFriendsPoints);
        txtFriendsPoints.setTypeface(Constant.font, Typeface.BOLD);

        TextView lblWelcome = rootView.findViewById(R.id.lblWelcomePoints);
        lblWelcome.setTypeface(Constant.font, Typeface.BOLD);
        String strWellcome = "Welcome " + Constant.incomeType;
        lblWelcome.setText(strWellcome);

        TextView lblPending = rootView.findViewById(R.id.lblPendingPoints);
        lblPending.setTypeface(Constant.font, Typeface.BOLD);
        String strPending = "Pending " + Constant.incomeType;
        lblPending.setText(strPending);

        TextView lblYour = rootView.findViewById(R.id.lblYourPoints);
        lblYour.setTypeface(Constant.font, Typeface.BOLD);
        String strYour = "Self " + Constant.incomeType;
        lblYour.setText(strYour);

        TextView lblFriends = rootView.findViewById(R.id.lblFriendsPoints);
        lblFriends.setTypeface(Constant.font, Typeface.BOLD);
        String strFriends = "Team " + Constant.incomeType;
        lblFriends.setText(strFriends);

        TextView lblBank = rootView.findViewById(R.id.lblBankPoints);
        lblBank.setTypeface(Constant.font, Typeface.BOLD);
        String strBank = "Recharge " + Constant.incomeType;
        lblBank.setText(strBank);

        TextView lblApp = rootView.findViewById(R.id.lblAppPoints);
        lblApp.setTypeface(Constant.font, Typeface.BOLD);
        String strInstallApp = "Extra Self Earn " + Constant.incomeType;
        lblApp.setText(strInstallApp);

        TextView lblRef = rootView.findViewById(R.id.lblRefPoints);
        lblRef.setTypeface(Constant.font, Typeface.BOLD);
        String strRef = "Level Income " + Constant.incomeType;
        lblRef.setText(strRef);

        // The root must be focusable in touch mode and hold focus for its key listener to get key
        // events. The listener returns false, so every key, Back included, still goes to the
        // default handling.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });

        // The first load starts as soon as the view is built. The fetch is asynchronous, so the
        // view is returned with the layout's own text until parseJSONResponse fills it.
        if (Constant.isNetworkAvailable(getActivity())) {
            getWallet(APIC.API_WALLET);
        } else {
            Constant.showErrorDialog(getActivity(), Constant.internetErrorTitle, Constant.internetErrorMessage);
        }
        return rootView;
    }

    /**
     * Applies one wallet reply. The body must be a JSON object with a "status" value; a non-JSON
     * body or a missing status raises JSONException and shows the generic exception dialog.
     */
    private void parseJSONResponse(String response) {
        try {
            JSONObject jObj = new JSONObject(response);

            // On success each key is checked with has() before use, so a partial reply updates
            // only the views whose keys are present and leaves the rest as they were. getString
            // returns numeric values as their text.
            if (jObj.getString("status").equals("success")) {
                if(jObj.has("total_credit")){
                    // The total is also stored in Constant.balance, so it stays readable outside
                    // this fragment.
                    Constant.balance= jObj.getString("total_credit");
                    // Values up to welcome_coin get the rupee symbol from resources and a space: a
                    // total_credit of 125.50 shows as the symbol, a space and 125.50. Values from
                    // my_credit onward are shown without it.
                    txtTotal.setText(getString(R.string.rupee_symbol) + " " + Constant.balance);
                }
                if(jObj.has("impression")){
                    txtImpression.setText(getString(R.string.rupee_symbol) + " " + jObj.getString("impression"));
                }
                if(jObj.has("install")){
                    txtInstall.setText(getString(R.string.rupee_symbol) + " " + jObj.getString("install"));
                }

                if(jObj.has("welcome_coin")){
                    txtWelcomePoints.setText(getString(R.string.rupee_symbol) + " " + jObj.getString("welcome_coin"));
                    // The same value is also drawn as text inside a rounded rectangle with corner
                    // radius 50 on the colorBlackAA color, and set as the welcome icon.
                    TextDrawable drawable = TextDrawable.builder()
                            .buildRoundRect(jObj.getString("welcome_coin"), ContextCompat.getColor(getActivity(), R.color.colorBlackAA), 50);
                    imageViewWelcome.setImageDrawable(drawable);
                }

                if(jObj.has("my_credit")){
                    txtYourPoints.setText(jObj.getString("my_credit"));
                    // buildRound draws the value inside a circle rather than a rounded rectangle,
                    // on the same color.
                    TextDrawable drawable = TextDrawable.builder()
                            .buildRound(jObj.getString("my_credit"), ContextCompat.getColor(getActivity(), R.color.colorBlackAA));
                    imageViewYour.setImageDrawable(drawable);
                }

                if(jObj.has("referral_credit")){
                    // Only the text is updated for referral_credit, and likewise for
                    // pending_withdrawal; no icon is drawn for either.
                    txtRefPoints.setText(jObj.getString("referral_credit"));
                }

                if(jObj.has("friend_credit")){
                    txtFriendsPoints.setText(jObj.getString("friend_credit"));
                    TextDrawable drawable = TextDrawable.builder()
                            .buildRoundRect(jObj.getString("friend_credit"), ContextCompat.getColor(getActivity(), R.color.colorBlackAA), 50);
                    imageViewFriend.setImageDrawable(drawable);
                }

                if(jObj.has("install_credit")){
                    txtAppPoints.setText(jObj.getString("install_credit"));
                    TextDrawable drawable = TextDrawable.builder()
                            .buildRound(jObj.getString("install_credit"), ContextCompat.getColor(getActivity(), R.color.colorBlackAA));
                    imageViewApp.setImageDrawable(drawable);
                }

                if(jObj.has("total_withdrawal")){
                    txtBankPoints.setText(jObj.getString("total_withdrawal"));
                    TextDrawable drawable = TextDrawable.builder()
                            .buildRound(jObj.getString("total_withdrawal"), ContextCompat.getColor(getActivity(), R.color.colorBlackAA));
                    imageViewBank.setImageDrawable(drawable);
                }

                if(jObj.has("pending_withdrawal")){
                    txtPendingPoints.setText(jObj.getString("pending_withdrawal"));
                }

                // A message sent with a successful reply is shown as a short toast after the
                // fields are filled.
                if (jObj.has("message")) {
                    Toast.makeText(getActivity(), jObj.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } else if (jObj.getString("status").equals("fail")) {
                if (jObj.has("message")) {
                    Constant.showErrorDialog(getActivity(), "Response From Server", jObj.getString("message"));
                }
            } else {
                if (jObj.has("message")) {
                    Constant.showErrorDialog(getActivity(), "Response From Server", jObj.getString("message"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed body ends up here too, so the user sees the generic exception text
            // rather than the raw response.
            Constant.showErrorDialog(getActivity(), Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);
        }
    }

    /**
     * Shows a full-screen progress dialog, then posts the wallet request to str_url. Both
     * callbacks close the dialog first, so it stays up until Volley answers one way or the other.
     */
    private void getWallet(String str_url) {
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_progress_dialog);
        // Whether Back can close the spinner depends on Constant.isDialogCancelable. Closing it
        // does not cancel the request, so the response is still applied when it arrives, unless
        // the screen has been left by then.
        dialog.setCancelable(Constant.isDialogCancelable);
        if (dialog.getWindow() != null) {
            // A transparent background leaves only the custom progress layout visible over the
            // translucent theme.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
        // txtPleaseWait comes from custom_progress_dialog, which was set as the content view
        // above; this lookup needs that layout to be in place.
        TextView txtPleaseWait = dialog.findViewById(R.id.txtPleaseWait);
        txtPleaseWait.setTypeface(Constant.font, Typeface.BOLD);

        StringRequest postRequest = new StringRequest(Request.Method.POST, str_url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        // A screen that was left before the reply has no activity to fill.
                        if (getActivity() != null) {
                            parseJSONResponse(response);
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure or a non-2xx HTTP status ends here and shows the
                        // generic exception dialog, and the views keep their earlier values.
                        dialog.dismiss();
                        Constant.showErrorDialog(getActivity(), Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", Constant.userId);
                return params;
            }

            @Override
            public String getBodyContentType() {
                // Matches the url-encoded form that getParams produces.
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        // Volley grows the timeout on each retry by timeout × multiplier, so a timeout that starts
        // at 0 ms stays at 0 ms on every attempt.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Constant.getRequestQueue(getActivity());
        // Adding the request starts it asynchronously, and getWallet returns at once; the result
        // arrives only through the listeners above.
        requestQueue.add(postRequest);
    }
}
