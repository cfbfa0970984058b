/*
 * Drives the hospital tab, hospital detail, introduction and doctor screens through Robolectric
 * against the JSON held in the base class's server, checking what each screen shows once its
 * requests settle. Each test starts MainActivity, or builds the next activity from the Intent the
 * previous screen started, and polls with waitUntil because responses arrive asynchronously. Row
 * helpers walk a RecyclerView holder's view tree and join the non-empty texts with "|", so
 * expected strings list texts in view order. Tests that edit server.data make the edit before
 * starting MainActivity, so the screens load the edited data.
 */
package com.mibeto.village.edingdoctor.main.hospital;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mibeto.village.edingdoctor.AppTestBase;
import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.main.MainActivity;
import com.mibeto.village.edingdoctor.utils.DictionaryList2Map;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HospitalTest extends AppTestBase {

    @Test
    public void listShowsDictionaryNamesPagesBy20AndSearchesAfterThePause() {
        MainActivity main = startMain();
        main.<RadioButton>findViewById(R.id.rb_hospital).performClick();
        RecyclerView list = shown(main, R.id.rv_hospital_list);
        // The first page shows 20 rows; the load-more below adds 5 more, taking the count to 25.
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        assertEquals("东城人民医院|三级甲等|医保定点|东城区人民路1号", rowText(list, 0));
        assertEquals("东城中医医院|一级|转诊合作|东城区健康路2号", rowText(list, 1));

        main.<SmartRefreshLayout>findViewById(R.id.srl_hospital).autoLoadMore();
        waitUntil(() -> list.getAdapter().getItemCount() == 25);

        EditText search = shown(main, R.id.sv_hospital);
        search.setText("西城");
        // The search waits for a pause in typing: after 400 ms the list still holds the 25
        // unfiltered rows. Only after another 100 ms, 500 ms in all since the text changed, does
        // the filtered query run and narrow the list to 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(25, list.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitUntil(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("西城人民医院", rowText(list, 0).split("\\|")[0]);
        search.setText("无此医院");
        // Idling the full 500 ms lets the query with no matches run, which leaves zero rows and
        // shows the empty view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil(() -> main.findViewById(R.id.rl_hospital_not_data).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());

        // Clearing empties the box, hides both the clear icon and the empty view, and reloads the
        // unfiltered first page of 20.
        shown(main, R.id.iv_search_hospital_clear).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        assertEquals("", search.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.iv_search_hospital_clear).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rl_hospital_not_data).getVisibility());
    }

    @Test
    public void aPageStillComingWhenTheSearchIsClearedIsLeftOut() {
        MainActivity main = startMain();
        main.<RadioButton>findViewById(R.id.rb_hospital).performClick();
        RecyclerView list = shown(main, R.id.rv_hospital_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        EditText search = shown(main, R.id.sv_hospital);
        search.setText("院");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        // the second page of 院 is asked for, and the search is cleared before it comes
        main.<SmartRefreshLayout>findViewById(R.id.srl_hospital).autoLoadMore();
        shown(main, R.id.iv_search_hospital_clear).performClick();
        // Waiting for at least 20, not exactly 20, lets the wait pass even if the late page were
        // appended, so the exact check after the extra idle is what reports it.
        waitUntil(() -> list.getAdapter().getItemCount() >= 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The late page of the cleared search must not be added to the reloaded unfiltered list,
        // so the count stays at one page.
        assertEquals(20, list.getAdapter().getItemCount());
    }

    @Test
    public void listReportsAnUnreachableServer() {
        MainActivity main = startMain();
        // The server is stopped before the tab opens, so the first list request fails; the test
        // expects the error toast and expects shown to yield null for the loading progress.
        server.stop();
        main.<RadioButton>findViewById(R.id.rb_hospital).performClick();
        waitUntil(() -> "服务器开小差请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shown(main, R.id.ll_loading_progress));
    }

    @Test
    public void rowOpensDetailWithFirstDepartmentAndPickingAnotherSwapsDoctors() {
        HospitalDetailActivity detail = openFirstHospital();
        // A detail opened from a list row shows the row's fields; the summary is compared against
        // the hospital's own entry in the server data.
        assertTrue(visibleTexts(detail).containsAll(Arrays.asList("东城人民医院", "三级甲等", "医保定点",
                "东城区人民路1号", hospital("h1").get("summary").getAsString())));
        RecyclerView depts = detail.findViewById(R.id.rv_hospital_detail_dept_list);
        RecyclerView doctors = detail.findViewById(R.id.fl_hospital_detail_doctor_list);
        // The first of the 7 departments is selected on open, marked by its visible status view,
        // and its 2 doctors fill the doctor list.
        assertEquals(7, depts.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(depts, 0).findViewById(R.id.v_hospital_dept_status).getVisibility());
        assertEquals(View.GONE, row(depts, 1).findViewById(R.id.v_hospital_dept_status).getVisibility());
        assertEquals("张明|主任医师|小儿呼吸道感染、哮喘", rowText(doctors, 0));
        assertEquals(2, doctors.getAdapter().getItemCount());

        // Picking another department moves the marker and replaces the doctors; a doctor with no
        // introduction shows the "暂无简介" text.
        row(depts, 1).performClick();
        assertEquals(View.GONE, row(depts, 0).findViewById(R.id.v_hospital_dept_status).getVisibility());
        assertEquals(View.VISIBLE, row(depts, 1).findViewById(R.id.v_hospital_dept_status).getVisibility());
        assertEquals("陈刚|副主任医师|高血压、糖尿病", rowText(doctors, 0));
        assertEquals("赵丽|住院医师|暂无简介", rowText(doctors, 1));
        assertEquals(View.GONE, detail.findViewById(R.id.rl_hospital_detail_not_data).getVisibility());

        // Scrolling first gives position 6 a bound holder; without it row() would get no holder
        // and fail. That last department has no doctors, so the list empties and the no-data view
        // shows.
        depts.scrollToPosition(6);
        row(depts, 6).performClick();
        assertEquals(0, doctors.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_hospital_detail_not_data).getVisibility());
    }

    @Test
    public void bannerOpensHospitalByIdAndFetchesIt() {
        // The hospital banner passes its target as the hospitalId extra. The detail built from it
        // has only the id, so the test waits for the fetched doctors before reading texts.
        Intent next = clickBanner("village_doctor_app_hospital_detail");
        assertEquals("h1", next.getStringExtra("hospitalId"));
        HospitalDetailActivity detail = Robolectric.buildActivity(HospitalDetailActivity.class, next).setup().get();
        RecyclerView doctors = detail.findViewById(R.id.fl_hospital_detail_doctor_list);
        waitUntil(() -> doctors.getAdapter().getItemCount() == 2);
        assertTrue(visibleTexts(detail).containsAll(Arrays.asList("东城人民医院", "三级甲等", "东城区人民路1号")));
        assertEquals("张明|主任医师|小儿呼吸道感染、哮喘", rowText(doctors, 0));
    }

    @Test
    public void bannerForAnUnknownHospitalOpensNoIntroduction() {
        // The edit must come before clickBanner, because pruning shifts positions and index 4
        // refers to the unpruned array. With an unknown id, tapping the introduction starts no
        // activity.
        server.data.getAsJsonArray("banner").get(4).getAsJsonObject().addProperty("skipLocation", "h999");
        HospitalDetailActivity detail = Robolectric.buildActivity(HospitalDetailActivity.class,
                clickBanner("village_doctor_app_hospital_detail")).setup().get();
        detail.findViewById(R.id.tv_hospital_detail_intro_detail).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void introductionShowsTheHospitalsHtml() {
        HospitalDetailActivity detail = openFirstHospital();
        detail.findViewById(R.id.tv_hospital_detail_intro_detail).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals("h1", next.getStringExtra("hospitalId"));
        HospitalDetailIntroActivity intro = Robolectric.buildActivity(HospitalDetailIntroActivity.class, next).setup().get();
        WebView web = intro.findViewById(R.id.web_hospital_intro);
        waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // The introduction page loads the hospital's details HTML through loadDataWithBaseURL,
        // compared as the exact data string.
        assertEquals(hospital("h1").get("details").getAsString(), shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void doctorRowOpensDoctorWithHospitalAndDepartment() {
        HospitalDetailActivity detail = openFirstHospital();
        RecyclerView doctors = detail.findViewById(R.id.fl_hospital_detail_doctor_list);
        // The second doctor row opens the doctor screen, which shows the hospital and department
        // names; this doctor's introduction field reads "暂无".
        row(doctors, 1).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        DoctorActivity doctor = Robolectric.buildActivity(DoctorActivity.class, next).setup().get();
        assertEquals("刘芳|主治医师|东城人民医院|儿科|暂无|小儿消化系统疾病", doctorTexts(doctor));
    }

    @Test
    public void bannerOpensDoctorByIdAndFetchesIt() {
        Intent next = clickBanner("village_doctor_app_hospital_doctor");
        DoctorActivity doctor = Robolectric.buildActivity(DoctorActivity.class, next).setup().get();
        // Opened from a banner, the doctor screen has only an id, so the test waits for the name
        // to arrive from the server.
        waitUntil(() -> doctor.<TextView>findViewById(R.id.tv_doctor_detail_name).length() > 0);
        assertEquals("张明|主任医师|东城人民医院|儿科|从事儿科临床工作二十余年。|小儿呼吸道感染、哮喘", doctorTexts(doctor));
    }

    @Test
    public void bannerForAnUnknownDoctorShowsTheServersMessage() {
        // Index 3 is taken as the doctor banner. With an unknown id the screen shows the server's
        // message as a toast and leaves the name empty.
        server.data.getAsJsonArray("banner").get(3).getAsJsonObject().addProperty("skipLocation", "doc999");
        DoctorActivity doctor = Robolectric.buildActivity(DoctorActivity.class, clickBanner("village_doctor_app_hospital_doctor")).setup().get();
        waitUntil(() -> "医生不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", doctor.<TextView>findViewById(R.id.tv_doctor_detail_name).getText().toString());
    }

    private MainActivity startMain() {
        // HOSPITAL_TAG_MAP is static and outlives a test, so it is cleared first; otherwise the
        // wait below could pass on entries from an earlier test before this activity's own load
        // finishes.
        DictionaryList2Map.HOSPITAL_TAG_MAP.clear();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> !DictionaryList2Map.HOSPITAL_TAG_MAP.isEmpty());
        return activity;
    }

    private HospitalDetailActivity openFirstHospital() {
        MainActivity main = startMain();
        main.<RadioButton>findViewById(R.id.rb_hospital).performClick();
        RecyclerView list = shown(main, R.id.rv_hospital_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        row(list, 0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        HospitalDetailActivity detail = Robolectric.buildActivity(HospitalDetailActivity.class, next).setup().get();
        RecyclerView doctors = detail.findViewById(R.id.fl_hospital_detail_doctor_list);
        // Waiting for at least one doctor means the detail has loaded its first department before
        // the caller reads it.
        waitUntil(() -> doctors.getAdapter().getItemCount() > 0);
        return detail;
    }

    /** Leaves only the banner with this jump in the stand-in, then clicks it on the home page. */
    private Intent clickBanner(String jump) {
        JsonArray banners = server.data.getAsJsonArray("banner");
        // Walking backwards keeps remove(i) from shifting entries not yet checked: removing index
        // 2 moves index 3 down to 2, which this loop has already seen.
        for (int i = banners.size() - 1; i >= 0; i--) {
            if (!jump.equals(banners.get(i).getAsJsonObject().get("businessJump").getAsString())) banners.remove(i);
        }
        MainActivity main = startMain();
        // The banner view's first child is used as the pager. Its first page is clicked once pages
        // have been added, and the started Intent is returned for the caller to build the next
        // activity.
        ViewGroup pager = (ViewGroup) main.<ViewGroup>findViewById(R.id.home_banner).getChildAt(0);
        waitUntil(() -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Returns null when no hospital has this id; the tests here only look up "h1".
     */
    private JsonObject hospital(String id) {
        for (JsonElement e : server.data.getAsJsonArray("hospitals")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String doctorTexts(DoctorActivity doctor) {
        StringBuilder out = new StringBuilder();
        // Fields are read in a fixed order: name, level, hospital, department, introduction and
        // speciality. Unlike rowText, empty texts are kept, so an empty field after the first
        // shows as two adjacent separators.
        for (int id : new int[]{R.id.tv_doctor_detail_name, R.id.tv_doctor_detail_level, R.id.tv_doctor_detail_hospital,
                R.id.tv_doctor_detail_dept, R.id.tv_doctor_detail_intro, R.id.tv_doctor_detail_good}) {
            out.append(out.length() > 0 ? "|" : "").append(doctor.<TextView>findViewById(id).getText());
        }
        return out.toString();
    }

    /** The row's view at this adapter position, after the list has been laid out. */
    private static View row(RecyclerView list, int position) {
        // Idling 50 ms lets pending layout run first. A position that is not laid out has no
        // holder, and reading itemView then throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder.itemView;
    }

    /** The row's non-empty texts joined by "|". */
    private static String rowText(RecyclerView list, int position) {
        StringBuilder out = new StringBuilder();
        collect(row(list, position), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // EditText and Button are TextViews too, so any non-empty one is collected. Views are
        // visited parent first, then children in order.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.append(out.length() > 0 ? "|" : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
