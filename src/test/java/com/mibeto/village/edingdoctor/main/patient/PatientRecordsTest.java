/*
 * Robolectric tests that drive the patient screens with clicks and typed text, then check the
 * toasts, the texts shown and the records in the test server's data. Each test signs in and lists
 * the patients through patientsTab, opens one patient's detail with openPatient, and reaches a
 * tab's list through page, which clicks the tab and looks up the pager's fragment. Rows are built
 * by binding the list's adapter directly (rows), matched by their visible text (row, text), and
 * clicked to start the next screen (open, commit). ReferralHistoryTest uses the same static
 * helpers, and record reads the shared server data.
 */
package com.mibeto.village.edingdoctor.main.patient;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.mibeto.village.edingdoctor.AppTestBase;
import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.main.MainActivity;
import com.mibeto.village.edingdoctor.main.home.follow.FollowActivity;
import com.mibeto.village.edingdoctor.main.patient.body.PatientDetailActivity;
import com.mibeto.village.edingdoctor.main.patient.follow.FollowDetailActivity;
import com.mibeto.village.edingdoctor.main.patient.screen.ScreenActivity;
import com.mibeto.village.edingdoctor.main.patient.screen.ScreenDetailActivity;
import com.mibeto.village.edingdoctor.main.patient.zhuanzhen.ZhuanzhenHistoryDetailActivity;
import com.mibeto.village.edingdoctor.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Jobs 6-8 of the patient detail: screenings, follow-ups and the patient's referrals. */
public class PatientRecordsTest extends AppTestBase {

    @Test
    public void screeningIsAddedOpenedEditedAndDeletedByItsWriterOnly() {
        PatientDetailActivity detail = openPatient(patientsTab(), "张建国");
        // Before anything is added the patient has two screenings; the one by 李医生 opens with its
        // edit and delete buttons GONE, unlike the one added below.
        waitUntil(() -> rows(page(detail, 2)).size() == 2);
        ScreenDetailActivity others = open(detail, row(page(detail, 2), "李医生"), ScreenDetailActivity.class);
        assertEquals(View.GONE, others.findViewById(R.id.tv_screen_detail_update).getVisibility());
        assertEquals(View.GONE, others.findViewById(R.id.tv_screen_detail_delete).getVisibility());

        detail.findViewById(R.id.tv_patient_detail_screen).performClick();
        ScreenActivity add = started(detail, ScreenActivity.class);
        add.findViewById(R.id.tv_screen_commit).performClick();
        // An empty input is refused with a toast and the form stays open, so commit below fills
        // and sends that same form.
        assertEquals("请输入筛查内容！", ShadowToast.getTextOfLatestToast());
        commit(detail, add, R.id.et_screen_input, "血压140/90", R.id.tv_screen_commit);
        // The count goes from 2 to 3 and the new screening is row 0, so the list puts the newest
        // first.
        waitUntil(() -> rows(page(detail, 2)).size() == 3 && text(rows(page(detail, 2)).get(0)).contains("血压140/90"));

        ScreenDetailActivity screen = open(detail, row(page(detail, 2), "血压140/90"), ScreenDetailActivity.class);
        screen.findViewById(R.id.tv_screen_detail_update).performClick();
        ScreenActivity edit = started(screen, ScreenActivity.class);
        assertEquals("血压140/90", edit.<EditText>findViewById(R.id.et_screen_input).getText().toString());
        commit(screen, edit, R.id.et_screen_input, "血压130/85", R.id.tv_screen_commit);
        assertEquals("血压130/85", screen.<TextView>findViewById(R.id.tv_screen_detail_init).getText().toString());
        // The new screening is stored under id s4, and its diagnoseMsg there must hold the edited
        // text, so the edit reached the server and not only the screen.
        assertEquals("血压130/85", record("screenings", "s4").getAsJsonObject().get("diagnoseMsg").getAsString());

        screen.findViewById(R.id.tv_screen_detail_delete).performClick();
        // The detail finishes once the delete succeeds, and the toast is checked only after that.
        waitUntil(screen::isFinishing);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        // Back on the patient's detail the list is down to its two first rows and the s4 record is
        // gone.
        returnTo(detail, screen);
        assertEquals(2, rows(page(detail, 2)).size());
        assertEquals(null, record("screenings", "s4"));
    }

    @Test
    public void followUpIsAddedOpenedEditedAndDeleted() {
        PatientDetailActivity detail = openPatient(patientsTab(), "张建国");
        // Follow-ups are tab 1 and start with one row; the one added below is stored as f4.
        waitUntil(() -> rows(page(detail, 1)).size() == 1);

        detail.findViewById(R.id.tv_patient_detail_follow).performClick();
        FollowActivity add = started(detail, FollowActivity.class);
        add.findViewById(R.id.tv_follow_commit).performClick();
        assertEquals("请输入随访内容！", ShadowToast.getTextOfLatestToast());
        commit(detail, add, R.id.et_follow_input, "复查血压正常", R.id.tv_follow_commit);
        waitUntil(() -> rows(page(detail, 1)).size() == 2 && text(rows(page(detail, 1)).get(0)).contains("复查血压正常"));

        FollowDetailActivity follow = open(detail, row(page(detail, 1), "复查血压正常"), FollowDetailActivity.class);
        follow.findViewById(R.id.tv_follow_detail_update).performClick();
        FollowActivity edit = started(follow, FollowActivity.class);
        commit(follow, edit, R.id.et_follow_input, "血压偏高，调整用药", R.id.tv_follow_commit);
        assertEquals("血压偏高，调整用药", follow.<TextView>findViewById(R.id.tv_follow_detail_init).getText().toString());
        assertEquals("血压偏高，调整用药", record("followups", "f4").getAsJsonObject().get("followupMsg").getAsString());

        follow.findViewById(R.id.tv_follow_detail_delete).performClick();
        waitUntil(follow::isFinishing);
        returnTo(detail, follow);
        assertEquals(1, rows(page(detail, 1)).size());
        assertEquals(null, record("followups", "f4"));
    }

