/*
 * Drives the add-patient screen from start to end under Robolectric. It opens the screen from the
 * patients tab, switches the clinic in a popup, and picks sicknesses in a separately started
 * picker activity whose result is handed back by hand. It then submits the form and checks both
 * the toast and the JSON the test server stored. The static helpers item, count, sicknessPicker
 * and returnPicked are reused by the other patient tests. sicknessPicker must be called right
 * after the click that starts the picker, because it reads the caller's next started intent, and
 * returnPicked only after the picker has finished itself.
 */
package com.mibeto.village.edingdoctor.main.patient;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.mibeto.village.edingdoctor.AppTestBase;
import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.main.MainActivity;
import com.mibeto.village.edingdoctor.main.patient.add.AddPatientActivity;
import com.mibeto.village.edingdoctor.main.patient.add.sickness.SicknessActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddPatientTest extends AppTestBase {

    /** The adapter row at the position of the recycler view with the id under the root, laid out first. */
    static View item(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        // Robolectric lays nothing out on its own, so the list is measured and laid out at a fixed
        // 480 by 3000 pixels to make it bind view holders. A position not bound within that height
        // gives a null holder, and reading itemView then throws a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A list whose adapter is not set yet counts as 0 rows, so wait conditions can be checked
     * safely before the first load arrives.
     */
    static int count(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Opens the sickness picker the activity started and waits for its first part's first page. */
    static ActivityController<SicknessActivity> sicknessPicker(Activity caller) {
        // getNextStartedActivity takes the intent off the caller's shadow, so each started picker
        // can be read only once.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(SicknessActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SicknessActivity> picker = Robolectric.buildActivity(SicknessActivity.class, intent).setup();
        // The picker counts as ready when the part list has 5 rows and the first part's sickness
        // list has 20, its first page; both counts come from the test server's seed data.
        waitUntil(() -> count(picker.get(), R.id.rv_sickness_part) == 5 && count(picker.get(), R.id.rv_part_low_sickness) == 20);
        return picker;
    }

    /** Gives the finished picker's result back to the caller that started it. */
    static void returnPicked(Activity caller, ActivityController<SicknessActivity> picker) {
        ShadowActivity shadow = shadowOf(picker.get());
        // The picker must already be finishing, which means it set its result and called finish;
        // only then are its result code and intent passed to the caller.
        assertTrue(picker.get().isFinishing());
        picker.destroy();
        shadowOf(caller).receiveResult(shadow.getResultIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    /**
     * The add screen's intent is taken from the main activity after the add button is clicked, and
     * is built into a fully set-up activity.
     */
    private AddPatientActivity openAdd(MainActivity main) {
        main.findViewById(R.id.tv_add_patient).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(AddPatientActivity.class, intent).setup().get();
    }

    /**
     * The three fields are set and the form is submitted at once; the clinic and sicknesses keep
     * whatever was picked before.
     */
    private static void fill(Activity add, String name, String idCard, String phone) {
        add.<EditText>findViewById(R.id.et_add_patient_name).setText(name);
        add.<EditText>findViewById(R.id.et_add_patient_id_card).setText(idCard);
        add.<EditText>findViewById(R.id.et_add_patient_phone_number).setText(phone);
        add.findViewById(R.id.tv_addPatient_commit).performClick();
    }

    @Test
    public void addsAPatientWithAClinicAndSicknessesAndTheListReloads() {
        MainActivity main = PatientListTest.patientsTab();
        AddPatientActivity add = openAdd(main);
        assertEquals("东村卫生室", add.<TextView>findViewById(R.id.tv_add_patient_clinic_text).getText().toString());
        // The clinic popup is opened first from tv_add_patient_clinic and then from
        // tv_add_patient_clinic_text. The popup view fetched the first time is reused on the
        // second round, where row 1 switches to the second clinic and row 0 switches back.
        add.findViewById(R.id.tv_add_patient_clinic).performClick();
        View popup = latestPopup();
        item(popup, R.id.rv_add_patient_check_clinic_list, 1).performClick();
        popup.findViewById(R.id.tv_add_patient_check_clinic_commit).performClick();
        assertEquals("西村卫生室", add.<TextView>findViewById(R.id.tv_add_patient_clinic_text).getText().toString());
        add.findViewById(R.id.tv_add_patient_clinic_text).performClick();
        item(popup, R.id.rv_add_patient_check_clinic_list, 0).performClick();
        popup.findViewById(R.id.tv_add_patient_check_clinic_commit).performClick();
        assertEquals("东村卫生室", add.<TextView>findViewById(R.id.tv_add_patient_clinic_text).getText().toString());

        add.findViewById(R.id.tv_add_patient_sickness).performClick();
        ActivityController<SicknessActivity> controller = sicknessPicker(add);
        SicknessActivity picker = controller.get();
        // Loading more on the first part adds its second page, taking the list from 20 to 25 rows.
        picker.<SmartRefreshLayout>findViewById(R.id.srl_sickness).autoLoadMore();
        waitUntil(() -> count(picker, R.id.rv_part_low_sickness) == 25);
        // Choosing part 1 replaces the sickness list with that part's 8 rows.
        item(picker.getWindow().getDecorView(), R.id.rv_sickness_part, 1).performClick();
        waitUntil(() -> count(picker, R.id.rv_part_low_sickness) == 8);
        View headache = item(picker.getWindow().getDecorView(), R.id.rv_part_low_sickness, 0);
        assertEquals("头痛", headache.<TextView>findViewById(R.id.tv_check_clinic_name).getText().toString());
        headache.performClick();
        picker.<EditText>findViewById(R.id.et_search_sickness).setText("肺");
        // Idling the main looper for 500 ms lets the delayed search run. Its results replace the
        // part list, which is checked to be hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil(() -> count(picker, R.id.rv_search_sickness) == 3);
        assertFalse(picker.findViewById(R.id.rv_sickness_part).isShown());
        View pneumonia = item(picker.getWindow().getDecorView(), R.id.rv_search_sickness, 0);
        assertEquals("肺炎", pneumonia.<TextView>findViewById(R.id.tv_check_clinic_name).getText().toString());
        pneumonia.performClick();
        picker.findViewById(R.id.tv_check_sickness_finish).performClick();
        returnPicked(add, controller);
        // The pick made under a part and the pick made from search results are both kept, joined
        // by a comma in the order they were picked.
        assertEquals("头痛,肺炎", add.<TextView>findViewById(R.id.tv_add_patient_sickness_text).getText().toString());

        fill(add, "林小红", "110105199003071247", "13912345678");
        // The activity finishes only after the server accepts the new patient, with result code
        // 123.
        waitUntil(add::isFinishing);
        assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(123, shadowOf(add).getResultCode());
        JsonObject stored = server.data.getAsJsonArray("patients").get(0).getAsJsonObject();
        assertEquals("林小红", stored.get("name").getAsString());
        assertEquals("c1", stored.get("clinicId").getAsString());
        assertEquals("13912345678", stored.get("phone").getAsString());
        assertEquals("头痛", stored.getAsJsonArray("sicknesses").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("肺炎", stored.getAsJsonArray("sicknesses").get(1).getAsJsonObject().get("name").getAsString());

        // The main screen receives code 123 by hand, which makes the list reload its first page of
        // 20 with the new patient on top.
        shadowOf(main).receiveResult(add.getIntent(), 123, null);
        waitUntil(() -> PatientListTest.rows(main) == 20);
        assertEquals("林小红", PatientListTest.text(PatientListTest.row(main, 0), R.id.tv_patient_name));
    }

    @Test
    public void theFormsRefuseWrongInputAndAnEleventhSickness() {
        MainActivity main = PatientListTest.patientsTab();
        AddPatientActivity add = openAdd(main);
        // This ID card differs from the accepted one only in its last character; the next phone
        // number has 10 digits.
        fill(add, "林小红", "110105199003071248", "13912345678");
        assertEquals("请输入正确身份证号！", ShadowToast.getTextOfLatestToast());
        fill(add, "林小红", "110105199003071247", "1391234567");
        assertEquals("请输入正确手机号！", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // The count is still the seed's, so neither refused form reached the server.
        assertEquals(26, server.data.getAsJsonArray("patients").size());

        add.findViewById(R.id.tv_add_patient_sickness_text).performClick();
        ActivityController<SicknessActivity> controller = sicknessPicker(add);
        SicknessActivity picker = controller.get();
        // Finishing with nothing picked is refused with a toast, and the picker stays open.
        picker.findViewById(R.id.tv_check_sickness_finish).performClick();
        assertEquals("请至少选择一项！", ShadowToast.getTextOfLatestToast());
        // Eleven rows of the first page are clicked; the eleventh is refused, so 10 come back.
        for (int i = 0; i < 11; i++) {
            item(picker.getWindow().getDecorView(), R.id.rv_part_low_sickness, i).performClick();
        }
        assertEquals("您最多可以选择十个！", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.tv_check_sickness_finish).performClick();
        returnPicked(add, controller);
        assertEquals(10, add.<TextView>findViewById(R.id.tv_add_patient_sickness_text).getText().toString().split(",").length);
    }
}
