/*
 * Stateless static helpers: stream copying, date parsing and formatting, shifting the current
 * instant to another zone's wall-clock reading, and saving or loading objects in the app's private
 * files. Each call builds its own SimpleDateFormat or Calendar. Most failures are caught and
 * printed, so callers get null rather than an exception.
 */
package com.solredex.framework.helper;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Utils {
    /**
     * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here, and
     * exceptions are caught, so the caller cannot tell a partial copy from a full one.
     */
    public static void CopyStream(InputStream is, OutputStream os) {
        final int buffer_size = 1024;
        try {
            byte[] bytes = new byte[buffer_size];
            for (; ; ) {
                // Read bytes from input stream
                int count = is.read(bytes, 0, buffer_size);
                if (count == -1)
                    break;
                // Write bytes to output stream
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
        }
    }
    
    /**
     * Parses input written as full month name, two-digit day, comma and four-digit year, then
     * re-renders it with format. Month names follow the default locale, and unparseable input
     * yields null.
     */
    public static String getDateInString(String date, String format) {
        String formattedDate = null;
        SimpleDateFormat formatter = new SimpleDateFormat("MMMM dd, yyyy");
        SimpleDateFormat fmt = new SimpleDateFormat(format);
        Date dateObject;
		try {
			dateObject = formatter.parse(date);
			formattedDate = fmt.format(dateObject);
		} catch (ParseException e) {
			e.printStackTrace();
		}
        return formattedDate;
    }

    /**
     * Nothing is parsed here, so there is no null result; an invalid pattern makes
     * SimpleDateFormat throw IllegalArgumentException.
     */
    public static String getDateInString(Date date, String format) { 
        return new SimpleDateFormat(format).format(date);
    }
    
    /**
     * Returns null when date does not match format. The parse reads from the start of the string
     * and ignores any trailing text.
     */
    public static java.util.Date getDate(String date, String format) {
        java.util.Date formattedDate = null;
        SimpleDateFormat formatter = new SimpleDateFormat(format);       
		try {
			formattedDate = formatter.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
        return formattedDate;
    }
    
    /**
     * Keeps the calendar day of fecha in the default zone and clears every time field, so two
     * instants on the same local day compare equal.
     */
    public static Date getZeroTimeDate(Date fecha) {
        Calendar calendar = Calendar.getInstance();

        calendar.setTime( fecha );
        calendar.set(Calendar.HOUR_OF_DAY, 00);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);
        calendar.set(Calendar.MILLISECOND, 0);  

        return calendar.getTime();
    }

    /**
     * Shifts the current instant so that, printed in the default zone, it reads the wall-clock
     * time of the zone named "IST". It subtracts the default zone's raw offset and any DST, then
     * adds the target's. Example: a default zone of +1 h with no DST and a target of +5 h give a
     * net shift of +4 h. An ID that TimeZone does not recognise resolves to GMT.
     */
    public static Date getIndiaDate() {
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();
        TimeZone newTimeZone = TimeZone.getTimeZone("IST");

			// Time Zone of Source Date
		cal.setTimeZone(tz);
		// Unset Default Time Zone Offset
		cal.add(Calendar.MILLISECOND, -1* tz.getRawOffset());
		// Unset Default Time Zone Daylight Savings
		if(tz.inDaylightTime(cal.getTime())) {
			cal.add(Calendar.MILLISECOND, -1* cal.getTimeZone().getDSTSavings());
		}		
		// Set New Time Zone Offset and Day Light Savings
		cal.add(Calendar.MILLISECOND, newTimeZone.getRawOffset());
		if(newTimeZone.inDaylightTime(cal.getTime())) {
			cal.add(Calendar.MILLISECOND, newTimeZone.getDSTSavings());
		}
	    return cal.getTime();
	}
   
    /**
     * Same steps toward UTC, whose raw offset and DST savings are zero, so only the default zone's
     * offset is removed. At +2 h with no DST, the result is two hours earlier.
     */
    public static Date getUTCDate() {
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();
        TimeZone newTimeZone = TimeZone.getTimeZone("UTC");

			// Time Zone of Source Date
		cal.setTimeZone(tz);
		// Unset Default Time Zone Offset
		cal.add(Calendar.MILLISECOND, -1* tz.getRawOffset());
		// Unset Default Time Zone Daylight Savings
		if(tz.inDaylightTime(cal.getTime())) {
			cal.add(Calendar.MILLISECOND, -1* cal.getTimeZone().getDSTSavings());
		}		
		// Set New Time Zone Offset and Day Light Savings
		cal.add(Calendar.MILLISECOND, newTimeZone.getRawOffset());
		if(newTimeZone.inDaylightTime(cal.getTime())) {
			cal.add(Calendar.MILLISECOND, newTimeZone.getDSTSavings());
		}
	    return cal.getTime();
	}
    
    
    /**
     * Replaces any private file called name with the serialized object and syncs the descriptor so
     * the bytes reach storage. A non-serializable object raises NotSerializableException, which is
     * caught and printed.
     */
    public static void writeObjectToFile(Context context, String name, Object object) {
    	ObjectOutputStream objectOut = null;
    	try {
    	    FileOutputStream fileOut = context.openFileOutput(name, Context.MODE_PRIVATE);
    	    objectOut = new ObjectOutputStream(fileOut);
    	    objectOut.writeObject(object);
    	    fileOut.getFD().sync();
    	} catch (IOException e) {
    		e.printStackTrace();
    	} finally {
    	    if (objectOut != null) {
    	        try {
					objectOut.close();
				} catch (IOException e) {
				}
    	    }
    	}
    }

    /**
     * Returns null if the file is absent (silently), unreadable, or names a class that cannot be
     * loaded, so callers must check for null before casting.
     */
    public static Object readObjectFromFile(Context context, String filename) {

    	ObjectInputStream objectIn = null;
    	FileInputStream fileIn = null;
    	Object object = null;
    	try {
			fileIn = context.getApplicationContext().openFileInput(filename);
			objectIn = new ObjectInputStream(fileIn);
    	    object = objectIn.readObject();

    	} catch (FileNotFoundException e) {
    	} catch (IOException e) {
    		e.printStackTrace();
    	} 
    	catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
    	finally {
    	    if (objectIn != null) {
    	        try {
					objectIn.close();
				} catch (IOException e) {
				}
    	    } else if (fileIn != null) {
    	        // A header that fails to read leaves objectIn null, so the file stream is closed alone.
    	        try {
					fileIn.close();
				} catch (IOException e) {
				}
    	    }
    	}
    	return object;		
    }

    	  
}
