/*
 * Keeps the app's local SQLite store. onCreate builds thirteen tables: users, training attempts
 * with their questions, options and feedback, brokerage slabs, logged lead activities, lead URLs,
 * offline leads, and three lookup lists. The class then offers one insert, update, delete or query
 * method per task. Most methods call getWritableDatabase on each call, but others use the database
 * field, which only open() sets, so open() must run before those. Training rows are tied together
 * by Training_Id, and a question or feedback row counts as answered once its Ans_Id is a non-empty
 * value. Fetch methods return cursors already moved to their first row, and closing them is left
 * to the caller.
 */
package com.pririvo.pace;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.sql.SQLException;

public class DBHelperJLL extends SQLiteOpenHelper {
	/**
	 * Name of the database file the helper opens or creates; SQLiteOpenHelper builds it on first
	 * use.
	 */
	public static final String DATABASE_JLL = "Pace_DB.db";
	/**
	 * User table shared by insertUser, getUser, ifUserEmpty and deleteConfig.
	 */
	public static final String JLL_USER_TABLE_NAME = "Pace_Masters";

	
	/**
	 * Set only by open() and null until then. Methods that use it directly, such as
	 * insertLeadsOffline, fetchActivity, getUser and the lookup-list inserts, throw a
	 * NullPointerException if open() has not been called first.
	 */
	private SQLiteDatabase database;
	Context mContext;
	/**
	 * Second helper that open() builds on the same context; the database field comes from this
	 * instance, not from the outer one.
	 */
	DBHelperJLL mDBHelper;

	public DBHelperJLL(Context context) {
		// Schema version 1: onUpgrade runs only when a later build passes a higher number here.
		super(context, DATABASE_JLL, null, 1);
		mContext = context;
	}

	// Method is called during creation of the database
	@Override
	public void onCreate(SQLiteDatabase database) {
		// All statements share one try, so if any of them throws, the statements after it are
		// skipped and the error is only printed.
		try {

			// There is no key or unique column, so each insertUser call adds a row, even for a
			// User_Id already stored.
			database.execSQL("create table " + JLL_USER_TABLE_NAME
					+ "(Username TEXT,User_Id TEXT,Password TEXT,Profile TEXT)");

			// uniqueId is the only numeric column; QCount and FdbCount are kept as text.
			database.execSQL("create table Training_attempted(uniqueId INTEGER PRIMARY KEY AUTOINCREMENT,Training_Id TEXT, Title Text,Status Text"
					+",AllQues Text, FdbCount Text, QCount Text)");
			
			// Ans_Id and Ans_Text stay NULL for rows written by insertQuestion until saveQuestion
			// fills them. The fetch queries below skip such rows.
			database.execSQL("create table QuestionTB(_id INTEGER PRIMARY KEY AUTOINCREMENT,QusId Text,QusText Text,AnsType Text"
					+",Weightage Text,Training_Id Text,UniqueId Text,Ans_Id Text,Ans_Text Text)");

			// Same layout as QuestionTB, filled and read by the parallel feedback methods.
			database.execSQL("create table FeedbackTB(_id INTEGER PRIMARY KEY AUTOINCREMENT,QusId Text,QusText Text,AnsType Text"
					+",Weightage Text,Training_Id Text,UniqueId Text,Ans_Id Text,Ans_Text Text)");
			
			// Options link to their question through QusId plus Training_Id, and
			// deleteOptionsFromDB clears them per training.
			database.execSQL("create table OptionTB(_id INTEGER PRIMARY KEY AUTOINCREMENT,OptionId Text,OptionText Text"
					+",QusId Text,Training_Id Text,UniqueId Text)");
			
			database.execSQL("create table FeedbackOptionTB(_id INTEGER PRIMARY KEY AUTOINCREMENT,OptionId Text,OptionText Text"
					+",QusId Text,Training_Id Text,UniqueId Text)");

			database.execSQL("create table Brokerage(id Text,Revenue_From Text,Revenue_To Text,Brokerage_Percent Text)");
			
			// One row per logged activity; deleteActivity removes rows by the User_ID and ID pair.
			database.execSQL("create table Log_Activity(User_ID Text,ID Text,Type Text,Activity Text,Activity_Date Text,Next_Activity Text,Next_Activity_Date Text,ProjectId Text,Comments Text,Same_Month Text,Reason_Id Text)");
			
			database.execSQL("create table URLTable(LeadId Text,url Text)");
			
			// Filled by insertLeadsOffline, read by fetchAllLeads, and emptied whole by
			// deleteLeadsOffline.
			database.execSQL("create table Leads_Offline(_id INTEGER PRIMARY KEY AUTOINCREMENT,LEAD_ID Text,ID Text" +
					",NAME Text,MOBILE Text,EMAIL_ID Text,LEAD_TYPE Text,LEAD_SOURCE Text,BUDGET Text" +
					",AREA Text,LOCATION Text,WK Text,ACTIVITY_DATE Text,ACTIVITY_ID Text,ACTIVITY_TYPE Text" +
					",CLOSURE Text,NEXT_ACTIVITY_DATE Text,NEXT_ACTIVITY_ID Text,NEXT_ACTIVITY_TYPE Text,TimeStamp Text)");
			
			// This and the next two tables are lookup lists. They are emptied with the delete
			// methods and refilled through the database field.
			database.execSQL("create table ActivityType(Activity_Id Text,ActivityName Text)");
			
			database.execSQL("create table ProjectTable(ProjectId Text,ProjectName Text)");
			
			database.execSQL("create table LeadFailReasonTable(ReasonId Text,ReasonName Text)");
			

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops nothing and reruns onCreate. CREATE TABLE fails on a table that already exists, so
		// the first statement throws inside onCreate's try and no later table is created.
		onCreate(db);
	}

	/**
	 * Adds one row and returns true whatever db.insert reports, including its -1 on failure. The
	 * other insert methods below follow the same pattern.
	 */
	public boolean insertUser(String Username, String User_Id, String Password,String profile) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();

		contentValues.put("Username", Username);
		contentValues.put("User_Id", User_Id);
		contentValues.put("Password", Password);
		contentValues.put("Profile", profile);
		db.insert(JLL_USER_TABLE_NAME, null, contentValues);
		return true;
	}
	
