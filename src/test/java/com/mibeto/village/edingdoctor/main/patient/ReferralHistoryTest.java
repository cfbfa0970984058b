/*
 * Robolectric tests of two lists reached from the patients tab: the signed-in doctor's referral
 * history, with paging, a filter popup, a detail screen and search, and the registrations, with a
 * cancel confirmed in a dialog, tab lists and search. The first test adds copies of a referral to
 * the test server's data before any screen loads, and the counts it checks depend on them. Both
 * reuse PatientRecordsTest's helpers to bind rows, match them by text and pick up the activities
 * that clicks start.
 */
package com.mibeto.village.edingdoctor.main.patient;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mibeto.village.edingdoctor.AppTestBase;
import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.main.patient.registration.RegistrationDetailActivity;
import com.mibeto.village.edingdoctor.main.patient.registration.RegistrationHistoryActivity;
import com.mibeto.village.edingdoctor.main.patient.zhuanzhen.DoctorReferralHistoryActivity;
import com.mibeto.village.edingdoctor.main.patient.zhuanzhen.DoctorReferralHistoryDetailActivity;
import com.mibeto.village.edingdoctor.main.search.SearchActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import static com.mibeto.village.edingdoctor.main.patient.PatientRecordsTest.open;
import static com.mibeto.village.edingdoctor.main.patient.PatientRecordsTest.page;
import static com.mibeto.village.edingdoctor.main.patient.PatientRecordsTest.patientsTab;
import static com.mibeto.village.edingdoctor.main.patient.PatientRecordsTest.returnTo;
import static com.mibeto.village.edingdoctor.main.patient.PatientRecordsTest.row;
import static com.mibeto.village.edingdoctor.main.patient.PatientRecordsTest.rows;
import static com.mibeto.village.edingdoctor.main.patient.PatientRecordsTest.started;
import static com.mibeto.village.edingdoctor.main.patient.PatientRecordsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9 and 10: the doctor's referral history and registrations of a clinic. */
public class ReferralHistoryTest extends AppTestBase {

    @Test
    public void referralHistoryPagesFiltersOpensAndSearches() {
        // 20 more old referrals of r5 (accepted, visit missed): each filter below leaves out some
        JsonArray referrals = server.data.getAsJsonArray("referrals");
        // r5 is the fifth seeded referral and the one row the filter below leaves, shown as 刘建国's.
        JsonObject r5 = referrals.get(4).getAsJsonObject();
        // i runs from 8 to 27, giving 20 copies with ids r8 to r27.
        for (int i = 8; i < 28; i++) {
            JsonObject copy = r5.deepCopy();
            copy.addProperty("id", "r" + i);
            copy.addProperty("patientName", "患者" + i);
            // The 10 even copies move to h2, 东城中医医院, and fail the hospital filter; the 10 odd ones
            // get referralStatus 3 and fail the status filter. Each keeps r5's creation time, so
            // the date alone drops none of them.
            if (i % 2 == 0) {
                copy.addProperty("hospitalId", "h2");
                copy.addProperty("hospitalName", "东城中医医院");
            } else copy.addProperty("referralStatus", 3);
            referrals.add(copy);
        }
        PatientFragment patients = patientsTab();
        patients.getView().findViewById(R.id.tv_patient_doctor_referral_history).performClick();
        DoctorReferralHistoryActivity history = started(patients.getActivity(), DoctorReferralHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.rv_doctor_referral_list);
        // The first page shows 20 rows; autoLoadMore asks for the next page, which brings the list
        // to 27.
        waitUntil(() -> rows(list).size() == 20);
        history.<SmartRefreshLayout>findViewById(R.id.srl_doctor_referral_history).autoLoadMore();
        waitUntil(() -> rows(list).size() == 27);

        // accepted ones at 东城人民医院 created ten days ago or earlier: r5 only (r4 is newer)
        history.findViewById(R.id.iv_doctor_referral_screen).performClick();
        waitUntil(() -> latestPopup() != null);
        View popup = latestPopup();
        popup.findViewById(R.id.cb_referral_screen_success_doctor).performClick();
        popup.findViewById(R.id.tv_referral_screen_check_hospital).performClick();
        // The popup's hospital list loads its own first page of 20 before 东城人民医院 is picked from
        // it.
        waitUntil(() -> rows(popup.findViewById(R.id.rv_referral_screen_check_hospital_list)).size() == 20);
        row(popup.findViewById(R.id.rv_referral_screen_check_hospital_list), "东城人民医院").performClick();
        assertEquals("东城人民医院", popup.<TextView>findViewById(R.id.tv_referral_screen_check_hospital).getText().toString());
        popup.findViewById(R.id.tv_referral_screen_end_time).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar end = Calendar.getInstance();
        // Ten days back from now; Calendar.MONTH and DatePickerDialog both count months from 0, so
        // the fields pass over unchanged.
        end.add(Calendar.DAY_OF_MONTH, -10);
        picker.updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // %tF is year-month-day with a four-digit year and two-digit month and day; the end-time
        // text must show the date in that form before finish is clicked.
        String endDate = String.format("%tF", end);
        waitUntil(() -> popup.<TextView>findViewById(R.id.tv_referral_screen_end_time).getText().toString().equals(endDate));
        popup.findViewById(R.id.tv_referral_screen_finish).performClick();
        waitUntil(() -> rows(list).size() == 1);

        View row = rows(list).get(0);
        assertTrue(text(row).contains("刘建国"));
        assertEquals("接诊成功", row.<TextView>findViewById(R.id.tv_zhuanzhen_status).getText().toString());
        DoctorReferralHistoryDetailActivity detail = open(history, row, DoctorReferralHistoryDetailActivity.class);
        assertEquals("接诊成功", detail.<TextView>findViewById(R.id.tv_zhuanzhen_detail_status).getText().toString());
        // The detail shows r5's orderNo after the 转诊单号： label.
        assertEquals("转诊单号：" + r5.get("orderNo").getAsString(),
                detail.<TextView>findViewById(R.id.tv_referral_detail_number).getText().toString());

        history.findViewById(R.id.iv_doctor_referral_search).performClick();
        SearchActivity search = started(history, SearchActivity.class);
        // search returns the same results list each time, so found holds the rows of the latest
        // query.
        RecyclerView found = search(search, "刘建国");
        waitUntil(() -> rows(found).size() == 1);
        assertTrue(text(rows(found).get(0)).contains("接诊成功"));
        search(search, "中医");
        // 10 rows, as many as the even copies placed at 东城中医医院.
        waitUntil(() -> rows(found).size() == 10);
        assertTrue(text(rows(found).get(0)).contains("东城中医医院"));
    }

