/*
 * Works out whether Google Maps, Waze or any package in the colon-separated "l" preference is
 * running or in front, as a level from 0 to 2. When the "a" preference is on, onCreate chooses
 * between Android's process list and shell commands, may open a root shell, and starts a 500 ms
 * poll. getActivationLevel combines several sources: accessibility focus reports, the "nav_on"
 * preference, running service names, process importance, ps output and the root shell's window
 * focus. The su process opened in onCreate stays open for isAppFocused, and onDestroy closes it
 * along with the scheduler and the screen receiver.
 */
package app.vector.indicators;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import asd.vector.indicators.AccessibilityActivationService;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivationService extends Service {

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no service
     * object is alive.
     */
    private static ActivationService instance;
    // The app in front as the accessibility service reports it, or its "no-accessibility-service"
    // marker; null until it reports.
    private volatile String focusedPackage;
    private final BroadcastReceiver screenReceiver = new ScreenReceiver(this);
    private SharedPreferences prefs;
    ScheduledExecutorService scheduler;
    Intent serviceIntent;

    /**
     * The su shell is opened once in onCreate and kept open; rootOutput and rootInput are its
     * input and output. isAppFocused writes one command and reads its reply, so each caller must
     * consume exactly its own reply to keep later reads in step.
     */
    private Process rootProcess;
    private DataOutputStream rootOutput;
    private BufferedReader rootInput;
    boolean startedHidden = false;
    boolean startedShown = false;
    private boolean rooted = false;
    /**
     * Set in onCreate from the size of the process list; when true, getActivationLevel uses shell
     * commands instead of process importance.
     */
    private boolean useCommandLine = false;
    private boolean grepAvailable = false;
    boolean stopInsteadOfHide = false;

    @Override
    public IBinder onBind(Intent intent) {return null;}

    public static ActivationService getInstance() {
        return instance;
    }

    public void onPackageChanged(String packageName) {
        focusedPackage = packageName;
    }

    @Override
    public void onDestroy() {
        Log.d("ActivationService", "stopped");
        super.onDestroy();
        instance = null;
        // Sends serviceIntent, built in onCreate, as a fresh start command to IndicatorService,
        // but only if that service currently exists.
        if(IndicatorService.getInstance() != null)
            startService(serviceIntent);
        if(scheduler != null)
            scheduler.shutdownNow();
        // onCreate registers the receiver on every path, even after stopSelf, so this unregister
        // always has a matching register.
        unregisterReceiver(screenReceiver);
        if(rootProcess != null)
            rootProcess.destroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("ActivationService", "started");
        instance = this;

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        rooted = prefs.getBoolean("cy", false);
        // stopSelf only asks for a stop, so onCreate carries on: it registers the receiver and
        // builds serviceIntent. The same "a" check below then skips detection and polling.
        if(!prefs.getBoolean("a", false))
            stopSelf();

        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, screenFilter);

        serviceIntent = new Intent(this, IndicatorService.class);

        if(prefs.getBoolean("a", false)){
            // When the system reports at most two running app processes, the list is taken as not
            // showing other apps, and detection switches to shell commands.
            if(((ActivityManager)getSystemService(Service.ACTIVITY_SERVICE)).getRunningAppProcesses().size() <= 2) {
                useCommandLine = true;
                try {
                    // Blocks until grep exits; only exit value 0 sets grepAvailable, and a failed
                    // exec or interrupted wait leaves it false.
                    Process grepTest = Runtime.getRuntime().exec("grep --version");
                    grepTest.waitFor();
                    if (grepTest.exitValue() == 0)
                        grepAvailable = true;
                } catch ( IOException | InterruptedException e) {
                    grepAvailable = false;
                }
            }
            if(rooted && useCommandLine)
                try {
                    // The shell must answer "id" with a line containing "uid=0(root)". If su gives
                    // no line, readLine returns null and matcher throws NullPointerException,
                    // which the catch turns into rooted = false. rootProcess stays set either way,
                    // and onDestroy destroys it.
                    rootProcess = Runtime.getRuntime().exec("su");
                    rootOutput = new DataOutputStream(rootProcess.getOutputStream());
                    rootInput = new BufferedReader(new InputStreamReader(rootProcess.getInputStream()));
                    rootOutput.writeBytes("id\n");
                    rootOutput.flush();
                    String result = rootInput.readLine();
                    if(!Pattern.compile("uid=0\\(root\\)").matcher(result).find())
                        rooted = false;
                } catch (IOException | NullPointerException e) {
                    Log.d("ActivationService", "NOPE ROOT");
                    e.printStackTrace();
                    rooted = false;
                }
            // Polling starts only inside this "a" branch, after useCommandLine and rooted are
            // final.
            startPolling();
        }
        Log.d("ActivationService", "have to use command line: " + useCommandLine);
        Log.d("ActivationService", "rooted: " + rooted);
        Log.d("ActivationService", "grep available: " + grepAvailable);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startID){
        // Read again on every start command, so a change to "df" takes effect at the next
        // startService call.
        stopInsteadOfHide = prefs.getBoolean("df", false);
        if(prefs.getBoolean("dg", false)) {
            android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(this);
            builder.setSmallIcon(R.drawable.ic_notification).setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.auto_activation_enabled))
                    .setWhen(0L).setPriority(android.app.Notification.PRIORITY_MIN);
            // With "dg" on, the service runs in the foreground under notification id 2 at minimum
            // priority. With it off, stopForeground(true) removes that notification. START_STICKY
            // has the system recreate the service after killing it.
            startForeground(2, builder.build());
        } else {
            stopForeground(true);
        }
        return START_STICKY;
    }

    //gets activation level: 2 = active, 1 = running but not active, 0 = not running
    final int getActivationLevel(){
        ActivityManager activityManager = (ActivityManager) getSystemService(Service.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // The level is only ever raised: every level-2 result found by a scan returns at once, and
        // later assignments set 1, or 2 after at most 1. For example, Waze running unfocused under
        // root gives 1, and a matching "l" entry in front then gives 2.
        int activationLevel = 0;

        // A watched app in front, as the accessibility service reports it, is active. Maps counts
        // only while it navigates ("nav_on").
        String focused = focusedPackage;
        // For example, if the accessibility service reports "com.waze" and "dh" is true, the
        // result is 2 before any service list is read.
        if(focused != null && ((focused.equals("com.google.android.apps.maps") && prefs.getBoolean("bq", true) && prefs.getBoolean("nav_on", false))
                || (focused.equals("com.waze") && prefs.getBoolean("dh", false))
                || Arrays.asList(prefs.getString("l", "").split(":")).contains(focused)))
            return 2;

        // Any of three Maps service class names counts. With a rooted shell, level 2 needs window
        // focus; otherwise 1, and scanning goes on. Without root, a running service alone means 2.
        if(prefs.getBoolean("bq", true)){
            // The notification listener stores "nav_on" while Maps navigates; it stands for the
            // navigation services below where their list is hidden.
            if(prefs.getBoolean("nav_on", false)) {
                if(useCommandLine && !AccessibilityActivationService.isActive() && (!rooted || isAppFocused("com.google.android.apps.maps")))
                    return 2;
                activationLevel = 1;
            }
            // Integer.MAX_VALUE asks for every running service, so none of the three Maps class
            // names can be cut off by a limit.
            List<ActivityManager.RunningServiceInfo> servicesInfo = activityManager.getRunningServices(Integer.MAX_VALUE);
            for(ActivityManager.RunningServiceInfo serviceInfo : servicesInfo){
                if("com.google.android.apps.gmm.navigation.base.NavigationService".equals(serviceInfo.service.getClassName()) ||
                        "com.google.android.maps.driveabout.app.NavigationService".equals(serviceInfo.service.getClassName()) ||
                        "com.google.android.apps.gmm.navigation.service.base.NavigationService".equals(serviceInfo.service.getClassName())){
                    // Four cases for each matching service. A rooted shell needs Maps to have
                    // window focus for 2. Rooted but unfocused records 1 and keeps scanning,
                    // because another entry may still match. A shell without root returns 2.
                    // Without the shell, Maps' process at IMPORTANCE_FOREGROUND decides.
                    if(useCommandLine && rooted && isAppFocused("com.google.android.apps.maps")) {
                        return 2;
                    } else if(useCommandLine && rooted) {
                        activationLevel = 1;
                        continue;
                    } else if(useCommandLine && !rooted) {
                        return 2;
                    } else if (!useCommandLine) {
                        for(ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
                            if(appProcess.processName.equals("com.google.android.apps.maps") && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                                return 2;
                        activationLevel = 1;
                    }
                }
            }
        }
        // Waze follows the same four cases, keyed on the "com.waze.AppService" class name and the
        // "com.waze" process.
        if(prefs.getBoolean("dh", false)){
            List<ActivityManager.RunningServiceInfo> servicesInfo = activityManager.getRunningServices(Integer.MAX_VALUE);
            for(ActivityManager.RunningServiceInfo serviceInfo : servicesInfo){
                if("com.waze.AppService".equals(serviceInfo.service.getClassName())){
                    if(useCommandLine && rooted && isAppFocused("com.waze")) {
                        return 2;
                    } else if(useCommandLine && rooted) {
                        activationLevel =1;
                        continue;
                    } else if(useCommandLine && !rooted) {
                        return 2;
                    } else if (!useCommandLine) {
                        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                            if(appProcess.processName.equals("com.waze") && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                                return 2;
                        }
                        activationLevel = 1;
                    }
                }
            }
        }
        String activateStrings = prefs.getString("l", "");
        // An empty list or a lone ":" is skipped; otherwise the shell branches pass the whole
        // colon string to the regex helpers.
        if(!(activateStrings.equals(":")) && !(activateStrings.equals(""))) {
            String[] activateList = activateStrings.split(":");
            if (!useCommandLine)
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
                    for (String packageName : activateList) {
                        // For example, with "com.a:com.b", a foreground com.b process returns 2; a
                        // background com.b process sets 1 and the scan goes on.
                        if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            return 2;
                        } else if(appProcess.processName.equals(packageName))
                            activationLevel = 1;
                    }
            else if (rooted && isAppFocused(activateStrings))
                activationLevel = 2;
            else if(isProcessRunning(activateStrings))
                activationLevel = rooted ? 1 : 2;
        }
        return activationLevel;
    }

    private boolean isProcessRunning(String activationStrings){
        try {
            // ps is read to the end before it is destroyed, and it runs once per call.
            Process ps = Runtime.getRuntime().exec("ps");
            BufferedReader psInput = new BufferedReader(new InputStreamReader(ps.getInputStream()));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = psInput.readLine()) != null)
                builder.append(line).append("\n");
            ps.destroy();
            // Dots are escaped and ':' becomes '|', so "com.a:com.b" gives "(com\.a|com\.b)". A
            // name counts only where it ends at a ':', a space or the line end. An IOException
            // gives false.
            Pattern processPattern = Pattern.compile("(" + activationStrings.replace(".", "\\.").replace(':', '|')
                    + ")(?=[:\\s]|$)", Pattern.MULTILINE);
            Matcher processMatcher = processPattern.matcher(builder.toString());
            return processMatcher.find();
        } catch (IOException ignored) {}
        return false;
    }


    final void startPolling(){
        // Five pool threads; the runnable first runs at once, then every 500 ms. Runs of one
        // periodic task never overlap, so a slow run delays the next one. onDestroy's shutdownNow
        // ends it.
        scheduler = Executors.newScheduledThreadPool(5);
        scheduler.scheduleAtFixedRate(new ActivationStateRunnable(this), 0, 500, TimeUnit.MILLISECONDS);
    }

    private boolean isAppFocused(String activateStrings){
        try {
            // The $(...) substitution runs dumpsys and grep inside the root shell. The echo prefix
            // makes the shell print a line even when grep finds nothing, so the read loop below
            // does not wait forever.
            rootOutput.writeBytes("echo \"mCurrentFocus $(dumpsys window windows | grep -m 1 mCurrentFocus)\"\n");
            rootOutput.flush();
            String line;
            StringBuilder builder = new StringBuilder();
            Pattern focusPattern = Pattern.compile("\\s*mCurrentFocus.*");
            // The shell answers with one line that starts with mCurrentFocus, followed by the
            // dump's first focus line if there is one. Reading stops there or when the shell closes.
            while ((line = rootInput.readLine()) != null) {
                Matcher focusMatcher = focusPattern.matcher(line);
                if (focusMatcher.find()) {
                    builder.append(line).append("\n");
                    break;
                }
            }
            // For example, "com.waze" gives ^\s*mCurrentFocus.*(com\.waze).*$. The name may appear
            // anywhere after the marker, so the bare marker line from an empty grep gives false.
            Pattern resultPattern = Pattern.compile("^\\s*mCurrentFocus.*("
                    + activateStrings.replace(".", "\\.").replace(':', '|') + ").*$");
            Matcher resultMatcher = resultPattern.matcher(builder.toString());
            return resultMatcher.find();
        } catch (IOException ignored){}
        return false;
    }
}
