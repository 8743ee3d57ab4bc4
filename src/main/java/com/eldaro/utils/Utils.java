/*
 * Static helpers for an Android app: unit conversions and display formats for temperature, height,
 * distance, durations and 12-hour clock times, date parsing and day or hour ranges, recursive
 * MEditText validation, bitmap loading with subsampling and EXIF rotation, gzip compression,
 * AES/CBC string encryption with Base64, and small UI aids for the keyboard, toasts, loaders and a
 * progress dialog. Apart from the one static ProgressDialog, which showProgressDialog replaces and
 * hideProgressDialog dismisses, the methods keep no state between calls. Some helpers build on
 * others: the date converters go through convertStringToDate and convertDatetoString, so a parse
 * failure becomes null rather than an exception, and getTimeFromMilliseconds hands its hour and
 * minute to updateTime.
 */
package com.eldaro.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.eldaro.R;
import com.eldaro.widget.MEditText;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidParameterSpecException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Utils {

    /**
     * The one dialog shared by showProgressDialog and hideProgressDialog; only the most recently
     * shown dialog is tracked, which is why each show dismisses the earlier one first.
     */
    private static ProgressDialog mDialog;

    /**
     * Computes 9C/5 + 32 in float arithmetic, e.g. 100 gives 212 and 0 gives 32.
     */
    public static float getFahrenheitFromCelcious(float celcious) {
        return ((9 * celcious) / 5) + 32;
    }

    /**
     * Inverse of the above, e.g. 212 gives 180 * 5 / 9 = 100.
     */
    public static float getCelciousFromFahrenheit(float fahrenheit) {
        return (fahrenheit - 32) * 5 / 9;
    }

    /**
     * Starts the recursive check at the activity's content view (android.R.id.content), so only
     * views placed by the activity itself are visited.
     */
    public static boolean validateEditText(Activity activity) {
        return validateEditText(activity.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    /**
     * Walks the view tree depth first; a group is valid only if every child is, and the loop stops
     * at the first invalid child, so MEditText fields after it are not validated. Views that are
     * neither groups nor MEditText count as valid, and so does an empty group.
     */
    public static boolean validateEditText(View view) {
        boolean isValid = true;

        if (view instanceof ViewGroup) {
            int childCount = ((ViewGroup) view).getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (!validateEditText(((ViewGroup) view).getChildAt(i))) {
                    isValid = false;
                    break;
                }
            }
        } else if (view instanceof MEditText) {
            isValid = ((MEditText) view).validateText(true);
        }

        return isValid;
    }

    /**
     * Resize the bitmap to fit in the specified width and height
     */
    public static Bitmap decodeFile(String pathName, int newWidth, int newHeight) {

        // A null path returns null before any decoding.
        if (pathName == null)
            return null;
        Bitmap bm;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            int scale = 0;
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            while (true) {
                if (width_tmp / 2 < 70 || height_tmp / 2 < 70) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale++;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // First pass with inJustDecodeBounds set only fills outWidth and outHeight from the
            // file header; no pixels are allocated.
            BitmapFactory.decodeFile(pathName, opts);
            int photoW = opts.outWidth;
            int photoH = opts.outHeight;
            // Integer ratios, e.g. a 4000x3000 photo for 800x600 gives min(5, 5) = 5; taking the
            // smaller ratio keeps neither side below the requested size. A photo smaller than the
            // target gives 0, which the decoder treats like 1. A newWidth or newHeight of 0 throws
            // ArithmeticException, which the catch turns into null.
            int scaleFactor = Math.min(photoW / newWidth, photoH / newHeight);
//		   creating bitmap of the newly created inSampleSize

            opts.inJustDecodeBounds = false;
            // The same Options object is reused for the real decode; inJustDecodeBounds was
            // cleared just above, so this pass returns pixels instead of only bounds.
            opts.inSampleSize = scaleFactor;
            opts.inPurgeable = true;
            bm = BitmapFactory.decodeFile(pathName, opts);

            //Check the rotation of the image and display it properly
            ExifInterface exif;
            // Orientation comes from the file's EXIF data, with 0 as the fallback when the tag is
            // missing, which leaves the bitmap unrotated.
            exif = new ExifInterface(pathName);
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    0);
            Log.e("ExifInteface .........", "rotation =" + rotation);

            Log.e("orientation", "" + rotation);
            Matrix matrix = new Matrix();
            // EXIF orientations 3, 6 and 8 mean the stored image must be turned 180, 90 and 270
            // degrees to appear upright; createBitmap with the matrix returns a new bitmap, whose
            // width and height swap for 90 and 270. Any other value returns the bitmap as decoded.
            if (rotation == 3) {
                matrix.postRotate(180);
                Log.e("in orientation", "" + rotation);
                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                        bm.getHeight(), matrix, true);
            } else if (rotation == 6) {
                matrix.postRotate(90);
                Log.e("in orientation", "" + rotation);
                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                        bm.getHeight(), matrix, true);
            } else if (rotation == 8) {
                matrix.postRotate(270);
                Log.e("in orientation", "" + rotation);
                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                        bm.getHeight(), matrix, true);
            }

        } catch (Exception e) {
            // Any failure, such as an unreadable file, an EXIF read error or a null bitmap
            // reaching createBitmap, ends as null, so callers must check for null.
            return null;
        }
        return bm;
    }

    /**
     * Same two-pass decode, subsampling and EXIF rotation as decodeFile, with the same null result
     * on a null path or any exception.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static Bitmap decodeImageFilePath(String pathName, int newWidth, int newHeight) {

        if (pathName == null)
            return null;
        Bitmap bm;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            int scale = 0;
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            while (true) {
                if (width_tmp / 2 < 100 || height_tmp / 2 < 100) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale++;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pathName, opts);
            int photoW = opts.outWidth;
            int photoH = opts.outHeight;
            // Example: a 3000x2000 image requested at 300x300 gives min(10, 6) = 6.
            int scaleFactor = Math.min(photoW / newWidth, photoH / newHeight);
//		   creating bitmap of the newly created inSampleSize

            opts.inJustDecodeBounds = false;
            opts.inSampleSize = scaleFactor;
            opts.inPurgeable = true;
            bm = BitmapFactory.decodeFile(pathName, opts);

            //Check the rotation of the image and display it properly
            ExifInterface exif;
            exif = new ExifInterface(pathName);
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    0);
            Log.e("ExifInteface .........", "rotation =" + rotation);

            Log.e("orientation", "" + rotation);
            Matrix matrix = new Matrix();
            if (rotation == 3) {
                matrix.postRotate(180);
                Log.e("in orientation", "" + rotation);
                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                        bm.getHeight(), matrix, true);
            } else if (rotation == 6) {
                matrix.postRotate(90);
                Log.e("in orientation", "" + rotation);
                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                        bm.getHeight(), matrix, true);
            } else if (rotation == 8) {
                matrix.postRotate(270);
                Log.e("in orientation", "" + rotation);
                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                        bm.getHeight(), matrix, true);
            }

        } catch (Exception e) {
            return null;
        }
        return bm;
    }

    /**
     * The month is zero-based (0 = January) because it goes straight into Calendar.set and is
     * compared with Calendar.MONTH. Age is the year difference, minus one when today's month and
     * day fall before the birth month and day; e.g. a birth month later in the year, ten years
     * back, gives 9. A birth date in the future throws IllegalArgumentException.
     */
    public static int getAge(int y, int m, int d) {
        // get the current date
        GregorianCalendar cal = new GregorianCalendar();
        int y2 = cal.get(Calendar.YEAR);
        int m2 = cal.get(Calendar.MONTH);
        int d2 = cal.get(Calendar.DAY_OF_MONTH);
        // set the born date in calendar
        cal.set(y, m, d);
        // calculate the age
        int age = y2 - cal.get(Calendar.YEAR);
        // The birth fields are read back after cal.set, so out-of-range input such as day 31 in a
        // 30-day month is compared after the lenient calendar has rolled it into the next month.
        if ((m2 < cal.get(Calendar.MONTH))
                || ((m2 == cal.get(Calendar.MONTH)) && (d2 < cal
                .get(Calendar.DAY_OF_MONTH)))) {
            --age;
        }
        // wrong age
        if (age < 0) {
            throw new IllegalArgumentException("Age < 0");
        }
        return age;
    }

    public static Date convertStringToDate(String sdate, SimpleDateFormat inputFormat) {
        // Stays null when the text does not match the pattern; the stack trace is printed and no
        // exception reaches the caller.
        Date mdate = null;
        try {
            mdate = inputFormat.parse(sdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mdate;
    }

    public static String convertDatetoString(Date date, DateFormat outputFormat) {
        // Null in gives null out, which lets the date helpers chain after a failed parse.
        return date == null ? null : outputFormat.format(date);
    }

    /**
     * The input has no time zone set, so it is read in the device's default zone, then written in
     * GMT. The pattern has no separator between year and hour, so the hh:mm:ss part must follow
     * the year directly. Both formats use the default locale, so the AM/PM marker and the month
     * abbreviation follow the device language; unparseable text returns null.
     */
    public static String formatDateTimeInGmt(String localDateTime) {
        String inputPattern = "MM-dd-yyyyhh:mm:ss a";
        String outputPattern = "dd MMM yyyy-hh:mm a";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        Date d = convertStringToDate(localDateTime, inputFormat);
        DateFormat outPutFormat = new SimpleDateFormat(outputPattern);
        outPutFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return convertDatetoString(d, outPutFormat);
    }

    /**
     * The opposite direction: 24-hour text is read as GMT and written in the device zone in
     * 12-hour form, e.g. 18:30:00 in the input becomes 08:30:00 PM on a device two hours ahead of
     * GMT.
     */
    public static String convertUtcToLocalDateTime(String utcdate) {
        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        String outputPattern = "MM-dd-yyyy hh:mm:ss a";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        inputFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date d = convertStringToDate(utcdate, inputFormat);
        DateFormat outPutFormat = new SimpleDateFormat(outputPattern);
        // TimeZone.getDefault is read on each call, so a device zone change applies to the next
        // conversion.
        outPutFormat.setTimeZone(TimeZone.getDefault());
        return convertDatetoString(d, outPutFormat);
    }

    /**
     * Hides the soft keypad
     */
    public static void hideSoftKeyboard(Activity activity) {
        // Null or finishing activities are skipped.
        if (activity != null && !activity.isFinishing()) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden through the focused view's window token, so with nothing
            // focused the call is skipped and the keyboard stays as it is.
            if (activity.getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * Show progress dialog
     */
    public static void showProgressDialog(Context context) {
        if (context != null) {
            // Dismisses any dialog still showing so that only one is visible and the field never
            // loses track of an open one.
            hideProgressDialog(context);
            mDialog = new ProgressDialog(context);
            mDialog.setMessage(context.getString(R.string.text_please_wait));
            // Not cancelable, so Back does not close it and a later hideProgressDialog call is
            // needed.
            mDialog.setCancelable(false);
            mDialog.show();
        }
    }

    /**
     * Hides progress dialog
     */
    public static void hideProgressDialog(Context context) {
        // The context is only checked for null and not used otherwise; a dialog that is already
        // dismissed or was never shown is left alone, and the field keeps its reference after
        // dismissal.
        if (mDialog != null && mDialog.isShowing() && context != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Compress String Using GUNZIP Format.
     */
    public static byte[] compressGunZip(String str) throws IOException {
        byte[] compressed = null;
        // Null or empty input returns null rather than an empty array.
        if (str != null && str.length() != 0) {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(byteStream);
            gzip.write(str.getBytes("UTF-8"));
            gzip.flush();
            // close must run before toByteArray because it finishes the deflater and writes the
            // gzip trailer; without it the bytes would not decompress.
            gzip.close();
            compressed = byteStream.toByteArray();
        }
        return compressed;
    }

    /**
     * Decompress String Using GUNZIP Format.
     */
    public static String decompressGunZip(byte[] compressed) throws IOException {
        // Null or empty input returns the empty string.
        String result = "";
        if (compressed != null && compressed.length != 0) {
            StringBuilder outStr = new StringBuilder();

            // Data without the gzip header is decoded as plain UTF-8 and returned as is, so this
            // reverses compressGunZip but also accepts uncompressed payloads.
            if (isGunZipCompressed(compressed)) {
                final GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(compressed));
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(gis, "UTF-8"));

                int ch;
                // Reads one char at a time through the UTF-8 reader, so multi-byte characters are
                // rebuilt before they are appended.
                while ((ch = bufferedReader.read()) != -1) {
                    outStr.append((char) ch);
                }
            } else {
                outStr.append(new String(compressed, "UTF-8"));
            }
            result = new String(outStr);
        }
        return result;
    }

    /**
     * Check Compression is Gunzip or not.
     */
    public static boolean isGunZipCompressed(final byte[] compressed) {
        // 0x1f 0x8b are the two magic bytes that open a gzip stream; an array shorter than two
        // bytes counts as not compressed, and a null array throws NullPointerException on the
        // length access.
        return compressed.length >= 2 && (compressed[0] == (byte) 0x1f) && (compressed[1] == (byte) 0x8b);
    }

    /**
     * Returns the start of each day from the start date up to the end date, latest first.
     */
    public static ArrayList<Long> getDatesBetweenTwoDates(long endMillis, long startMillis) {

        ArrayList<Long> dates = new ArrayList<>();
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.setTimeInMillis(startMillis);

        // Only the start is truncated to local midnight; the end keeps its time, so the end's own
        // day is included whenever its midnight is not after endMillis.
        calendarStart.set(Calendar.HOUR_OF_DAY, 0);
        calendarStart.set(Calendar.MINUTE, 0);
        calendarStart.set(Calendar.SECOND, 0);
        calendarStart.set(Calendar.MILLISECOND, 0);

        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.setTimeInMillis(endMillis);

        // E.g. a start at 15:00 and an end at 09:00 two days later give three midnights, which the
        // reverse below orders latest first; a start whose midnight is after the end gives an
        // empty list.
        while (!calendarStart.after(calendarEnd)) {
            dates.add(calendarStart.getTimeInMillis());
            // Adding Calendar.DATE keeps the local time of day, so each step lands on the next
            // local midnight even across a daylight-saving change, where a fixed 24-hour step
            // would not.
            calendarStart.add(Calendar.DATE, 1);
        }

        Collections.reverse(dates);
        return dates;
    }

    /**
     * Returns the start of each day from the start date up to the end date, latest first.
     */
    public static ArrayList<Long> getDatesBetweenTwoDatesWithoutStartDate(long endMillis, long startMillis) {
        // The start day's midnight is added on the first pass, as in getDatesBetweenTwoDates, so
        // both methods return the same list for the same arguments.
        ArrayList<Long> dates = new ArrayList<>();
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.setTimeInMillis(startMillis);

        calendarStart.set(Calendar.HOUR_OF_DAY, 0);
        calendarStart.set(Calendar.MINUTE, 0);
        calendarStart.set(Calendar.SECOND, 0);
        calendarStart.set(Calendar.MILLISECOND, 0);

        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.setTimeInMillis(endMillis);

        while (!calendarStart.after(calendarEnd)) {
            dates.add(calendarStart.getTimeInMillis());
            calendarStart.add(Calendar.DATE, 1);
        }

        // Reversed so the newest day comes first.
        Collections.reverse(dates);
        return dates;
    }

    /**
     * Returns every hour from the start of the start day up to the end time.
     */
    public static ArrayList<Long> getHoursBetweenTwoDates(long endMillis, long startMillis) {

        ArrayList<Long> dates = new ArrayList<>();
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.setTimeInMillis(startMillis);

        // Starts at midnight of the start day whatever the start's hour, so hours before
        // startMillis are included.
        calendarStart.set(Calendar.HOUR_OF_DAY, 0);
        calendarStart.set(Calendar.MINUTE, 0);
        calendarStart.set(Calendar.SECOND, 0);
        calendarStart.set(Calendar.MILLISECOND, 0);

        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.setTimeInMillis(endMillis);

        // E.g. a start at 15:00 and an end at 02:30 the next day give 24 + 3 = 27 entries, from
        // 00:00 through 02:00; unlike the day lists, this one stays in ascending order.
        while (!calendarStart.after(calendarEnd)) {
            dates.add(calendarStart.getTimeInMillis());
            calendarStart.add(Calendar.HOUR_OF_DAY, 1);
        }

        return dates;
    }

    /**
     * Takes milliseconds as a parameter and return time in "h:mm a" format.
     */
    public static String getTimeFromMilliseconds(long creationDate) {
        Calendar c1 = Calendar.getInstance();
        // Hour and minute are read in the device's default zone, e.g. 14:05 local becomes "2:05
        // PM" through updateTime.
        c1.setTimeInMillis(creationDate);
        int hours = c1.get(Calendar.HOUR_OF_DAY);
        int mins = c1.get(Calendar.MINUTE);
        return updateTime(hours, mins);
    }

    /**
     * E.g. 1565 gives 1565 / 1440 = 1 day, 1565 / 60 = 26 and 26 % 24 = 2 hours, 1565 % 60 = 5, so
     * "1d 2h 5min". Zero parts are left out, so 60 gives "1h" and 0 gives an empty string;
     * negative input also gives "" because every part is then zero or below.
     */
    public static String convertMinuteToDayAndHours(int min) {
        String dayHours = "";

        if (min / 24 / 60 > 0) {
            dayHours = min / 24 / 60 + "d";
        }

        if (min / 60 % 24 > 0) {
            if (dayHours.length() > 0) {
                dayHours = dayHours + " " + min / 60 % 24 + "h";
            } else {
                dayHours = min / 60 % 24 + "h";
            }
        }

        if (min % 60 > 0) {
            if (dayHours.length() > 0) {
                dayHours = dayHours + " " + min % 60 + "min";
            } else {
                dayHours = min % 60 + "min";
            }
        }

        return dayHours;
    }

    /**
     * Days and hours are truncated to int, but the minute part keeps its float value and
     * formatting and uses "m" rather than "min": 90 gives "1h 30.0m", 90.5 gives "1h 30.5m", and
     * 120 gives "2h" because 120 % 60 is 0.
     */
    public static String convertMinuteToDayAndHoursForGraph(float min) {
        String dayHours = "";

        if ((int) ((min / 24) / 60f) > 0) {
            dayHours = (int) ((min / 24) / 60f) + "d";
        }

        if ((int) (min / 60) % 24 > 0) {
            if (dayHours.length() > 0) {
                dayHours = dayHours + " " + (int) (min / 60) % 24 + "h";
            } else {
                dayHours = (int) (min / 60) % 24 + "h";
            }
        }

        if (min % 60 > 0) {
            if (dayHours.length() > 0) {
                dayHours = dayHours + " " + min % 60 + "m";
            } else {
                dayHours = min % 60 + "m";
            }
        }

        return dayHours;
    }

    /**
     * Whole feet come from 30.48 cm each, then the leftover inches are truncated; e.g. 180 cm
     * gives 5 and 70.87 - 60 = 10, so 5' 10". Below one foot only inches are shown, e.g. 30 cm
     * gives 11".
     */
    public static String convertCMToFitAndInch(double cm) {
        String fitInch = "";
        int fit = (int) (cm / 30.48);

        if (fit > 0) {
            fitInch = fit + "'";
        }

        int inch = (int) ((cm / 2.54) - (fit * 12));

        if (inch > 0) {
            if (fitInch.length() > 0) {
                fitInch = fitInch + " " + inch + "\"";
            } else {
                fitInch = inch + "\"";
            }
        }

        return fitInch;
    }

    /**
     * Converts metres to yards, e.g. 1000 m gives about 1093.6 yards, 0.62 miles, so "1094 y";
     * 2000 m gives 1.24 miles, so "1.2 mi". Zero or negative distance returns "".
     */
    public static String conertDistancetoMilesAndYard(double meter) {
        String milesYards = "";
        double yards = meter * 1.09361;
        if (yards <= 0) {
            return milesYards;
        }
        double miles = yards / 1760;
        if (miles > 1) {
            // String.format without a locale uses the device default, so the decimal separator may
            // be a comma.
            milesYards = String.format("%.1f", miles) + " mi";
        } else {
            milesYards = Math.round(yards) + " y";
        }
        return milesYards;
    }

    public static String convertCMToFitAndInchForGraph(double cm) {
        String fitInch = "";
        int fit = (int) (cm / 30.48);

        if (fit > 0) {
            fitInch = fit + "'";
        }

        // Rounds to one decimal with Locale.US so the text always uses a dot that
        // Double.parseDouble accepts; e.g. 180 cm leaves 10.866 inches, printed as 10.9, giving 5'
        // 10.9".
        double inch = Double.parseDouble(String.format(Locale.US, "%.1f", ((cm / 2.54) - (fit * 12))));

        if (inch > 0) {
            if (fitInch.length() > 0) {
                fitInch = fitInch + " " + inch + "\"";
            } else {
                fitInch = inch + "\"";
            }
        }

        return fitInch;
    }

    /**
     * E.g. 5 feet and 10 inches give "70"; a zero or negative part is left out, so (-1, 10) gives
     * "10". The total is returned as a String.
     */
    public static String convertFootAndInchToInch(int fit, int inch) {
        int fitToInch = 0;
        if (fit > 0) {
            fitToInch = fit * 12;
        }
        if (inch > 0) {
            fitToInch = fitToInch + inch;
        }
        return fitToInch + "";
    }

    /**
     * Whole feet by integer division, e.g. 70 gives 5; zero or negative input gives 0.
     */
    public static int convertInchToFoot(int inch) {
        int fit = 0;
        if (inch > 0) {
            fit = inch / 12;
        }
        return fit;
    }

    /**
     * Inches left over after whole feet, e.g. 70 gives 10; zero or negative input gives 0.
     */
    public static int getRemainingInches(int inch) {
        int inches = 0;
        if (inch > 0) {
            inches = inch % 12;
        }
        return inches;
    }

    /**
     * Bands by upper bound: up to 0.01 (negatives included) is poor, up to 1 fair, up to 2 good,
     * up to 3 very good, up to 4 excellent; e.g. 2.5 gives very good. Above 4, or with a null
     * context, the result is "".
     */
    public static String getMyHealthCondition(double points, Context context) {
        if (context != null) {
            if (points <= 0.01) {
                return context.getString(R.string.text_poor);
            } else if (points <= 1.00 && points > 0.01) {
                return context.getString(R.string.text_fair);
            } else if (points <= 2.00) {
                return context.getString(R.string.text_good);
            } else if (points <= 3.00) {
                return context.getString(R.string.text_very_good);
            } else if (points <= 4.00) {
                return context.getString(R.string.text_excellent);
            }
        }
        return "";
    }

    /**
     * Takes hour and minute as a argument and change it into time(h:mm a)
     */
    public static String updateTime(int hours, int mins) {

        String timeSet = "";
        // Hours 13 to 23 lose 12 and are PM, 0 becomes 12 AM, 12 stays 12 PM, and 1 to 11 are AM.
        // Hours are not zero-padded but minutes are, e.g. (0, 7) gives "12:07 AM" and (14, 5)
        // gives "2:05 PM".
        if (hours > 12) {
            hours -= 12;
            timeSet = "PM";
        } else if (hours == 0) {
            hours += 12;
            timeSet = "AM";
        } else if (hours == 12) {
            timeSet = "PM";
        } else {
            timeSet = "AM";
        }

        String minutes = "";
        if (mins < 10) {
            minutes = "0" + mins;
        } else {
            minutes = String.valueOf(mins);
        }

        return hours + ":" + minutes + " " + timeSet;
    }


    public static SecretKey generateKey() {

        // Key bytes come from WebUtils.ENCRYPTION_SECRET_KEY in the platform default charset; AES
        // accepts only 16, 24 or 32 bytes, so any other length fails in Cipher.init with
        // InvalidKeyException.
        return new SecretKeySpec(WebUtils.ENCRYPTION_SECRET_KEY.getBytes(), "AES");
    }

    public static String encryptMsg(String message, SecretKey secret) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidParameterSpecException, IllegalBlockSizeException, BadPaddingException,
            UnsupportedEncodingException, InvalidAlgorithmParameterException {
        String cipherText = "";
        // A null key returns "" without encrypting.
        if (secret != null) {
            /* Encrypt the message. */
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The IV comes from WebUtils.ENCRYPTION_IV on every call, and decryptMsg reads the
            // same constant, so the two only round-trip while both use that value; AES/CBC needs
            // it to be 16 bytes.
            byte[] ivBytes = WebUtils.ENCRYPTION_IV.getBytes();
            cipher.init(Cipher.ENCRYPT_MODE, secret, new IvParameterSpec(ivBytes));

            byte[] cipherTextBytes = cipher.doFinal(message.getBytes("UTF-8"));
            // NO_WRAP keeps the Base64 output on one line with no trailing newline.
            cipherText = Base64.encodeToString(cipherTextBytes, Base64.NO_WRAP);
        }
        return cipherText;
    }

    public static String decryptMsg(byte[] encryptedData, SecretKey secret) throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidParameterSpecException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException,
            IllegalBlockSizeException, UnsupportedEncodingException {
        String decryptedPlainText = "";
        // Expects the Base64 bytes made by encryptMsg and decodes them with the same NO_WRAP flag;
        // a null key returns "", while a wrong key or altered data usually surfaces as
        // BadPaddingException from doFinal.
        if (secret != null) {
            Cipher cipher = null;
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] ivBytes = WebUtils.ENCRYPTION_IV.getBytes();
            cipher.init(Cipher.DECRYPT_MODE, secret, new IvParameterSpec(ivBytes));

            byte[] cipherTextBytes = Base64.decode(encryptedData, Base64.NO_WRAP);
            byte[] plainTextBytes = cipher.doFinal(cipherTextBytes);
            decryptedPlainText = new String(plainTextBytes, "UTF-8");
        }
        return decryptedPlainText;
    }

    public static void showToast(Context context, String message) {
        // Uses the long duration; a null context is ignored.
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Returns true when the password does NOT meet the strength rules.
     */
    public static Boolean isWeakPassword(String passwordString) {

        // The class is case-insensitive, so it matches any character that is not a letter, digit
        // or space; a space alone does not count as special.
        Pattern specailCharPatten = Pattern.compile("[^a-z0-9 ]", Pattern.CASE_INSENSITIVE);
        Pattern UpperCasePatten = Pattern.compile("[A-Z]");
        Pattern lowerCasePatten = Pattern.compile("[a-z]");
        Pattern digitCasePatten = Pattern.compile("[0-9]");

        // Rules run in order and the first failed one returns true: under 8 characters, no
        // uppercase, no lowercase, no special character, no digit. E.g. "Abcdefg1" fails only the
        // special check and gives true, while "Abcdef1!" gives false; a null password throws
        // NullPointerException.
        if (passwordString.length() < 8) {
            return true;
        }

        if (!UpperCasePatten.matcher(passwordString).find()) {
            return true;
        }
        if (!lowerCasePatten.matcher(passwordString).find()) {
            return true;
        }
        if (!specailCharPatten.matcher(passwordString).find()) {
            return true;
        }
        if (!digitCasePatten.matcher(passwordString).find()) {
            return true;
        }
        return false;
    }

    public static void destroyLoader(AppCompatActivity activity, int loader) {
        try {
            // Null or finishing activities are skipped, and any exception from the loader manager
            // is printed and swallowed, so callers never see a failure.
            if (activity != null && !activity.isFinishing()) {
                activity.getSupportLoaderManager().destroyLoader(loader);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
