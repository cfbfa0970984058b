/*
 * Covers MainActivity's home tab: banner, recommended articles, unread dot and tomorrow's patient
 * cards with pull-to-refresh, the targets each banner item opens, the certification gate on
 * doctor-only entries, and a stored login the server rejects. startHome is the shared entry, also
 * used by FollowTest: it resets the cached status, stores the signed-in doctor with a status, and
 * returns only after the banner, the status and the articles have arrived. Tests edit server.data
 * between loads to check that a refresh picks up the change.
 */
package com.mibeto.village.edingdoctor.main.home;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mibeto.village.edingdoctor.AppTestBase;
import com.mibeto.village.edingdoctor.MibetoApplication;
import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.main.MainActivity;
import com.mibeto.village.edingdoctor.main.home.follow.PatientFollowActivity;
import com.mibeto.village.edingdoctor.main.home.remind.RemindActivity;
import com.mibeto.village.edingdoctor.main.home.science.ScienceActivity;
import com.mibeto.village.edingdoctor.main.home.science.ScienceDetailActivity;
import com.mibeto.village.edingdoctor.main.home.zhuanzhen.ZhuanZhenActivity;
import com.mibeto.village.edingdoctor.main.hospital.DoctorActivity;
import com.mibeto.village.edingdoctor.main.hospital.HospitalDetailActivity;
import com.mibeto.village.edingdoctor.main.mine.authentication.AuthenticationActivity;
import com.mibeto.village.edingdoctor.main.mine.login.LoginActivity;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {
    /**
     * MainActivity once home has loaded and, for a doctor, the status is fetched; the doctor's
     * status is stored first, as login does.
     */
    static MainActivity startHome(String doctorId) {
        // -1 marks the status as not yet fetched, so the wait below does not pass on a value left
        // from an earlier start.
        MibetoApplication.authenticationStatus = -1;
        if (doctorId != null) {
            // signIn stores the user and reruns the application's start; the next statement stores
            // the id minus one as the status, so doctor "3" starts as "2".
            signIn(doctorId);
            // the seed's doctors 1..4 have the statuses 0..3
            SPUtils.commitValue("user", "authenticationStatus", String.valueOf(Integer.parseInt(doctorId) - 1));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The banner adapter, the status fetch (waited on only when a doctor is signed in) and a
        // non-empty article list together mark home as loaded.
        waitUntil(() -> banner(activity).getAdapter() != null && (doctorId == null || MibetoApplication.authenticationStatus >= 0)
                && activity.<RecyclerView>findViewById(R.id.rv_recommend_science).getAdapter().getItemCount() > 0);
        return activity;
    }

    static ViewPager banner(MainActivity activity) {
        // The banner view holds its ViewPager as child 0.
        return (ViewPager) activity.<ViewGroup>findViewById(R.id.home_banner).getChildAt(0);
    }

    static int cards(MainActivity activity) {
        return activity.<RecyclerView>findViewById(R.id.rv_home_future_patient).getAdapter().getItemCount();
    }

    /** Taps the banner's image at the position, shown first as the banner turns to it. */
    private static void clickBanner(ViewPager pager, int position) {
        // Without smooth scrolling the pager jumps at once, and the wait lets layout place the
        // page before it is tapped.
        pager.setCurrentItem(position, false);
        waitUntil(() -> page(pager) != null);
        page(pager).performClick();
    }

    private static View page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The page in view is the child whose left edge equals the pager's scroll offset; a
            // zero width means the child is not laid out yet.
            if (child.getWidth() > 0 && child.getLeft() == pager.getScrollX()) return child;
        }
        return null;
    }

    private static String next(MainActivity activity) {
        // Each call takes the next started intent off the shadow's queue, so consecutive calls
        // read consecutive starts.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeShowsBannerArticlesUnreadDotAndTomorrowsPatientsAndPullToRefreshReloads() {
        MainActivity activity = startHome("3");
        // Doctor "3" sees two booking cards and the unread dot.
        waitUntil(() -> cards(activity) == 2 && activity.findViewById(R.id.iv_home_message_unread).getVisibility() == View.VISIBLE);
        assertEquals(6, banner(activity).getAdapter().getCount());
        // Counts seed articles with recommendFlag "1"; home shows at most 10, so 12 recommended
        // would show 10 and 7 would show 7.
        int recommended = 0;
        for (JsonElement a : server.data.getAsJsonArray("articles")) {
            if (a.getAsJsonObject().get("recommendFlag").getAsString().equals("1")) recommended++;
        }
        assertEquals(Math.min(recommended, 10), activity.<RecyclerView>findViewById(R.id.rv_recommend_science).getAdapter().getItemCount());
        JsonObject r1 = server.data.getAsJsonArray("referrals").get(0).getAsJsonObject();
        assertTrue(visibleTexts(activity).contains(r1.get("patientName").getAsString()));

        // Before refreshing, r1 is cancelled, every message is marked read and the sixth banner
        // item removed; after autoRefresh home must show one card, five banner items and no dot.
        r1.addProperty("orderStatus", "4");
        for (JsonElement m : server.data.getAsJsonArray("messages")) m.getAsJsonObject().addProperty("read", 1);
        server.data.getAsJsonArray("banner").remove(5);
        assertTrue(activity.<SmartRefreshLayout>findViewById(R.id.srl_home).autoRefresh());
        waitUntil(() -> cards(activity) == 1 && banner(activity).getAdapter().getCount() == 5
                && activity.findViewById(R.id.iv_home_message_unread).getVisibility() == View.GONE);
    }

    @Test
    public void bannerOpensItsTargets() {
        // No one is signed in, so banner targets open for anyone.
        MainActivity activity = startHome(null);
        ViewPager pager = banner(activity);
        clickBanner(pager, 0);
        assertEquals(ScienceActivity.class.getName(), next(activity));
        clickBanner(pager, 1);
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScienceDetailActivity.class.getName() + " a1", article.getComponent().getClassName() + " " + article.getStringExtra("articleId"));
        clickBanner(pager, 3);
        Intent doctor = shadowOf(activity).getNextStartedActivity();
        assertEquals(DoctorActivity.class.getName() + " doc1", doctor.getComponent().getClassName() + " " + doctor.getStringExtra("doctorDetailId"));
        clickBanner(pager, 4);
        Intent hospital = shadowOf(activity).getNextStartedActivity();
        assertEquals(HospitalDetailActivity.class.getName() + " h1", hospital.getComponent().getClassName() + " " + hospital.getStringExtra("hospitalId"));
        // Position 5 starts no activity; it switches MainActivity to the hospital tab.
        clickBanner(pager, 5);
        assertTrue(activity.<RadioButton>findViewById(R.id.rb_hospital).isChecked());

        clickBanner(pager, 2);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeBannerWebActivity.class.getName(), page.getComponent().getClassName());
        // The web screen is built from the banner's intent: the title comes from the seed,
        // JavaScript is on, and the WebView loads the bannerWebUrl extra.
        HomeBannerWebActivity web = Robolectric.buildActivity(HomeBannerWebActivity.class, page).setup().get();
        assertEquals("关于村医平台", web.<TextView>findViewById(R.id.home_banner_web_toolbar_title).getText().toString());
        WebView view = web.findViewById(R.id.web_home_banner_page);
        assertTrue(view.getSettings().getJavaScriptEnabled());
        assertEquals(page.getStringExtra("bannerWebUrl"), shadowOf(view).getLastLoadedUrl());
        assertTrue(page.getStringExtra("bannerWebUrl").endsWith("/pages/about"));
    }

    @Test
    public void doctorOnlyEntriesOpenOnlyForACertifiedDoctor() {
        int[] entries = {R.id.tv_home_follow, R.id.tv_home_zhuan_zhen, R.id.tv_home_remind};
        // With no user, each entry shows the toast and starts LoginActivity.
        MainActivity nobody = startHome(null);
        for (int entry : entries) {
            nobody.findViewById(entry).performClick();
            assertEquals("请您先登录！", ShadowToast.getTextOfLatestToast());
            assertEquals(LoginActivity.class.getName(), next(nobody));
        }
        MainActivity pending = startHome("2");
        for (int entry : entries) {
            // The toast list is reset so each check reads the toast this click produced.
            ShadowToast.reset();
            pending.findViewById(entry).performClick();
            assertEquals("您的资质还在认证中，请稍后再试", ShadowToast.getTextOfLatestToast());
        }
        MainActivity rejected = startHome("4");
        for (int entry : entries) {
            rejected.findViewById(entry).performClick();
            View popup = latestPopup();
            assertEquals(server.data.getAsJsonArray("doctors").get(3).getAsJsonObject().get("certificationMessage").getAsString(),
                    popup.<TextView>findViewById(R.id.tv_authentication_fail_message).getText().toString());
            // Cancelling closes the popup, so latestPopup is null before the next entry is tapped.
            popup.findViewById(R.id.tv_authentication_fail_cancel).performClick();
            assertEquals(null, latestPopup());
        }
        MainActivity none = startHome("1");
        for (int entry : entries) {
            none.findViewById(entry).performClick();
            assertEquals(AuthenticationActivity.class.getName(), next(none));
        }
        MainActivity certified = startHome("3");
        // screens lines up with entries by index: follow, referral, remind.
        Class<?>[] screens = {PatientFollowActivity.class, ZhuanZhenActivity.class, RemindActivity.class};
        for (int i = 0; i < entries.length; i++) {
            certified.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), next(certified));
        }
    }

    @Test
    public void aLoginTheServerNoLongerKnowsSendsHomeToLogin() {
        // Doctor "9" is unknown to the server, so start must finish the activity, start
        // LoginActivity and show the expiry toast.
        signIn("9");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(activity::isFinishing);
        assertEquals(LoginActivity.class.getName(), next(activity));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
