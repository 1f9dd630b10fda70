/*
 * Runs a screen that shows the stored balance and sends a transfer request for a typed amount to a
 * typed mobile number. onCreateView builds the layout, sizes widgets from the shared screen width
 * and wires the button. Once both fields are non-empty, sendTransactionDetail shows a progress
 * dialog and posts form parameters through the shared Volley queue. Its response goes to
 * parseTransactionDetailResponse, which updates the shared Constant.balance and shows a toast or
 * error dialog. initAds adds a banner whose listener records in Constant whether an ad is open.
 */
package com.cydenex.redeem;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.cydenex.APIC;
import com.cydenex.Constant;
import com.cydenex.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RedeemFragment extends Fragment {
	private EditText etMobile, etAmount;
	private Button btnTransfer;
	
	private void initAds(View view) {
		ImageView ivAds = view.findViewById(R.id.imageView);
		// The placeholder image is hidden when ads are clickable and shown when they are not.
		if (Constant.isAdsClickable) {
			ivAds.setVisibility(View.INVISIBLE);
		} else {
			ivAds.setVisibility(View.VISIBLE);
		}

		// Clicks on the ad placeholder image are ignored
		ivAds.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			}
		});

		// A banner is built only when banner ids exist, and only the first id is used. Any
		// exception during setup, such as reading index 0, is printed and the screen carries on
		// without a banner.
		if (Constant.bannerIds != null) {
			try {
				AdRequest ar = new AdRequest.Builder().build();
				AdView adView = new AdView(getActivity());
				adView.setAdSize(AdSize.BANNER);
				adView.setAdUnitId(Constant.bannerIds.getString(0));
				if (adView.getAdSize() != null || adView.getAdUnitId() != null) {
					adView.loadAd(ar);
				}
				LinearLayout adLayout = view.findViewById(R.id.adView);
				adLayout.addView(adView);

				// While the banner's ad is open, Constant.isClickedOnFullScreen is true, and it is
				// reset to false when the ad closes, so other code can read the shared flag.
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_transfer_point, container, false);

		initAds(view);

		ImageView ivWallet = view.findViewById(R.id.ivWallet);
		// The wallet icon is a square one fifth of the screen width, e.g. 1080 / 5 = 216 pixels
		// per side.
		ivWallet.getLayoutParams().width = Constant.screenWidth / 5;
		ivWallet.getLayoutParams().height = Constant.screenWidth / 5;

		TextView lblTotal = view.findViewById(R.id.lblTotal);
		lblTotal.setTypeface(Constant.font, Typeface.NORMAL);
		lblTotal.setText("Current Amount");

		TextView txtTotal = view.findViewById(R.id.txtTotal);
		txtTotal.setTypeface(Constant.font, Typeface.NORMAL);
		// The balance is read once, when the view is built, so a later response that updates
		// Constant.balance does not change this text.
		txtTotal.setText(getString(R.string.rupee_symbol) + " " + Constant.balance);
		// Integer division sets the size, and the single-argument setTextSize reads it in sp, e.g.
		// 1080 / 20 = 54sp.
		txtTotal.setTextSize(Constant.screenWidth / 20);

		
		etMobile = view.findViewById(R.id.etMobile);
		etMobile.getLayoutParams().height = Constant.textBoxSize;
		etMobile.setTypeface(Constant.font, Typeface.NORMAL);
		etMobile.setText(Constant.mobileNo);

		etAmount = view.findViewById(R.id.etAmount);
		etAmount.getLayoutParams().height = Constant.textBoxSize;
		etAmount.setTypeface(Constant.font, Typeface.NORMAL);

		btnTransfer = view.findViewById(R.id.btnTransfer);
		btnTransfer.setTypeface(Constant.font, Typeface.NORMAL);
		btnTransfer.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Only emptiness is checked, so whitespace or non-numeric text is sent as typed.
				// The mobile number is checked first, so with both fields empty only the mobile
				// prompt appears.
				if (!etMobile.getText().toString().equals("")) {
					if (!etAmount.getText().toString().equals("")) {
							sendTransactionDetail(APIC.API_DOMESTIC_TRANSFER_REQUEST);
						} else {
							Toast.makeText(getActivity(), "Please Enter the Amount", Toast.LENGTH_SHORT).show();
						}
				} else {
					Toast.makeText(getActivity(), "Please Enter the Mobile Number", Toast.LENGTH_SHORT).show();
				}
			}
		});

		return view;
	}
	
	private void parseTransactionDetailResponse(String jsonString) {
		try {
			JSONObject jo = new JSONObject(jsonString);

			// If the reply has no "balance" key, the previous balance is kept.
			Constant.balance = (jo.has("balance")) ? jo.getString("balance") : Constant.balance;
			// Once the screen has been left only the balance is kept: there is no activity to
			// show a message on.
			if (getActivity() == null) {
				return;
			}
			// A missing "status" key throws JSONException and leads to the generic error dialog. A
			// reply without "message" shows nothing.
			if (jo.getString("status").equals("success")) {
				if (jo.has("message")) {
					Toast.makeText(getActivity(), jo.getString("message"), Toast.LENGTH_SHORT).show();
				}
			} else if (jo.getString("status").equals("fail")) {
				if (jo.has("message")) {
					Constant.showErrorDialog(getActivity(), "Response From Server", jo.getString("message"));
				}
			} else {
				if (jo.has("message")) {
					Constant.showErrorDialog(getActivity(), "Response From Server", jo.getString("message"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Constant.showErrorDialog(getActivity(), Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);
		}
	}
	
	private void sendTransactionDetail(String url) {
		// The field values are copied when the button is clicked, so getParams sends these values
		// even if the fields are edited while the request is pending.
		final String point = etAmount.getText().toString();
		final String account_id = etMobile.getText().toString();
		
	    final Dialog progressDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(R.layout.custom_progress_dialog);
		progressDialog.setCancelable(Constant.isDialogCancelable);
		if (progressDialog.getWindow() != null) {
			progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		progressDialog.show();
		TextView txtPleaseWait = progressDialog.findViewById(R.id.txtPleaseWait);
		txtPleaseWait.setTypeface(Constant.font, Typeface.BOLD);
		
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			
			public void onResponse(String response) {
				// Both listeners dismiss the dialog before doing anything else, so it closes on
				// success and on failure.
				progressDialog.dismiss();
				parseTransactionDetailResponse(response);
			}
		}, new Response.ErrorListener() {
			
			// Any network or HTTP failure shows the same fixed message. No response body is parsed
			// here, so the balance stays as it was.
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();
				Constant.showErrorDialog(getActivity(), "Error", "Internal Server Error");
			}
		}) {
			// The user id comes from shared state and is sent along with the two captured strings,
			// form-encoded as getBodyContentType declares.
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", Constant.userId);
				params.put("point", point);
				params.put("account_id", account_id);
				return params;
			}
			public String getBodyContentType() {
				return "application/x-www-form-urlencoded; charset=UTF-8";
			}
		};

		// The request uses an initial timeout of 0 with Volley's default retry count and backoff
		// multiplier.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		RequestQueue rq = Constant.getRequestQueue(getActivity());
		rq.add(stringRequest);
	}
}