    @Test
    public void referralRowOpensItsDetail() {
        PatientDetailActivity detail = openPatient(patientsTab(), "刘建国");
        // Referrals are tab 0; 刘建国 has one, whose status text is checked in the row and again in
        // its detail.
        waitUntil(() -> rows(page(detail, 0)).size() == 1);
        View row = rows(page(detail, 0)).get(0);
        assertEquals("接诊成功", row.<TextView>findViewById(R.id.tv_zhuanzhen_status).getText().toString());

        ZhuanzhenHistoryDetailActivity referral = open(detail, row, ZhuanzhenHistoryDetailActivity.class);
        assertEquals("接诊成功", referral.<TextView>findViewById(R.id.tv_zhuanzhen_detail_status).getText().toString());
        assertEquals("视物模糊", referral.<TextView>findViewById(R.id.tv_zhuanzhen_detail_init).getText().toString());
        assertEquals("无", referral.<TextView>findViewById(R.id.tv_zhuanzhen_detail_doctor_card).getText().toString());
    }

    // ---- helpers shared with ReferralHistoryTest ----

    /** MainActivity of the certified doctor "3" on the patients tab, with clinic c1's first page listed. */
    static PatientFragment patientsTab() {
        signIn("3");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The patients tab is clicked only after MainActivity has stored the status "2" of the
        // signed-in doctor in SPUtils.
        waitUntil(() -> "2".equals(SPUtils.getValue("user", "authenticationStatus")));
        main.<RadioButton>findViewById(R.id.rb_patient).performClick();
        // MainActivity must have added the fragment with its class name as tag; otherwise this
        // gives null and the next line throws.
        PatientFragment patients = (PatientFragment) main.getSupportFragmentManager().findFragmentByTag(PatientFragment.class.getName());
        // Twenty rows are the first page of clinic c1's patients.
        waitUntil(() -> rows(patients.getView().findViewById(R.id.rv_patient_list)).size() == 20);
        return patients;
    }

    static PatientDetailActivity openPatient(PatientFragment patients, String name) {
        // row throws an AssertionError when no row has the name; the click goes to the row's
        // cl_patient_message view.
        row(patients.getView().findViewById(R.id.rv_patient_list), name).findViewById(R.id.cl_patient_message).performClick();
        return started(patients.getActivity(), PatientDetailActivity.class);
    }

    /** The list of the detail's tab (0 referrals, 1 follow-ups, 2 screenings), selected by its tab. */
    static RecyclerView page(PatientDetailActivity detail, int tab) {
        return page(detail, R.id.tab_patient_detail, R.id.vp_patient_body, tab, R.id.rv_patient_detail_list);
    }

    /** Selects a tab by a click and gives the list of its ViewPager page. */
    static RecyclerView page(FragmentActivity activity, int tabsId, int pagerId, int tab, int listId) {
        TabLayout tabs = activity.findViewById(tabsId);
        // A click on the tab that is already selected would only reselect it, so no click is made
        // then.
        if (tabs.getSelectedTabPosition() != tab) tabs.getTabAt(tab).view.performClick();
        waitUntil(() -> true);
        // This is the tag FragmentPagerAdapter gives its pages, built from the pager's view id and
        // the item id, which is the position unless the adapter changes it; e.g. tab 2 of
        // vp_patient_body is "android:switcher:" + that id + ":2".
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + tab);
        return page.getView().findViewById(listId);
    }

    /** The rows of a list as its adapter binds them. */
    static List<View> rows(View list) {
        RecyclerView recycler = (RecyclerView) list;
        @SuppressWarnings("unchecked") RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = recycler.getAdapter();
        List<View> rows = new ArrayList<>();
        // A list without an adapter gives no rows.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // A new holder is created and bound for each position instead of reading the
            // RecyclerView's children, so every item the adapter counts gives a row, laid out or
            // not; e.g. 27 items give 27 fresh views. These are not the views on screen, so clicks
            // on them work only through listeners the adapter sets while creating or binding.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    static View row(View list, String text) {
        // The first row whose visible text contains the text is taken, so a name that is part of
        // another row's text can match that row.
        for (View row : rows(list)) if (text(row).contains(text)) return row;
        throw new AssertionError("no row with " + text);
    }

    /** The texts of the visible TextViews in the view, joined by spaces. */
    static String text(View view) {
        // A view that is not VISIBLE hides its whole subtree, so hidden labels never match in row.
        if (view.getVisibility() != View.VISIBLE) return "";
        // Each TextView, Buttons and EditTexts included, adds its text and a space, and then its
        // children follow in order; e.g. a row holding 张建国 and 男 gives "张建国 男 ".
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + " " : "");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** Clicks a list row and sets up the activity it starts from the host. */
    static <T extends Activity> T open(Activity host, View row, Class<T> type) {
        row.performClick();
        return started(host, type);
    }

    /** Types the text into the form, commits it, waits until it closes and hands its result back. */
    static void commit(Activity caller, Activity form, int inputId, String text, int commitId) {
        form.<EditText>findViewById(inputId).setText(text);
        form.findViewById(commitId).performClick();
        returnTo(caller, form);
    }

    JsonElement record(String key, String id) {
        for (JsonElement e : server.data.getAsJsonArray(key)) {
            // Elements are matched on their id string; an element without id, or a key with no
            // array in the data, throws a NullPointerException.
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e;
        }
        // null means no such record, which the tests expect after a delete.
        return null;
    }
}
