/*
 * Drives MainActivity under Robolectric against the StubServer that AppTestBase starts for each
 * test. It covers the config and hospital dictionaries loaded at start, tab access by login and
 * certification status, the release offer and its download, the first-run guide, a lost network,
 * and exit on a double back press. startMain and pageLoading hold the shared readiness rule: a
 * test acts only after the full-page LoadingPage is gone and HOSPITAL_TAG_MAP is filled. Several
 * tests first edit server.data so that the next answers carry the changed seed.
 */
package com.mibeto.village.edingdoctor.main;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mibeto.village.edingdoctor.AppTestBase;
import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.main.home.HomeFragment;
import com.mibeto.village.edingdoctor.main.hospital.HospitalFragment;
import com.mibeto.village.edingdoctor.main.mine.MineCenterActivity;
import com.mibeto.village.edingdoctor.main.mine.authentication.AuthenticationActivity;
import com.mibeto.village.edingdoctor.main.mine.login.LoginActivity;
import com.mibeto.village.edingdoctor.main.patient.PatientFragment;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.mibeto.village.edingdoctor.utils.DictionaryList2Map;
import com.mibeto.village.edingdoctor.widget.view.LoadingPage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {
    private MainActivity startMain() {
        // HOSPITAL_TAG_MAP is static and outlives the activity, so it is cleared here. Otherwise a
        // second start within the same test could pass the wait below on the entries left from the
        // first start.
        DictionaryList2Map.HOSPITAL_TAG_MAP.clear();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // waitUntil idles the main looper between checks, and network answers are delivered on
        // that looper, so the cover can clear and the map can fill while it waits.
        waitUntil(() -> !pageLoading(activity) && !DictionaryList2Map.HOSPITAL_TAG_MAP.isEmpty());
        return activity;
    }

    @Test
    public void startLoadsConfigAndDictionaryThenShowsHome() {
        // Both static maps are cleared so that the assertions below read what this start loaded,
        // not entries left from an earlier start.
        DictionaryList2Map.HOSPITAL_GRADLE_MAP.clear();
        DictionaryList2Map.HOSPITAL_TAG_MAP.clear();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> !DictionaryList2Map.HOSPITAL_TAG_MAP.isEmpty() && !pageLoading(activity));
        // Key "1" of each map must hold the name the server seed gives for it, which shows the
        // dictionary answers reached both maps.
        assertEquals("三级甲等", DictionaryList2Map.HOSPITAL_GRADLE_MAP.get("1"));
        assertEquals("医保定点", DictionaryList2Map.HOSPITAL_TAG_MAP.get("1"));
        assertTrue(activity.<RadioButton>findViewById(R.id.rb_home).isChecked());
        // Fragments are looked up by their class name used as the tag; HomeFragment must exist and
        // must not be hidden.
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        assertFalse(home == null || home.isHidden());
    }

    @Test
    public void tabsOpenForAnyoneExceptMineWhichAsksForLogin() {
        // Nobody is signed in here, so only the mine tab is expected to refuse.
        MainActivity activity = startMain();
        activity.<RadioButton>findViewById(R.id.rb_hospital).performClick();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(HospitalFragment.class.getName()));

        // The refused tab shows a toast and starts LoginActivity, and the check stays on the
        // hospital tab instead of moving to mine.
        activity.<RadioButton>findViewById(R.id.rb_mine).performClick();
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.<RadioButton>findViewById(R.id.rb_hospital).isChecked());
    }

    @Test
    public void patientsTabOpensOnlyForACertifiedDoctor() {
        // Each block signs in one seed doctor and starts a fresh MainActivity; doctors 1 to 4
        // carry statuses "0" to "3".
        signIn("2");
        MainActivity pending = startMain();
        // The status is fetched after start and stored under user/authenticationStatus; waiting
        // for "1" makes the tab check use the fetched value.
        waitUntil(() -> "1".equals(SPUtils.getValue("user", "authenticationStatus")));
        pending.<RadioButton>findViewById(R.id.rb_patient).performClick();
        // Status "1" refuses with a toast and leaves the home tab checked.
        assertEquals("您的资质还在认证中，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertTrue(pending.<RadioButton>findViewById(R.id.rb_home).isChecked());

        signIn("4");
        MainActivity rejected = startMain();
        // Status "3" also needs its message stored, because the popup shows that message.
        waitUntil(() -> "3".equals(SPUtils.getValue("user", "authenticationStatus"))
                && !SPUtils.getValue("user", "authenticationMessage").isEmpty());
        rejected.<RadioButton>findViewById(R.id.rb_patient).performClick();
        // doctors[3] is doctor "4"; the popup's text must equal that doctor's
        // certificationMessage, and its update control must start MineCenterActivity.
        View popup = latestPopup();
        assertEquals(server.data.getAsJsonArray("doctors").get(3).getAsJsonObject().get("certificationMessage").getAsString(),
                popup.<TextView>findViewById(R.id.tv_authentication_fail_message).getText().toString());
        popup.findViewById(R.id.tv_authentication_fail_go_update).performClick();
        assertEquals(MineCenterActivity.class.getName(), shadowOf(rejected).getNextStartedActivity().getComponent().getClassName());

        signIn("1");
        MainActivity none = startMain();
        // Status "0" sends the doctor to AuthenticationActivity instead of opening the tab.
        waitUntil(() -> "0".equals(SPUtils.getValue("user", "authenticationStatus")));
        none.<RadioButton>findViewById(R.id.rb_patient).performClick();
        assertEquals(AuthenticationActivity.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());

        signIn("3");
        MainActivity certified = startMain();
        // Only status "2" opens the tab: PatientFragment is added and rb_patient takes the check.
        waitUntil(() -> "2".equals(SPUtils.getValue("user", "authenticationStatus")));
        certified.<RadioButton>findViewById(R.id.rb_patient).performClick();
        assertNotNull(certified.getSupportFragmentManager().findFragmentByTag(PatientFragment.class.getName()));
        assertTrue(certified.<RadioButton>findViewById(R.id.rb_patient).isChecked());
    }

    @Test
    public void newReleaseIsOfferedAndDownloaded() {
        // The seed's release is edited before the start, so the config answer offers version 2.0.0
        // with isForce "1", and with that value tv_no_update is expected to be GONE.
        JsonObject release = server.data.getAsJsonObject("config").getAsJsonObject("release");
        release.addProperty("version", "2.0.0");
        release.addProperty("isForce", "1");
        MainActivity activity = startMain();
        waitUntil(() -> latestPopup() != null);
        View popup = latestPopup();
        assertEquals("ver.2.0.0", popup.<TextView>findViewById(R.id.tv_update_version).getText().toString());
        assertEquals(release.get("description").getAsString(), popup.<TextView>findViewById(R.id.tv_update_message).getText().toString());
        assertEquals(View.GONE, popup.findViewById(R.id.tv_no_update).getVisibility());

        // Tapping update requests WRITE_EXTERNAL_STORAGE with request code 158. Robolectric does
        // not answer the request on its own, so the test grants the permission and calls
        // onRequestPermissionsResult with the same code.
        popup.findViewById(R.id.tv_go_update).performClick();
        assertEquals(158, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(158, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // rl_update turns visible only after the granted result is handed in.
        assertEquals(View.VISIBLE, popup.findViewById(R.id.rl_update).getVisibility());

        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        // Exactly one DownloadManager request is queued, and its URI is base_url plus
        // release/app.apk, so the package is fetched from the same test server.
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(downloads.getRequestCount() - 1);
        assertEquals(activity.getString(R.string.base_url) + "release/app.apk", shadowOf(request).getUri().toString());
        assertEquals("正在更新，请稍后", shadowOf(request).getDescription().toString());

        // the finished package opens in the installer
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The shadow request is marked successful first, then ACTION_DOWNLOAD_COMPLETE carries its
        // id; the idle pass that follows lets the app's receiver handle it.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, shadowOf(request).getId()));
        waitUntil(() -> true);
        // The next activity is read from the application's shadow. ACTION_VIEW with the
        // package-archive MIME type is the intent that hands an APK to the installer.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void firstRunShowsTheGuideUntilItIsLeft() {
        // This overrides the false that AppTestBase stored, so this start opens
        // WelcomeGuideActivity.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putBoolean("firstOpen", true).commit();
        MainActivity activity = startMain();
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomeGuideActivity.class.getName(), guide.getComponent().getClassName());
        // The guide is built from the intent MainActivity started, and its enter control must
        // finish it.
        WelcomeGuideActivity welcome = Robolectric.buildActivity(WelcomeGuideActivity.class, guide).setup().get();
        welcome.findViewById(R.id.tv_welcome_guide_enter).performClick();
        assertTrue(welcome.isFinishing());

        // A second start in the same test starts no activity, so the guide is not offered again
        // after it was left.
        MainActivity again = startMain();
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void losingTheNetworkShowsTheErrorPageAndReloadRestarts() {
        MainActivity activity = startMain();
        // Clearing the active network and sending CONNECTIVITY_ACTION reaches the activity's
        // network receiver; the error text must then be among the visible texts.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> visibleTexts(activity).contains("网络连接失败请检查网络设置"));

        // shown picks the reload control that is actually visible, since a screen can hold hidden
        // ones too. Reload must start a new MainActivity and finish this one.
        shown(activity, R.id.tv_loading_reload).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    @SuppressWarnings("removal")
    public void backOnceWarnsAndTwiceWithinTwoSecondsExits() {
        MainActivity activity = startMain();
        // The first press returns true, which consumes it, and shows the warning toast.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());

        // The second press is expected to call System.exit. This manager throws from checkExit,
        // which turns the exit into a catchable exception carrying the status.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // An empty checkPermission lets every other check pass, including restoring the
            // previous manager in finally.
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // This line runs only if the second press returned without calling exit.
            throw new AssertionError("the second press did not exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Restoring the previous manager keeps later tests in the same JVM free of the
            // throwing checkExit.
            System.setSecurityManager(previous);
        }
    }

    /** Whether the full-page loading cover is shown over the screen. */
    static boolean pageLoading(MainActivity activity) {
        // Only direct children of the content view are checked, so a LoadingPage placed inside a
        // fragment's area does not count as the full-page cover.
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof LoadingPage && content.getChildAt(i).isShown()) return true;
        }
        return false;
    }
}
