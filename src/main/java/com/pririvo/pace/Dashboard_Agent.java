/*
 * Sets up the dashboard screen's custom header and navigation drawer, and on a fresh start chooses
 * which fragment fills the container. When a network is connected, a background SOAP call fetches
 * the user's last attendance record. The home fragment opens when that date is today, and the
 * attendance fragment opens otherwise. When offline, the home fragment opens directly. The
 * background task writes mLastAttandance and the header setup writes mCurrentDate; onPostExecute
 * compares the two. It runs on the main thread only after onCreate returns, so mCurrentDate is
 * always set by then.
 */
package com.pririvo.pace;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

public class Dashboard_Agent extends AppCompatActivity {
    Context mContext;
    RecyclerView recyclerView;
    RecyclerView.Adapter recyclerViewAdapter;

    Toolbar toolbar;
    String [] navTitles;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    TypedArray navIcons;
    /**
     * These static fields are reassigned on every setupToolbar call, so they point at the header
     * views of the most recently created dashboard.
     */
    public static Button sMenuButton, sBackButton;
    /**
     * Holds the user id during onCreate's task launch, then setupToolbar overwrites it with the
     * display name.
     */
    String mUserNameStr;
    public static TextView sOnlineOffline;
    ImageView sLogo;

    TextView mEmpName,mAlphabetImg;
    String mProfile;
    /**
     * First ten characters of the LAST_ATTENDANCE value; written on the background thread and read
     * in onPostExecute.
     */
    String mLastAttandance;
    /**
     * Today's date truncated to midnight in the default time zone, so it equals a parsed date-only
     * value for the same day.
     */
    Date mCurrentDate;
    Date mLastDate;


