/*
 * Implements a commission calculator screen where the user enters an annual salary, an annual
 * target, revenue collected and a start/end date range, and text watchers recompute the salary
 * earned over that range and a slab-based commission whenever a field changes. When online, a
 * background SOAP call fetches brokerage slabs and stores them in the local database only if the
 * brokerage table is still empty. setRangeArray reloads those slabs from the database into an
 * ordered list of upper bounds and a bound-to-percent map on every recalculation. detectRange then
 * picks the slab for the current multiple and leaves it in mTimes, mRange and mPosition, which
 * calculateCommission reads, so detectRange must always run first. Results travel mostly through
 * these shared fields and the displayed text rather than return values.
 */
package com.pririvo.pace;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pririvo.pace.model.BrokerageModel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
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

public class Brokerage_Calculator extends Fragment {

	View mRootView;
	EditText mMyAnnualSalary;
	EditText mTargetStartDate;
	EditText mTargetEndDate;
	TextView mSalaryReceived;
	TextView mMyCommission;
	EditText mAnnualTarget;
	TextView mCommisionAsPer;
	EditText mRevenueCollected;

	/**
	 * Numerator of the multiple in detectRange: the annual target text, or the revenue-collected
	 * text after that field is edited, until a target or salary watcher re-reads the target field.
	 */
	String mAnnualTargetStr;
	Button mResetBtn;
	Dashboard_Agent lActivity;

	String mAnualSalaryStr;
	/**
	 * Multiple (target divided by salary) as text, written by detectRange and read by
	 * calculateCommission; it keeps the previous value when detectRange skips its computation.
	 */
	String mTimes;
	String mRange;
	Button mDoneBtn;
	/**
	 * Index into mRangeArray of the last slab that counts, set by detectRange; calculateCommission
	 * loops from 0 up to and including it.
	 */
	String mPosition;

	ArrayList<BrokerageModel> mBrokerageModelList;
	DBHelperJLL mDatabase;
	/**
	 * Maps each slab's upper bound text to its percentage text; lookups use the exact string from
	 * mRangeArray, so keys must match character for character.
	 */
	HashMap<String, String> mRevenuePercentageHashMap;

	/**
	 * Slab upper bounds in cursor order; detectRange scans them in that order, so results depend
	 * on the database returning ascending bounds.
	 */
	ArrayList<String> mRangeArray;

	/**
	 * Shared by both date listeners; it is assigned in onCreateView before either dialog can be
	 * opened.
	 */
	Calendar myCalendar;
	final String myFormat = "dd/MM/yyyy";

