/*
 * Runs one sync round against a SOAP web service each time the service is started, as long as
 * background data is allowed and some network is connected, and holds a partial wake lock while it
 * runs. The user id is read from the local database first. A pull request then returns lead
 * records, whose XML is parsed off the main thread and written to the local lead table. Before
 * that write, pending activity logs are pushed and queued documents uploaded when the offline-lead
 * check returns true. Three more requests then refresh the activity-type, project and
 * failure-reason lookup tables, and the last queued one stops the service. All tasks go through
 * AsyncTask.execute, and all database access happens on the main thread through the shared
 * mDataBase helper.
 */
package com.pririvo.pace;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.text.TextUtils;
import android.util.Log;

import com.pririvo.pace.model.Leads_Offline;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One instance serves every start, so fields such as mUserId, mLeadsOfflineListing, mDataBase and
 * the wake lock carry over from one sync round to the next.
 */
public class SyncService extends Service{

	/**
	 * Binding is not supported: returning a null binder means clients can only start this service,
	 * never bind to it.
	 */
	@Override
	public IBinder onBind(Intent lIntent) {
		return null;
	}
    
	NotificationManager mManager;
	Intent mIntent;
	/**
	 * Created lazily by whichever method needs it first and then reused. Every open and close on
	 * it happens on the main thread, in service callbacks or in onPostExecute, and never in
	 * doInBackground.
	 */
	DBHelperJLL mDataBase;
	/**
	 * mUserId is set by setUser before each round and sent as User_ID by every request. When the
	 * user table has no rows it keeps its previous value, or null.
	 */
	String mEmailId,mUserId;
	String mStartEndTime, mStartOpenTime, mStartMidTime,mLeadId;
	/**
	 * Filled on the background thread by parseandSetSyncData and read by syncData in
	 * onPostExecute, where AsyncTask makes those writes visible. If a parse fails before the list
	 * is created, the previous round's list is left in place.
	 */
	ArrayList<Leads_Offline> mLeadsOfflineListing;
	
