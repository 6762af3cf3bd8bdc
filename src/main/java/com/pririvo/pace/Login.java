/*
 * Login screen that checks the entered credentials against the SOAP Login service. A click with
 * both fields non-empty and the device online starts AsyncLogin, which sends User_ID and Password
 * on a background thread. A reply of "0" shows a credentials message. A reply of three
 * caret-separated parts starting with 1 stores the user locally and copies id, profile and name
 * into JLLApplication. It then opens Dashboard_Agent and closes this screen. Other replies give no
 * feedback.
 */
package com.pririvo.pace;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Login extends Activity {

	EditText mUserName, mPassword;
	Button mSubmitBtn;
	/**
	 * Captured at click time and reused after the reply for the local insert and the application's
	 * user id.
	 */
	String mUserNameStr, mPasswordStr;
	Context mContext;
	/**
	 * Profile and display name taken from the second and third parts of a successful reply.
	 */
	String mProfileStr,mUserNameS;
	DBHelperJLL mDBHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		mContext = Login.this;

		mUserName = (EditText) findViewById(R.id.userName);
		mPassword = (EditText) findViewById(R.id.password);

		mSubmitBtn = (Button) findViewById(R.id.submitBtn);
		if (mSubmitBtn != null) {
			mSubmitBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// length() is the text length, so an empty field shows an alert and stops
					// before any request.
					if (mUserName != null && mUserName.getText() != null
							&& mUserName.length() > 0)
						mUserNameStr = mUserName.getText().toString();
					else {
						Utility.showAlert("Please enter UserName", mContext);
						return;
					}

					if (mPassword != null && mPassword.getText() != null
							&& mPassword.length() > 0)
						mPasswordStr = mPassword.getText().toString();
					else {
						Utility.showAlert("Please enter Password", mContext);
						return;
					}

					// When offline the click does nothing and shows no message.
					if (Utility.isConnectingToInternet(mContext)) {
						// doInBackground sends index 0 as User_ID and index 1 as Password.
						String[] lUserInfo = new String[] { mUserNameStr,
								mPasswordStr };
						new AsyncLogin().execute(lUserInfo);
					}
				}
			});
		}

		handleScreenTrackingAnalytics();
	}

	private void handleScreenTrackingAnalytics() {

		JLLApplication lApp = (JLLApplication) getApplicationContext();
		Tracker mTracker = lApp.getDefaultTracker();

		mTracker.setScreenName("Login");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	private class AsyncLogin extends AsyncTask<String, Void, String> {
		/**
		 * Created at task construction on the UI thread with the activity as context.
		 */
		ProgressDialog mDialog = new ProgressDialog(mContext);

		@Override
		protected void onPreExecute() {

			if (mDialog != null) {
				mDialog.setMessage("please wait.");
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.show();
			}

		}

		@Override
		protected String doInBackground(String... param) {

			SoapObject request = null;
			String webResponse = "";
			String SOAP_ACTION = "";
			try {

				if ("Login".length() > 0)
					SOAP_ACTION = "http://tempuri.org/" + "Login";

				if (SOAP_ACTION != "" && SOAP_ACTION.length() > 0) {

					request = new SoapObject("http://tempuri.org/",
							"Login");

					request.addProperty("User_ID", param[0]);
					request.addProperty("Password", param[1]);

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.bodyOut = request;
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);

					HttpTransportSE androidHttpTransport = new HttpTransportSE("https://panel.leads-service.example/service.asmx");
					androidHttpTransport.debug = true;

					androidHttpTransport.call(SOAP_ACTION, envelope);

					SoapPrimitive response = (SoapPrimitive) envelope
							.getResponse();
					webResponse = response.toString();
					Log.d("xml", webResponse);

				}
			}

			catch (IOException ex) {
				// After an IOException the result stays "", which onPostExecute skips because it
				// is neither "0" nor non-empty.
				if (mDialog != null && mDialog.isShowing())
					mDialog.dismiss();

				runOnUiThread(new Runnable() {
					@Override
					public void run() {

					}
				});
				ex.printStackTrace();
			}

			catch (Exception e) {
				e.printStackTrace();

			}
			return webResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
				mDialog = null;
			}

			if (result != null) {

				// A reply of "0" means the service rejected the credentials.
				if (result != null && result.equalsIgnoreCase("0")) {
					Toast.makeText(mContext,
							"Please check your login credentials.", 400000)
							.show();
				} else if (result.trim() != null && result.length() > 0) {

					if(result.contains("^"))
					{
					// The caret is escaped because split takes a regular expression;
					// "1^Admin^Name" gives ["1","Admin","Name"]. Exactly three parts are required.
					String[] lArr = result.trim().split("\\^");
					if (lArr != null && lArr.length > 0) {
						if (lArr.length == 3) {
							if (lArr[0] != null)
							{	int Response = Integer.parseInt(lArr[0]);
								// Only code 1 counts as success; any other code leaves the user on
								// this screen.
								if (Response == 1) {

									// An empty part keeps the field's previous value.
									if (lArr[1] != null && lArr[1].length() > 0)
										mProfileStr = lArr[1]; 
									if (lArr[2] != null && lArr[2].length() > 0)
										mUserNameS = lArr[2]; 

									// Inserted only while no helper exists in this activity; the
									// database is opened, written and closed in one step.
									if (mDBHelper == null)
										try {
											mDBHelper = new DBHelperJLL(mContext);
											mDBHelper.open();
											mDBHelper.insertUser(mUserNameS,
													mUserNameStr, mPasswordStr,
													mProfileStr);
										} catch (Exception e) {
											e.printStackTrace();
										} finally {
											mDBHelper.close();
										}
									// Start Dashboard
									JLLApplication lApp = (JLLApplication) getApplicationContext();
									// Leads_Listing_Fragment later reads this user id, name and
									// profile from the application.
									if (lApp != null) {
										lApp.setUserId(mUserNameStr);
										lApp.setProfile(mProfileStr);
										lApp.setUserName(mUserNameS);
									}
									Intent i = new Intent(Login.this,
											Dashboard_Agent.class);
									startActivity(i);
									// Finishing removes the login screen, so Back from the
									// dashboard does not return here.
									finish();
								}
							}
						}
					}
				}
			}
		}
	}
}
}
