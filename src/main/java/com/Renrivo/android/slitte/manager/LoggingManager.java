/*
 * Registers itself with Log on the first getINSTANCE call, so the app's log calls reach one
 * LogstashLog. That log is built from string and integer resources plus the device's manufacturer
 * and model. Every entry passes through log, which copies it with the current person id added when
 * one is set. isLoggable, flush and close go straight to the LogstashLog.
 */
package com.Renrivo.android.slitte.manager;

import android.content.Context;
import android.os.Build;

import com.Renrivo.android.helpers.SlitteURLHelper;
import com.Renrivo.android.helpers.StaticMethods;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteApp;
import com.renrivo.utilities.logger.Log;
import com.renrivo.utilities.logger.LogBundle;
import com.renrivo.utilities.logger.LogData;
import com.renrivo.utilities.logger.LogstashLog;
import com.renrivo.utilities.logger.LogstashSettings;

/**
 * The app's log on the Logstash server: creates the LogstashLog with the app's settings and
 * stands for it with Log, adding the logged-in person's id to every entry.
 */
public class LoggingManager extends Log.LogInstance {
    private static LoggingManager INSTANCE;

    private final LogstashLog logstashLog;
    private String personId;

    private LoggingManager() {
        Context context = SlitteApp.getAppContext();
        LogstashSettings settings = new LogstashSettings(SlitteURLHelper.server(context.getString(R.string.logstash_url)),
                context.getString(R.string.logstash_authorization), context.getString(R.string.app_name),
                context.getString(R.string.logstash_team), Build.MANUFACTURER + " " + Build.MODEL);
        // The version is the numeric version code as text; for example, 42 becomes "42".
        settings.setAppVersion(String.valueOf(StaticMethods.getVersionCode(context)));
        settings.setLocationId(context.getResources().getInteger(R.integer.locationid));
        logstashLog = new LogstashLog(settings);
        // Registration happens only here, so entries logged before the first getINSTANCE call
        // never reach this instance.
        Log.addInstance(this);
    }

    public static LoggingManager getINSTANCE() {
        if (INSTANCE == null) {
            INSTANCE = new LoggingManager();
        }
        return INSTANCE;
    }

    /** the person whose id goes with every entry from now on; null when nobody is logged in */
    public void setPersonId(String personId) {
        this.personId = personId;
    }

    @Override
    public void log(LogBundle bundle) {
        // Without a person id, the bundle passes on unchanged.
        if (personId != null) {
            // A new LogData and LogBundle are built rather than adding to the caller's data, so
            // the bundle passed in keeps its own data. Level, time stamp, tag, message and
            // throwable carry over as they were.
            LogData data = new LogData();
            if (bundle.getData() != null) data.putAll(bundle.getData());
            data.add(LogstashLog.KEY_PERSON_ID_STRING, personId);
            bundle = new LogBundle(bundle.getLevel(), bundle.getTimeStamp(), bundle.getTag(), bundle.getMessage(), bundle.getThrowable(), data);
        }
        logstashLog.log(bundle);
    }

    @Override
    public boolean isLoggable(int level) {
        // Level filtering is left to the LogstashLog; this instance adds no threshold of its own.
        return logstashLog.isLoggable(level);
    }

    @Override
    public void flush() {
        logstashLog.flush();
    }

    @Override
    public void close() {
        logstashLog.close();
    }
}
