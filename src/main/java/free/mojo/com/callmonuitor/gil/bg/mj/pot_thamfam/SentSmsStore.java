/*
 * Keeps a per-number, per-day tally of sent text messages in the SQLite table smsSentMojo and
 * answers count queries for the current plan cycle. syncSentList rebuilds the table from the
 * device's sent-SMS provider, while checkAndInsert adds only the newest message. Both rely on
 * UserPrefs' last sent id to tell new messages from ones already counted. Rows get exclude status
 * 13 or 25 from their date relative to DateUtils.getCycleStartMillis, and the sum queries count
 * only rows with status 13 dated after that cycle start. openDatabase must run before any method
 * that touches db, and close ends that use.
 */
package free.mojo.com.callmonuitor.gil.bg.mj.pot_thamfam;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import free.mojo.com.callmonuitor.gil.bg.mj.model.CallInfo;
import free.mojo.com.callmonuitor.gil.bg.mj.model.ContactGroup;
import free.mojo.com.callmonuitor.gil.bg.mj.model.IntTriple;
import free.mojo.com.callmonuitor.gil.bg.mj.model.KeyValue;
import free.mojo.com.callmonuitor.gil.bg.mj.model.TextBlock;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.AppUtils;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.DateUtils;
import free.mojo.com.callmonuitor.gil.bg.mj.utils.MojoAppClass;

import java.util.ArrayList;

public class SentSmsStore {

	private static final String TAG = SentSmsStore.class.getName();
	
	private Context context;
	/**
	 * Null until openDatabase and again after close, so every query method depends on openDatabase
	 * having been called first.
	 */
	private SQLiteDatabase db;
	private DatabaseHelper dbHelper;
	private MojoAppClass app;
	
	public SentSmsStore(Context context)
	{
		this.context = context;
		dbHelper = new DatabaseHelper(context);
		// The cast throws ClassCastException unless the application object is a MojoAppClass; app
		// is later used to raise the changed flag in checkAndInsert.
		app = (MojoAppClass)this.context.getApplicationContext();
	}
	
	/**
	 * Returns the stored count for one number and day key, or -1 when no row or several rows
	 * match, or when the query throws; callers treat -1 as "insert a new row".
	 */
	private int getSmsCount(String pNumber,String pDateMY)
	{				
		AppUtils.logMessage(TAG, " -search, date " + pDateMY);
				
		Cursor cursor = null;
		
		String [] whereArgs = new String [] {pNumber,pDateMY};
		String whereClause = "mj_smsNumber = ? AND mj_smsDMY = ?";
		
		try{
			
			cursor = db.query("smsSentMojo", null, whereClause, whereArgs, null, null, null);	
			
			// Requiring exactly one row means that if duplicate rows ever exist for a number and
			// day, -1 is returned and the callers insert yet another row.
			if (cursor != null && cursor.getCount() == 1 && cursor.moveToFirst()) {		
				
				return cursor.getInt(cursor.getColumnIndex("mj_smsCount"));		
			}
			
		}catch (Exception e) {
			return -1;
		}
		finally {
			
			if (cursor != null)
				cursor.close();
		}
		return -1;		
	}
		
	/**
	 * Writes pCount to every row matching the number and day key; returns false when no row was
	 * changed.
	 */
	private boolean updateSmsCount(String pNumber,String pDateMY, int pCount)
	{
		boolean returnFlag = true;
		
		AppUtils.logMessage(TAG, " -updateSmsCount, pCount " + pCount + " pNumber: " + pNumber);
		
		ContentValues values = new ContentValues();
		
		values.put("mj_smsCount",pCount);
			
		long result = db.update("smsSentMojo", values, "mj_smsNumber = ? AND mj_smsDMY= ?",
					new String[] { pNumber, pDateMY });	
		
		if (result <= 0) {
			returnFlag = false;
		} else {
			AppUtils.logMessage(TAG, " -updateSmsCount, true");
		}		
		return returnFlag;
	}
	
