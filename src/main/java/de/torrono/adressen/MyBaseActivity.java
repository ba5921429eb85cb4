/*
 * Serves as a base activity that, in onCreate, replaces the process-wide default uncaught
 * exception handler. On a crash it builds a text report and starts Activity_UnexpectedException
 * with the report under the "Error" extra, then finishes and ends the process. It also offers a
 * helper that shows a toast from a new thread with its own Looper.
 */
package de.torrono.adressen;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.ActionBarActivity;
import android.widget.Toast;

public class MyBaseActivity extends ActionBarActivity {

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for showToastInThread, which runs on a thread outside the activity.
        context = this;
        // Setup handler for uncaught exceptions.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e)
            {
                // Each subclass onCreate installs a new handler, so the most recently created
                // activity is the one that handles crashes.
                handleUncaughtException (thread, e);
            }
        });
    }

    public void handleUncaughtException (Thread thread, Throwable e)
    {
        try
        {
            e.printStackTrace();

            // The report lists the time, SDK level, app name and version, the cause with its
            // frames, the message, the frames, and the exception class. Frames are appended with
            // no separator.
            StringBuilder stringBuilder=new StringBuilder();
            stringBuilder.append(Uses.getDateTime());
            stringBuilder.append("\n");
            stringBuilder.append("Android Version:" + Build.VERSION.SDK_INT);
            stringBuilder.append("\n");
            stringBuilder.append("AppVersion:" + getString(R.string.app_name) + " " + Uses.VersionName(this));
            stringBuilder.append("\n");
            if (e.getCause()!=null) {
                stringBuilder.append("\n");
                stringBuilder.append("Cause:");
                stringBuilder.append(e.getCause().toString());
                for (StackTraceElement ste : e.getCause().getStackTrace()) {
                    stringBuilder.append(ste.toString());
                }
             }
            if (e.getMessage()!=null) {
                stringBuilder.append("\n");
                stringBuilder.append("ErrorMessage:");
                stringBuilder.append(e.getMessage().toString());
            }

            if (e.getStackTrace() != null) {
                stringBuilder.append("\n");
                stringBuilder.append("StackTrace:");
                for (StackTraceElement ste : e.getStackTrace()) {
                    stringBuilder.append(ste.toString());
                }
            }

            if (e.getClass()!=null) {
                stringBuilder.append("\n");
                stringBuilder.append("StackTrace:");
                stringBuilder.append(e.getClass().toString());
            }

            final Intent intent = new Intent(this, Activity_UnexpectedException.class);
            intent.putExtra("Error", stringBuilder.toString());
            // SINGLE_TOP with CLEAR_TOP reuses a running error activity and removes any activities
            // above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            finish();
            // The process ends right after the error screen is requested, and the catch below also
            // exits, so the crashed state never continues.
            System.exit(0);
        }
        catch (Exception ee)
        {
            System.exit(0);
        }
    }

    public void showToastInThread(final String showText)
    {
        new Thread()
        {
            public void run()
            {
                // A Toast needs a Looper on the creating thread; loop() then runs this thread's
                // queue so the toast can show, and it blocks the thread from then on.
                Looper.prepare();
                Toast.makeText(context, showText, Toast.LENGTH_SHORT).show();
                Looper.loop();
            }
        }.start();
    }
}
