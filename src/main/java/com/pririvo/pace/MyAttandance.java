/*
 * Shows the signed-in user's attendance for up to the last seven days and lets them mark each day
 * Present or Absent. On creation the fragment reads the user id from the application. When a
 * network is up, it asks a SOAP service for the last marked date; with no network it switches to a
 * dashboard chosen by profile. The date in the reply narrows the seven-day list to the days after
 * it, and each remaining day gets a row with a Present/Absent radio pair. Submit turns the checked
 * buttons into an XML string and sends it to a second SOAP method. The row builder and the XML
 * builder share the date array and a numbered id scheme, so both must walk the dates in the same
 * order.
 */
package com.pririvo.pace;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MyAttandance extends Fragment
		{
	
	/**
	 * mUserName is only shown in the header text view; mUserNameStr is the user id sent to the
	 * attendance lookup.
	 */
	String mUserName, mUserNameStr;
	View myView;
	TextView mEmpName,mHeading;
	ImageView mLogo;
	String mProfile;
	LinearLayout mAttendanceLayout;
	/**
	 * Raw yyyy-MM-dd text taken from the service reply; the background parse writes it and
	 * onPostExecute reads it, where it becomes mLast_Date.
	 */
	String mLast_Attandance;
	/**
	 * Both hold midnight of their day, since each comes from parsing a yyyy-MM-dd string, which
	 * lets equals and after compare them by calendar day.
	 */
	Date mCurrentDate,mLast_Date;
	/**
	 * Dates the rows were built for, kept so createXML can walk them again in the same order and
	 * with the same null gaps.
	 */
	String[] mDisplayedDates;
	/**
	 * Set in getSevendays when the last attendance falls inside the seven-day window.
	 */
	Boolean mIsDateAfter=false;
	/**
	 * Scratch value holding the day currently being compared in getSevendays.
	 */
	Date CalenderDate;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		myView = inflater.inflate(R.layout.my_attendance, container, false);
		mEmpName=(TextView)myView.findViewById(R.id.EmpName);	
		mLogo=(ImageView)myView.findViewById(R.id.logo);	
		mHeading=(TextView)myView.findViewById(R.id.header);
		mAttendanceLayout=(LinearLayout)myView.findViewById(R.id.attendanceLayout);
		mHeading.setText("My Attendance");
		
		//Get Current Date
		setCurrentDate();
		
		
		// The user id must be read before the task below starts, since it is the task's only
		// argument; mCurrentDate is set just before because getSevendays compares against it once
		// the reply arrives.
		JLLApplication lApp =  (JLLApplication)getActivity().getApplicationContext();
		if(lApp != null)
		{
			mUserNameStr = lApp.getUserIdStr();	
			mUserName = lApp.getUserName();
		}	
		
		if(mUserName != null && mUserName.length()> 0)
		{
			  mEmpName.setText(mUserName);
		}
		// Without a network no lookup is made and the screen switches to the profile's dashboard,
		// while a failed lookup later goes to the home screen instead.
		if (isConnectingToInternet(getActivity()))
		{
			//Async Task to get the last attandance
			String[] lUserInfo= {mUserNameStr};
			// The task finishes on the UI thread, where it builds the rows; nothing is drawn in
			// the attendance layout until then.
			new AsyncMyAttandance().execute(lUserInfo);
		}
		else
		{
			openDashboard();
		}
		
		//setOnClickListener for logo on click
		mLogo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openDashboard();
			}
		});
		
		handleScreenTrackingAnalytics();
		return myView;
	}
	
	//Check for network connectivity if available
	private boolean isConnectingToInternet(Context lContext){
        // Returns true as soon as any network the manager reports is in the CONNECTED state; a
        // null manager or a null list counts as offline.
        ConnectivityManager connectivity = (ConnectivityManager) lContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
        {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }
        }
        return false;
    }
	
	//Send the screen analytics on googles servers
	//**********Handle Screen tracking Analytics
		private void handleScreenTrackingAnalytics(){
			// Records a screen view with the application's default tracker each time this view is
			// created.
			JLLApplication lApp = (JLLApplication) getActivity().getApplication(); // with this get Analytics tracker
			Tracker mTracker = lApp.getDefaultTracker(); //get default tracker
			mTracker.setScreenName("MyAttandance");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());	
		}
		//**********End Screen tracking Analytics
		
		//Open Home Screen Framgent
		private void openHomeScreen() {
			// Replace, unlike the add used for dashboards, removes this fragment from the
			// container.
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			Home_Screen_Fragment fragobjdash = new Home_Screen_Fragment();
			fragmentTransaction.replace(R.id.containerView, fragobjdash).commit();
		}
				
		
		//Open Dashboard Framgent
		private void openDashboard() {
			// Picks the dashboard by the stored profile, compared case-insensitively: Agent, City
			// Lead and Team Lead share one dashboard, Admin gets its own, and any other or empty
			// profile leaves the screen unchanged. The dashboard is added on top in the container
			// rather than replacing this fragment.
			JLLApplication lApp =  (JLLApplication)getActivity().getApplicationContext();
			if(lApp != null)
			{
			  mProfile = lApp.getProfile();
			}
			if(mProfile != null && mProfile.length()>0 && mProfile.equalsIgnoreCase("Agent") )
			{
				FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
				Dashboard_Fragment fragobjdash = new Dashboard_Fragment();
				fragmentTransaction.add(R.id.containerView, fragobjdash).commit();
			}else if(mProfile !=null && mProfile.length()>0 && mProfile.equalsIgnoreCase("City Lead"))
			{
				FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
				Dashboard_Fragment fragobjdash = new Dashboard_Fragment();
				fragmentTransaction.add(R.id.containerView, fragobjdash).commit();
			}else if(mProfile !=null && mProfile.length()>0 && mProfile.equalsIgnoreCase("Team Lead"))
			{
				FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
				Dashboard_Fragment fragobjdash = new Dashboard_Fragment();
				fragmentTransaction.add(R.id.containerView, fragobjdash).commit();
			}else if(mProfile !=null && mProfile.length()>0 && mProfile.equalsIgnoreCase("Admin"))
			{
				FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
				Dashboard_Admin fragobjdash = new Dashboard_Admin();
				fragmentTransaction.add(R.id.containerView, fragobjdash).commit();
			}
		}
		
		private void setCurrentDate() {
			try {
				// Formatting today as yyyy-MM-dd and parsing it back drops the time of day, so
				// mCurrentDate is midnight and can equal a date parsed from the server's text; on
				// failure it is left null.
				Calendar c = Calendar.getInstance();		
		        SimpleDateFormat S = new SimpleDateFormat("yyyy-MM-dd");
		        String date = S.format(c.getTime());
			    mCurrentDate = S.parse(date);
		   }catch ( Exception e) {
		       e.printStackTrace();
		       mCurrentDate=null;
		     }
			
		}
		
		/**
		 * Builds the list of dates still open for marking and hands it to createDynamicLayout.
		 */
		private void getSevendays() {
			//get currentdate and store 7 previous days date in array.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar cal = Calendar.getInstance();
			Date date = cal.getTime();		
			// days runs newest first: days[0] is today and days[6] is six days back, each as
			// yyyy-MM-dd text.
			String[] days = new String[7];
			String[] displayedDays = new String[7];
			days[0] = sdf.format(date);
			for (int i = 1; i < 7; i++) {
			    cal.add(Calendar.DATE, -1);
			    date = cal.getTime();
			    days[i] = sdf.format(date);
			}
			
			//check whether the last attandance date (mLast_Date) is one of the last seven days
			for(String x : days)
			{
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
				
				//Parse the day
				try {
					CalenderDate = df.parse(x);
				
				}catch (ParseException e) {
					  e.printStackTrace();
					  }
				
				  // Both sides are midnight of their day, so a match means the last attendance is
				  // one of these seven days; a null mLast_Date never matches.
				  if(CalenderDate.equals(mLast_Date))
				  {
					  	mIsDateAfter=true;
					  	break;
				  }
				
			}
			
			//If the last attandance is within the last seven days, display only the days after it
			if(mIsDateAfter)
			{
				// lIndex packs the kept dates at the front of displayedDays; unused slots stay
				// null and are skipped when rows are built.
				int lIndex=0;
				for(String x : days)
				{
			
					DateFormat df = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
				  //Parse the day
					try {
				  CalenderDate = df.parse(x);
				
					}catch (ParseException e) {
					  e.printStackTrace();
					  }
				
					if( mCurrentDate!=null)
					{
						//if last attandance is on current date then nothing is left to mark
						if(mLast_Date.equals(mCurrentDate))
						{
							// A null list sends createDynamicLayout to its already-marked branch.
							displayedDays=null;
						}
						else
						{
							// Example: if the last attendance was three days ago, only today,
							// yesterday and two days ago are after it, so displayedDays holds
							// those three followed by four nulls.
							if(CalenderDate.after(mLast_Date))
							{
								displayedDays[lIndex]=x;
								lIndex++;
							}
						}
					}
					
				
				}
				createDynamicLayout(displayedDays);
			}
			else
			{
				// No last date inside the window, including no last date at all, means all seven
				// days are offered.
				createDynamicLayout(days);
			}
			
		}
		

		private void createDynamicLayout(String[] displayedDays)
		{
			try
			{
				// Null or empty input shows the already-marked message and returns to the home
				// screen.
				if(displayedDays!=null && displayedDays.length>0)
				{
					mDisplayedDates=displayedDays;
					
					// Each row's Present button takes the next id from 20000 and its Absent button
					// the next from 30000; createXML rebuilds the same sequence to find them, so
					// both counters advance only for non-null dates. For example the third
					// non-null date gets ids 20002 and 30002.
					int rPId=20000;
					int rAId=30000;
					for(int i=0;i < displayedDays.length;i++)
					{						
						if(displayedDays[i]!=null)
						{
							//create Horizontal Linear layout
							LayoutParams dim = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.0f);
							// One horizontal row per date: the date text and the radio group each
							// take weight 0.4 of the row width.
							LinearLayout lLLayout=new LinearLayout(getActivity());
							lLLayout.setLayoutParams(dim);
							lLLayout.setPadding(10, 15, 10, 10);
							lLLayout.setOrientation(LinearLayout.HORIZONTAL);
							
							//Create TextView and set date
							LayoutParams dim1 = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.4f);
							TextView lDateView=new TextView(getActivity());
							lDateView.setLayoutParams(dim1);
							lDateView.setTextColor(Color.BLACK);
							lDateView.setTextSize(14);
							lDateView.setPadding(10, 10, 10, 10);
							lDateView.setText(displayedDays[i]);
							lLLayout.addView(lDateView);
							
							//Create RadioGroup
							RadioGroup rgp=new RadioGroup(getActivity());
							rgp.setLayoutParams(dim1);
							rgp.setOrientation(RadioGroup.HORIZONTAL);
							lLLayout.addView(rgp);
							
							LayoutParams dim2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0f);
							
							//create radiobuttons
							for(int j=1;j<=2;j++)
							{
								RadioButton rbn = new RadioButton(getActivity());
								// Each button carries its row's date as a tag; createXML finds the
								// buttons by id, not by this tag.
								rbn.setTag(displayedDays[i]);
								if(j==1)
								{
									rbn.setId(rPId);					
									rbn.setText("Present");
								}else if(j==2)
								{
									rbn.setId(rAId);
									rbn.setText("Absent");
									// Absent starts checked, so a day left untouched is submitted
									// as Absent.
									rbn.setChecked(true);
								}
								
								rbn.setLayoutParams(dim2);
								rgp.addView(rbn);								
							}
							rPId++;	
							rAId++;
							//Add Layout(Hoz) to parent layout
							mAttendanceLayout.addView(lLLayout);
							
							//Add View line
							View view=new View(getActivity());
							// A 2-pixel light divider follows each row.
							LayoutParams dim3 = new LayoutParams(LayoutParams.MATCH_PARENT, 2, 0.0f);
							view.setLayoutParams(dim3);
							view.setBackgroundColor(Color.parseColor("#F2f2f2"));
							mAttendanceLayout.addView(view);
						}
					}
					
					//Add submit button
					LayoutParams dim = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0f);
					dim.gravity=Gravity.CENTER;
					dim.topMargin=10;
					Button lSubmit=new Button(getActivity());
					lSubmit.setGravity(Gravity.CENTER);
					lSubmit.setLayoutParams(dim);
					lSubmit.setPadding(20, 5, 20, 5);
					lSubmit.setBackgroundResource(R.drawable.button_boarder);
					lSubmit.setText("Submit");
					lSubmit.setTextColor(Color.WHITE);
					mAttendanceLayout.addView(lSubmit);
					
					
					// Submit asks for confirmation; on YES with a network the XML is built from
					// the current radio states and sent, and without a network the dialog just
					// closes with no message.
					lSubmit.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						    builder.setMessage("Are you sure you want to mark attendance?");

						    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int id) {
						        	if(Utility.isConnectingToInternet(getActivity()))
						        	{
							        	new AsyncMarkMyAttandance().execute(createXML());
						        		
						        	}
						        	
						            dialog.dismiss();
						        }
						    });
						    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int id) {
						            dialog.dismiss();
						        }
						    });

						    AlertDialog alert = builder.create();
						    alert.show();
						}						
					});
				}
				else
				{
					//Return to HomeScreen
					Toast.makeText(getActivity(), "Attendance already marked.", 400000).show();
					openHomeScreen();
				}
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		
		
		//Creating XML for mark attendance bulk asmx service
		private String createXML() {
			// The login id is read from the application at submit time and stays empty if the
			// application object is null.
			JLLApplication lApp = (JLLApplication) getActivity().getApplication();
			String lUserId="";
			
			if(lApp !=null)
			{
				lUserId=lApp.getUserIdStr();
			}
			int rPId=20000;
			int rAId=30000;
			RadioButton lPresentBtn;
			RadioButton lAbsentBtn;
			// The result is one root element wrapping one ATTENDENCE element per non-null date,
			// e.g. <MarkAttendance> <ATTENDENCE Login_id='u1' Date='...' Type='Present'
			// /></MarkAttendance>.
			String lXML="<MarkAttendance>";
			
			if(mDisplayedDates!=null && mDisplayedDates.length>0)
			{
				for(int i=0;i<mDisplayedDates.length;i++)
				{
					if(mDisplayedDates[i] !=null)
					{
						// These ids repeat the numbering from createDynamicLayout, so the i-th
						// non-null date maps to the row that was built for it.
						int lPresentId=rPId;
						int lAbsentId=rAId;
						
						//Get PResent Rdo button value
						lPresentBtn=(RadioButton)this.myView.findViewById(lPresentId);
						lAbsentBtn=(RadioButton)this.myView.findViewById(lAbsentId);
						// Present is sent only when its button is checked. Otherwise, if the
						// Absent button exists, the day is sent as Absent whatever its state, and
						// if neither button is found the date is left out.
						if(lPresentBtn !=null && lPresentBtn.isChecked())
						{
							//Present Date is Checked
							lXML+=" <ATTENDENCE Login_id='"+lUserId+"' Date='"+mDisplayedDates[i]+"' Type='Present' />";
						}
						else if(lAbsentBtn !=null)
						{
							lXML+=" <ATTENDENCE Login_id='"+lUserId+"' Date='"+mDisplayedDates[i]+"' Type='Absent' />";
						}
						
						rPId++;
						rAId++;
					}				
				}
			}
			
			//Append end tag
			lXML+="</MarkAttendance>";
			
			
			return lXML;
		}

		/*
		 * AsynTask to call and parse webservice for attandance record
		 */
		private class AsyncMyAttandance extends AsyncTask<String, Void, String>{
			/**
			 * The dialog is created with the activity that is current when the task object is
			 * made, before execute runs.
			 */
			ProgressDialog mDialog = new ProgressDialog(getActivity());

			@Override
			protected void onPreExecute() 
			{
				if (mDialog != null) 
				{
					mDialog.setMessage("please wait.");
					mDialog.setCanceledOnTouchOutside(false);
					mDialog.show();
				}
			}

			@Override
			protected String doInBackground(String... param)
			{
				// A cancelled task returns null; any other run returns a string, which is empty if
				// the call failed.
				if (isCancelled())
				{
					return null;
				}				
		
				String SOAP_ACTION="";			
				String METHOD_NAME="",webResponse = "";	

				try
				{
					METHOD_NAME = "EmpAttendance";				
					if (METHOD_NAME.length() > 0) 
						SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;				

					if (SOAP_ACTION != "" && SOAP_ACTION.length() > 0) {

						// The SOAPAction header is the tempuri namespace followed by the method
						// name, and dotNet mode on the envelope matches that asmx service style.
						SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);	

						request.addProperty("User_ID", param[0]);
												
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.bodyOut = request;
						envelope.dotNet = true;
						envelope.setOutputSoapObject(request);						

						HttpTransportSE androidHttpTransport = new HttpTransportSE("https://attendance-panel.example/service.asmx");
						androidHttpTransport.debug = true;

						androidHttpTransport.call(SOAP_ACTION, envelope);
						// The reply is read as a single primitive whose text is an XML document;
						// the parse runs here on the background thread and only stores the last
						// attendance string.
						SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
						
						webResponse = response.toString();
						parseAndSetData(webResponse);
						
						Log.d("xml",webResponse);
					}
				} catch (IOException ex) {
					// Network failures close the dialog here and leave webResponse empty, which
					// onPostExecute treats as an error.
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
					ex.printStackTrace();
				} catch (Exception e) {					
					e.printStackTrace();
				}

				return webResponse;
			}	
			
			private void parseAndSetData(String lXML)
			{
				
				try
				{		
					// The reply text is parsed as a DOM from its UTF-8 bytes.
					InputStream stream = new ByteArrayInputStream(lXML.getBytes("Utf-8"));

					DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
					DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
					Document doc = dBuilder.parse(stream);
					
					Element element = doc.getDocumentElement();					
					element.normalize();
					
					// Every Return element is read; when several carry LAST_ATTENDANCE, the last
					// non-empty one wins.
					NodeList lReturnList = doc.getElementsByTagName("Return");
					
					if(lReturnList !=null)
					{	
						for (int i = 0; i < lReturnList.getLength(); i++) 
						{
							
							Node node = lReturnList.item(i);
							Element element2;
							if (node.getNodeType() == Node.ELEMENT_NODE) {
								element2 = (Element) node;
								
								String Last_Attandance = Utility.getValue("LAST_ATTENDANCE", element2);
								if(Last_Attandance !=null && Last_Attandance.length()>0)
								{
									// Only the first ten characters are kept, the yyyy-MM-dd part
									// that onPostExecute parses; a shorter value throws and is
									// caught below, leaving the field as it was.
									mLast_Attandance=Last_Attandance.substring(0, 10);
								}									
							}
						}
						
					}
					
				}catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
			
			@Override
			protected void onPostExecute(String result)
			{
				// The dialog is closed only for a non-null result, that is, when the task was not
				// cancelled.
				if (result != null) 
				{
					//Close progress dialog
					if (mDialog != null && mDialog.isShowing()) 
					{
						mDialog.dismiss();
						mDialog = null;
					}
				}
			
				// There are three outcomes. A stored last date narrows the seven days, and a
				// non-empty reply without one shows all seven. An empty reply from a failed call
				// shows an error and goes home.
				if(mLast_Attandance !=null && mLast_Attandance.length()>0)
				{
					DateFormat df = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
				  try {
					  System.out.print(mLast_Attandance);
					   // If parsing fails, mLast_Date keeps its previous value, null on a fresh
					   // fragment, so all seven days are offered.
					   mLast_Date=df.parse(mLast_Attandance);
					   System.out.print(mLast_Date);
					   
				   }catch (ParseException e) {
					      e.printStackTrace();
					      }		
				  
				 
				  getSevendays();
				}
				else if(result !=null && result.length()>0)
				{
					getSevendays();
				}
				else if(getActivity() != null)
				{
					Toast.makeText(getActivity(), "Oops, something went wrong!", Toast.LENGTH_LONG).show();
					openHomeScreen();
				}
			}
		}
	/*
	 * AsynTask to call and parse markattendance bulk webservice for attandance record
	 */
		private class AsyncMarkMyAttandance extends AsyncTask<String, Void, String>{
			ProgressDialog mDialog = new ProgressDialog(getActivity());

			@Override
			protected void onPreExecute() 
			{
				if (mDialog != null) 
				{
					mDialog.setMessage("please wait.");
					mDialog.setCanceledOnTouchOutside(false);
					mDialog.show();
				}
			}

			@Override
			protected String doInBackground(String... param)
			{
				if (isCancelled())
				{
					return null;
				}				
		
				String SOAP_ACTION="";			
				String METHOD_NAME="",webResponse = "";	

				try
				{					
					String lXMl= param[0];							
					// Sends the whole XML string as the single xmlstr property of
					// MarkAttendanceBulk, with the same endpoint and envelope setup as the lookup.
					METHOD_NAME = "MarkAttendanceBulk";					
					if (METHOD_NAME.length() > 0) 
						SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;				

					if (SOAP_ACTION != "" && SOAP_ACTION.length() > 0) {

						SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);						
						request.addProperty("xmlstr", lXMl);						
						
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.bodyOut = request;
						envelope.dotNet = true;
						envelope.setOutputSoapObject(request);						

						HttpTransportSE androidHttpTransport = new HttpTransportSE("https://attendance-panel.example/service.asmx");
						androidHttpTransport.debug = true;

						androidHttpTransport.call(SOAP_ACTION, envelope);
						SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
						
						webResponse = response.toString();
						
						Log.d("xml",webResponse);
					}
				} catch (IOException ex) {
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
					ex.printStackTrace();
				} catch (Exception e) {					
					e.printStackTrace();
				}

				return webResponse;
			}	
			
			@Override
			protected void onPostExecute(String result)
			{
				//Close progress dialog			
				if (result !=null && mDialog != null && mDialog.isShowing()) 
				{
					mDialog.dismiss();
					mDialog = null;
				}
				// A detached fragment gets no message and no navigation.
				if (getActivity() == null)
				{
					return;
				}
				
				// Any reply containing Success counts as saved and returns to the home screen.
				// Anything else, including an empty reply from a failed call, shows an error and
				// keeps the rows for another try.
				if(result!=null && result.contains("Success"))
				{
					//Mark successful and go to home screen
					Toast.makeText(getActivity(), "Attendance mark successfully", 400000).show();
					openHomeScreen();
				}
				else
				{
					Toast.makeText(getActivity(), "Oops, something went wrong!", Toast.LENGTH_LONG).show();
				}
			}
		}
		

		
	}