	/**
	 * Writes the picked date into myCalendar and shows it as dd/MM/yyyy in the start field, which
	 * fires the start-date watcher and so recomputes salary received.
	 */
	DatePickerDialog.OnDateSetListener ldate = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			myCalendar.set(Calendar.YEAR, year);
			myCalendar.set(Calendar.MONTH, monthOfYear);
			myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			updateLabel();
		} 

		private void updateLabel() {
			SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
			mTargetStartDate.setText(sdf.format(myCalendar.getTime()));
		}
	}; 

	/**
	 * Same as the start-date listener but fills the end field, whose watcher recomputes salary
	 * received.
	 */
	DatePickerDialog.OnDateSetListener date1 = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			myCalendar.set(Calendar.YEAR, year);
			myCalendar.set(Calendar.MONTH, monthOfYear);
			myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			updateLabel1();
		}

		private void updateLabel1() {
			SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
			mTargetEndDate.setText(sdf.format(myCalendar.getTime()));
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mRootView = inflater.inflate(R.layout.brokerage_calculator, container,
				false);
		instantiateViews();// initializes views of the layout.
		// instantiateViews must come first because setDates writes into the views; the watchers
		// are attached only afterwards, so the default dates trigger no calculation.
		setDates();
		lActivity = (Dashboard_Agent) getActivity();
		Dashboard_Agent.sBackButton.setVisibility(View.VISIBLE);
		Dashboard_Agent.sMenuButton.setVisibility(View.GONE);// hides menu

		// Slabs are fetched only when online; offline, setRangeArray uses whatever rows an earlier
		// run stored, and with none the commission stays blank.
		if (Utility.isConnectingToInternet(getActivity())) {
			new AsyncBrokerageCalculator().execute("");
		}

		myCalendar = Calendar.getInstance();

		/********** setting annual target **************/

		mAnnualTarget.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// An empty target leaves mAnnualTargetStr at its previous value; the commission text
			// changes only when detectRange returns a number.
			@Override
			public void afterTextChanged(Editable s) {

				if (mMyAnnualSalary != null && mMyAnnualSalary.getText() != null) {
					if (mAnnualTarget != null
							&& mAnnualTarget.getText() != null
							&& mAnnualTarget.getText().toString().length() > 0) {
						mAnnualTargetStr = mAnnualTarget.getText().toString();
					}
					setRangeArray();

					if (mMyAnnualSalary.getText() != null
							&& mMyAnnualSalary.getText().toString().length() > 0) {
						String mPackage = mMyAnnualSalary.getText().toString();
						Double lComm = detectRange(mPackage);
						if (lComm != null) {
							DecimalFormat precision = new DecimalFormat("0.00");
							mMyCommission.setText(precision.format(lComm));
						}
					}
				}
			}
		});

		mTargetStartDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				int yy = calendar.get(Calendar.YEAR);
				int mm = calendar.get(Calendar.MONTH);
				int dd = calendar.get(Calendar.DAY_OF_MONTH);
				// The picker's minimum is 1 January of this year at the current clock time minus
				// one second, and the maximum is one second before now, so future start dates
				// cannot be chosen.
				calendar.set(yy, Calendar.JANUARY, 1);
				DatePickerDialog lDatePickerDialog = new DatePickerDialog(
						getActivity(), ldate, yy, mm, dd);
				lDatePickerDialog.getDatePicker().setMinDate(
						calendar.getTimeInMillis() - 1000);
				lDatePickerDialog.getDatePicker().setMaxDate(
						System.currentTimeMillis() - 1000);
				lDatePickerDialog.show();

			}
		});

		mTargetStartDate.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				String mPackage = "";
				if (mMyAnnualSalary != null
						&& mMyAnnualSalary.getText() != null) {
					mPackage = mMyAnnualSalary.getText().toString();
				}

				// With an empty salary nothing is recomputed and the earlier salary-received text
				// stays.
				if (!TextUtils.isEmpty(mPackage)) {
					calculateSalaryReceived(mPackage);
				}

			}
		});

		/***** Revenue collected ****/

		mRevenueCollected.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				try {
					if (mRevenueCollected.getText() != null
							&& mRevenueCollected.getText().toString().length() > 0) {
						// The base here is the displayed salary received for the period rather
						// than the annual salary, so the multiple becomes revenue collected
						// divided by salary received.
						setRangeArray();
						String mPackage = mSalaryReceived.getText().toString();
						mAnnualTargetStr = mRevenueCollected.getText()
								.toString();
						Double lCommRunrate = calculateCommissionPerRunRate(mPackage);
																			
						if (lCommRunrate != null) {
							DecimalFormat precision = new DecimalFormat("0.00");
							mCommisionAsPer.setText(precision
									.format(lCommRunrate));
						}
					}
				} catch (Exception e) {
					if (e != null) {
						Log.d("Error--", e.toString());
					}
				}

			}
		});

		mMyAnnualSalary.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Salary received is refreshed first; without an annual target the method returns
				// early and the commission field is left as it was.
				if (!TextUtils.isEmpty(s)) {
					calculateSalaryReceived(s.toString());
				}
				if (mAnnualTarget != null && mAnnualTarget.getText() != null
						&& mAnnualTarget.getText().toString().length() > 0) {
					mAnnualTargetStr = mAnnualTarget.getText().toString();
				} else {
					return;
				}
				Double lComm;
				setRangeArray();
				String mPackage = "";
				if (mMyAnnualSalary != null
						&& mMyAnnualSalary.getText() != null) {
					mPackage = mMyAnnualSalary.getText().toString();
				}
				lComm = detectRange(mPackage);
				if (lComm != null) {
					DecimalFormat precision = new DecimalFormat("0.00");
					mMyCommission.setText(precision.format(lComm));
				}
			}

		});

		mResetBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resetAllFields();

			}
		});

		mDoneBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The home screen replaces this one in the container, and the back stack entry
				// lets the user return here.
				FragmentTransaction fragmentTransaction = getActivity()
						.getSupportFragmentManager().beginTransaction();
				Home_Screen_Fragment fragobjdash = new Home_Screen_Fragment();
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.replace(R.id.containerView,
						fragobjdash).commit();
			}
		});

		mTargetEndDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				int yy = calendar.get(Calendar.YEAR);
				int mm = calendar.get(Calendar.MONTH);
				int dd = calendar.get(Calendar.DAY_OF_MONTH);
				calendar.set(yy, Calendar.DECEMBER, 31);
				DatePickerDialog lDatePickerDialog = new DatePickerDialog(
						getActivity(), date1, yy, mm, dd);
				// Unlike the start-date picker, this dialog sets no minimum or maximum date.
				lDatePickerDialog.show();

			}
		});

		mTargetEndDate.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				String mPackage = "";
				if (mMyAnnualSalary != null
						&& mMyAnnualSalary.getText() != null) {
					mPackage = mMyAnnualSalary.getText().toString();
				}
				// This runs even with an empty salary; salaryPerMonth then returns null, the
				// unboxing fails inside calculateSalaryReceived's try block, and the displayed
				// value stays unchanged.
				calculateSalaryReceived(mPackage);
			}
		});

		handleScreenTrackingAnalytics();
		return mRootView;
	}

	/**
	 * handling GA - Screen Name Analytics
	 * */
	private void handleScreenTrackingAnalytics() {
		// Sends one screen-view hit named Brokerage_Calculator each time the view is created.
		JLLApplication lApp = (JLLApplication) getActivity().getApplication();
		Tracker mTracker = lApp.getDefaultTracker();
		mTracker.setScreenName("Brokerage_Calculator");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * Returns null for empty or unparsable text, which calculateSalaryReceived treats as no
	 * result; SimpleDateFormat is lenient by default, so an out-of-range day such as 31/02 rolls
	 * into the next month instead of failing.
	 */
	private Date changeStringToDate(String lDate) {
		Date date = null;
		if (!TextUtils.isEmpty(lDate)) {
			try {
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"dd/MM/yyyy");
				date = dateFormat.parse(lDate);

			} catch (Exception e) {
				if (e != null) {
					Log.d("Brokerage Calculator", e.toString());
				}
			}
		}

		return date;
	}

	/**
	 * Resets the range to the whole current calendar year; used at creation and by the reset
	 * button.
	 */
	private void setDates() {
		// current year
		int year = Calendar.getInstance().get(Calendar.YEAR);

		if (year != 0) {
			mTargetEndDate.setText("31/12/" + String.valueOf(year));
			mTargetStartDate.setText("01/01/" + String.valueOf(year));
		}
	}

	private void instantiateViews() {
		mMyAnnualSalary = (EditText) mRootView.findViewById(R.id.annualSalary);
		mTargetStartDate = (EditText) mRootView
				.findViewById(R.id.targetStartDate);
		mTargetEndDate = (EditText) mRootView.findViewById(R.id.targetEndDate);
		mAnnualTarget = (EditText) mRootView.findViewById(R.id.annualTarget);
		mRevenueCollected = (EditText) mRootView
				.findViewById(R.id.revenueCollected);
		mSalaryReceived = (TextView) mRootView
				.findViewById(R.id.salaryReceivedForPeriod);
		mMyCommission = (TextView) mRootView.findViewById(R.id.Mycommission);
		mResetBtn = (Button) mRootView.findViewById(R.id.Reset);
		mDoneBtn = (Button) mRootView.findViewById(R.id.Done);
		mCommisionAsPer = (TextView) mRootView.findViewById(R.id.incentiveDue);
	}

	/**
	 * Both collections are rebuilt from scratch on every call; rows with an empty bound or
	 * percentage are skipped, and a repeated bound appears twice in the list while the map keeps
	 * only its last percentage.
	 */
	private void setRangeArray() {
		if (mDatabase == null) {
			mDatabase = new DBHelperJLL(getActivity());
		}
		mRevenuePercentageHashMap = new HashMap<String, String>();
		mRangeArray = new ArrayList<String>();
		Cursor c2 = mDatabase.fetchBrokerage();
		if (c2 == null) {
			mDatabase.close();
		} else {
			int iTo = c2.getColumnIndexOrThrow("Revenue_To");
			int iPercent = c2.getColumnIndexOrThrow("Brokerage_Percent");
			if (c2.moveToFirst()) {
				do {
					String lTo = c2.getString(iTo);
					String lPercentage = c2.getString(iPercent);
					if (!TextUtils.isEmpty(lTo) && !TextUtils.isEmpty(lPercentage)) {
						mRangeArray.add(lTo);
						mRevenuePercentageHashMap.put(lTo, lPercentage);
					}
				} while (c2.moveToNext());
			}
			c2.close();
			mDatabase.close();
		}
	}

	/**
	 * Example with bounds 1, 2, 3: salary 100000 and target 250000 give a multiple of 2.5; index 0
	 * and 1 fail the test, index 2 passes because 2.5 <= 3, so mPosition is 2 and the loop stops.
	 * A multiple above every bound leaves the last index, and a zero salary gives Infinity, which
	 * also lands on the last slab.
	 */
	private Double detectRange(String mPackage) {
		Double lAnSalary = null;
		Double lPack = null;
		Double lTimes;
		String lRange;
		Double lComm = null;

		try {
			// When salary or target is empty, the multiple and slab position keep the values of
			// the previous call, yet calculateCommission still runs if the salary is present.
			if (!TextUtils.isEmpty(mPackage) && !TextUtils.isEmpty(mAnnualTargetStr)) {
				lPack = Double.parseDouble(mPackage);
				lAnSalary = Double.parseDouble(mAnnualTargetStr);
			}

			if (lPack != null && lAnSalary != null && mRangeArray != null
					&& !mRangeArray.isEmpty()) {
				lTimes = (lAnSalary) / (lPack);
				mTimes = String.valueOf(lTimes);
				for (int i = 0; i < mRangeArray.size(); i++) {
					lRange = mRangeArray.get(i);
					if (!TextUtils.isEmpty(lRange)
							&& (lTimes <= Double.parseDouble(lRange))) {
						mPosition = String.valueOf(i);
						mRange = lRange;
						break;
					} else {
						mRange = lRange;
						mPosition = String.valueOf(i);
					}
				}
			}

			if (!TextUtils.isEmpty(mPackage)) {
				lComm = calculateCommission(mPackage);
			}
		} catch (Exception e) {
			// A NumberFormatException from non-numeric text ends up here, so the method returns
			// null and callers keep the previous display.
			Log.e("Memory exceptions", "exceptions" + e.toString());
		}
		return lComm;
	}

	/**
	 * Each slab before mPosition adds salary times (bound minus previous bound) times percent over
	 * 100, and the slab at mPosition adds only the part up to the actual multiple; slab 0's
	 * previous bound is 0 and slabs with a percentage of zero or less add nothing. With percents
	 * 0, 5 and 10 for bounds 1, 2, 3, salary 100000 and multiple 2.5, the total is 0 + 5000 +
	 * 100000 × 0.5 × 10 / 100 = 10000. Any failure returns null.
	 */
	private Double calculateCommission(String mPackage) {
		Double lAmount;
		Double lTimes;
		Double lcomm;
		try {

			if (TextUtils.isEmpty(mPackage)) {
				return null;
			} else {

				lcomm = (0.0);
				lTimes = (0.0);
				lAmount = (0.0);

				if (mTimes != null) {
					lTimes = Double.parseDouble(mTimes);
				}

				lAmount = (0.0);
				lAmount = Double.parseDouble(mPackage) * lTimes;

				if (mRangeArray == null || mRangeArray.size() == 0) {
					return null;
				}

				if (mRevenuePercentageHashMap == null
						&& mRevenuePercentageHashMap.size() == 0) {
					return null;
				}
				Double Amount = (0.0);

				lcomm = (0.0);

				if (TextUtils.isEmpty(mPosition)) {
					return null;
				}
				for (int i = 0; i <= Integer.parseInt(mPosition); i++) {
					Amount = (0.0);
					String prevVal = "0.0";
					String val = mRangeArray.get(i);
					// The percentage is looked up by the bound's text, so it depends on
					// setRangeArray having filled the list and map together.
					String percentage = mRevenuePercentageHashMap.get(val);
					if (i > 0) {
						prevVal = mRangeArray.get(i - 1);
					}
					Double lrange = Double.parseDouble(val);
					Double lPrevRange = Double.parseDouble(prevVal);
					Double lPercentage = Double.parseDouble(percentage);

					if (lPercentage > 0.0) {
						if (i == 1 && i < Integer.parseInt(mPosition)) {
							Amount = Double.parseDouble(mPackage) * (lrange - lPrevRange);
							lcomm = lcomm + (Amount * lPercentage) / 100;
						} else if (i == Integer.parseInt(mPosition)) {
							// the last slab only counts up to the actual multiple
							lrange =  Double.valueOf(mTimes)-lPrevRange;
							Amount = Double.parseDouble(mPackage)
									* (lrange);
							lcomm = lcomm + (Amount * lPercentage) / 100;
						} else {
							Amount = Double.parseDouble(mPackage)
									* (lrange - lPrevRange);
							lcomm = lcomm + (Amount * lPercentage) / 100;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return lcomm;
	}

	/**
	 * Runs on the background thread from doInBackground. It parses the service XML and checks
	 * whether the brokerage table already has a row. Only if the table is empty, each Return
	 * element's ID, REVENUE_FROM, REVENUE_TO and BROKERAGE values are inserted and also kept in
	 * mBrokerageModelList. Any exception is printed and ignored, leaving the database as it was.
	 */
	private void parseAndSetData(String lXML) {
		try {
			InputStream stream = new ByteArrayInputStream(
					lXML.getBytes("Utf-8"));
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(stream);
			doc.getDocumentElement().normalize();

			if (mDatabase == null) {
				mDatabase = new DBHelperJLL(getActivity());
			}
			Boolean isAlreadyExist = Boolean.FALSE;
			Cursor c2 = mDatabase.fetchBrokerage();
			if (c2 == null) {
				mDatabase.close();
			} else {
				if (c2.moveToFirst()) {
					isAlreadyExist = Boolean.TRUE;
				}
				c2.close();
				mDatabase.close();

				// slabs are only stored once
				if (!isAlreadyExist) {
					NodeList lReturnList = doc
							.getElementsByTagName("Return");
					if (lReturnList != null) {
						mBrokerageModelList = new ArrayList<BrokerageModel>();
						for (int i = 0; i < lReturnList.getLength(); i++) {
							BrokerageModel lModel = new BrokerageModel();
							Node node = lReturnList.item(i);
							if (node.getNodeType() == Node.ELEMENT_NODE) {
								Element element = (Element) node;
								lModel.setBrokerage_Percentage(Utility.getValue(
										"BROKERAGE", element));
								lModel.setlBrokerageId(Utility.getValue(
										"ID", element));
								lModel.setRevenue_From(Utility.getValue(
										"REVENUE_FROM", element));
								lModel.setRevenue_To(Utility.getValue(
										"REVENUE_TO", element));
								mDatabase.insertBrokerage(
										Utility.getValue(
												"ID",
												element),
										Utility.getValue(
												"REVENUE_FROM",
												element),
										Utility.getValue(
												"REVENUE_TO",
												element),
										Utility.getValue(
												"BROKERAGE",
												element));
								mDatabase.close();
								mBrokerageModelList.add(lModel);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clearing the fields fires their watchers, and setDates at the end fires both date watchers,
	 * which find an empty salary.
	 */
	private void resetAllFields() {
		mMyAnnualSalary.setText("");
		mMyCommission.setText("");
		mCommisionAsPer.setText("");
		mAnnualTarget.setText("");
		mRevenueCollected.setText("");
		mSalaryReceived.setText("");
		setDates();

	}

	/**
	 * Example: 120000 gives 10000 per month; an empty salary gives null.
	 */
	private Double salaryPerMonth(String mPackage) {
		if (!TextUtils.isEmpty(mPackage)) {
			return (Double.parseDouble(mPackage) / 12);
		} else {
			return null;
		}
	}

	/**
	 * Prorates the annual salary over the chosen range and writes it to mSalaryReceived. A partial
	 * first month counts the days after the start day, middle months count in full, and the last
	 * month counts up to its day. With 10000 per month from 15/03 to 10/05, the result is 10000 ×
	 * 16 / 31 + 10000 + 10000 × 10 / 31 ≈ 18387.10, and the default range 01/01 to 31/12 gives
	 * exactly twelve months. The return value is not the salary: it is 0.0, or null when a date
	 * fails to parse.
	 */
	private Double calculateSalaryReceived(String mPackage) {
		Double lSalry = 0.0;
		Double lComm = 0.0;
		try {
			Date startDate, endDate;
			if (mTargetStartDate != null && mTargetStartDate.getText() != null) {
				String lStartDate = mTargetStartDate.getText().toString();
				String lCurrentDate = mTargetEndDate.getText().toString();
				startDate = changeStringToDate(lStartDate);
				endDate = changeStringToDate(lCurrentDate);
			} else {
				return lComm;
			}
			if (startDate == null || endDate == null) {
				return null;
			} else {
				int lDiffInMonths = monthsBetween(startDate, endDate);
				// If the end month comes before the start month, the count is negative, the loop
				// never runs, and 0.00 is shown.
				if (lDiffInMonths != 0) {
					for (int i = 0; i <= lDiffInMonths; i++) {
						if (i == 0) {
							if (startDate.getDate() != 1) {
								int days = daysLeftInMonth(startDate);
								lSalry = lSalry
										+ (salaryPerMonth(mPackage) * days)
										/ daysInMonth(startDate);
							} else {
								lSalry = lSalry + salaryPerMonth(mPackage);
							}
						} else if (i == lDiffInMonths) {
							int days = endDate.getDate();
							lSalry = lSalry
									+ (salaryPerMonth(mPackage) * days)
									/ daysInMonth(endDate);
						} else {
							lSalry = lSalry + salaryPerMonth(mPackage);
						}
					}
				} else {
					// Dividing epoch milliseconds gives day numbers; the +1 below counts both
					// ends, so 01/03 to 10/03 is 10 days, giving 10000 × 10 / 31 ≈ 3225.81.
					long startDay = startDate.getTime() / 1000 / 60 / 60 / 24;
					long endDay = endDate.getTime() / 1000 / 60 / 60 / 24;
					long daysBetween = (endDay - startDay);
					lSalry = lSalry
							+ (salaryPerMonth(mPackage) * (1 + daysBetween))
							/ daysInMonth(startDate);
				}
				if (lSalry != null) {
					DecimalFormat precision = new DecimalFormat("0.00");
					mSalaryReceived.setText(precision.format(lSalry));
				}

			}
		} catch (Exception e) {
			lComm = 0.0;
		}
		return lComm;
	}

	/**
	 * Counts the days after the given day, excluding it; for example, 15 March gives 31 − 15 = 16.
	 */
	private int daysLeftInMonth(Date d1) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d1);
		int numDays = calendar.getActualMaximum(Calendar.DATE);
		int leftDays = numDays - d1.getDate();
		return leftDays;
	}

	private int daysInMonth(Date d1) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d1);
		int numDays = calendar.getActualMaximum(Calendar.DATE);
		return numDays;
	}

	/**
	 * Compares only year and month, ignoring days, so 31/01 to 01/02 counts as 1; the result is
	 * negative when d2's month is earlier.
	 */
	private int monthsBetween(Date d1, Date d2) {
		Calendar startCalendar = new GregorianCalendar();
		startCalendar.setTime(d1);
		Calendar endCalendar = new GregorianCalendar();
		endCalendar.setTime(d2);

		int diffYear = endCalendar.get(Calendar.YEAR)
				- startCalendar.get(Calendar.YEAR);
		int diffMonth = diffYear * 12 + endCalendar.get(Calendar.MONTH)
				- startCalendar.get(Calendar.MONTH);

		return diffMonth;

	}

	/**
	 * Feeds the salary-received text into detectRange as the salary; empty text gives 0.0 rather
	 * than null, so the caller shows 0.00.
	 */
	private Double calculateCommissionPerRunRate(String mPackage) {
		if (!TextUtils.isEmpty(mPackage)) {
			Double lComm = detectRange(String.valueOf(mPackage));
			 return lComm;
		} else {
			return Double.valueOf(0.0);
		}
	}

	/**
	 * The progress dialog is built with the activity when the task object is created, before
	 * execute is called.
	 */
	private class AsyncBrokerageCalculator extends
			AsyncTask<String, Void, String> {

		ProgressDialog mDialog = new ProgressDialog(getActivity());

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
			if (isCancelled()) {
				return null;
			}

			String webResponse = "";
			try {
				String lUserId = "";
				JLLApplication lApp = (JLLApplication) getActivity()
						.getApplication();
				if (lApp != null) {
					lUserId = lApp.getUserIdStr();
				}
				String SOAP_ACTION = "";
				// The SOAP action is the service namespace followed by the method name
				// TrainingList.
				if ("TrainingList".length() > 0) {
					SOAP_ACTION = "http://tempuri.org/" + "TrainingList";
				}

				if (SOAP_ACTION != "" && SOAP_ACTION.length() > 0) {

					SoapObject request = new SoapObject("http://tempuri.org/", "TrainingList");
					// The same TrainingList method serves brokerage slabs when Mode is
					// listbrokerage, with TrainingId fixed at 0 and the logged-in user id as
					// LoginId.
					request.addProperty("LoginId", lUserId);
					request.addProperty("TrainingId", "0");
					request.addProperty("Mode", "listbrokerage");

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.bodyOut = request;
					// dotNet switches ksoap2 to the serialization style expected by .NET web
					// services.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);

					HttpTransportSE androidHttpTransport = new HttpTransportSE(
							"https://panel.example/service.asmx");
					androidHttpTransport.debug = true;
					androidHttpTransport.call(SOAP_ACTION, envelope);

					// The response is expected to be a primitive holding XML text, which is stored
					// in the database before the result is logged.
					SoapPrimitive response = (SoapPrimitive) envelope
							.getResponse();
					webResponse = response.toString();
					parseAndSetData(webResponse);
					Log.d("xml", webResponse);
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
		protected void onPostExecute(String result) {
			// A failed call still returns an empty string, not null, so the dialog is dismissed in
			// that case too.
			if (result != null && mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
				mDialog = null;
			}
		}

	}

}