	/**
	 * Writes to Log_Activity through getWritableDatabase. The two-argument overload further down
	 * writes to ActivityType through the database field instead.
	 */
	public boolean insertActivity(String userId,String LeadId,String type,String activity,String activityDate,String nextActivity,String nextActivityDate,String projectId,String comments,String lsameMonth,String lReasonId) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();

		contentValues.put("User_ID", userId);
		contentValues.put("ID", LeadId);
		contentValues.put("Type", type);
		contentValues.put("Activity", activity);
		contentValues.put("Activity_Date", activityDate);
		contentValues.put("Next_Activity", nextActivity);
		contentValues.put("Next_Activity_Date", nextActivityDate);
		contentValues.put("ProjectId", projectId);
		contentValues.put("Comments", comments);
		contentValues.put("Same_Month", lsameMonth);
		contentValues.put("Reason_Id", lReasonId);
		
		
		db.insert("Log_Activity", null, contentValues);
		return true;
	}
	
	/**
	 * No uniqueness is enforced, so calling this twice for one lead stores two rows; deleteURL
	 * clears them all.
	 */
	public boolean insertURL(String lUrl,String LeadId) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();

		contentValues.put("LeadId", LeadId);
		contentValues.put("url", lUrl);
		
		
		db.insert("URLTable", null, contentValues);
		return true;
	}
	
	public boolean insertBrokerage(String id, String lRevenueFrom,String lRevenueTo,String lBrokeragePercentage) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();

		contentValues.put("id", id);
		contentValues.put("Revenue_From", lRevenueFrom);
		contentValues.put("Revenue_To", lRevenueTo);
		contentValues.put("Brokerage_Percent", lBrokeragePercentage);
		db.insert("Brokerage", null, contentValues);
		return true;
	}
	
	/**
	 * The question count goes to QCount and the feedback count to FdbCount, even though the table
	 * declares them in the opposite order.
	 */
	public boolean insertTraining(String lId, String lStatus,String lTitle,String lAllQues,String lQusCount,String lFdkCount) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();

		contentValues.put("Training_Id", lId);
		contentValues.put("Status", lStatus);
		contentValues.put("Title", lTitle);
		contentValues.put("AllQues", lAllQues);
		contentValues.put("QCount", lQusCount);
		contentValues.put("FdbCount", lFdkCount);
		
		db.insert("Training_attempted", null, contentValues);
		return true;
	}
	
	/**
	 * Leaves Ans_Id NULL, so the row stays hidden from fetchSpecificQuestion and the count query
	 * until saveQuestion sets it.
	 */
	public boolean insertQuestion(String lId, String lAnsType,String lText,String lWeightage,String lTrainingId) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();

		contentValues.put("QusId", lId);
		contentValues.put("AnsType", lAnsType);
		contentValues.put("QusText", lText);
		contentValues.put("Weightage", lWeightage);
		contentValues.put("Training_Id", lTrainingId);
		
		db.insert("QuestionTB", null, contentValues);
		return true;
	}
	
	public boolean insertQuestionWithAns(String lId, String lAnsType,String lText,String lWeightage,String lTrainingId,String lAnsId,String lAnsText) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();

		contentValues.put("QusId", lId);
		contentValues.put("AnsType", lAnsType);
		contentValues.put("QusText", lText);
		contentValues.put("Weightage", lWeightage);
		contentValues.put("Training_Id", lTrainingId);
		contentValues.put("Ans_Id", lAnsId);
		contentValues.put("Ans_Text", lAnsText);
		
		db.insert("QuestionTB", null, contentValues);
		return true;
	}
	
	public boolean insertFeedbackWithAns(String lId, String lAnsType,String lText,String lWeightage,String lTrainingId,String lAnsId,String lAnsText) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();

		contentValues.put("QusId", lId);
		contentValues.put("AnsType", lAnsType);
		contentValues.put("QusText", lText);
		contentValues.put("Weightage", lWeightage);
		contentValues.put("Training_Id", lTrainingId);
		contentValues.put("Ans_Id", lAnsId);
		contentValues.put("Ans_Text", lAnsText);
		
		db.insert("FeedbackTB", null, contentValues);
		return true;
	}

	
	/**
	 * Updates every QuestionTB row matching both ids and returns true when at least one matched.
	 * An unknown QusId matches 0 rows and gives false. A null id passes through String.valueOf as
	 * the text "null", so it matches nothing unless that text was stored.
	 */
	public boolean saveQuestion(String lAnsText,String lAnsId, String lQusId,String lTrainingId) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues initialValues = new ContentValues();

		initialValues.put("Ans_Text", lAnsText);
		initialValues.put("Ans_Id", lAnsId);
		

		return db.update("QuestionTB", initialValues, "QusId=? and Training_Id=?",
				new String[] { String.valueOf(lQusId), String.valueOf(lTrainingId) }) > 0;
	}
	
	/**
	 * Same as saveQuestion but on FeedbackTB.
	 */
	public boolean saveFeedback(String lAnsText,String lAnsId, String lQusId,String lTrainingId) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues initialValues = new ContentValues();

		initialValues.put("Ans_Text", lAnsText);
		initialValues.put("Ans_Id", lAnsId);
		

		return db.update("FeedbackTB", initialValues, "QusId=? and Training_Id=?",
				new String[] { String.valueOf(lQusId), String.valueOf(lTrainingId) }) > 0;
	}
	
	/**
	 * Removes only the attempt rows. The questions, options and feedback for the same Training_Id
	 * need the matching delete methods below.
	 */
	public boolean deleteTrainingfromDB(String lTId) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("Training_attempted", "Training_Id=?", new String[] { String.valueOf(lTId) });
		return true;
	}
	
	public boolean deleteActivity(String lUserId, String lLeadId) {
		// Uses the database field, so open() must have run first.
		database.delete("Log_Activity", "User_ID=? and ID=?",
				new String[] { String.valueOf(lUserId), String.valueOf(lLeadId) });
		return true;
	}
	
	public boolean deleteActivityList() {
		// An empty where clause deletes every row of the table.
		database.delete("ActivityType", "", null);
		return true;
	}
	
	public boolean deleteProject() {
		database.delete("ProjectTable", "", null);
		return true;
	}
	
	public boolean deleteReason() {
		database.delete("LeadFailReasonTable", "", null);
		return true;
	}
	
	public boolean deleteURL() {
		database.delete("URLTable", "", null);
		return true;
	}
	
	public boolean deleteQuestionsfromDB(String lTId) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("QuestionTB", "Training_Id=?", new String[] { String.valueOf(lTId) });
		return true;
	}
	
	public boolean deleteOptionsFromDB(String lTId) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("OptionTB", "Training_Id=?", new String[] { String.valueOf(lTId) });
		return true;
	}
	
	public boolean deleteFeedbacksfromDB(String lTId) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("FeedbackTB", "Training_Id=?", new String[] { String.valueOf(lTId) });
		return true;
	}
	
	public boolean deleteFeedbackOptionsfromDB(String lTId) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("FeedbackOptionTB", "Training_Id=?", new String[] { String.valueOf(lTId) });
		return true;
	}
	
	

	/**
	 * Returns null when the id is null. Otherwise it returns a cursor at its first row; for an
	 * unknown id the cursor is empty, so callers should check getCount before reading.
	 */
	public Cursor fetchSpecificTraining(String mTrainingId) {
		Cursor mCursor = null;
		if (mTrainingId != null) {
			SQLiteDatabase db = this.getWritableDatabase();
			mCursor =db.rawQuery("SELECT * FROM Training_attempted where Training_Id=?", new String[] { mTrainingId });
			if (mCursor != null) {
				mCursor.moveToFirst();
			}
		}
		return mCursor;
	}
	
	public Cursor fetchBrokerage() {
		Cursor mCursor;
		SQLiteDatabase db = this.getWritableDatabase();
			mCursor =db.rawQuery("SELECT * FROM Brokerage", null);
			if (mCursor != null) {
				mCursor.moveToFirst();
			}
		
		return mCursor;
	}
	
	public Cursor fetchActivityListing() {
		Cursor mCursor;
		SQLiteDatabase db = this.getWritableDatabase();
			mCursor =db.rawQuery("SELECT * FROM ActivityType", null);
			if (mCursor != null) {
				mCursor.moveToFirst();
			}
		
		return mCursor;
	}
	
	public Cursor fetchProjectListing() {
		Cursor mCursor;
		SQLiteDatabase db = this.getWritableDatabase();
			mCursor =db.rawQuery("SELECT * FROM ProjectTable", null);
			if (mCursor != null) {
				mCursor.moveToFirst();
			}
		
		return mCursor;
	}
	
	public Cursor fetchLeadFailListing() {
		Cursor mCursor;
		SQLiteDatabase db = this.getWritableDatabase();
			mCursor =db.rawQuery("SELECT * FROM LeadFailReasonTable", null);
			if (mCursor != null) {
				mCursor.moveToFirst();
			}
		
		return mCursor;
	}
	
	public Cursor fetchSpecificQuestion(String mCurrentQuestionId,String mTrainingId) {
		Cursor mCursor;
		SQLiteDatabase db = this.getWritableDatabase();
		// A NULL Ans_Id makes the != comparison NULL rather than true, so unanswered rows are
		// excluded along with empty-string ones.
		mCursor =db.rawQuery("SELECT * FROM QuestionTB where QusId=? and Training_Id=? and Ans_Id!= ''",
				new String[] { String.valueOf(mCurrentQuestionId), String.valueOf(mTrainingId) });
			if (mCursor != null) {
				mCursor.moveToFirst();
			}
		
		return mCursor;
	}
	
	public Cursor fetchActivity(String userId) {
		Cursor mCursor;
		
			// Reads through the database field, so open() is required; the same holds for
			// fetchActivityURL.
			mCursor =database.rawQuery("SELECT * FROM Log_Activity where User_ID=?", new String[] { String.valueOf(userId) });
			if (mCursor != null) {
				mCursor.moveToFirst();
			}
		
		return mCursor;
	}
	
	public Cursor fetchActivityURL() {
		Cursor mCursor;
		
			mCursor =database.rawQuery("SELECT * FROM URLTable", null);
			if (mCursor != null) {
				mCursor.moveToFirst();
			}
		
		return mCursor;
	}
	
	public Cursor fetchSpecificQuestionCount(String mTrainingId) {
		Cursor mCursor;
		SQLiteDatabase db = this.getWritableDatabase();
		// GROUP BY yields one row per training. For example, 3 answered of 5 questions gives a
		// single row with count 3. With none answered the cursor has no rows at all rather than a
		// 0, so check getCount before reading count.
		mCursor =db.rawQuery("SELECT COUNT(*) as count FROM QuestionTB where Training_Id=? and Ans_Id!= ''"+" Group By Training_Id",
				new String[] { String.valueOf(mTrainingId) });
			if (mCursor != null) {
				mCursor.moveToFirst();
			}
		
		return mCursor;
	}
	
	public Cursor fetchSpecificFeedback(String mCurrentQuestionId,String mTrainingId) {
		Cursor mCursor;
		SQLiteDatabase db = this.getWritableDatabase();
		mCursor =db.rawQuery("SELECT * FROM FeedbackTB where QusId=? and Training_Id=? and Ans_Id!= ''",
				new String[] { String.valueOf(mCurrentQuestionId), String.valueOf(mTrainingId) });
			if (mCursor != null) {
				mCursor.moveToFirst();
			}
		
		return mCursor;
	}
	
	public boolean insertFeedback(String lId, String lAnsType,String lText,String lWeightage,String lTrainingId) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();

		contentValues.put("QusId", lId);
		contentValues.put("AnsType", lAnsType);
		contentValues.put("QusText", lText);
		contentValues.put("Weightage", lWeightage);
		contentValues.put("Training_Id", lTrainingId);
		
		db.insert("FeedbackTB", null, contentValues);
		return true;
	}
	
	public boolean insertOption(String lId,String lQusId, String lText,String lTrainingId) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();

		contentValues.put("QusId", lQusId);
		contentValues.put("OptionId", lId);
		contentValues.put("OptionText", lText);
		contentValues.put("Training_Id", lTrainingId);
		
		db.insert("OptionTB", null, contentValues);
		return true;
	}
	
	/**
	 * Writes a lookup row through the database field; insertProject and insertFailReason below
	 * work the same way.
	 */
	public boolean insertActivity(String lId, String lActivity) {
		ContentValues contentValues = new ContentValues();

		contentValues.put("Activity_Id", lId);
		contentValues.put("ActivityName", lActivity);
		
		database.insert("ActivityType", null, contentValues);
		return true;
	}
	
	public boolean insertProject(String lId, String lProjectName) {
		ContentValues contentValues = new ContentValues();

		contentValues.put("ProjectId", lId);
		contentValues.put("ProjectName", lProjectName);
		
		database.insert("ProjectTable", null, contentValues);
		return true;
	}
	
	public boolean insertFailReason(String lId, String lReason) {
		ContentValues contentValues = new ContentValues();

		contentValues.put("ReasonId", lId);
		contentValues.put("ReasonName", lReason);
		
		database.insert("LeadFailReasonTable", null, contentValues);
		return true;
	}
	
	public boolean insertOptionfeedback(String lId,String lQusId, String lText,String lTrainingId) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();

		contentValues.put("QusId", lQusId);
		contentValues.put("OptionId", lId);
		contentValues.put("OptionText", lText);
		contentValues.put("Training_Id", lTrainingId);
		
		db.insert("FeedbackOptionTB", null, contentValues);
		return true;
	}

	public boolean deleteLeadsOffline() {

		// The delete count decides the result, so this returns false when the table was already
		// empty.
		return database.delete("Leads_Offline", null, null) > 0;

	}

	/**
	 * Returns true when Leads_Offline holds at least one row and false when it holds none.
	 */
	public boolean ifLeadsOfflineEmpty() {
		boolean check = false;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM Leads_Offline", null);
		if (cursor.getCount() != 0) {
			check = true;
			cursor.moveToFirst();

		}
		cursor.close();

		return check;
	}
	
	/**
	 * Arguments are mapped to columns by name, not position. Note that lActivityType precedes
	 * lActivityID here and lEmail comes last.
	 */
	public boolean insertLeadsOffline(String lLeadId, String lBuyerID,String lName,String lMobile,String lLeadType,String lLeadSource,String lBudget,String lArea,String lPrefferedLocation,String lWK,String lActivityDate,String lActivityType,String lActivityID,String lNextActivityId,String lNextActivityDate,String lNextActivityType, String lClosure,String lTimeStamp,String lEmail) {
		ContentValues contentValues = new ContentValues();
		
		contentValues.put("LEAD_ID", lLeadId);
		contentValues.put("ID", lBuyerID);
		contentValues.put("NAME", lName);
		contentValues.put("MOBILE", lMobile);
		contentValues.put("EMAIL_ID", lEmail);
		contentValues.put("LEAD_TYPE", lLeadType);
		contentValues.put("LEAD_SOURCE", lLeadSource);
		contentValues.put("BUDGET", lBudget);
		contentValues.put("AREA", lArea);
		contentValues.put("LOCATION", lPrefferedLocation);
		contentValues.put("WK", lWK);
		contentValues.put("ACTIVITY_DATE", lActivityDate);
		contentValues.put("ACTIVITY_ID", lActivityID);
		contentValues.put("ACTIVITY_TYPE", lActivityType);
		contentValues.put("CLOSURE", lClosure);
		contentValues.put("NEXT_ACTIVITY_ID", lNextActivityId);
		contentValues.put("NEXT_ACTIVITY_DATE", lNextActivityDate);
		contentValues.put("NEXT_ACTIVITY_TYPE", lNextActivityType);		
		contentValues.put("TimeStamp", lTimeStamp);

		database.insert("Leads_Offline", null, contentValues);
		return true;
	}

	

	
	/**
	 * Reads every offline lead through getWritableDatabase, so this query works without open().
	 */
	public Cursor fetchAllLeads() {
		Cursor mCursor;
		SQLiteDatabase db = this.getWritableDatabase();
			mCursor =db.rawQuery("SELECT * FROM Leads_Offline", null);
			if (mCursor != null) {
				mCursor.moveToFirst();
			}
		
		return mCursor;
	}

	
	
	public Cursor getUser() {
		// Unlike the fetch methods, this cursor is not moved to its first row, so the caller must
		// move it before reading. It also needs open().
		Cursor cursor = database.rawQuery("SELECT * FROM "+ JLL_USER_TABLE_NAME, null);
		return cursor;
	}

	/**
	 * Returns true when at least one user row exists. Any exception, including the
	 * NullPointerException from calling this before open(), is swallowed and yields false.
	 */
	public boolean ifUserEmpty() {
		boolean check = false;
		try {

			Cursor cursor = database.rawQuery("SELECT * FROM "
					+ JLL_USER_TABLE_NAME, null);
			if (cursor.getCount() != 0) {
				check = true;
				cursor.moveToFirst();

			}
			cursor.close();
		} catch (Exception e) {

		}

		return check;
	}

	public boolean deleteConfig() {
		boolean check = false;
		try {
			// Deletes every user row and returns true only if some were removed. A failure is
			// printed and also gives false.
			check = this.getWritableDatabase().delete(JLL_USER_TABLE_NAME, "",
					null) > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return check;

	}

	/**
	 * Builds mDBHelper and stores its database in the field. On failure it prints the error and
	 * still returns this, with database left null.
	 */
	public DBHelperJLL open() throws SQLException {
		try {
			mDBHelper = new DBHelperJLL(mContext);
			database = mDBHelper.getReadableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	@Override
	public void close() {
		// Closes only the connection taken in open(). It does not call super.close(), so a
		// database obtained through getWritableDatabase is not closed here.
		if (database != null) {
			database.close();
		}
	}

}
