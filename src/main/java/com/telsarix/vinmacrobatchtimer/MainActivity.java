package com.telsarix.vinmacrobatchtimer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telsarix.vinmacrobatchtimer.Models.TrayRowModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Tracks 15 trays. A long press registers the lowest released tray with an expiry a set number of
 * minutes ahead. A background thread drives a three-step tick through mHandler: check the
 * expiries, announce the lowest passed tray, then reset the display.
 */
public class MainActivity extends AppCompatActivity {
    Button _id_setTimeShort, _id_setTimeLong, _id_okBtn;
    TextView _id_sevenSegment;
    TextToSpeech textToSpeech;
    /**
     * Last message code the thread sent, from 0 to 2. The thread sends the next one in the cycle.
     */
    private volatile int msgWhat = 0;
    /**
     * Lowest free tray from 1 to 15, or 16 when none is free, as set by anyOneTrayIsFree.
     */
    private int sevenSegmentIndex = 1;
    /**
     * Minutes added to the current time by the long press of the short and the long button.
     */
    private int setTime_1 = 1, setTime_2 = 1;
    /**
     * Menu item id whose dialog is open, from 0 until a settings item is chosen.
     */
    private int commonSettingsTrackID = 0;
    private String calculatedDateAndTime;
    /**
     * Tray status codes stored through TrayRowModel.setStatus.
     */
    private final int isReleased = 0, isInProgress = 1, isPending = 2;
    /* Calendar information and configuration */
    Calendar currentCalendar, processingCalendar;
    SimpleDateFormat df;
    Date processingDate;
    TrayRowModel trayRowModel_1, trayRowModel_2, trayRowModel_3, trayRowModel_4, trayRowModel_5,
            trayRowModel_6, trayRowModel_7, trayRowModel_8, trayRowModel_9, trayRowModel_10, trayRowModel_11,
            trayRowModel_12, trayRowModel_13, trayRowModel_14, trayRowModel_15;

    /* Thread and mHandler classes */
    Handler mHandler;
    Thread mThread;
    /**
     * Overwritten by every CurrentDateAndTime call.
     */
    String currentTime = "16-08-2015 16:15:16";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        InitGui();