    @Test
    public void registrationIsOpenedCancelledAndFound() {
        PatientFragment patients = patientsTab();
        patients.getView().findViewById(R.id.tv_patient_doctor_registration_history).performClick();
        RegistrationHistoryActivity history = started(patients.getActivity(), RegistrationHistoryActivity.class);
        // The first registrations tab starts with three rows.
        waitUntil(() -> rows(tab(history, 0)).size() == 3);

        RegistrationDetailActivity detail = open(history, row(tab(history, 0), "张建国"), RegistrationDetailActivity.class);
        assertEquals("待就诊", detail.<TextView>findViewById(R.id.tv_registration_detail_doctor_status).getText().toString());
        // The cancel click opens an AlertDialog; its positive button confirms, and only then does
        // the detail close.
        detail.findViewById(R.id.tv_registration_detail_cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(detail::isFinishing);
        assertEquals("取消挂号成功！", ShadowToast.getTextOfLatestToast());
        returnTo(history, detail);
        assertEquals(2, rows(tab(history, 0)).size());
        // The cancel is stored as orderStatus "4" on the first record of the referrals data, so
        // registrations are kept there.
        assertEquals("4", server.data.getAsJsonArray("referrals").get(0).getAsJsonObject().get("orderStatus").getAsString());
        // The cancelled registration then shows on tab 3 next to one other row, with its
        // department (儿科) in its text.
        waitUntil(() -> rows(tab(history, 3)).size() == 2);
        assertTrue(text(row(tab(history, 3), "张建国")).contains("(儿科)"));

        history.findViewById(R.id.iv_search_registration).performClick();
        SearchActivity search = started(history, SearchActivity.class);
        RecyclerView found = search(search, "王秀英");
        waitUntil(() -> rows(found).size() == 1);
        assertTrue(text(rows(found).get(0)).contains("待就诊"));
    }

    /**
     * Picks a registration tab the same way page picks one of the patient detail's.
     */
    private static RecyclerView tab(RegistrationHistoryActivity history, int tab) {
        return page(history, R.id.tab_registration_history, R.id.vp_registration_body, tab, R.id.rv_registration_history);
    }

    /** Types the words into the search box and lets its half-second pause pass. */
    private static RecyclerView search(SearchActivity search, String words) {
        search.<EditText>findViewById(R.id.sv_search).setText(words);
        // idleFor moves the main looper's clock 500 ms ahead and runs what falls due, the delayed
        // search among it; a shorter idle would leave the list unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return search.findViewById(R.id.rv_search_list);
    }
}
