package ru.pelraro.mailapp;

import android.app.Application;
import android.content.Context;

import com.vk.log.L;
import com.vk.log.LoggerOutputTarget;
import com.vk.log.settings.FileSettings;
import com.vk.log.settings.HeaderFileBuilder;
import com.vk.log.settings.LoggerSettings;
import com.vk.stat.Stat;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Executors;

/**
 * The mail app: sets up at start what the code reads (the logger, writing under the app's files folder).
 */
public class MailApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        initLogger();
        initStat();
    }

    private void initLogger() {
        File dir = new File(getFilesDir(), "logs");
        Context context = this;
        FileSettings fileSettings = new FileSettings(getPackageName(), dir.getPath(),
                new HeaderFileBuilder.DefaultHeaderFileBuilder(() -> context));
        LoggerSettings settings = new LoggerSettings(fileSettings, Executors.newSingleThreadExecutor(),
                getSharedPreferences("logger", MODE_PRIVATE), false, true, false,
                java.util.Collections.emptyMap());
        L.INSTANCE.initialize(settings, new L.Callback.EmptyCallback());
        L.setOutputTargets(Arrays.asList(LoggerOutputTarget.CONSOLE, LoggerOutputTarget.FILE));
    }

    /** Stats: stored in the app's database, sent to the stats collector on the app's server. */
    private void initStat() {
        Stat.INSTANCE.initialize(this, new Stat.Settings(false, null, new StatCollectorSender(this),
                new com.vk.stat.time.DefaultTimeProvider()));
    }
}