	//delete records before pMilliSeconds 
	public int deleteBeforeTime(long pMilliSeconds){
		
		AppUtils.logMessage(TAG, " -deleteBeforeTime");
		
		//delete from smsSentMojo where mj_smsDateLong < pMilliSeconds
		String whereClause = "mj_smsDateLong < " + pMilliSeconds;
			
		 // The threshold is spliced into the SQL as a long literal, and the comparison is strict,
		 // so a row dated exactly at pMilliSeconds is kept; returns the number of rows removed.
		 return db. delete("smsSentMojo", whereClause, null);	
		
	}
	
	/**
	 * Builds one KeyValue per day key (formatted date mapped to that row's count) for a single
	 * number, limited to status-13 rows after the cycle start and ordered newest first. The
	 * group's title is the sum of the listed counts. Because of GROUP BY, SQLite takes the bare
	 * columns of each group from one of its rows.
	 */
	public ContactGroup getSmsDetailsOfANumber(String pNumber)
	{
		ArrayList<KeyValue> details = null;
		
		AppUtils.logMessage(TAG, " -getSmsDetailsOfANumber");
		
		ContactGroup cg = new ContactGroup();		
		
		int totalCount = 0;
		
		Cursor cursor = null;	
		
		try{
		
			// the number is bound as an argument instead of being concatenated into the SQL
			String query = "SELECT mj_smsCount, mj_smsDateLong FROM smsSentMojo WHERE "			
					+ "mj_smsExcludeStatus = 13"
					+ " AND "
					+ "mj_smsNumber LIKE ? AND mj_smsDateLong > " + DateUtils.getCycleStartMillis(context) + " GROUP BY mj_smsDMY ORDER BY mj_smsDateLong DESC";
			
			cursor = db.rawQuery(query, new String[] {String.valueOf(pNumber)});
			
			if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
				
				details = new ArrayList<KeyValue>();
				
				AppUtils.logMessage(TAG, " -getSmsDetailsOfANumber, count: " + cursor.getCount());
				
				while (!(cursor.isAfterLast())) {
					
					KeyValue kv = new KeyValue();
					
					long dateMillis = cursor.getLong((cursor.getColumnIndex("mj_smsDateLong")));
					
					kv.setKey(DateUtils.formatLongDate(dateMillis));
					
					int count = cursor.getInt((cursor.getColumnIndex("mj_smsCount")));
					
					totalCount = totalCount + count;
					
					kv.setValue(String.valueOf(count));
					
					details.add(kv);
					
					cursor.moveToNext();
				}							
			}
			
			// When no row matches, items stay null and the title is "0".
			cg.setItems(details);
			
			cg.setTitle(String.valueOf(totalCount));
		}
		finally {
			
			if (cursor != null)
				cursor.close();
		}
		return cg;		
	}
	
	//setting up and opening db
	public void openDatabase(){
		// getWritableDatabase may create or upgrade the database through DatabaseHelper; the
		// handle is kept until close.
		db = dbHelper.getWritableDatabase();
	}
	
	/**
	 * Adds one sent message: if a row for its number and day exists, that count goes up by one,
	 * otherwise a row with count 1 and the message's own exclude status is inserted.
	 */
	public void insertOrUpdateSms(CallInfo pSms){
		
		AppUtils.logMessage(TAG, " -insertOrUpdateSms");
		
		// The date is parsed from a string of epoch milliseconds; a non-numeric date throws
		// NumberFormatException to the caller.
		long smsDate = Long.valueOf(pSms.getDate());
		
		AppUtils.logMessage(TAG, " -insertOrUpdateSms, long date: " + smsDate);
		
		int smsCount =  getSmsCount(pSms.getNumber(), DateUtils.formatDate(smsDate));
		
		if (smsCount != -1){
			
			// Pre-increment stores the incremented value, so a stored count of 3 becomes 4.
			updateSmsCount(pSms.getNumber(), pSms.getDateMY(), ++smsCount);
			
		}else
		{
			ContentValues values = new ContentValues();
			
			values.put("mj_smsNumber", pSms.getNumber());
			values.put("mj_smsName", pSms.getName());
			values.put("mj_smsDateLong", pSms.getDate());
			values.put("mj_smsDMY",pSms.getDateMY());
			values.put("mj_smsCount", 1);
			values.put("mj_smsExcludeStatus",pSms.getExcludeStatus());			
			
			long result = db.insert("smsSentMojo", null, values);
			
			AppUtils.logMessage(TAG, "result: " + result);
					
		}
	}
	
	//closes the data base
	public void close(){
			
		// Closes the handle first, then the helper; db is nulled so a later query call fails until
		// openDatabase is called again.
		if (db != null){
			
			if (db.isOpen()){
				db.close();
			}
			
			db = null;
		}
		
		if (dbHelper != null){
			dbHelper.close();
	    }
	}
			
	/**
	 * Rebuilds the whole table from the sent-SMS provider, counting only messages from the last 30
	 * days. Returns false if any step throws, and true otherwise, including when the provider
	 * returns no rows.
	 */
	public boolean syncSentList() {

		AppUtils.logMessage(TAG, " -syncSentList");

		boolean flag = true;

		Cursor cursor = null;

		Uri sentURI = Uri.parse("content://sms/sent");

		try {

			cursor = context.getContentResolver().query(sentURI, null, null,null, null);

			// With no rows, the method never starts the transaction or deletes anything, so the
			// existing table stays as it was.
			if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) 
			{				
				// The delete and every insert and update in the loop run in one transaction,
				// marked successful only after the loop completes.
				db.beginTransaction();

				// delete all the records of this table
				deleteAllSmsSent();				

				AppUtils.logMessage(TAG, "before30days " + cursor.getCount());
				
				int columnId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
				
				AppUtils.logMessage(TAG, "First columnId " + columnId);

				// The first provider row's _id becomes the last sent id that checkAndInsert later
				// compares against.
				UserPrefs.setLastSentId(context, columnId);
				
				int i = 0;
				
				int countWithinPlan = 0;

				while (!(cursor.isAfterLast())) {

					CallInfo smsSentInfo = new CallInfo();	
					
					columnId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));

					smsSentInfo.setDate(cursor.getString(cursor.getColumnIndexOrThrow("date")));
					
					String smsSentTo = AppUtils.removeSpaces(cursor.getString(cursor.getColumnIndexOrThrow("address")));					
			
					smsSentInfo.setNumber(smsSentTo);

					String smsSentToName = cursor.getString(cursor.getColumnIndexOrThrow("person"));
					
					// A null name or one equal to "unknown" in any case is replaced by a contacts
					// lookup on the cleaned number.
					if (smsSentToName == null || smsSentToName.equalsIgnoreCase("unknown")) 
					{
						//this one looks up the contact
						smsSentToName = AppUtils.getContactName(context,smsSentTo);
					}

					smsSentInfo.setName(smsSentToName);

					// 1000L*60*60*24*30 = 2,592,000,000 ms, more than int can hold, hence the long
					// literals; messages at or before midnight today minus 30 days are skipped.
					long before30days = DateUtils.getTodayMillis() - (1000L * 60L * 60L * 24L * 30L);

					long smsDate = Long.valueOf(smsSentInfo.getDate());

					if (before30days < smsDate) 
					{
						// Empty or missing addresses are grouped under the single number
						// "Unknown".
						if (smsSentInfo.getNumber() == null
								|| smsSentInfo.getNumber().length() <= 0) {
							smsSentInfo.setNumber("Unknown");
						}
						
						i++;
						
						//to determine whether the sms is within the plan duration or before plan duration
						long planDateMillis = DateUtils.getCycleStartMillis(context);
						
						String smsDateMY = DateUtils.formatDate(smsDate);
						
						smsSentInfo.setDateMY(smsDateMY);

						AppUtils.logMessage(TAG, "before30days " + before30days
								+ "smsDate " + smsDate + " planDateMillis: " + planDateMillis);
						
						AppUtils.logMessage(TAG, i + ":   smsDateMY " + smsDateMY + " columnId: " + columnId);

						int smsCount =  getSmsCount(smsSentInfo.getNumber(), DateUtils.formatDate(smsDate));
						
						// An existing row keeps the exclude status it was inserted with, and only
						// its count rises; countWithinPlan is only logged.
						if (smsCount != -1 && smsCount > 0){
							
							updateSmsCount(smsSentInfo.getNumber(), smsSentInfo.getDateMY(), ++smsCount);
							
							if (planDateMillis < smsDate)
							{
								countWithinPlan++;
							}
						}else
						{
							ContentValues initialValues = new ContentValues();

							initialValues.put("mj_smsNumber",smsSentInfo.getNumber());

							initialValues.put("mj_smsName", smsSentInfo.getName());

							initialValues.put("mj_smsDateLong",smsSentInfo.getDate());
							
							initialValues.put("mj_smsDMY",smsSentInfo.getDateMY());
									
							initialValues.put("mj_smsCount",1);							
							
							// Example: with the cycle starting at 1,000 and a message dated 1,500,
							// the row gets 13; a message dated 900 gets 25 and is left out of the
							// sum queries.
							if (planDateMillis < smsDate)
							{
								initialValues.put("mj_smsExcludeStatus", 13);
								countWithinPlan++;
							}
							else
							{
								initialValues.put("mj_smsExcludeStatus", 25);
							}

							db.insert("smsSentMojo", null,initialValues);
						}						
					}
					cursor.moveToNext();
				}
				AppUtils.logMessage(TAG, "Last columnId " + columnId);
				AppUtils.logMessage(TAG, "syncSentList, count: " + countWithinPlan);
				
				db.setTransactionSuccessful();
				db.endTransaction();
			}
			
		} catch (Exception e) {
			// Ending the transaction without setTransactionSuccessful rolls back the delete and
			// all inserts and updates, so a failed sync leaves the old rows in place.
			if (db.inTransaction()) db.endTransaction();
			flag = false;
		} finally {
			if (cursor != null) 
			{
				cursor.close();
			}
		}
		return flag;
	}
	
	/**
	 * Looks only at the provider's first row. If its _id is above the stored last sent id, that
	 * message is added through insertOrUpdateSms, its _id becomes the last sent id and the notify
	 * flag is set. Exceptions end the method without a result.
	 */
	public void checkAndInsert()
	{
		Cursor cursor = null;
		
		AppUtils.logMessage(TAG, " -checkAndInsert");
		
		Uri sentURI = Uri.parse("content://sms/sent");
		
		try
		{
			cursor = context.getContentResolver().query(sentURI, null, null,null, null);
			
			int columnId = 0;
			
			CallInfo sms = new CallInfo();			
			
			if (cursor != null)
			{			
				if (cursor.moveToFirst()) 
				{
					columnId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
				}					
				
				// columnId stays 0 when the cursor has no rows, which skips all the work.
				if (columnId != 0 && columnId != -1)
				{
					// Only a strictly larger _id is treated as new, so calling this again for the
					// same message adds nothing.
					if (UserPrefs.getLastSentId(context) < columnId)
					{
						app.setSmsChanged(true);
						
						sms.setDate(cursor.getString(cursor.getColumnIndexOrThrow("date")));
						sms.setNumber(AppUtils.removeSpaces(cursor.getString(cursor.getColumnIndexOrThrow("address"))));
						
						String smsSentToName = cursor.getString(cursor.getColumnIndexOrThrow("person"));
					
						if (smsSentToName == null) 
						{
							// Unlike syncSentList, no contacts lookup happens here; a missing name
							// is stored as "Unknown".
							smsSentToName = "Unknown";
						}

						sms.setName(smsSentToName);
											
						long smsDate = Long.valueOf(sms.getDate());

						if (sms.getNumber() == null|| sms.getNumber().length() <= 0) 
						{
							sms.setNumber("Unknown");
						}
						
						String smsDateMY = DateUtils.formatDate(smsDate);
						
						sms.setDateMY(smsDateMY);
						
						//checking the status of sms-including or excluding When the data is being written
						int excludeStatus = AppUtils.getExcludeStatus(context, smsDate);
						
						sms.setExcludeStatus(excludeStatus);
						
						AppUtils.logMessage(TAG, "smsDate " + smsDate + ", smsDateMY "+ smsDateMY);

						insertOrUpdateSms(sms);
						UserPrefs.setLastSentId(context, columnId);
					}
				}
			}
		}
		catch (Exception ex) 
		{
			return;
		}
		finally
		{
			if (cursor!=null)
				cursor.close();
		}
	}
	
	/**
	 * Empties the table and returns the number of rows removed; syncSentList calls it inside its
	 * transaction, so a failed sync undoes the delete.
	 */
	public int deleteAllSmsSent()
	{
		AppUtils.logMessage(TAG, " -deleteAllSmsSent");
		
		return db.delete("smsSentMojo", null, null);
	}
	
	/**
	 * Marks every row dated strictly before the cycle start with 25; returns true only if at least
	 * one row changed.
	 */
	public boolean updateStatusBeforePlanDate()
	{		
		AppUtils.logMessage(TAG, " -updateStatusOnPlanDateChange");
				
		ContentValues values = new ContentValues();

		values.put("mj_smsExcludeStatus", 25);
		
		long result = db.update("smsSentMojo", values, "mj_smsDateLong < " + DateUtils.getCycleStartMillis(context), null);
		
		return result > 0;
	}
	
	public boolean updateStatusAfterPlanDate()
	{
		AppUtils.logMessage(TAG, " -updateStatusOnPlanDateChange");
				
		ContentValues values = new ContentValues();

		values.put("mj_smsExcludeStatus", 13);
		
		// Uses >= where the other method uses <, so together the two methods give every row
		// exactly one status for the current cycle start.
		long result = db.update("smsSentMojo", values, "mj_smsDateLong >= " + DateUtils.getCycleStartMillis(context), null);		
		
		return result > 0;
	}
	
	public boolean updateStatusOnPlanComplete()
	{
		AppUtils.logMessage(TAG, " -updateStatusOnPlanComplete");
				
		ContentValues values = new ContentValues();

		values.put("mj_smsExcludeStatus", 25);
		
		// With no WHERE clause every row becomes 25, so the status-13 sum queries return 0 until
		// new rows arrive.
		long result = db.update("smsSentMojo", values, null, null);		
		
		return result > 0;
	}
	
	//Method to get the details of one sms group by number
	public ArrayList<TextBlock> getSmsDetailsGroupedByNumber()
	{
		// Returns one TextBlock per number, with name, number and summed count, sorted by largest
		// total first; returns null when no rows qualify.
		AppUtils.logMessage(TAG, " -getSmsDetailsGByNumber");
	
		Cursor cursor = null;		
		try{
		
			String query = "SELECT mj_smsName, mj_smsNumber, SUM ("
					+ "mj_smsCount) AS SMS_SUM FROM smsSentMojo WHERE "
					+ "mj_smsExcludeStatus = 13 AND "
					+ "mj_smsDateLong > " + DateUtils.getCycleStartMillis(context) +" GROUP BY " +
							"mj_smsNumber ORDER BY SMS_SUM DESC";
			
			cursor = db.rawQuery(query, null);
			
			ArrayList<TextBlock> smsDetails = null;
			
			if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
				
				smsDetails = new ArrayList<TextBlock>();
				
				AppUtils.logMessage(TAG, " -getSmsDetailsGByNumber, count: " + cursor.getCount());
				
				while (!(cursor.isAfterLast())) {
					
					TextBlock tb = new TextBlock();
					
					String contactName = cursor.getString(cursor.getColumnIndex("mj_smsName"));
					
					String contactNumber = cursor.getString(cursor.getColumnIndex("mj_smsNumber"));
					
					// Stored names that are missing or "unknown" are resolved through the contacts
					// lookup at read time, so the table itself is not changed.
					if (contactName == null || contactName.equalsIgnoreCase("unknown")) {
						contactName = AppUtils.getContactName(context,contactNumber);
					}
					
					tb.setTitle(contactName);
					tb.setSubtitle(contactNumber);
					// SMS_SUM adds every day row of that number, for example rows of 2 and 3 give
					// a footer of "5".
					tb.setFooter(String.valueOf(cursor.getInt(cursor.getColumnIndex("SMS_SUM"))));
					
					smsDetails.add(tb);
					
					cursor.moveToNext();
				}
			}
			return smsDetails;
			
		}
		finally {
			
			if (cursor != null)
				cursor.close();
		}
	}
	
	//Method to get the sms count on demand
	public int getTotalSmsOnRequest()
	{
		// Sums counts of status-13 rows dated after the cycle start; on any exception the method
		// logs and returns 0.
		AppUtils.logMessage(TAG, " -getTotalSmsOnReq");
				
		int totalSmsCount = 0;
		
		Cursor cursor = null;
		try{
		
			String query = "SELECT SUM (mj_smsCount) FROM "
					+ "smsSentMojo WHERE mj_smsExcludeStatus"
					+ " = 13 AND mj_smsDateLong"
					+ " > " + DateUtils.getCycleStartMillis(context) ;
			
			cursor = db.rawQuery(query, null);	
			
			if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) 
			{					
				// An aggregate query always yields one row, so column 0 holds the sum.
				totalSmsCount	= cursor.getInt(0);
				AppUtils.logMessage(TAG, " -getTotalSmsOnReq, query: " + query +", Plan: " + DateUtils.getCycleStartMillis(context) );
			}			
				
		} catch (Exception e) {
			AppUtils.logDebug(TAG, "Exception: getTotalSmsOnReq");
			return totalSmsCount;
		} finally {
		
			if (cursor != null)
				cursor.close();
		}
		
		AppUtils.logMessage(TAG, " -getTotalSmsOnReq: total: " + totalSmsCount);
		return totalSmsCount;
	}
	
	public int getTodaySmsCount() {
		
		Cursor cursor = null;
		
		int totalSmsCount = 0;
		try {
			
			// The day, month and year are used only to build the log text.
			IntTriple triple = DateUtils.millisToDate(0L);
			int day = triple.getFirst();
			int month = triple.getSecond();
			int year = triple.getThird();

			String dateFull = day + "/" + month + "/" + year;

			// Counts status-13 rows dated after midnight today, so a row stamped exactly at
			// midnight is not included.
			String query = "SELECT SUM (mj_smsCount) FROM "
					+ "smsSentMojo WHERE mj_smsExcludeStatus"
					+ " = 13 AND mj_smsDateLong"
					+ " > " + DateUtils.getTodayMillis() ;

			cursor = db.rawQuery(query, null);

			if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {

				totalSmsCount = cursor.getInt(0);
				
				AppUtils.logMessage(TAG, dateFull + " -getTodaySmsCount, query: " + query+ ", Today: " + totalSmsCount + " 00hr: " + DateUtils.getTodayMillis());							
			}

		} catch (Exception e) {
			AppUtils.logDebug(TAG, "Exception: getTodaySmsCount");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return totalSmsCount;
	}	

}