        /* Tray objects */
        trayRowModel_1 = new TrayRowModel();
        trayRowModel_2 = new TrayRowModel();
        trayRowModel_3 = new TrayRowModel();
        trayRowModel_4 = new TrayRowModel();
        trayRowModel_5 = new TrayRowModel();
        trayRowModel_6 = new TrayRowModel();
        trayRowModel_7 = new TrayRowModel();
        trayRowModel_8 = new TrayRowModel();
        trayRowModel_9 = new TrayRowModel();
        trayRowModel_10 = new TrayRowModel();
        trayRowModel_11 = new TrayRowModel();
        trayRowModel_12 = new TrayRowModel();
        trayRowModel_13 = new TrayRowModel();
        trayRowModel_14 = new TrayRowModel();
        trayRowModel_15 = new TrayRowModel();
        /* Receives the messages of the background thread */
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The handler is built in onCreate on the main thread, so handleMessage runs
                // there, and that is why the background ticks may touch views. msg.what cycles 0,
                // 1, 2 every 500 ms, so each case runs once per 1.5 s.
                switch (msg.what) {
                    case 0: /* Expiration Timer Worker */ {
                        ExpireTimeWorker();
                    }
                    break;
                    case 1: /* Expire timer responde to the user rise at first index */ {
                        ExpireTimeUserNotifier();
                    }
                    break;
                    // This clears the red number 0.5 s after the notifier sets it. A passed tray's
                    // number therefore shows for 0.5 s and "--" for 1 s in each 1.5 s cycle.
                    case 2: {
                        LocalWorkerC();
                    }
                    break;
                    default: {
                    }
                    break;
                }
            }
        };
    }

    /* Expiration Timer Worker */
    private void ExpireTimeWorker() {
        // One clock snapshot serves every tray, so all trays in a pass are compared against the
        // same moment.
        String savedDateAndTime = CurrentDateAndTime();

        /* Active trays alone should be involved in the Expiration procedure */
        if (trayRowModel_1.getStatus() == isInProgress) {
            boolean checkTime = CheckDates(savedDateAndTime, trayRowModel_1.getExpireTime());

            // CheckDates gives true while the current time is at or before the tray's expiry. It
            // gives false once that time has passed, or when either string fails to parse.
            // ExpireTimeUserNotifier and the OK button act only on the false value.
            trayRowModel_1.setExpired(checkTime);
        }
        //For Tray 2
        if (trayRowModel_2.getStatus() == isInProgress) {
            boolean checkTime = CheckDates(savedDateAndTime, trayRowModel_2.getExpireTime());
            trayRowModel_2.setExpired(checkTime);
        }
        //For Tray 3
        if (trayRowModel_3.getStatus() == isInProgress) {
            boolean checkTime = CheckDates(savedDateAndTime, trayRowModel_3.getExpireTime());
            trayRowModel_3.setExpired(checkTime);
        }
        //For Tray 4
        if (trayRowModel_4.getStatus() == isInProgress) {
            boolean checkTime = CheckDates(savedDateAndTime, trayRowModel_4.getExpireTime());
            trayRowModel_4.setExpired(checkTime);
        }
        //For Tray 5
        if (trayRowModel_5.getStatus() == isInProgress) {
            boolean checkTime = CheckDates(savedDateAndTime, trayRowModel_5.getExpireTime());
            trayRowModel_5.setExpired(checkTime);
        }
        //For Tray 6
        if (trayRowModel_6.getStatus() == isInProgress) {
            boolean checkTime = CheckDates(savedDateAndTime, trayRowModel_6.getExpireTime());
            trayRowModel_6.setExpired(checkTime);
        }
        //For Tray 7
        if (trayRowModel_7.getStatus() == isInProgress) {
            boolean checkTime = CheckDates(savedDateAndTime, trayRowModel_7.getExpireTime());
            trayRowModel_7.setExpired(checkTime);
        }
        //For Tray 8
        if (trayRowModel_8.getStatus() == isInProgress) {
            boolean checkTime = CheckDates(savedDateAndTime, trayRowModel_8.getExpireTime());
            trayRowModel_8.setExpired(checkTime);
        }
        //For Tray 9
        if (trayRowModel_9.getStatus() == isInProgress) {
            boolean checkTime = CheckDates(savedDateAndTime, trayRowModel_9.getExpireTime());
            trayRowModel_9.setExpired(checkTime);
        }
        //For Tray 10
        if (trayRowModel_10.getStatus() == isInProgress) {
            boolean checkTime = CheckDates(savedDateAndTime, trayRowModel_10.getExpireTime());
            trayRowModel_10.setExpired(checkTime);
        }
        //For Tray 11
        if (trayRowModel_11.getStatus() == isInProgress) {
            boolean checkTime = CheckDates(savedDateAndTime, trayRowModel_11.getExpireTime());
            trayRowModel_11.setExpired(checkTime);
        }
        //For Tray 12
        if (trayRowModel_12.getStatus() == isInProgress) {
            boolean checkTime = CheckDates(savedDateAndTime, trayRowModel_12.getExpireTime());
            trayRowModel_12.setExpired(checkTime);
        }
        //For Tray 13
        if (trayRowModel_13.getStatus() == isInProgress) {
            boolean checkTime = CheckDates(savedDateAndTime, trayRowModel_13.getExpireTime());
            trayRowModel_13.setExpired(checkTime);
        }
        //For Tray 14
        if (trayRowModel_14.getStatus() == isInProgress) {
            boolean checkTime = CheckDates(savedDateAndTime, trayRowModel_14.getExpireTime());
            trayRowModel_14.setExpired(checkTime);
        }
        //For Tray 15
        if (trayRowModel_15.getStatus() == isInProgress) {
            boolean checkTime = CheckDates(savedDateAndTime, trayRowModel_15.getExpireTime());
            trayRowModel_15.setExpired(checkTime);
        }
    }

    /* Expire timer responde to the user rise at first index */
    private void ExpireTimeUserNotifier() {
        //Expired notification setup (Active when at least one Expiry time is reached)
        if ((!trayRowModel_1.isExpired()) && (trayRowModel_1.getStatus() == isInProgress)) { /* Active trays alone should be informed the user */
            // Only the lowest-numbered in-progress tray with a false flag is announced. Higher
            // trays wait until it is released with the OK button. The OK handler walks the trays
            // in the same order with the same test, so both chains must stay in step.
            _id_sevenSegment.setText("1"); //Change color and show timer number in the seven segment zone
            _id_sevenSegment.setTextColor(Color.RED);
            PlayTextToSpeech("1");
        } else if ((!trayRowModel_2.isExpired()) && (trayRowModel_2.getStatus() == isInProgress)) {
            _id_sevenSegment.setText("2"); //Change color and show timer number in the seven segment zone
            _id_sevenSegment.setTextColor(Color.RED);
            PlayTextToSpeech("2"); //Play the audio for the same
        } else if ((!trayRowModel_3.isExpired()) && (trayRowModel_3.getStatus() == isInProgress)) {
            _id_sevenSegment.setText("3"); //Change color and show timer number in the seven segment zone
            _id_sevenSegment.setTextColor(Color.RED);
            PlayTextToSpeech("3"); //Play the audio for the same
        } else if ((!trayRowModel_4.isExpired()) && (trayRowModel_4.getStatus() == isInProgress)) {
            _id_sevenSegment.setText("4"); //Change color and show timer number in the seven segment zone
            PlayTextToSpeech("4"); //Play the audio for the same
            _id_sevenSegment.setTextColor(Color.RED);
        } else if ((!trayRowModel_5.isExpired()) && (trayRowModel_5.getStatus() == isInProgress)) {
            _id_sevenSegment.setText("5"); //Change color and show timer number in the seven segment zone
            _id_sevenSegment.setTextColor(Color.RED);
            PlayTextToSpeech("5"); //Play the audio for the same
        } else if ((!trayRowModel_6.isExpired()) && (trayRowModel_6.getStatus() == isInProgress)) {
            _id_sevenSegment.setText("6"); //Change color and show timer number in the seven segment zone
            _id_sevenSegment.setTextColor(Color.RED);
            PlayTextToSpeech("6"); //Play the audio for the same
        } else if ((!trayRowModel_7.isExpired()) && (trayRowModel_7.getStatus() == isInProgress)) {
            _id_sevenSegment.setText("7"); //Change color and show timer number in the seven segment zone
            _id_sevenSegment.setTextColor(Color.RED);
            PlayTextToSpeech("7"); //Play the audio for the same
        } else if ((!trayRowModel_8.isExpired()) && (trayRowModel_8.getStatus() == isInProgress)) {
            _id_sevenSegment.setText("8"); //Change color and show timer number in the seven segment zone
            _id_sevenSegment.setTextColor(Color.RED);
            PlayTextToSpeech("8"); //Play the audio for the same
        } else if ((!trayRowModel_9.isExpired()) && (trayRowModel_9.getStatus() == isInProgress)) {
            _id_sevenSegment.setText("9"); //Change color and show timer number in the seven segment zone
            _id_sevenSegment.setTextColor(Color.RED);
            PlayTextToSpeech("9"); //Play the audio for the same
        } else if ((!trayRowModel_10.isExpired()) && (trayRowModel_10.getStatus() == isInProgress)) {
            _id_sevenSegment.setText("10"); //Change color and show timer number in the seven segment zone
            _id_sevenSegment.setTextColor(Color.RED);
            PlayTextToSpeech("10"); //Play the audio for the same
        } else if ((!trayRowModel_11.isExpired()) && (trayRowModel_11.getStatus() == isInProgress)) {
            _id_sevenSegment.setText("11"); //Change color and show timer number in the seven segment zone
            _id_sevenSegment.setTextColor(Color.RED);
            PlayTextToSpeech("11"); //Play the audio for the same
        } else if ((!trayRowModel_12.isExpired()) && (trayRowModel_12.getStatus() == isInProgress)) {
            _id_sevenSegment.setText("12"); //Change color and show timer number in the seven segment zone
            _id_sevenSegment.setTextColor(Color.RED);
            PlayTextToSpeech("12"); //Play the audio for the same
        } else if ((!trayRowModel_13.isExpired()) && (trayRowModel_13.getStatus() == isInProgress)) {
            _id_sevenSegment.setText("13"); //Change color and show timer number in the seven segment zone
            _id_sevenSegment.setTextColor(Color.RED);
            PlayTextToSpeech("13"); //Play the audio for the same
        } else if ((!trayRowModel_14.isExpired()) && (trayRowModel_14.getStatus() == isInProgress)) {
            _id_sevenSegment.setText("14"); //Change color and show timer number in the seven segment zone
            _id_sevenSegment.setTextColor(Color.RED);
            PlayTextToSpeech("14"); //Play the audio for the same
        } else if ((!trayRowModel_15.isExpired()) && (trayRowModel_15.getStatus() == isInProgress)) {
            _id_sevenSegment.setText("15"); //Change color and show timer number in the seven segment zone
            _id_sevenSegment.setTextColor(Color.RED);
            PlayTextToSpeech("15"); //Play the audio for the same
        }
    }

    /* Just react locally within 500ms */
    private void LocalWorkerC() {
        _id_sevenSegment.setText("--");
        _id_sevenSegment.setTextColor(Color.GREEN);
    }

    /* Background Date and Time Check */
    public static boolean CheckDates(String startDate, String endDate) {
        // A fresh formatter is made per call, as SimpleDateFormat instances are not thread-safe.
        // Parsing ignores the letter count of numeric fields split by separators, so unpadded
        // input like "5-8-2015 9:3:7" still parses. kk writes the midnight hour as 24, which reads
        // back as hour 0 of the same day.
        SimpleDateFormat dfDate = new SimpleDateFormat("dd-MM-yyyy kk:mm:ss");
        boolean dateState = false;
        try {
            // The result is true when startDate is before or equal to endDate. For example, now
            // 10:00:00 against an expiry of 10:00:00 gives true. A ParseException leaves the
            // result false.
            if (dfDate.parse(startDate).before(dfDate.parse(endDate))) {
                dateState = true;//If start date is before end date
            } else if (dfDate.parse(startDate).equals(dfDate.parse(endDate))) {
                dateState = true;//If two dates are equal
            } else {
                dateState = false; //If start date is after the end date
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateState;
    }

    //Returning a full date and time of the system.
    private String CurrentDateAndTime() {
        currentCalendar = Calendar.getInstance();
        int sec = currentCalendar.get(Calendar.SECOND);
        int min = currentCalendar.get(Calendar.MINUTE);
        int hour = currentCalendar.get(Calendar.HOUR_OF_DAY);
        int date = currentCalendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, hence the +1.
        int month = currentCalendar.get(Calendar.MONTH) + 1;
        int year = currentCalendar.get(Calendar.YEAR);
        // Fields are not zero-padded, for example "5-8-2015 9:3:7". The result is only read back
        // through the "dd-MM-yyyy kk:mm:ss" parser, which accepts this.
        currentTime = date + "-" + month + "-" + year  + " " + hour + ":" + min + ":" + sec;
        return currentTime;
    }

    //Calculated Date and Time Method
    private String DateAndTimeA(int time) {
        // Returns now plus time minutes, zero-padded with kk hours. For example, "5-8-2015 9:3:7"
        // plus 1 gives "05-08-2015 09:04:07". 23:59:30 plus 1 formats as "24:00:30" on the next
        // day's date. Calendar.add carries into hours, days and months, and zero or negative
        // minutes apply as given. On any exception the result stays empty, and CheckDates cannot
        // parse it.
        String newTime = "";
        String myTime = CurrentDateAndTime();
        try {
            df = new SimpleDateFormat("dd-MM-yyyy kk:mm:ss");
            processingDate = df.parse(myTime);
            processingCalendar = Calendar.getInstance();
            processingCalendar.setTime(processingDate);
            processingCalendar.add(Calendar.MINUTE, time);
            newTime = df.format(processingCalendar.getTime());//in the format dd-MM-yyyy kk:mm:ss
            //Just intended for viewing debug purpose
            df.format(processingCalendar.getTime());
        } catch (Exception e) {
            System.out.println(" Parsing Exception");
        }
        return newTime;
    }

    private void PlayTextToSpeech(String myString) {
        myString = "Remove... Tray number " + myString;
        // A new phrase is skipped while one is still being spoken, so the repeat every 1.5 s does
        // not cut off the running phrase. QUEUE_FLUSH drops anything already queued. textToSpeech
        // exists only between onResume and onPause, so a tick still queued at onPause says nothing.
        if (textToSpeech != null && !textToSpeech.isSpeaking()) {
            textToSpeech.speak(myString, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    /* Common checker */
    private boolean anyOneTrayIsFree() {
        // Side effect: sevenSegmentIndex is set to the lowest released tray (1 to 15), or to 16
        // when none is free. IncrementSevenSegmentIndex calls this only for that side effect. A
        // pending tray does not count as free.
        boolean result = false;
        if (trayRowModel_1.getStatus() == isReleased) {
            sevenSegmentIndex = 1;
            result = true;
        } else if (trayRowModel_2.getStatus() == isReleased) {
            sevenSegmentIndex = 2;
            result = true;
        } else if (trayRowModel_3.getStatus() == isReleased) {
            sevenSegmentIndex = 3;
            result = true;
        } else if (trayRowModel_4.getStatus() == isReleased) {
            sevenSegmentIndex = 4;
            result = true;
        } else if (trayRowModel_5.getStatus() == isReleased) {
            sevenSegmentIndex = 5;
            result = true;
        } else if (trayRowModel_6.getStatus() == isReleased) {
            sevenSegmentIndex = 6;
            result = true;
        } else if (trayRowModel_7.getStatus() == isReleased) {
            sevenSegmentIndex = 7;
            result = true;
        } else if (trayRowModel_8.getStatus() == isReleased) {
            sevenSegmentIndex = 8;
            result = true;
        } else if (trayRowModel_9.getStatus() == isReleased) {
            sevenSegmentIndex = 9;
            result = true;
        } else if (trayRowModel_10.getStatus() == isReleased) {
            sevenSegmentIndex = 10;
            result = true;
        } else if (trayRowModel_11.getStatus() == isReleased) {
            sevenSegmentIndex = 11;
            result = true;
        } else if (trayRowModel_12.getStatus() == isReleased) {
            sevenSegmentIndex = 12;
            result = true;
        } else if (trayRowModel_13.getStatus() == isReleased) {
            sevenSegmentIndex = 13;
            result = true;
        } else if (trayRowModel_14.getStatus() == isReleased) {
            sevenSegmentIndex = 14;
            result = true;
        } else if (trayRowModel_15.getStatus() == isReleased) {
            sevenSegmentIndex = 15;
            result = true;
        } else {
            sevenSegmentIndex = 16; //That indicates all trays are pending or in progress
        }
        return result;
    }

    private void InitGui() {
        _id_setTimeShort = findViewById(R.id.id_setTimeShort);
        _id_setTimeLong = findViewById(R.id.id_setTimeLong);
        _id_okBtn = findViewById(R.id.id_okBtn);

        _id_setTimeShort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A short press does not step through trays. It re-reads the lowest free tray and
                // shows it.
                IncrementSevenSegmentIndex();
            }
        });
        _id_setTimeShort.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (anyOneTrayIsFree()) { //Also get the 7th segment index value inside the same method
                    // anyOneTrayIsFree has just set sevenSegmentIndex, so RegisterStatus fills the
                    // lowest released tray. setTime_1 is in minutes.
                    calculatedDateAndTime = DateAndTimeA(setTime_1);
                    RegisterStatus();
                    Toast.makeText(getApplicationContext(), "Long Press", Toast.LENGTH_SHORT).show();
                }
                // Recomputing the index moves the display on to the next free tray, or to "FF"
                // when all 15 are taken.
                IncrementSevenSegmentIndex();
                // Returning true consumes the long press, so the click listener on the same button
                // does not also fire.
                return true;
            }
        });
        _id_setTimeLong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IncrementSevenSegmentIndex();
            }
        });
        _id_setTimeLong.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (anyOneTrayIsFree()) {
                    // Same as the short button's long press, but with setTime_2 minutes.
                    calculatedDateAndTime = DateAndTimeA(setTime_2);
                    RegisterStatus();
                    Toast.makeText(getApplicationContext(), "Long Press", Toast.LENGTH_SHORT).show();
                }
                IncrementSevenSegmentIndex();
                return true;
            }
        });
        _id_okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This releases exactly the tray ExpireTimeUserNotifier announces, so the order
                // and the test must match that chain. Only one tray is released per press.
                if ((!trayRowModel_1.isExpired()) && (trayRowModel_1.getStatus() == isInProgress)) {
                    trayRowModel_1.setStatus(isReleased);
                } else if ((!trayRowModel_2.isExpired()) && (trayRowModel_2.getStatus() == isInProgress)) {
                    trayRowModel_2.setStatus(isReleased);
                } else if ((!trayRowModel_3.isExpired()) && (trayRowModel_3.getStatus() == isInProgress)) {
                    trayRowModel_3.setStatus(isReleased);
                } else if ((!trayRowModel_4.isExpired()) && (trayRowModel_4.getStatus() == isInProgress)) {
                    trayRowModel_4.setStatus(isReleased);
                } else if ((!trayRowModel_5.isExpired()) && (trayRowModel_5.getStatus() == isInProgress)) {
                    trayRowModel_5.setStatus(isReleased);
                } else if ((!trayRowModel_6.isExpired()) && (trayRowModel_6.getStatus() == isInProgress)) {
                    trayRowModel_6.setStatus(isReleased);
                } else if ((!trayRowModel_7.isExpired()) && (trayRowModel_7.getStatus() == isInProgress)) {
                    trayRowModel_7.setStatus(isReleased);
                } else if ((!trayRowModel_8.isExpired()) && (trayRowModel_8.getStatus() == isInProgress)) {
                    trayRowModel_8.setStatus(isReleased);
                } else if ((!trayRowModel_9.isExpired()) && (trayRowModel_9.getStatus() == isInProgress)) {
                    trayRowModel_9.setStatus(isReleased);
                } else if ((!trayRowModel_10.isExpired()) && (trayRowModel_10.getStatus() == isInProgress)) {
                    trayRowModel_10.setStatus(isReleased);
                } else if ((!trayRowModel_11.isExpired()) && (trayRowModel_11.getStatus() == isInProgress)) {
                    trayRowModel_11.setStatus(isReleased);
                } else if ((!trayRowModel_12.isExpired()) && (trayRowModel_12.getStatus() == isInProgress)) {
                    trayRowModel_12.setStatus(isReleased);
                } else if ((!trayRowModel_13.isExpired()) && (trayRowModel_13.getStatus() == isInProgress)) {
                    trayRowModel_13.setStatus(isReleased);
                } else if ((!trayRowModel_14.isExpired()) && (trayRowModel_14.getStatus() == isInProgress)) {
                    trayRowModel_14.setStatus(isReleased);
                } else if ((!trayRowModel_15.isExpired()) && (trayRowModel_15.getStatus() == isInProgress)) {
                    trayRowModel_15.setStatus(isReleased);
                }
            }
        });

        //Initializing the views
        _id_sevenSegment = findViewById(R.id.id_sevenSegment);
        Typeface customFont = Typeface.createFromAsset(getAssets(), "fonts/digital-7.regular.ttf");
        _id_sevenSegment.setTypeface(customFont);
    }

    /* Seven segment Index - Increment Automatic- / Manual */
    private void IncrementSevenSegmentIndex() {
        // Setting 2 makes the thread's next tick 0, which restarts the cycle. The shown number
        // stays until the notifier tick 1 s later, or until the "--" reset at 1.5 s when no tray
        // has passed.
        msgWhat = 2;
        anyOneTrayIsFree();
        _id_sevenSegment.setTextColor(Color.GREEN);
        // 16 means anyOneTrayIsFree found no released tray.
        if (sevenSegmentIndex == 16) {
            _id_sevenSegment.setText("FF");
            /* Gracefully handle the over flow condition */
        } else {
            _id_sevenSegment.setText(Integer.toString(sevenSegmentIndex));
        }
    }

    /* Register the active trays with time */
    private void RegisterStatus() {
        // Index 16 falls to default and registers nothing. Callers reach this only after
        // anyOneTrayIsFree returned true.
        switch (sevenSegmentIndex) {
            case 1: {
                trayRowModel_1.setStatus(isInProgress);
                trayRowModel_1.setExpireTime(calculatedDateAndTime);
            }
            break;
            case 2: {
                trayRowModel_2.setStatus(isInProgress);
                trayRowModel_2.setExpireTime(calculatedDateAndTime);
            }
            break;
            case 3: {
                trayRowModel_3.setStatus(isInProgress);
                trayRowModel_3.setExpireTime(calculatedDateAndTime);
            }
            break;
            case 4: {
                trayRowModel_4.setStatus(isInProgress);
                trayRowModel_4.setExpireTime(calculatedDateAndTime);
            }
            break;
            case 5: {
                trayRowModel_5.setStatus(isInProgress);
                trayRowModel_5.setExpireTime(calculatedDateAndTime);
            }
            break;
            case 6: {
                trayRowModel_6.setStatus(isInProgress);
                trayRowModel_6.setExpireTime(calculatedDateAndTime);
            }
            break;
            case 7: {
                trayRowModel_7.setStatus(isInProgress);
                trayRowModel_7.setExpireTime(calculatedDateAndTime);
            }
            break;
            case 8: {
                trayRowModel_8.setStatus(isInProgress);
                trayRowModel_8.setExpireTime(calculatedDateAndTime);
            }
            break;
            case 9: {
                trayRowModel_9.setStatus(isInProgress);
                trayRowModel_9.setExpireTime(calculatedDateAndTime);
            }
            break;
            case 10: {
                trayRowModel_10.setStatus(isInProgress);
                trayRowModel_10.setExpireTime(calculatedDateAndTime);
            }
            break;
            case 11: {
                trayRowModel_11.setStatus(isInProgress);
                trayRowModel_11.setExpireTime(calculatedDateAndTime);
            }
            break;
            case 12: {
                trayRowModel_12.setStatus(isInProgress);
                trayRowModel_12.setExpireTime(calculatedDateAndTime);
            }
            break;
            case 13: {
                trayRowModel_13.setStatus(isInProgress);
                trayRowModel_13.setExpireTime(calculatedDateAndTime);
            }
            break;
            case 14: {
                trayRowModel_14.setStatus(isInProgress);
                trayRowModel_14.setExpireTime(calculatedDateAndTime);
            }
            break;
            case 15: {
                trayRowModel_15.setStatus(isInProgress);
                trayRowModel_15.setExpireTime(calculatedDateAndTime);
            }
            break;
            default: {
            }
            break;
        }
        // Checks the new expiry at once, so OK and the notifier never act on the flag from before it.
        ExpireTimeWorker();
    }

    private void showCommonEditDialog() {
        AlertDialog.Builder alertdg = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.common_edittext, null);

        final EditText _id_commonEditTextValue = dialogView.findViewById(R.id.id_commonEditTextValue);
        final TextView _id_commonLabelText = dialogView.findViewById(R.id.id_commonLabelText);
        _id_commonLabelText.setText("Enter");

        alertdg.setView(dialogView);
        // The dialog is not cancelable, so it closes only through OK or Cancel, and both of those
        // hide the keyboard shown below.
        alertdg.setCancelable(false);
        alertdg.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String getValue = _id_commonEditTextValue.getText().toString();
                        // onOptionsItemSelected sets commonSettingsTrackID before opening the
                        // dialog, and it decides which setting receives the value. Both settings
                        // are minutes for DateAndTimeA. An empty or non-numeric value leaves the
                        // setting as it was.
                        try {
                            switch (commonSettingsTrackID) {
                                case (R.id.action_settingsTimeA): {
                                    setTime_1 = Integer.parseInt(getValue);
                                }
                                break;
                                case (R.id.action_settingsTimeB): {
                                    setTime_2 = Integer.parseInt(getValue);
                                }
                                break;
                                default: {
                                }
                                break;
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        hideSoftKeyBoard();
                    }
                }
        );
        alertdg.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        hideSoftKeyBoard();
                    }
                }
        );
        alertdg.show();
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(INPUT_METHOD_SERVICE);
        // Forces the keyboard up after the dialog shows, so the field can be typed into at once.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /* Hide soft keyboard */
    public void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
    }

    @Override
    protected void onResume() {
        //Audio initialization
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // The language is set only when the engine did not report an error.
                if (status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(Locale.UK);
                }
            }
        });
        // A new thread is started on each resume, and onPause interrupts it. mHandler already
        // exists because onCreate runs before onResume.
        mThread = new Thread(new mThread());
        mThread.start();
        super.onResume();
    }

    @Override
    public void onPause() {
        if (textToSpeech != null) {
            // The engine is stopped, shut down and dropped here, and onResume builds a new one.
            textToSpeech.stop();
            textToSpeech.shutdown();
            textToSpeech = null;
        }
        // Interrupting ends the loop in mThread.run after its current sleep.
        if (!mThread.isInterrupted()) {
            mThread.interrupt();
        }
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case (R.id.action_settingsTimeA): {
                // Recorded before the dialog opens so its OK handler knows which setting to write.
                commonSettingsTrackID = R.id.action_settingsTimeA;
                showCommonEditDialog();
            }
            break;
            case (R.id.action_settingsTimeB): {
                commonSettingsTrackID = R.id.action_settingsTimeB;
                showCommonEditDialog();
            }
            break;
            default: {
            }
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /* Cycles the handler message (0, 1, 2) every 500ms */
    public class mThread implements Runnable {
        @Override
        public void run() {
            // The running thread checks its own flag, so an old loop still finishing its sleep
            // after a quick pause and resume neither reads nor interrupts the new mThread.
            while (!Thread.currentThread().isInterrupted()) {
                Message mMessage = Message.obtain();
                // Steps 0 to 1 to 2 and back to 0. Any other value also leads to 0.
                if (msgWhat == 0) {
                    msgWhat = 1;
                } else if (msgWhat == 1) {
                    msgWhat = 2;
                } else {
                    msgWhat = 0;
                }
                mMessage.what = msgWhat;
                // Views are touched only through mHandler on the main thread, never from here.
                mHandler.sendMessage(mMessage);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // Thread.sleep clears the interrupt flag when it throws. Setting the flag
                    // again lets the loop condition see it and exit.
                    Thread.currentThread().interrupt();
                    e.printStackTrace();
                }
            }
        }
    }
}