	/**
	 * Rebuilt for each document row in postDocument, so it never holds more than one path at a
	 * time.
	 */
	ArrayList<String> uriList;
	private WakeLock mWakeLock;
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("Notification Service", "Service created...");
	}
	
	@Override
	public void onStart(Intent lIntent, int startId) {
		super.onStart(lIntent, startId);		
		// The intent is only recorded here; handleIntent takes it as an argument but never reads
		// it.
		mIntent = lIntent;
		handleIntent(lIntent);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(Intent lIntent, int flags, int startId) {
		// This override does not call super, whose default forwards to onStart, so each start
		// reaches handleIntent once through this path.
		handleIntent(lIntent);		
		// START_STICKY lets the system recreate the service after it is killed, possibly with a
		// null intent. That is harmless here because handleIntent ignores its argument and simply
		// begins a new round.
		return START_STICKY;
	}
	
	@Override	
	public void onDestroy() {	
		super.onDestroy();
		// Reached after stopSelf, either at once when there is no usable network or when the
		// failure-reason task finishes. Releasing here lets the device sleep again.
		mWakeLock.release();
	} 
	
	
	@SuppressWarnings("deprecation")
	private void handleIntent(Intent lIntent){
		PowerManager lPowerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);		
		// One lock for the service: a later start keeps it, and onDestroy releases it.
		if (mWakeLock == null)
			mWakeLock = lPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Pace");				

		// Wake locks are reference counted by default, so acquiring only when not held keeps the
		// count at one. A single release in onDestroy is then enough even after several starts.
		if ((mWakeLock != null) && (!mWakeLock.isHeld())){
			mWakeLock.acquire();
		}
		
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	
		// The deprecated background-data setting is checked first, then actual connectivity.
		// Failing either stops the service at once, and onDestroy then releases the lock just
		// taken.
		if(connectivity.getBackgroundDataSetting()) {
			if (isConnectingToInternet(getApplicationContext())){
				// setUser has to run before the task starts, because the pull request sends
				// mUserId exactly as it is read here. The empty string argument to execute is
				// never read by doInBackground.
				setUser();
				new AsyncForSyncData().execute("");
			}
			else {
				stopSelf();
			}
		} 
		else {
			stopSelf();
		}	
	}

	/**
	 * Returns true as soon as any network known to the manager reports CONNECTED. A missing
	 * manager or a null network array counts as offline.
	 */
	public static boolean isConnectingToInternet(Context lContext) {
		ConnectivityManager connectivity = (ConnectivityManager) lContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
	// **************************************** Asynch Tasks for Sync Data ********************************** //
		private class AsyncForSyncData extends AsyncTask<String, Void, String>{
			
			@Override
			protected void onPreExecute() {	}
			
			/**
			 * Runs off the main thread. It sends the MyDashboard request in PullData mode for
			 * mUserId and parses the reply right here, so only the database writes wait for
			 * onPostExecute. Network errors and a reply of the wrong type are printed and leave
			 * the returned string empty.
			 */
			@Override
			protected String doInBackground(String... mParam) {
				
				if(isCancelled()){

					return null;
				}
				else {

					String lXML = "";
					final String NAMESPACE = "http://tempuri.org/";
					final String METHOD_NAME = "MyDashboard";
					final String URL = "https://panel.crm.example/service.asmx";
					String lSOAPACTION = "";

					if (METHOD_NAME.length() > 0){
						// The SOAP action is the namespace with the method name appended, the form
						// ASMX-style services expect in the SOAPAction header.
						lSOAPACTION = NAMESPACE+METHOD_NAME;
					}

					if ((lSOAPACTION != "") && (lSOAPACTION.length() > 0)){
						try {

							SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

							/*
                             * Set Parameters for getting Response from Server.
                             */
							request.addProperty("User_ID", mUserId);
							request.addProperty("Mode", "PullData");

							SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
							envelope.bodyOut = request;
							// dotNet makes ksoap2 write the request body in the form .NET web
							// services expect.
							envelope.dotNet = true;
							envelope.setOutputSoapObject(request);
							HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
							// With debug on, the transport keeps the raw request and response
							// text.
							androidHttpTransport.debug = true;
							androidHttpTransport.call(lSOAPACTION, envelope);

							// The reply is expected as a single primitive holding an XML string.
							// Any other shape throws ClassCastException, which is caught below and
							// leaves lXML empty.
							SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

							/*
                             * Convert response to String container
                             */
							lXML = response.toString();
							// Parsed here on the background thread, unlike the lookup tasks, which
							// parse in onPostExecute on the main thread.
							parseandSetSyncData(lXML);
						} 
						catch (IOException e) {
							e.printStackTrace();
						} 
						catch (Exception e) {
							/*
                             * If any Exception occurs in parsing the
                             * response.
                             */
							e.printStackTrace();
						}
					}
					// Empty after any failure. onPostExecute ignores this value and runs syncData
					// regardless, using whatever list the parse left behind.
					return lXML;
				}
			}
			
			@Override
			protected void onPostExecute(String result) {
				// syncData runs first, so the activity-log tasks it may queue sit ahead of the
				// three lookup tasks queued below.
				syncData();
			
               	// Each lookup task gets the user id and a Mode value naming the list to fetch from
               	// MobileOtherData. AsyncForReason is queued last because it ends the round.
               	String[] param = { mUserId, "activitytype" };	            
    			(new AsyncForLeadActivity()).execute(param);	            
                
                String[] param1 = { mUserId, "project" };  
                (new AsyncForProject()).execute(param1);
                
               	String[] param2 = { mUserId, "leadfailreason" };		            
    			(new AsyncForReason()).execute(param2);	      
			}
			
			/**
			 * Runs on the main thread. When ifLeadsOfflineEmpty returns true, it first queues the
			 * stored activity logs, uploads queued documents and clears the local lead table. In
			 * every case it then inserts whatever leads this round's pull parsed.
			 */
			private void syncData(){
				if(mDataBase == null)
	                mDataBase = new DBHelperJLL(getApplicationContext());
				
	            if (mDataBase.ifLeadsOfflineEmpty()) {	
	        	    // saveLogActivity only queues upload tasks. Their replies arrive later, after
	        	    // this method has returned.
	        	    saveLogActivity();
	        	    postDocument();	        	    
	                 
		            try {
		            	mDataBase.open();
		            }
		            catch (Exception e) {	}	
		            
		            // The lead table is cleared only in this branch. Otherwise the parsed leads
		            // are inserted without any clearing step.
		            mDataBase.deleteLeadsOffline();
		            mDataBase.close();
	            }
	            
	            try {
	            	mDataBase.open();
	            }
	            catch (Exception e) {	}
	                
		        // The list is null when no parse in this service instance got as far as creating
		        // it. It is empty when the reply held no Return elements, in which case nothing is
		        // inserted.
		        if ((mLeadsOfflineListing != null) && (!mLeadsOfflineListing.isEmpty())) {
		           
		        	for (int i=0; i<mLeadsOfflineListing.size(); i++) {
		            
		        		Leads_Offline lLeadOffline = mLeadsOfflineListing.get(i);
		        		
		        		if (lLeadOffline != null) {
		            		
		        			// Arguments follow the insertLeadsOffline signature, not the order the
		        			// fields were parsed in; for example, area is passed before location
		        			// here.
		        			mDataBase.insertLeadsOffline(lLeadOffline.getLeadId(), lLeadOffline.getBuyrID(),
			                		             lLeadOffline.getName(), lLeadOffline.getMobile(), lLeadOffline.getLead_Type(),
			                		             lLeadOffline.getLead_Source(), lLeadOffline.getLead_Budget(), lLeadOffline.getArea(), lLeadOffline.getLeadLocation(),
			                		             lLeadOffline.getLeadWk(), lLeadOffline.getLeadActivityDate(), lLeadOffline.getLeadActivityType(), lLeadOffline.getLeadActivityID(),
			                		             lLeadOffline.getLeadNextActivityID(), lLeadOffline.getLeadNextActivityDate(), lLeadOffline.getLeadNextActivityType(),
			                		             lLeadOffline.getLeadClosure(), lLeadOffline.getlTimeStamp(), lLeadOffline.getEmail());
		        		}
		            }
		        
		        	mDataBase.close();		        	
			    }	        	
	        }
			
			/**
			 * Parses the reply as UTF-8 XML and turns each Return element into one Leads_Offline,
			 * reading every field from the child tag of that name through Utility.getValue. Any
			 * exception is swallowed, so an empty or malformed reply leaves the list as it was,
			 * and a failure mid-loop keeps only the records built before it.
			 */
			private void parseandSetSyncData(String lXML){
				
				try {
					InputStream lIs = new ByteArrayInputStream(lXML.getBytes("Utf-8"));
					DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
					// Entity references are left unexpanded in the parsed tree.
					dbFactory.setExpandEntityReferences(false);
					DocumentBuilder db = dbFactory.newDocumentBuilder();
					org.w3c.dom.Document lDocument = db.parse(lIs);
					org.w3c.dom.Element lElement = lDocument.getDocumentElement();
					// normalize merges adjacent text nodes, so each child's value is read as a
					// single text node.
					lElement.normalize();
					
					// Tag names are matched at any depth below the root, so every Return element
					// in the reply becomes one record.
					NodeList lReturnList = lDocument.getElementsByTagName("Return");
					
					if (lReturnList != null) {
		                
						// Replaced only once the XML has parsed, so a reply without any Return
						// elements yields an empty list rather than the previous round's list.
						mLeadsOfflineListing = new ArrayList<Leads_Offline>();
											   
						for(int i = 0; i < lReturnList.getLength(); i++){
					                
		            		Leads_Offline lLeadsOffilne = new Leads_Offline();		
		            		
		            		Node lNode = lReturnList.item(i);

		            		if (lNode.getNodeType() == Node.ELEMENT_NODE){
		            			Element lElement2 = (Element) lNode;
		                		
		            			if (lElement2 != null) {
		                		
		            				String lLeadId = Utility.getValue("LEAD_ID", lElement2);
		            				// The ID child becomes the buyer id, a separate value from
		            				// LEAD_ID.
		            				String lBuyetId = Utility.getValue("ID", lElement2);
		            				String lName = Utility.getValue("NAME", lElement2);
		            				String lMobile = Utility.getValue("MOBILE", lElement2);
		            				String lEmailId = Utility.getValue("EMAIL_ID", lElement2);
		            				String lLeadType = Utility.getValue("LEAD_TYPE", lElement2);
		            				String lLeadSource = Utility.getValue("LEAD_SOURCE", lElement2);
		            				String lBudget = Utility.getValue("BUDGET", lElement2);
		            				String lLocation = Utility.getValue("LOCATION", lElement2);
		            				String lWk = Utility.getValue("WK", lElement2);
		            				String lActivityDate = Utility.getValue("ACTIVITY_DATE", lElement2);
		            				String lActivityId = Utility.getValue("ACTIVITY_ID", lElement2);
		            				String lActivityType = Utility.getValue("ACTIVITY_TYPE", lElement2);
		            				String lClosure = Utility.getValue("CLOSURE", lElement2);
		            				String lArea = Utility.getValue("AREA", lElement2);
		            				
		            				String lNextActivityDate = Utility.getValue("NEXT_ACTIVITY_DATE", lElement2);
		            				String lNextActivityId = Utility.getValue("NEXT_ACTIVITY_ID", lElement2);
		            				String lNextActivityType = Utility.getValue("NEXT_ACTIVITY_TYPE", lElement2);
		            				String lTimeStamp = Utility.getValue("TIMESTAMP", lElement2);
		            				
		                		    lLeadsOffilne.setLeadId(lLeadId);
		                		    lLeadsOffilne.setBuyrID(lBuyetId);
		                		    lLeadsOffilne.setName(lName);
		                		    lLeadsOffilne.setMobile(lMobile);
		                		    lLeadsOffilne.setEmail(lEmailId);
		                		    lLeadsOffilne.setLead_Type(lLeadType);
		                		    lLeadsOffilne.setLead_Source(lLeadSource);
		                		    lLeadsOffilne.setLead_Budget(lBudget);
		                		    lLeadsOffilne.setLeadLocation(lLocation);
		                		    lLeadsOffilne.setLeadWk(lWk);
		                		    lLeadsOffilne.setArea(lArea);
		                		    lLeadsOffilne.setLeadActivityDate(lActivityDate);
		                		    lLeadsOffilne.setLeadActivityID(lActivityId);
		                		    lLeadsOffilne.setLeadActivityType(lActivityType);
		                		    lLeadsOffilne.setLeadClosure(lClosure);
		                		    
		                		    lLeadsOffilne.setLeadNextActivityDate(lNextActivityDate);
		                		    lLeadsOffilne.setLeadNextActivityID(lNextActivityId);
		                		    lLeadsOffilne.setLeadNextActivityType(lNextActivityType);
		                		    
		                		    lLeadsOffilne.setlTimeStamp(lTimeStamp); 
		                		    
		                		    mLeadsOfflineListing.add(lLeadsOffilne);	
		            			}	            			           			
		            		}			            		
		            	}		                
		            }
				}catch(Exception e){}
			}			
		}
		
		
		
		// ************************* Asyntask for Project *******************************************//
		private class AsyncForProject extends AsyncTask<String, Void, String>{

			
			@Override
			protected void onPreExecute() {
			}
			
			/**
			 * Calls MobileOtherData with mParam[0] as User_ID and mParam[1] as Mode, here the
			 * project list. It returns the reply XML, or an empty string when the call or the cast
			 * fails.
			 */
			@Override
			protected String doInBackground(String... mParam) {
				if(isCancelled()){
					
					return null;
				}
				else
				{					
					String lXML = "";
					final String NAMESPACE = "http://tempuri.org/";
					final String METHOD_NAME = "MobileOtherData";
					final String URL = "https://panel.crm.example/service.asmx";
					String lSOAPACTION = "";

					if (METHOD_NAME.length() > 0){
						lSOAPACTION = NAMESPACE+METHOD_NAME;
					}

					if ((lSOAPACTION != "") && (lSOAPACTION.length() > 0)){
						try {

							SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

							/*
		                     * Set Parameters for getting Response from Server.
		                     */
							request.addProperty("User_ID", mParam[0]);
							request.addProperty("Mode", mParam[1]);

							SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
							envelope.bodyOut = request;
							envelope.dotNet = true;
							envelope.setOutputSoapObject(request);
							HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
							androidHttpTransport.debug = true;
							androidHttpTransport.call(lSOAPACTION, envelope);

							SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

							/*
		                     * Convert response to String container
		                     */
							lXML = response.toString();
								
						} 
						catch (IOException e) {
							e.printStackTrace();
						} 
						catch (Exception e) {
							/*
		                     * If any Exception occurs in parsing the
		                     * response.
		                     */
							e.printStackTrace();
						}
					}
					
					return lXML;
					
				}
			}

			@Override
			protected void onPostExecute(String result) {
				
				// Parsing and all database writes for projects happen here on the main thread.
				parseAndSetProject(result);
				
			}			
			/**
			 * The project table is cleared only after the reply parses, so an empty or failed
			 * reply throws first and keeps the old projects. Each Return element then adds one row
			 * built from PROJECT_ID and PROJECT_NAME. A row that fails to insert is skipped and
			 * the rest still go in.
			 */
			private void parseAndSetProject(String lXML){
				
				try {				
					
					InputStream lIs = new ByteArrayInputStream(lXML.getBytes("Utf-8"));
					DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
					dbFactory.setExpandEntityReferences(false);
					DocumentBuilder db = dbFactory.newDocumentBuilder();
					org.w3c.dom.Document lDocument = db.parse(lIs);
					org.w3c.dom.Element lElement = lDocument.getDocumentElement();
					lElement.normalize();
					
					NodeList lReturnList = lDocument.getElementsByTagName("Return");
					
					if (lReturnList != null) {
					
		               if(mDataBase == null)
		 	                mDataBase = new DBHelperJLL(getApplicationContext());
		 	           
		               // The table is cleared before any insert, so a valid reply with zero Return
		               // elements leaves it empty.
		               mDataBase.open();
		               mDataBase.deleteProject();
		               mDataBase.close();
		               
						for(int i = 0; i < lReturnList.getLength(); i++){
		           
		            		
		            		Node lNode = lReturnList.item(i);
		
		            		if (lNode.getNodeType() == Node.ELEMENT_NODE){
		            			Element lElement2 = (Element) lNode;
		                		
		            			if (lElement2 != null){
		                		    try {

		                		    	if(mDataBase == null)
		                			            mDataBase = new DBHelperJLL(getApplicationContext()); 		                		    	
		                		    	
		                		    	// The database is opened and closed around each single
		                		    	// insert.
		                		    	mDataBase.open();	                		    	
		                		    	mDataBase.insertProject(Utility.getValue("PROJECT_ID", lElement2), Utility.getValue("PROJECT_NAME", lElement2));
		                		    	mDataBase.close();
		                		    } 
		            			    catch (Exception e ){
		            			
		            			    }
		            			}
		            		}			            		
		            	}		                 				
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}		
			}			
		}
		
		// ******************Asyntask for Reason Failed*******************************************//
		
				private class AsyncForReason extends AsyncTask<String, Void, String>{

					
					@Override
					protected void onPreExecute() {
					}
					
					@Override
					protected String doInBackground(String... mParam) {
						
						if(isCancelled()){
							
							return null;
						}
						else
						{
							String lXML = "";
							final String NAMESPACE = "http://tempuri.org/";
							final String METHOD_NAME = "MobileOtherData";
							final String URL = "https://panel.crm.example/service.asmx";
							String lSOAPACTION = "";

							if (METHOD_NAME.length() > 0){
								lSOAPACTION = NAMESPACE+METHOD_NAME;
							}

							if ((lSOAPACTION != "") && (lSOAPACTION.length() > 0)){
								try {

									SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

									/*
				                     * Set Parameters for getting Response from Server.
				                     */
									request.addProperty("User_ID", mParam[0]);
									request.addProperty("Mode", mParam[1]);

									SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
									envelope.bodyOut = request;
									envelope.dotNet = true;
									envelope.setOutputSoapObject(request);
									HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
									androidHttpTransport.debug = true;
									androidHttpTransport.call(lSOAPACTION, envelope);

									SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

									/*
				                     * Convert response to String container
				                     */
									lXML = response.toString();
										
								} 
								catch (IOException e) {
									e.printStackTrace();
								} 
								catch (Exception e) {
									/*
				                     * If any Exception occurs in parsing the
				                     * response.
				                     */
									e.printStackTrace();
								}
							}
							
							return lXML;
						}
					}

					@Override
					protected void onPostExecute(String result) {
						
						// Parsing and writes happen on the main thread before the service is
						// stopped, so the reason table is refreshed before onDestroy runs.
						parseAndSetReason(result);
						// The sync's tasks run one after another and this one is queued last, so the
						// sync ends here; onDestroy then releases the wake lock.
						stopSelf();
					}			
					/**
					 * The reason table is cleared only once the reply parses, so a failed or empty
					 * reply keeps the old reasons. Each Return element adds one row of STATUS_ID
					 * and STATUS_DESC, and a failing row is skipped without stopping the rest.
					 */
					private void parseAndSetReason(String lXML){
						
						try {				
							
							InputStream lIs = new ByteArrayInputStream(lXML.getBytes("Utf-8"));
							DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
							dbFactory.setExpandEntityReferences(false);
							DocumentBuilder db = dbFactory.newDocumentBuilder();
							org.w3c.dom.Document lDocument = db.parse(lIs);
							org.w3c.dom.Element lElement = lDocument.getDocumentElement();
							lElement.normalize();
							
							NodeList lReturnList = lDocument.getElementsByTagName("Return");
							
							if (lReturnList != null) {
							
				               if(mDataBase == null)
				 	                mDataBase = new DBHelperJLL(getApplicationContext());
				 	           
				               mDataBase.open();
				               mDataBase.deleteReason();
				               mDataBase.close();
				               
								for(int i = 0; i < lReturnList.getLength(); i++){
				           
				            		
				            		Node lNode = lReturnList.item(i);
				
				            		if (lNode.getNodeType() == Node.ELEMENT_NODE){
				            			Element lElement2 = (Element) lNode;
				                		
				            			if (lElement2 != null){
				                		    try {
				                		    	
				                		    	if(mDataBase == null)
				                			            mDataBase = new DBHelperJLL(getApplicationContext());		
				                		    	
				                		    	mDataBase.open();
				                		    	mDataBase.insertFailReason(Utility.getValue("STATUS_ID", lElement2), Utility.getValue("STATUS_DESC", lElement2));	                
				                		    	mDataBase.close();
				                		    	
				                		    } 
				            			    catch (Exception e ){
				            			  
				            			    }
				            			}
				            		}			            		
				            	}		                 				
							}
						}
						catch (Exception e) {
							e.printStackTrace();
						}		
					}			
				}
		
		// *********************** Async Task for Activity Types ************************** //
		
		private class AsyncForLeadActivity extends AsyncTask<String, Void, String>{

			@Override
			protected void onPreExecute() {
			}
			
			@Override
			protected String doInBackground(String... mParam){

				if(isCancelled()){
					
					return null;
				}
				else {
					String lXML = "";
					final String NAMESPACE = "http://tempuri.org/";
					final String METHOD_NAME = "MobileOtherData";
					final String URL = "https://panel.crm.example/service.asmx";
					String lSOAPACTION = "";

					if (METHOD_NAME.length() > 0){
						lSOAPACTION = NAMESPACE+METHOD_NAME;
					}

					if ((lSOAPACTION != "") && (lSOAPACTION.length() > 0)){
						try {

							SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

							/*
                             * Set Parameters for getting Response from Server.
                             */
							request.addProperty("User_ID", mParam[0]);
							request.addProperty("Mode", mParam[1]);

							SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
							envelope.bodyOut = request;
							envelope.dotNet = true;
							envelope.setOutputSoapObject(request);
							HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
							androidHttpTransport.debug = true;
							androidHttpTransport.call(lSOAPACTION, envelope);

							SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

							/*
                             * Convert response to String container
                             */
							lXML = response.toString();
								
						} 
						catch (IOException e) {
							e.printStackTrace();
						} 
						catch (Exception e) {
							/*
                             * If any Exception occurs in parsing the
                             * response.
                             */
							e.printStackTrace();
						}
					}
					
					return lXML;
				}
			}
			@Override
            protected void onPostExecute(String lXML) {
                parseAndSetActivity(lXML);
            }				
            
            /**
             * Clears the activity list only after the reply parses, then inserts ACTIVITY_ID and
             * ACTIVITY_TYPE for each Return element. Unlike the project and reason parsers, a
             * failing insert is not caught per row: it ends the loop through the outer catch and
             * keeps only the rows inserted before it.
             */
            private void parseAndSetActivity(String lXML ){
            	
            	try {      
            		
	            	InputStream lIs = new ByteArrayInputStream(lXML.getBytes("Utf-8"));
	                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
	                dbFactory.setExpandEntityReferences(false);
	                DocumentBuilder db = dbFactory.newDocumentBuilder();
	                org.w3c.dom.Document lDocument = db.parse(lIs);
	                org.w3c.dom.Element lElement = lDocument.getDocumentElement();
	                
	                lElement.normalize();
	                
	                NodeList lReturnList = lDocument.getElementsByTagName("Return");
	                
	                if (lReturnList != null) {
	                
	                   if(mDataBase == null)
		                    mDataBase = new DBHelperJLL(getApplicationContext());
		               
		               mDataBase.open();
		               mDataBase.deleteActivityList();
		               mDataBase.close();
		               
	                   for(int i = 0; i < lReturnList.getLength(); i++){
	           
	                       Node lNode = lReturnList.item(i);
	
	                       if (lNode.getNodeType() == Node.ELEMENT_NODE){
	                           Element lElement2 = (Element) lNode;
	                		
	                           if (lElement2 != null){
	                		
	                        	   if(mDataBase == null)
	                	                mDataBase = new DBHelperJLL(getApplicationContext());
	                        	   
	                        	   mDataBase.open();
	                        	   mDataBase.insertActivity(Utility.getValue("ACTIVITY_ID", lElement2), Utility.getValue("ACTIVITY_TYPE", lElement2));
	                        	   mDataBase.close();
	                           }
	                       }
	                   }
	                }
                }
                catch (Exception e){
                	e.printStackTrace();
                } 
            }   
		}
		
		// ************************************** Asyntask To Save the Log Activity *************************** //
		
		private class AsyncForSaveLogActivity extends AsyncTask<String, Void, String>{

			// Lead id sent by this task, so the matching local record is removed
			private String mTaskLeadId;
			
			@Override
			protected void onPreExecute() {
			}
			
			@Override
			protected String doInBackground(String... mParam) {
				
				if(isCancelled()){
					
					return null;
				}
				else
				{
					
					String lXML = "";
					final String NAMESPACE = "http://tempuri.org/";
					final String METHOD_NAME = "LogActivity";
					final String URL = "https://panel.crm.example/service.asmx";
					String lSOAPACTION = "";

					if (METHOD_NAME.length() > 0){
						lSOAPACTION = NAMESPACE+METHOD_NAME;
					}

					if ((lSOAPACTION != "") && (lSOAPACTION.length() > 0)){
						try {

							SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

							/*
		                     * Set Parameters for getting Response from Server.
		                     */
							
							request.addProperty("User_ID", mParam[0]);
							request.addProperty("ID", mParam[1]);
							// Type packs three values into one field. For example, type Call,
							// reason id 4 and same-month flag 1 become Call^4$1.
							request.addProperty("Type", mParam[2]+"^"+mParam[10]+"$"+mParam[9]);
							
							request.addProperty("Activity", mParam[3]);
							request.addProperty("ActivityDate", mParam[4]);
							request.addProperty("NextActivity", mParam[5]);
							request.addProperty("NextActivityDate", mParam[6]);
							request.addProperty("ProjectId", mParam[7]);
							request.addProperty("Comments", mParam[8]);
							// mLeadId is a service field overwritten by every queued task, so it
							// only holds the last id sent. onPostExecute relies on the task's own
							// copy instead.
							mLeadId = mParam[1];
							mTaskLeadId = mParam[1];

							SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
							envelope.bodyOut = request;
							envelope.dotNet = true;
							envelope.setOutputSoapObject(request);
							HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
							androidHttpTransport.debug = true;
							androidHttpTransport.call(lSOAPACTION, envelope);

							SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

							/*
		                     * Convert response to String container
		                     */
							lXML = response.toString();
								
						} 
						catch (IOException e) {
							e.printStackTrace();
						} 
						catch (Exception e) {
							/*
		                     * If any Exception occurs in parsing the
		                     * response.
		                     */
							e.printStackTrace();
						}
					}								
				
					return lXML;
				}
			}
				
            @Override
            protected void onPostExecute(String lXML) {
            	// Only a reply containing Success removes the local record. An empty reply after a
            	// failed call, or any other text, keeps the activity for the next round.
            	if (lXML != null && lXML.contains("Success")) {
            		if(mDataBase == null)
	                    mDataBase = new DBHelperJLL(getApplicationContext());

            	    try {
		            	mDataBase.open();
		            }
		            catch (Exception e) {	}	            
                    
                    // Skipped when the stored lead id was null or empty; the delete is keyed by
                    // the current mUserId and this task's lead id.
                    if (!TextUtils.isEmpty(mTaskLeadId)) 
                    	mDataBase.deleteActivity(mUserId, mTaskLeadId);    
                    
                    mDataBase.close();
                    
                    // Every successful log resets these shared Constants fields to null.
                    Constants.sPath = null;
        	        Constants.sUriList = null;
        	        Constants.sCurrentPhotoPath = null;
        	        Constants.sUserActivity = null;
        	        Constants.sUserActivityDate = null;
        	    }
            } 
		}
		
		/**
		 * Reads the stored user rows and keeps the User_Id of the last row. With no rows, mUserId
		 * keeps its previous value. Any exception, such as a missing User_Id column, is printed,
		 * and the round continues with the current mUserId.
		 */
		private void setUser(){
			
			try {			
					
		            if(mDataBase == null)
		                mDataBase = new DBHelperJLL(getApplicationContext());
		            mDataBase.open();
		         
		            Cursor lCursor = mDataBase.getUser();
		    
		            if (lCursor == null) {
		            	mDataBase.close();
		            }
		            else {
		            
		            	int nUserId = lCursor.getColumnIndexOrThrow("User_Id");
		            	
		            	if (lCursor.moveToFirst()){		            		
		            	
		            		do {		            			
		            			mUserId = lCursor.getString(nUserId);
		            		} while (lCursor.moveToNext());
		            	
		            	}
		            	
		            	lCursor.close();
		            }
				} catch (Exception e) {
					e.printStackTrace();
				}			
		}
		
		
		/**
		 * Queues one AsyncForSaveLogActivity for each stored activity row of mUserId. Each task
		 * removes its own row later, and only on a successful reply. If any expected column is
		 * missing, the lookup throws before any task is queued and nothing is sent.
		 */
		private void saveLogActivity() {	
			
			try {					
					if(mDataBase == null)
		                mDataBase = new DBHelperJLL(getApplicationContext());
		            mDataBase.open();
		            
		            Cursor lCursor = mDataBase.fetchActivity(mUserId);
		    
		            if (lCursor == null) {
		            	mDataBase.close();
		            }
		            else {
		            		
		            	int nLeadId = lCursor.getColumnIndexOrThrow("ID");	            	
		            	int nType = lCursor.getColumnIndexOrThrow("Type");
		            	int nActivity = lCursor.getColumnIndexOrThrow("Activity");
		            	int nActivityDate = lCursor.getColumnIndexOrThrow("Activity_Date");
		            	int nNextActivity = lCursor.getColumnIndexOrThrow("Next_Activity");
		            	int nNextActivityDate = lCursor.getColumnIndexOrThrow("Next_Activity_Date");
		            	
		            	int nProjectId = lCursor.getColumnIndexOrThrow("ProjectId");
		            	int nComments = lCursor.getColumnIndexOrThrow("Comments");
		            	int nSameMonth = lCursor.getColumnIndexOrThrow("Same_Month");
		            	int nReasonId = lCursor.getColumnIndexOrThrow("Reason_Id");
		            	
		            	
		            	
		            	if (lCursor.moveToFirst()) {
		            		
		            		do {
		            			
		            			String lLeadId = lCursor.getString(nLeadId);
		            			String lType = lCursor.getString(nType);
			            		String lActivity = lCursor.getString(nActivity);
			            		String lActivityDate = lCursor.getString(nActivityDate);
			            		String lNextActivity = lCursor.getString(nNextActivity);
			            		String lNextActivityDate  = lCursor.getString(nNextActivityDate);
			            		
			            		String lProjectId = lCursor.getString(nProjectId);
			            		String lComments = lCursor.getString(nComments);
			            		String lSameMonth = lCursor.getString(nSameMonth);
			            		String lReasonId = lCursor.getString(nReasonId);
			            		
			            		// Index order matters: position 9 is Same_Month and 10 is
			            		// Reason_Id, which doInBackground packs into the Type property.
			            		String[] param = { 	mUserId, lLeadId, lType, lActivity, lActivityDate,
			            						lNextActivity, lNextActivityDate, lProjectId, lComments,lSameMonth,lReasonId };
			            		
			            		

				    			(new AsyncForSaveLogActivity()).execute(param);				            							            			
		            		} while (lCursor.moveToNext());
		            	
		            	}
		            	
		            	lCursor.close();
		            }
				} 
				catch (Exception e) {
					e.printStackTrace();
				}			
		}
			
		
		/**
		 * Uploads each queued file with Send_Now on the calling thread, which from syncData is the
		 * main thread. Only after every row has gone through is the queue cleared. Each row gives
		 * one lead id and one stored path, optionally followed by a document type.
		 */
		private void postDocument() { 

			if(mDataBase == null)
				mDataBase = new DBHelperJLL(getApplicationContext());
	        try{
	            mDataBase.open();
	        }
	        catch (Exception e) {
	        }  	

			Cursor cursor = mDataBase.fetchActivityURL();
			if (cursor == null) {
				mDataBase.close();

			} else {
				try {

					int LeadId = cursor.getColumnIndexOrThrow("LeadId");
					int url = cursor.getColumnIndexOrThrow("url");

					if (cursor.moveToFirst()) {

						do {

							uriList = new ArrayList<String>();

							String lid = cursor.getString(LeadId);
							String urlpath = cursor.getString(url);
							uriList.add(urlpath);

							if (!uriList.isEmpty()) {

								for (int i = 0; i < uriList.size(); i++) {

									String lTypeOfDoc = "";

									String lURL = uriList.get(i);

									// Stored entries may carry the document type as "path~type"
									if (lURL != null) {
										if (lURL.contains("~")) {

											// For photo.jpg~2 the path becomes photo.jpg and the
											// type 2. For photo.jpg~ the split drops the trailing
											// empty part, so the type stays empty.
											String str[] = lURL.split("~");

											if (str != null) {
												if (str.length > 0) {
													if (str.length > 1)
														lTypeOfDoc = str[1];
													lURL = str[0];
												}
											}
										}
									}
									// Opening fails when no file exists at the path, for example
									// an entry that starts with ~. That throws into the catch
									// below and aborts the whole loop.
									FileInputStream fstrm = new FileInputStream(
											lURL);									
									// The upload gets the plain path, the row's lead id and the
									// document type, which is empty when none was stored.
									HttoFileUpload hfu = new HttoFileUpload(lURL,getApplicationContext(), lid, lTypeOfDoc);
		
									hfu.Send_Now(fstrm);
									
									fstrm.close();}
								
							}
							

						} while (cursor.moveToNext());
					}
					cursor.close();
				} catch (Exception ex) {

					ex.printStackTrace();
					// A document that could not be sent keeps every queued one for the next sync.
					cursor.close();
					mDataBase.close();
					return;
				}

				try {
					if (mDataBase == null)
						mDataBase = new DBHelperJLL(getApplicationContext());
					
			        try{
			            mDataBase.open();
			        }
			        catch (Exception e) {
			        } 
					
					// Reached only when every row was sent without an exception. deleteURL is
					// called once, with no row argument, after all rows were handled.
					mDataBase.deleteURL();	         
					mDataBase.close();
					
					
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}
