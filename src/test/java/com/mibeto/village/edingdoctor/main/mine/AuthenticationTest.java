/*
 * Drives doctor certification under Robolectric, starting from MainActivity on the mine tab. Each
 * test follows the intent a screen starts by building the next activity from it, and hands results
 * back by hand with receiveResult, because activities built one by one do not return results to
 * each other. The first test fills the form, picks clinics and card photos, and checks what the
 * server stored. The second opens the failure screen for a rejected doctor and resubmits through
 * the profile. Stored state is read from server.data by position in its doctors array: doctor "1"
 * at index 0, doctor "4" at index 3.
 */
package com.mibeto.village.edingdoctor.main.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.mibeto.village.edingdoctor.AppTestBase;
import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.main.MainActivity;
import com.mibeto.village.edingdoctor.main.mine.authentication.AuthenticationActivity;
import com.mibeto.village.edingdoctor.main.mine.authentication.AuthenticationFailActivity;
import com.mibeto.village.edingdoctor.main.mine.authentication.CheckClinicActivity;
import com.mibeto.village.edingdoctor.main.mine.authentication.UploadCardPhotoActivity;
import com.mibeto.village.edingdoctor.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.mibeto.village.edingdoctor.main.mine.MineTest.image;
import static com.mibeto.village.edingdoctor.main.mine.MineTest.mineTab;
import static com.mibeto.village.edingdoctor.main.mine.MineTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AuthenticationTest extends AppTestBase {
    @Test
    public void certificationWithClinicsAndCardPhotosMakesTheDoctorPending() throws Exception {
        // Doctor "1" has not been certified, so the status line shows the pending text.
        MainActivity main = mineTab("1");
        assertEquals("待认证", text(main, R.id.tv_certification_status));
        // no nickname yet: the phone number stands for the name
        waitUntil(() -> "13800000001".equals(text(main, R.id.tv_mine_header_username)));
        // Tapping the status opens the form. getNextStartedActivity removes the intent it returns,
        // so each started intent can be read only once.
        main.findViewById(R.id.tv_certification_status).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        AuthenticationActivity form = Robolectric.buildActivity(AuthenticationActivity.class, open).setup().get();
        form.<EditText>findViewById(R.id.et_authentication_name).setText("张医生");
        form.<EditText>findViewById(R.id.et_authentication_card_number).setText("110101199003070038");

        // The clinic picker is a separate activity built from the intent the form starts.
        form.findViewById(R.id.tv_authentication_check_clinic).performClick();
        Intent clinicsIntent = shadowOf(form).getNextStartedActivity();
        CheckClinicActivity clinics = Robolectric.buildActivity(CheckClinicActivity.class, clinicsIntent).setup().get();
        RecyclerView list = clinics.findViewById(R.id.rv_check_clinic_list);
        // All four clinics must be loaded before a row can be tapped.
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        // The first clinic is chosen before filtering, so the final result shows whether a choice
        // survives a search.
        row(list, "东村卫生室").performClick();
        clinics.<EditText>findViewById(R.id.et_search_clinic).setText("西");
        // The main looper does not run delayed work on its own here. Moving its clock 500 ms
        // forward lets anything the text change posted within that delay run before the test waits
        // for the filtered list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        row(list, "西村卫生室").performClick();
        clinics.findViewById(R.id.tv_check_clinic_commit).performClick();
        // The picker's result intent is delivered to the form under result code 4. The joined text
        // then shows that both the pick made before the search and the one made after it were
        // kept.
        shadowOf(form).receiveResult(clinicsIntent, 4, shadowOf(clinics).getResultIntent());
        assertEquals("东村卫生室,西村卫生室", text(form, R.id.tv_authentication_check_clinic));

        form.findViewById(R.id.tv_authentication_upload_card_photo).performClick();
        Intent photosIntent = shadowOf(form).getNextStartedActivity();
        UploadCardPhotoActivity photos = Robolectric.buildActivity(UploadCardPhotoActivity.class, photosIntent).setup().get();
        // The permission is granted before the taps so that each tap below ends in an activity
        // start, which getNextStartedActivity can then pick up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // For each side of the card, the test taps the frame and answers the started picker with
        // RESULT_OK and the file URI of a green PNG.
        for (int side : new int[]{R.id.fl_upload_front, R.id.fl_upload_reverse}) {
            photos.findViewById(side).performClick();
            shadowOf(photos).receiveResult(shadowOf(photos).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(image(0xff00ff00))));
        }
        // Back on the photo screen sets its result, which is handed to the form under result code
        // 2.
        photos.onBackPressed();
        shadowOf(form).receiveResult(photosIntent, 2, shadowOf(photos).getResultIntent());

        form.findViewById(R.id.tv_authentication_commit).performClick();
        // The form finishes only once submission has gone through, so waiting on isFinishing also
        // waits for the request.
        waitUntil(form::isFinishing);
        assertTrue(ShadowToast.showedToast("提交成功！"));
        JsonObject doctor = server.data.getAsJsonArray("doctors").get(0).getAsJsonObject();
        // Status 1 is the pending state, which also blocks the patient tab below.
        assertEquals(1, doctor.get("certificationStatus").getAsInt());
        assertEquals("110101199003070038", doctor.get("idCardNo").getAsString());
        // Ids follow pick order: the east clinic, chosen first, is c1, and the west one is c2.
        assertEquals("[\"c1\",\"c2\"]", doctor.get("clinicIds").toString());
        for (String side : new String[]{"idCardPicsF", "idCardPicsB"}) {
            // Each photo name the doctor record holds must be a key of the uploads object, which
            // proves both sides were uploaded.
            assertEquals(true, server.data.getAsJsonObject("uploads").has(doctor.get(side).getAsString()));
        }

        // Result 119 for the intent that opened the form makes MainActivity start a fresh copy of
        // itself.
        shadowOf(main).receiveResult(open, 119, null);
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        MainActivity again = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        // The restarted activity must first store the new status before the patient tab is tried.
        waitUntil(() -> "1".equals(SPUtils.getValue("user", "authenticationStatus")));
        again.<RadioButton>findViewById(R.id.rb_patient).performClick();
        assertEquals("您的资质还在认证中，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rejectedDoctorSeesWhyAndResubmitsFromTheProfile() {
        MainActivity main = mineTab("4");
        assertEquals("认证失败", text(main, R.id.tv_certification_status));
        main.findViewById(R.id.tv_certification_status).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(AuthenticationFailActivity.class.getName(), open.getComponent().getClassName());
        AuthenticationFailActivity fail = Robolectric.buildActivity(AuthenticationFailActivity.class, open).setup().get();
        waitUntil(() -> "身份证照片不清晰，请重新上传".equals(text(fail, R.id.tv_authentication_fail_message)));
        fail.findViewById(R.id.tv_authentication_fail_go_update).performClick();
        MineCenterActivity center = started(fail, MineCenterActivity.class);
        waitUntil(() -> "赵医生".equals(text(center, R.id.tv_mine_data_name)));
        center.findViewById(R.id.tv_mine_data_check_clinic).performClick();
        CheckClinicActivity clinics = started(center, CheckClinicActivity.class);
        RecyclerView list = clinics.findViewById(R.id.rv_check_clinic_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        row(list, "南村卫生室").performClick();
        clinics.findViewById(R.id.tv_check_clinic_commit).performClick();
        returnTo(center, clinics);
        center.findViewById(R.id.tv_mine_center_update).performClick();
        returnTo(fail, center);
        returnTo(main, fail);
        MainActivity again = started(main, MainActivity.class);
        again.<RadioButton>findViewById(R.id.rb_mine).performClick();
        waitUntil(() -> "认证中".equals(text(again, R.id.tv_certification_status)));
        JsonObject doctor = server.data.getAsJsonArray("doctors").get(3).getAsJsonObject();
        assertEquals(1, doctor.get("certificationStatus").getAsInt());
        assertEquals("", doctor.get("certificationMessage").getAsString());
    }

    /** The row of the list with the text ("" for the first row), the list laid out first. */
    static View row(RecyclerView list, String label) {
        // Children exist only after measure and layout, so the list is laid out at an exact
        // 480×800. Only rows that fit in that area can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            // An empty label matches the first laid-out child. With no match, an AssertionError
            // names the missing label.
            if (label.isEmpty() || contains(list.getChildAt(i), label)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + label);
    }

    private static boolean contains(View view, String label) {
        // A text view matches on its whole text, not part of it. Anything that is not a view group
        // and not a text view never matches.
        if (view instanceof TextView) return label.equals(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            // Child views are searched depth first, and the search stops at the first one that
            // holds the label.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (contains(((ViewGroup) view).getChildAt(i), label)) return true;
        }
        return false;
    }
}
