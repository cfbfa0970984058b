/*
 * Tests the patient detail screen, opened from the first row of the patients list, and the screen
 * that edits a patient's phone and sicknesses. The first test pads the server's referral,
 * follow-up and screening records so p1 has 25 of each. It then selects each history tab and
 * checks that the page loads 20 rows, and 25 after a load more. page finds a tab's fragment by its
 * "position" argument and returns null until that fragment has a view; rows turns that null into
 * -1, so the waits keep polling across a tab switch. The second test checks the edit screen's
 * refusals, then adds a sickness through the shared picker and checks the change in both the
 * server data and the detail screen.
 */
package com.mibeto.village.edingdoctor.main.patient;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mibeto.village.edingdoctor.AppTestBase;
import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.main.MainActivity;
import com.mibeto.village.edingdoctor.main.patient.add.sickness.SicknessActivity;
import com.mibeto.village.edingdoctor.main.patient.body.PatientDetailActivity;
import com.mibeto.village.edingdoctor.main.patient.body.PatientPageFragment;
import com.mibeto.village.edingdoctor.utils.DigitUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PatientDetailEditTest extends AppTestBase {

    private static PatientDetailActivity openDetail(MainActivity main) {
        // Clicking the first row's message area starts the detail screen, whose intent is built
        // into a fully set-up activity.
        PatientListTest.row(main, 0).findViewById(R.id.cl_patient_message).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(PatientDetailActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return activity.<TextView>findViewById(id).getText().toString();
    }

    /** The list of the detail's history page at the tab position, once that page is shown. */
    private static View page(PatientDetailActivity detail, int position) {
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            // Fragments of other types, of other tabs, or without a view yet are skipped.
            if (f instanceof PatientPageFragment && f.getArguments().getInt("position") == position && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    private static int rows(View page) {
        // -1 tells a page or list not shown yet apart from an empty list, which has 0 rows.
        RecyclerView list = page == null ? null : page.findViewById(R.id.rv_patient_detail_list);
        return list == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Adds copies of the key's first record (p1's at c1 in the seed) until p1 has 25 there. */
    private void twentyFiveOf(String key) {
        JsonArray items = server.data.getAsJsonArray(key);
        // p1's records already present are counted so that only the missing ones are added. For
        // example, with 3 of them the loop adds 22 copies, ids key-copy3 to key-copy24; with 25 or
        // more it adds none.
        int own = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getAsJsonObject().get("patientId").getAsString().equals("p1")) own++;
        }
        for (int i = own; i < 25; i++) {
            JsonObject copy = items.get(0).getAsJsonObject().deepCopy();
            // Each copy gets its own id so the records stay distinct.
            copy.addProperty("id", key + "-copy" + i);
            items.add(copy);
        }
    }

    @Test
    public void aRowOpensTheDetailWithThreeHistoriesPagedBy20() {
        // The padding must be in the server data before the main and detail screens load.
        twentyFiveOf("referrals");
        twentyFiveOf("followups");
        twentyFiveOf("screenings");
        MainActivity main = PatientListTest.patientsTab();
        PatientDetailActivity detail = openDetail(main);
        JsonObject p1 = server.data.getAsJsonArray("patients").get(0).getAsJsonObject();
        assertEquals("张建国", text(detail, R.id.tv_patient_detail_name));
        assertEquals("男", text(detail, R.id.tv_patient_detail_sex));
        // The age is checked against the stored record rather than against a fixed number.
        assertEquals(p1.get("age").getAsInt() + "岁", text(detail, R.id.tv_patient_detail_old));
        assertEquals("13900000001", text(detail, R.id.tv_patient_detail_phone));
        // The ID card is shown masked, and the expected text is that same mask applied to the
        // stored number.
        assertEquals(DigitUtil.idCardHide(p1.get("idCardNo").getAsString()), text(detail, R.id.tv_patient_detail_id_card));
        assertEquals("王医生", text(detail, R.id.tv_patient_detail_add_pserson));
        assertEquals("东村卫生室", text(detail, R.id.tv_patient_detail_clinic));

        TabLayout tabs = detail.findViewById(R.id.tab_patient_detail);
        String[] titles = {"转诊历史", "随访历史", "筛查历史"};
        for (int i = 0; i < 3; i++) {
            // A final copy of i is needed for use inside the lambdas.
            final int position = i;
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            tabs.getTabAt(i).select();
            waitUntil(() -> rows(page(detail, position)) == 20);
            // By this point the wait above has ensured that the page exists, so page returns a
            // view here.
            page(detail, i).<SmartRefreshLayout>findViewById(R.id.srl_patient_detail).autoLoadMore();
            waitUntil(() -> rows(page(detail, position)) == 25);
        }
        // Row 0 of the screening tab holds the newest record.
        View newest = AddPatientTest.item(page(detail, 2), R.id.rv_patient_detail_list, 0);
        assertEquals("血压150/90mmHg，头晕缓解", newest.<TextView>findViewById(R.id.tv_screen_init).getText().toString());
    }

    @Test
    public void editChangesPhoneAndSicknessesButNotUnchangedInput() {
        MainActivity main = PatientListTest.patientsTab();
        PatientDetailActivity detail = openDetail(main);
        detail.findViewById(R.id.iv_patient_detail_update_phone).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        UpdatePatientIntroActivity update = Robolectric.buildActivity(UpdatePatientIntroActivity.class, intent).setup().get();
        // The edit screen opens with p1's single stored sickness.
        assertEquals("高血压", text(update, R.id.tv_update_patient_sickness_text));
        // Submitting with nothing changed is refused first; after that, a 10-digit phone is
        // refused.
        update.findViewById(R.id.tv_update_patient).performClick();
        assertEquals("患者信息没有改变！", ShadowToast.getTextOfLatestToast());
        EditText phone = update.findViewById(R.id.et_update_phone_number);
        phone.setText("1391111222");
        update.findViewById(R.id.tv_update_patient).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        // The valid phone is set before the sickness is picked, so both changes go out in one
        // submit.
        phone.setText("13911112222");
        update.findViewById(R.id.tv_update_patient_sickness).performClick();
        ActivityController<SicknessActivity> picker = AddPatientTest.sicknessPicker(update);
        // Row 1 of the first part's sicknesses is added to the one already selected.
        AddPatientTest.item(picker.get().getWindow().getDecorView(), R.id.rv_part_low_sickness, 1).performClick();
        picker.get().findViewById(R.id.tv_check_sickness_finish).performClick();
        AddPatientTest.returnPicked(update, picker);
        assertEquals("高血压,糖尿病", text(update, R.id.tv_update_patient_sickness_text));
        update.findViewById(R.id.tv_update_patient).performClick();
        waitUntil(update::isFinishing);
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        // A successful edit finishes the screen with result code 129.
        assertEquals(129, shadowOf(update).getResultCode());
        JsonObject p1 = server.data.getAsJsonArray("patients").get(0).getAsJsonObject();
        assertEquals("13911112222", p1.get("phone").getAsString());
        assertEquals("糖尿病", p1.getAsJsonArray("sicknesses").get(1).getAsJsonObject().get("name").getAsString());

        // The phone is checked right after the result is delivered, with no wait in between.
        shadowOf(detail).receiveResult(intent, 129, shadowOf(update).getResultIntent());
        assertEquals("13911112222", text(detail, R.id.tv_patient_detail_phone));
        // p1 was read from the server data above and holds exactly two sicknesses, the old one and
        // the added one.
        assertEquals(2, p1.getAsJsonArray("sicknesses").size());
    }
}