    /*
	 * This method decides whether device is online or offline
	 */
    private boolean isConnectingToInternet(Context lContext) {
        // Returns true as soon as any network reports CONNECTED; with no connectivity service or
        // no networks it returns false.
        ConnectivityManager connectivity = (ConnectivityManager) lContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_activity);
        // A null bundle means a fresh start. On recreation the fragment manager restores the shown
        // fragment, so the attendance check and sync broadcast are not repeated.
        if(savedInstanceState==null) {
            JLLApplication lApp = (JLLApplication) getApplicationContext();
            if (lApp != null) {
                mUserNameStr = lApp.getUserIdStr();
            }
            // Only the online path starts the web request; it passes the user id captured above
            // before setupToolbar replaces the field.
            boolean lIsOnline = isConnectingToInternet(this);
            if(lIsOnline) {
                new Dashboard_Agent.AsyncMyAttandance().execute(mUserNameStr);
            } else {
                openHomeScreen();
            }
            // The sync broadcast is sent on every fresh start, whether or not a network was found.
            Intent myIntent = new Intent(this, SyncReceiver.class);
            sendBroadcast(myIntent);
        }
        mContext = this;
        setupToolbar();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerMainActivity);
        // initializing titles and icons of drawer
        navTitles = getResources().getStringArray(R.array.navDrawerItems);
        navIcons = getResources().obtainTypedArray(R.array.navDrawerIcons);
        recyclerView.addItemDecoration(new MainMenuDividerItemDecoration(this));
        recyclerViewAdapter = new RecyclerViewAdapter(navTitles, navIcons, this);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only leaves the screen when the drawer is already
        // closed.
        if(drawerLayout!=null){
            if(drawerLayout.isDrawerOpen(Gravity.LEFT)){
                drawerLayout.closeDrawer(Gravity.LEFT);
            }else
                super.onBackPressed();
        }else
            super.onBackPressed();
    }

    /*
     * This will setup customized header in Actionbar of dashboard
    */
    void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Zero insets let the inflated custom header span the full toolbar width.
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        // Action bar
        ActionBar abar = getSupportActionBar();
        abar.setBackgroundDrawable(new ColorDrawable(Color
                .parseColor("#626468")));
        // Must run before any onPostExecute comparison; here it runs during onCreate, ahead of the
        // task's main-thread callback.
        setCurrentDate();
        View viewActionBar = getLayoutInflater().inflate(
                R.layout.toolbar, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        abar.setCustomView(viewActionBar, params);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // After these option calls, the last call leaves the custom view enabled, with title and
        // home hidden.
        getSupportActionBar().setDisplayOptions(0,
                ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        sMenuButton = (Button) viewActionBar.findViewById(R.id.menuiconBtn);
        sBackButton = (Button) viewActionBar.findViewById(R.id.backBtnHeader);
        sLogo = (ImageView) viewActionBar.findViewById(R.id.logo);
        sOnlineOffline = (TextView) viewActionBar.findViewById(R.id.online);

        sMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });

        sBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops the top fragment back-stack entry; nothing happens when the stack is empty.
                getSupportFragmentManager().popBackStack();
            }
        });

        sLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                Home_Screen_Fragment fragobjdash = new Home_Screen_Fragment();
                fragmentTransaction.replace(R.id.containerView, fragobjdash).commit();

            }
        });

        mEmpName = (TextView) viewActionBar.findViewById(R.id.EmpName);
        mAlphabetImg = (TextView) viewActionBar.findViewById(R.id.alphabetImage);
        JLLApplication lApp = (JLLApplication) getApplicationContext();
        if (lApp != null) {
            mProfile = lApp.getProfile();
            // Overwrites the user id with the display name shown in the header.
            mUserNameStr = lApp.getUserName();
        }
        if (mUserNameStr != null && mUserNameStr.length() > 0) {
            mEmpName.setText(mUserNameStr);
            // Initials are built only for names containing a space; a name without a space leaves
            // the initials view untouched.
            if (mUserNameStr.contains(" ")) {
                String[] lArr = mUserNameStr.split(" ");
                if (lArr != null && lArr.length == 2) {
                    // Two words give the first word's initial uppercased plus the second word's
                    // initial as typed, for example "ann lee" gives "Al". Three or more parts fall
                    // back to a single uppercased first letter.
                    String lAlphaName = lArr[0].trim().substring(0, 1).toUpperCase() + lArr[1].trim().substring(0, 1);
                    mAlphabetImg.setText(lAlphaName);
                } else {
                    mAlphabetImg.setText(mUserNameStr.trim().substring(0, 1).toUpperCase());
                }
            }
        }

    }

    private void setCurrentDate(){

        Calendar c = Calendar.getInstance();

        // Formatting and then parsing with a date-only pattern drops the time of day, so equals()
        // later compares calendar days.
        SimpleDateFormat lformat =  new SimpleDateFormat("yyyy-MM-dd");
        String date = lformat.format(c.getTime());

        try {
            mCurrentDate =  lformat.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
            // With a null date, onPostExecute opens no fragment when a last attendance was found.
            mCurrentDate=null;
        }
    }


    /**
     * replace() swaps out whatever fragment is in the container and does not add it to the back
     * stack.
     */
    private void openHomeScreen(){
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Home_Screen_Fragment fragobjdash = new Home_Screen_Fragment();
        fragmentTransaction.replace(R.id.containerView, fragobjdash).commit();
    }

    private void openAttendance(){
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        MyAttandance fragobjdash = new MyAttandance();
        fragmentTransaction.replace(R.id.containerView, fragobjdash).commit();
    }

    /**
     * This is an Async task to handle webservice call for Fetch MyAttandance information from webservice.
     *
     */
    private class AsyncMyAttandance extends AsyncTask<String, Void, String> {
        /**
         * Created when the task object is constructed in onCreate, so it belongs to this
         * activity's window.
         */
        ProgressDialog mDialog = new ProgressDialog(Dashboard_Agent.this);

        protected void onPreExecute() {
            if (mDialog != null ) {
                mDialog.setMessage("please wait.");
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... param) {
            // Stays empty when the call throws before a result is read; onPostExecute treats an
            // empty string as a failure.
            String response = "";
            if (isCancelled()) {
                // A cancelled task returns null, which keeps the dialog open in onPostExecute.
                return null;
            } else {
                // call webservice here
                try {
                    String NAMESPACE = "http://tempuri.org/";
                    String URL = "https://soap-panel.example/service.asmx";
                    String METHOD_NAME = "EmpAttendance";
                    String SOAP_ACTION = "";

                    if(METHOD_NAME!=null && METHOD_NAME.length()>0){
                        // The SOAP action is the namespace followed by the method name.
                        SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;
                    }

                    if (SOAP_ACTION != null && SOAP_ACTION != ""
                            && SOAP_ACTION.length() > 0) {
                        // Create request
                        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);


                        // User_ID
                        request.addProperty("User_ID", param[0]);

                        // Create envelope
                        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                                SoapEnvelope.VER11);
                        envelope.bodyOut = request;
                        envelope.dotNet = true;
                        // The request is set as the outgoing body twice; dotNet makes ksoap2
                        // serialize in the style .NET ASMX services expect.
                        envelope.setOutputSoapObject(request);

                        // Make HTTP call
                        HttpTransportSE androidHttpTransport = new HttpTransportSE(
                                URL);

                        // this is the actual part that will call the webservice
                        androidHttpTransport.debug = true;
                        androidHttpTransport.call(SOAP_ACTION, envelope);

                        // Get the SoapResult from the envelope body.
                        SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
                        response = result.toString();
                        // Parsing runs on the worker thread. AsyncTask makes its writes visible to
                        // onPostExecute on the main thread.
                        parseAndSetData(response);
                        Log.d("xml", response);
                    }
                }catch (IOException ex) {
                    if (mDialog != null && mDialog.isShowing())
                        mDialog.dismiss();
                    ex.printStackTrace();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return response;
        }

        /**
         * This method parses the webservice response and stores the date of the last attendance.
         *
         * @param lXML
         */
        private void parseAndSetData(String lXML) {
            try {
                // Encoded as UTF-8 bytes for the DOM parser.
                InputStream stream = new ByteArrayInputStream(lXML.getBytes("Utf-8"));
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory
                        .newInstance();
                // Entity references are kept as nodes instead of being replaced by their text.
                dbFactory.setExpandEntityReferences(false);
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                Document doc = dBuilder.parse(stream);
                Element element = doc.getDocumentElement();
                element.normalize();
                // Every Return element is checked, and each non-empty LAST_ATTENDANCE overwrites
                // the previous one, so the last one in document order wins.
                NodeList lReturnList = doc.getElementsByTagName("Return");
                if (lReturnList != null) {
                    for (int i = 0; i < lReturnList.getLength(); i++) {
                        Node node = lReturnList.item(i);
                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            Element element2 = (Element) node;
                            String LastAttandance = Utility.getValue("LAST_ATTENDANCE", element2);
                            if(LastAttandance!=null && LastAttandance.length()>0){
                                // Keeps the leading yyyy-MM-dd part of a longer timestamp so it
                                // parses with the date-only format used in onPostExecute.
                                mLastAttandance = LastAttandance.substring(0,10);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed only for a non-null result, that is, when the task was not
            // cancelled.
            if (result != null) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }

            // A date of today opens home and any other date opens attendance. If either date is
            // null or parsing fails, no fragment is opened here.
            if(mLastAttandance!=null && mLastAttandance.length()>0){
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                try {
                    mLastDate = df.parse(mLastAttandance);
                    if(mLastDate!=null && mCurrentDate!=null){
                        if(mCurrentDate.equals(mLastDate)){
                            openHomeScreen();
                        }else{
                            openAttendance();
                        }
                    }


                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if (result != null && result.length() > 0) {
                openAttendance();
            } else {
                // An empty response means the call failed or returned nothing, so a message is
                // shown and home opens.
                Toast.makeText(Dashboard_Agent.this, "Oops, something went wrong!", Toast.LENGTH_LONG).show();
                openHomeScreen();
            }
        }
    }

}
