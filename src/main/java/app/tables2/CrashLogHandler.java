/*
 * Uncaught exception handler that appends a readable crash report to a log file and records an
 * error code in shared preferences for some crashes. It then passes the exception on to the
 * handler that was the default when it was created.
 */
package app.tables2;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.files.FileUtils;

public class CrashLogHandler implements Thread.UncaughtExceptionHandler
{
    public final Context context;

    public final Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Code saved when a crash report mentions co.uk.rushorm; since only codes above zero are
     * stored, a value of zero or below disables the save.
     */
    public static int errorCode = 2;

    public CrashLogHandler(Context context)
    {
        this.context = context;
        // Captured at construction, so the instance must be created before it is installed as the
        // default handler, or it would capture and forward to itself.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * Stores the code under "error" and the current time in milliseconds under "error_" plus the
     * code, e.g. error_2 for code 2; mode 0 is private mode.
     */
    public static void saveErrorCode(Context context, int code)
    {
        SharedPreferences prefs = context.getSharedPreferences("crash_error", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("error", code);

        long currentTime = System.currentTimeMillis();
        editor.putLong("error_" + code, currentTime);

        editor.apply();
    }

    public final boolean isIgnoredError(Throwable e)
    {
        if (e.getClass().getSimpleName().equals("CannotDeliverBroadcastException")) return true;
        return false;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e)
    {
        // Returning here also skips the previous handler, so an ignored exception is swallowed
        // entirely.
        if (isIgnoredError(e))
            return;

        StringBuilder error = new StringBuilder();
        StackTraceElement[] trace = e.getStackTrace(), trace2;

        error.append(e.toString()).append("\n\n");
        // Report layout: the exception, then its frames indented four spaces, then a Cause section
        // holding only the direct cause and its frames, then a closing line with the local
        // timestamp.
        error.append("--------- Stack trace (318) ---------\n\n");

        for (StackTraceElement aTrace : trace)
        {
            error.append("    ").append(aTrace.toString()).append("\n");
        }

        error.append("+++++++++ Cause +++++++++\n\n");
        Throwable ex = e.getCause();
        if (ex != null)
        {
            error.append(ex.toString()).append("\n\n");

            trace2 = ex.getStackTrace();
            for (StackTraceElement aTrace2 : trace2)
            {
                error.append("    ").append(aTrace2.toString()).append("\n");
            }
        }

        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String logTime = fmt.format(new Date());
        error.append("---------------(318 ").append(logTime);
        error.append(")---------------\n\n");

        // Opened in append mode so each crash follows earlier reports; any failure to open or
        // write is ignored so the previous handler is still reached.
        try (FileOutputStream fos = new FileOutputStream(FileUtils.getCrashLogFile(context), true))
        {
            fos.write(error.toString().getBytes());
        }
        catch (Throwable tr)
        {
        }

        int code;
        // The whole report, cause included, is searched, so a match in any frame or message
        // selects errorCode; otherwise -1 skips the save.
        if (error.toString().contains("co.uk.rushorm"))
            code = errorCode;
        else
            code = -1;

        if (code > 0)
            saveErrorCode(context, code);

        // Forwarding happens only for a non-null thread, to the handler captured at construction.
        if (thread != null)
            defaultHandler.uncaughtException(thread, e);
    }
}
