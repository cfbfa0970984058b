/*
 * Exercises the home screen's doctor lists for seed doctor 3, whose status is certified: upcoming
 * bookings with paging and cancelling, due follow-ups, recording a follow-up, opening a patient's
 * detail, and picking a patient by search. Each flow starts at HomeTest.startHome, builds the next
 * screen from the intent a click started (started), acts there, and hands the result back with
 * returnTo, after which the calling list is expected to reload. Assertions read both the screens
 * and server.data, whose contents change as the app sends cancels and follow-ups to the server.
 */
package com.mibeto.village.edingdoctor.main.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mibeto.village.edingdoctor.AppTestBase;
import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.main.MainActivity;
import com.mibeto.village.edingdoctor.main.home.follow.FollowActivity;
import com.mibeto.village.edingdoctor.main.home.follow.NewFollowActivity;
import com.mibeto.village.edingdoctor.main.home.follow.PatientFollowActivity;
import com.mibeto.village.edingdoctor.main.home.remind.RemindActivity;
import com.mibeto.village.edingdoctor.main.home.zhuanzhen.ZhuanZhenActivity;
import com.mibeto.village.edingdoctor.main.home.zhuanzhen.check.CheckPatientActivity;
import com.mibeto.village.edingdoctor.main.patient.body.PatientDetailActivity;
import com.mibeto.village.edingdoctor.main.patient.registration.RegistrationDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FollowTest extends AppTestBase {
    /**
     * Counts the adapter's items rather than laid-out children, so rows scrolled off screen count
     * too.
     */
    private static int rows(Activity activity, int list) {
        return activity.<RecyclerView>findViewById(list).getAdapter().getItemCount();
    }

    private static String text(Activity activity, int id) {
        return activity.<TextView>findViewById(id).getText().toString();
    }

    /** Cancels the registration shown, confirmed, and returns to the screen that opened it. */
    private static void cancel(Activity from) {
        // The detail is built from the intent the row click queued. The dialog's positive button
        // confirms the cancel, then returnTo waits until the detail finishes and delivers its
        // result to the caller.
        RegistrationDetailActivity detail = started(from, RegistrationDetailActivity.class);
        detail.findViewById(R.id.tv_registration_detail_cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        returnTo(from, detail);
    }

    /** Home, then the follow-up list of the certified doctor, with its first page shown. */
    private PatientFollowActivity followList() {
        // Doctor "3" is certified, so the follow entry opens PatientFollowActivity instead of a
        // refusal.
        MainActivity home = HomeTest.startHome("3");
        home.findViewById(R.id.tv_home_follow).performClick();
        PatientFollowActivity list = started(home, PatientFollowActivity.class);
        // The first page holds 20 rows while the count reports 24 patients in all, so more than
        // one page is in play.
        waitUntil(() -> rows(list, R.id.rv_follow_list) == 20 && text(list, R.id.tv_follow_patient_count).equals("共有24位患者待进行随访"));
        return list;
    }

    /** The doctor's follow-up the stand-in stored last. */
    private JsonObject lastFollowup() {
        JsonArray followups = server.data.getAsJsonArray("followups");
        return followups.get(followups.size() - 1).getAsJsonObject();
    }

    @Test
    public void upcomingPatientsPageByTwentyAndACancelledOneLeaves() {
        // Copies of referrals[2] get the ids r100 to r120 (i runs 0 to 20), so the server sees 21
        // distinct bookings.
        JsonArray referrals = server.data.getAsJsonArray("referrals");
        // 21 more bookings like r3, so the 24 waiting take two pages
        for (int i = 0; i < 21; i++) {
            JsonObject copy = referrals.get(2).getAsJsonObject().deepCopy();
            copy.addProperty("id", "r" + (100 + i));
            referrals.add(copy);
        }
        MainActivity home = HomeTest.startHome("3");
        waitUntil(() -> HomeTest.cards(home) == 2);
        home.findViewById(R.id.tv_home_remind).performClick();
        RemindActivity remind = started(home, RemindActivity.class);
        waitUntil(() -> rows(remind, R.id.rv_future_patient_remind) == 20 && text(remind, R.id.tv_remind_patient_count).equals("共有24位待就诊患者"));
        // autoLoadMore returns true when it starts the next page; 20 shown plus 4 more gives the
        // 24 rows awaited next.
        assertTrue(remind.<SmartRefreshLayout>findViewById(R.id.srl_remind_patient).autoLoadMore());
        waitUntil(() -> rows(remind, R.id.rv_future_patient_remind) == 24);

        // Child 1 is the second laid-out row. Its cancel must leave referrals[1] with orderStatus
        // "4" in server.data.
        remind.<RecyclerView>findViewById(R.id.rv_future_patient_remind).getChildAt(1).performClick();
        cancel(remind);
        JsonObject r2 = referrals.get(1).getAsJsonObject();
        assertEquals("4", r2.get("orderStatus").getAsString());
        // Once the result is back, the list reloads: the count drops from 24 to 23 and r2's
        // patient name is no longer visible.
        waitUntil(() -> text(remind, R.id.tv_remind_patient_count).equals("共有23位待就诊患者")
                && !visibleTexts(remind).contains(r2.get("patientName").getAsString()));
        assertEquals(23, rows(remind, R.id.rv_future_patient_remind));

        // The same cancel starting from the home card list; afterward no card is left, so the
        // empty-state view shows and the count is 0.
        home.<RecyclerView>findViewById(R.id.rv_home_future_patient).getChildAt(0).performClick();
        cancel(home);
        waitUntil(() -> home.findViewById(R.id.rl_home_future_patient_not_data).getVisibility() == View.VISIBLE);
        assertEquals(0, HomeTest.cards(home));
    }

    @Test
    public void aDueFollowUpIsRecordedAndItsPatientLeavesTheList() {
        PatientFollowActivity list = followList();
        View row = list.<RecyclerView>findViewById(R.id.rv_follow_list).getChildAt(0);
        // The name is read before leaving the list so it can be looked for once the list has
        // reloaded.
        String name = row.<TextView>findViewById(R.id.tv_patient_name).getText().toString();
        row.findViewById(R.id.tv_go_follow).performClick();
        FollowActivity follow = started(list, FollowActivity.class);
        follow.<EditText>findViewById(R.id.et_follow_input).setText("血压偏高，嘱按时服药");
        follow.findViewById(R.id.tv_follow_commit).performClick();
        returnTo(list, follow);
        JsonObject saved = lastFollowup();
        // Patient name, looked up by the saved patientId, plus the message plus villageDoctorId
        // must match; the id must be "3", the signed-in doctor.
        assertEquals(name + " 血压偏高，嘱按时服药 3", patientName(saved) + " " + saved.get("followupMsg").getAsString()
                + " " + saved.get("villageDoctorId").getAsString());
        // 24 - 1 = 23 remain due, yet the first page still holds 20 rows because the next patient
        // moves up into it.
        waitUntil(() -> text(list, R.id.tv_follow_patient_count).equals("共有23位患者待进行随访") && rows(list, R.id.rv_follow_list) == 20);
        assertFalse(visibleTexts(list).contains(name));
    }

    @Test
    public void aDuePatientsRowOpensTheirDetailLoadedById() {
        PatientFollowActivity list = followList();
        View row = list.<RecyclerView>findViewById(R.id.rv_follow_list).getChildAt(0);
        String name = row.<TextView>findViewById(R.id.tv_patient_name).getText().toString();
        row.performClick();
        PatientDetailActivity detail = started(list, PatientDetailActivity.class);
        // The detail loads its patient by id; its name matching the row shows the right id was
        // passed.
        waitUntil(() -> text(detail, R.id.tv_patient_detail_name).equals(name));
    }

    @Test
    public void aDetailWhosePatientIsGoneStillStartsAFollowUpForIt() {
        PatientFollowActivity list = followList();
        View row = list.<RecyclerView>findViewById(R.id.rv_follow_list).getChildAt(0);
        String name = row.<TextView>findViewById(R.id.tv_patient_name).getText().toString();
        // the patient is deleted elsewhere after the list showed it, so the detail cannot load it
        JsonArray patients = server.data.getAsJsonArray("patients");
        // Walking backward lets remove(i) drop entries without skipping the one that shifts into
        // slot i.
        for (int i = patients.size() - 1; i >= 0; i--) {
            if (patients.get(i).getAsJsonObject().get("name").getAsString().equals(name)) patients.remove(i);
        }
        row.performClick();
        PatientDetailActivity detail = started(list, PatientDetailActivity.class);
        // shown returns null once the progress view is no longer visible, meaning the detail's
        // failed load has finished.
        waitUntil(() -> shown(detail, R.id.ll_loading_progress) == null);
        detail.findViewById(R.id.tv_patient_detail_follow).performClick();
        FollowActivity follow = started(detail, FollowActivity.class);
        // The follow-up screen gets the patientId the detail was opened with, even though the
        // patient could not be loaded.
        assertEquals(detail.getIntent().getStringExtra("patientId"), follow.getIntent().getStringExtra("patientId"));
        // a referral then asks for its patient to be picked
        detail.findViewById(R.id.tv_patient_detail_zhuanzhen).performClick();
        ZhuanZhenActivity referral = started(detail, ZhuanZhenActivity.class);
        // With no loaded patient passed along, the referral screen's patient picker must be
        // clickable.
        assertTrue(referral.findViewById(R.id.tv_zhuan_zhen_check_patient).isClickable());
    }

    @Test
    public void aNewFollowUpForAPatientPickedBySearchIsRecordedAndTheListReloads() {
        PatientFollowActivity list = followList();
        list.findViewById(R.id.tv_follow_new).performClick();
        NewFollowActivity newFollow = started(list, NewFollowActivity.class);
        newFollow.findViewById(R.id.tv_new_follow_check_patient).performClick();
        CheckPatientActivity check = started(newFollow, CheckPatientActivity.class);
        // The picker's first page is 20 rows before any search.
        waitUntil(() -> rows(check, R.id.rv_check_patient_list) == 20);
        String name = server.data.getAsJsonArray("patients").get(4).getAsJsonObject().get("name").getAsString();
        check.<EditText>findViewById(R.id.sv_check_patient).setText(name);
        // Typing alone does not finish the search: the main looper's clock is moved 500 ms so work
        // posted with a delay runs, after which only the matching row is left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil(() -> rows(check, R.id.rv_check_patient_list) == 1 && visibleTexts(check).contains(name));
        check.<RecyclerView>findViewById(R.id.rv_check_patient_list).getChildAt(0).performClick();
        // Tapping the row finishes the picker; returnTo hands its result to NewFollowActivity,
        // which then shows the picked name.
        returnTo(newFollow, check);
        assertEquals(name, text(newFollow, R.id.tv_new_follow_check_patient));

        newFollow.<EditText>findViewById(R.id.et_follow_input).setText("复查血糖");
        // The counter shows the input length out of 200; the four characters typed give 4/200.
        assertEquals("4/200字", text(newFollow, R.id.tv_input_text_count));
        newFollow.findViewById(R.id.tv_follow_commit).performClick();
        returnTo(list, newFollow);
        assertEquals(name + " 复查血糖", patientName(lastFollowup()) + " " + lastFollowup().get("followupMsg").getAsString());
        // As with a due follow-up, the count drops to 23 while the first page stays at 20 rows.
        waitUntil(() -> text(list, R.id.tv_follow_patient_count).equals("共有23位患者待进行随访") && rows(list, R.id.rv_follow_list) == 20);
        assertFalse(visibleTexts(list).contains(name));
    }

    private String patientName(JsonObject followup) {
        return patientName(followup.get("patientId").getAsString());
    }

    /**
     * Looks the id up in server.data; it returns null when no patient has that id, as after a
     * removal.
     */
    private String patientName(String patientId) {
        for (JsonElement p : server.data.getAsJsonArray("patients")) {
            if (p.getAsJsonObject().get("id").getAsString().equals(patientId)) return p.getAsJsonObject().get("name").getAsString();
        }
        return null;
    }
}
