/*
 * Tests the patients tab of the main screen against the test server: paging, search, clinic
 * switching, and the row actions for calling, showing the QR code and deleting. patientsTab is the
 * entry point all the patient tests share, and rows, row and text are the read helpers they reuse.
 * The first test also checks that the chosen clinic is remembered by the next start of the main
 * screen.
 */
package com.mibeto.village.edingdoctor.main.patient;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.mibeto.village.edingdoctor.AppTestBase;
import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.main.MainActivity;
import com.mibeto.village.edingdoctor.utils.DictionaryList2Map;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PatientListTest extends AppTestBase {

    /** Doctor 3 (certified, clinics c1 and c2) on the patients tab, once its first page is shown. */
    static MainActivity patientsTab() {
        signIn("3");
        // The map is static, so clearing it makes the wait below depend on this start's own load
        // and not on an earlier test's. The wait also requires authenticationStatus "2" in the
        // "user" store before the patients tab is tapped.
        DictionaryList2Map.HOSPITAL_TAG_MAP.clear();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> !DictionaryList2Map.HOSPITAL_TAG_MAP.isEmpty() && "2".equals(SPUtils.getValue("user", "authenticationStatus")));
        activity.<RadioButton>findViewById(R.id.rb_patient).performClick();
        // The method returns only once the first page has rows.
        waitUntil(() -> rows(activity) > 0);
        return activity;
    }

    static int rows(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_patient_list);
        // A missing list or adapter counts as 0 rows, so the waits can poll before the tab is
        // built.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static View row(MainActivity activity, int position) {
        return AddPatientTest.item(activity.getWindow().getDecorView(), R.id.rv_patient_list, position);
    }

    private static void search(MainActivity activity, String text) {
        activity.<EditText>findViewById(R.id.sv_patient).setText(text);
        // Idling the main looper for 500 ms lets the delayed search run, the same way as in the
        // sickness picker.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static String text(View root, int id) {
        return root.<TextView>findViewById(id).getText().toString();
    }

    @Test
    public void listsTheClinicsPatientsPagedSwitchesClinicAndSearches() {
        MainActivity activity = patientsTab();
        assertEquals("东村卫生室", text(activity.getWindow().getDecorView(), R.id.tv_patient_check_clinic));
        assertEquals(20, rows(activity));
        View first = row(activity, 0);
        assertEquals("张建国", text(first, R.id.tv_patient_name));
        assertEquals("男", text(first, R.id.tv_patient_sex));
        assertEquals("13900000001", text(first, R.id.tv_patient_phone));
        assertEquals("王医生", text(first, R.id.tv_patient_add_person_name));

        SmartRefreshLayout refresh = activity.findViewById(R.id.srl_patient_list);
        // autoLoadMore returns true when a load starts; the second page takes the list from 20 to
        // 25 rows.
        assertTrue(refresh.autoLoadMore());
        waitUntil(() -> rows(activity) == 25);
        search(activity, "秀英");
        // The first search narrows the list to 12 rows; the second narrows it to one.
        waitUntil(() -> rows(activity) == 12);
        search(activity, "张");
        waitUntil(() -> rows(activity) == 1);
        assertEquals("张建国", text(row(activity, 0), R.id.tv_patient_name));
        // cleared, the list starts again from its first row
        activity.findViewById(R.id.iv_search_patient_clear).performClick();
        waitUntil(() -> rows(activity) == 20);
        assertEquals("张建国", text(row(activity, 0), R.id.tv_patient_name));

        activity.findViewById(R.id.tv_patient_check_clinic).performClick();
        // The clinic list is an inline list that is shown on click and hidden again once a clinic
        // is picked.
        RecyclerView clinics = activity.findViewById(R.id.rv_patient_clinic_list);
        assertEquals(View.VISIBLE, clinics.getVisibility());
        AddPatientTest.item(clinics, R.id.rv_patient_clinic_list, 1).performClick();
        assertEquals(View.GONE, clinics.getVisibility());
        waitUntil(() -> rows(activity) == 1);
        assertEquals("西村卫生室", text(activity.getWindow().getDecorView(), R.id.tv_patient_check_clinic));
        // The second clinic has one patient in the seed.
        assertEquals("钱秀英", text(row(activity, 0), R.id.tv_patient_name));

        // the next start remembers the clinic
        MainActivity again = patientsTab();
        // The new start signs in again, yet still shows the second clinic with its one row.
        assertEquals("西村卫生室", text(again.getWindow().getDecorView(), R.id.tv_patient_check_clinic));
        assertEquals(1, rows(again));

        // The first activity, still alive, switches back to the first clinic through the same
        // inline list and reloads its first page of 20.
        activity.findViewById(R.id.tv_patient_check_clinic).performClick();
        AddPatientTest.item(clinics, R.id.rv_patient_clinic_list, 0).performClick();
        waitUntil(() -> rows(activity) == 20);
    }

    @Test
    public void rowMenuCallsDeletesAndShowsTheQrCode() {
        MainActivity activity = patientsTab();
        // The call button opens a popup; its call action starts a dial intent with a tel: URI, and
        // the popup closes.
        row(activity, 0).findViewById(R.id.bt_call_patient).performClick();
        View popup = latestPopup();
        assertEquals("拨打患者电话", text(popup, R.id.tv_call_hint));
        assertEquals("13900000001", text(popup, R.id.tv_phone_number));
        popup.findViewById(R.id.tv_service_call).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());
        assertEquals(null, latestPopup());

        // Only some rows show the QR icon; row 4's is hidden while row 0's can be clicked.
        assertEquals(View.GONE, row(activity, 4).findViewById(R.id.iv_patient_code).getVisibility());
        row(activity, 0).findViewById(R.id.iv_patient_code).performClick();
        View code = latestPopup();
        assertNotNull(code.findViewById(R.id.rl_patient_code));
        ImageView image = code.findViewById(R.id.iv_patient_code);
        // The code image is filled in asynchronously, and the server then holds a code keyed by
        // "p1".
        waitUntil(() -> image.getDrawable() != null);
        assertTrue(server.data.getAsJsonObject("codes").toString().contains("\"p1\""));
        code.findViewById(R.id.iv_patient_code_close).performClick();
        assertEquals(null, latestPopup());

        // Deleting the first row reloads the list with 19 rows, so the next patient moves to the
        // top.
        row(activity, 0).findViewById(R.id.bt_delete_patient).performClick();
        waitUntil(() -> rows(activity) == 19);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("王秀英", text(row(activity, 0), R.id.tv_patient_name));
        // The deleted patient is also gone from the server's patient array.
        for (JsonElement patient : server.data.getAsJsonArray("patients")) {
            assertFalse("p1".equals(patient.getAsJsonObject().get("id").getAsString()));
        }
    }
}
