/*
 * Drives the referral (转诊) flow under Robolectric. A signed-in certified doctor opens the form
 * from home or from a patient's detail, then picks a patient, a hospital and department, a
 * doctor's dated time slot and optionally a visit card, and submits. Each picker is its own
 * activity started by the form. Helpers click through it and then call returnTo on the caller.
 * Assertions check form texts, toasts and the JSON in server.data, where a submitted referral is
 * appended to "referrals" and takes one from its slot's count. Rows are read by binding every
 * adapter item into fresh views, so items off screen are included.
 */
package com.mibeto.village.edingdoctor.main.home.zhuanzhen;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mibeto.village.edingdoctor.AppTestBase;
import com.mibeto.village.edingdoctor.MibetoApplication;
import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.main.MainActivity;
import com.mibeto.village.edingdoctor.main.home.zhuanzhen.check.CheckPatientActivity;
import com.mibeto.village.edingdoctor.main.home.zhuanzhen.check.dept.CheckDeptListActivity;
import com.mibeto.village.edingdoctor.main.home.zhuanzhen.check.doctor.CheckDateActivity;
import com.mibeto.village.edingdoctor.main.home.zhuanzhen.check.doctor.CheckDoctorActivity;
import com.mibeto.village.edingdoctor.main.home.zhuanzhen.check.doctor.popup.DropDownMenu;
import com.mibeto.village.edingdoctor.main.home.zhuanzhen.check.hospital.CheckHospitalActivity;
import com.mibeto.village.edingdoctor.main.patient.PatientFragment;
import com.mibeto.village.edingdoctor.main.patient.add.AddPatientActivity;
import com.mibeto.village.edingdoctor.main.patient.body.PatientDetailActivity;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A certified doctor refers a patient to a hospital doctor's slot. */
public class ReferralTest extends AppTestBase {
    /**
     * The home activity of the current test. openForm and the patient-detail test set it, and the
     * first test goes back to it to check home's upcoming list.
     */
    private MainActivity main;

    /**
     * Picks 张建国, whose last diagnosis fills the box, then 东城人民医院 内科 and 陈刚's forenoon 08:00-09:00
     * slot tomorrow. A submit against that slot with count 0 is refused with the fully-booked
     * toast. After the count is restored and 李建国 is picked with a new diagnosis, the submit stores
     * p3 with withCard "0", lowers the count by one and sets result 142. Home then lists three
     * upcoming visits.
     */
    @Test
    public void referFromHomeBooksTheSlotAndReloadsUpcomingPatients() {
        ZhuanZhenActivity form = openForm();
        EditText diagnosis = form.findViewById(R.id.et_zhuanzhen_input);
        pickPatient(form, "张建国");
        waitUntil(() -> "血压150/90mmHg，头晕缓解".equals(diagnosis.getText().toString()));
        pickHospital(form, "东城人民医院", "内科");
        pickSlot(form, "陈刚", 1, true, "08:00-09:00");
        // The doctor-and-time field joins the doctor name, the date and the time range with
        // spaces.
        assertEquals("陈刚 " + day(1) + " 08:00-09:00", text(form, R.id.tv_zhuan_zhen_check_doctor_time));
        form.findViewById(R.id.rb_not_have_card).performClick();
        // Slot ids join a doctor id, a yyyy-MM-dd day and "-00", the same form firstOpenDay uses.
        // The returned object lives in server.data, so changing count here changes what the submit
        // sees.
        JsonObject slot = slot("Y003-" + day(1) + "-00");
        int before = slot.get("count").getAsInt();
        // a refused submit, then another patient: the referral is stored under the one picked last
        slot.addProperty("count", 0);
        form.findViewById(R.id.bt_referral_finish).performClick();
        waitUntil(() -> "该号源已约满，请重新选择".equals(ShadowToast.getTextOfLatestToast()));
        slot.addProperty("count", before);
        pickPatient(form, "李建国");
        diagnosis.setText("胸闷气短");
        // The counter shows characters typed out of 200; "胸闷气短" is four characters, so it reads
        // 4/200字.
        assertEquals("4/200字", text(form, R.id.tv_input_text_count));

        submit(form);
        assertEquals("转诊成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(142, shadowOf(form).getResultCode());
        JsonObject referral = lastReferral();
        assertEquals("p3", referral.get("patientId").getAsString());
        assertEquals("李建国", referral.get("patientName").getAsString());
        assertEquals("胸闷气短", referral.get("primaryDiagnosis").getAsString());
        assertEquals("0", referral.get("withCard").getAsString());
        assertEquals("陈刚", referral.get("hospitalDoctorName").getAsString());
        assertEquals(before - 1, slot.get("count").getAsInt());

        returnTo(main, form);
        RecyclerView upcoming = main.findViewById(R.id.rv_home_future_patient);
        // home lists tomorrow's visits: the new one joins them
        waitUntil(() -> upcoming.getAdapter().getItemCount() == 3);
        // text(View) ends every piece with a space, so trim removes the last one before comparing.
        assertEquals("李建国 " + day(1) + " 上午 08:00-09:00 东城人民医院 内科", text(row(upcoming, "李建国")).trim());
    }

    /**
     * The form checks in order and stops at the first gap: patient, then diagnosis, then hospital
     * or department, each with its own toast. Tapping the doctor field before a hospital is picked
     * gives another toast. The form stays open and the referrals array keeps its size.
     */
    @Test
    public void submitWithoutPatientOrDiagnosisIsRefused() {
        ZhuanZhenActivity form = openForm();
        int referrals = server.data.getAsJsonArray("referrals").size();
        form.findViewById(R.id.bt_referral_finish).performClick();
        assertEquals("请选择患者！", ShadowToast.getTextOfLatestToast());
        pickPatient(form, "李建国");
        form.findViewById(R.id.bt_referral_finish).performClick();
        assertEquals("请填写初步诊断信息！", ShadowToast.getTextOfLatestToast());
        form.<EditText>findViewById(R.id.et_zhuanzhen_input).setText("发热");
        form.findViewById(R.id.bt_referral_finish).performClick();
        assertEquals("请先选择医院或科室！", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.tv_zhuan_zhen_check_doctor_time).performClick();
        assertEquals("请先选择医院与科室！", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals(referrals, server.data.getAsJsonArray("referrals").size());
    }

    /**
     * From a patient's detail, the form opens with the patient fixed: the name is shown, the field
     * is not clickable, and the diagnosis box holds that patient's last diagnosis. The afternoon
     * 15:00-16:00 slot today is stored with registerDateType "1" for p1.
     */
    @Test
    public void referFromPatientDetailKeepsThePatientAndFillsTheLastDiagnosis() {
        signIn("3");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the stored authenticationStatus reads "2" before switching to the patients
        // tab.
        waitUntil(() -> "2".equals(SPUtils.getValue("user", "authenticationStatus")));
        main.findViewById(R.id.rb_patient).performClick();
        // The patients fragment is looked up by a tag equal to its class name.
        PatientFragment patients = (PatientFragment) main.getSupportFragmentManager().findFragmentByTag(PatientFragment.class.getName());
        RecyclerView list = patients.getView().findViewById(R.id.rv_patient_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        row(list, "张建国").findViewById(R.id.cl_patient_message).performClick();
        PatientDetailActivity detail = started(main, PatientDetailActivity.class);
        detail.findViewById(R.id.tv_patient_detail_zhuanzhen).performClick();
        ZhuanZhenActivity form = started(detail, ZhuanZhenActivity.class);

        EditText diagnosis = form.findViewById(R.id.et_zhuanzhen_input);
        waitUntil(() -> diagnosis.getText().length() > 0);
        assertEquals("血压150/90mmHg，头晕缓解", diagnosis.getText().toString());
        assertEquals("张建国", text(form, R.id.tv_zhuan_zhen_check_patient));
        assertFalse(form.findViewById(R.id.tv_zhuan_zhen_check_patient).isClickable());
        pickHospital(form, "东城人民医院", "内科");
        pickSlot(form, "陈刚", 0, false, "15:00-16:00");
        form.findViewById(R.id.rb_not_have_card).performClick();
        submit(form);
        assertEquals("p1", lastReferral().get("patientId").getAsString());
        assertEquals("血压150/90mmHg，头晕缓解", lastReferral().get("primaryDiagnosis").getAsString());
        assertEquals("1", lastReferral().get("registerDateType").getAsString());
    }

    /**
     * The patient picker shows 20 rows, then 26 after load-more. "秀英" finds 13 after the 500 ms
     * pause, an unknown name shows the empty view, and clearing reloads 20 rows. Adding 钱多多
     * through AddPatientActivity, with name, id card, phone and a clinic from a popup, reloads the
     * picker with the new patient first. Picking that row returns result 102 and fills the form.
     */
    @Test
    public void patientPickerPagesSearchesAndReloadsAfterAdding() {
        ZhuanZhenActivity form = openForm();
        form.findViewById(R.id.tv_zhuan_zhen_check_patient).performClick();
        CheckPatientActivity picker = started(form, CheckPatientActivity.class);
        RecyclerView list = picker.findViewById(R.id.rv_check_patient_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        // A row reads name, sex, age, phone and clinic. ageOf(1) computes the first patient's age
        // the same way, so the check holds on any run date.
        assertEquals("张建国 男 " + ageOf(1) + "岁 13900000001 东村卫生室", text(rows(list).get(0)).trim());
        picker.<SmartRefreshLayout>findViewById(R.id.srl_check_patient).autoLoadMore();
        waitUntil(() -> list.getAdapter().getItemCount() == 26);

        picker.<EditText>findViewById(R.id.sv_check_patient).setText("秀英");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil(() -> list.getAdapter().getItemCount() == 13);
        picker.<EditText>findViewById(R.id.sv_check_patient).setText("无此人");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil(() -> picker.findViewById(R.id.rl_check_patient_not_data).getVisibility() == View.VISIBLE);
        picker.findViewById(R.id.iv_search_check_patient_clear).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 20);

        picker.findViewById(R.id.tv_check_patient_add).performClick();
        AddPatientActivity add = started(picker, AddPatientActivity.class);
        add.<EditText>findViewById(R.id.et_add_patient_name).setText("钱多多");
        add.<EditText>findViewById(R.id.et_add_patient_id_card).setText("110101199003071233");
        add.<EditText>findViewById(R.id.et_add_patient_phone_number).setText("13912345678");
        add.findViewById(R.id.tv_add_patient_clinic).performClick();
        View clinics = latestPopup();
        waitUntil(() -> clinics.<RecyclerView>findViewById(R.id.rv_add_patient_check_clinic_list).getAdapter().getItemCount() == 2);
        row(clinics.findViewById(R.id.rv_add_patient_check_clinic_list), "东村卫生室").performClick();
        clinics.findViewById(R.id.tv_add_patient_check_clinic_commit).performClick();
        add.findViewById(R.id.tv_addPatient_commit).performClick();
        waitUntil(add::isFinishing);
        returnTo(picker, add);
        waitUntil(() -> list.getAdapter().getItemCount() == 20 && text(rows(list).get(0)).contains("钱多多"));

        rows(list).get(0).performClick();
        assertEquals(102, shadowOf(picker).getResultCode());
        returnTo(form, picker);
        assertEquals("钱多多", text(form, R.id.tv_zhuan_zhen_check_patient));
    }

    /**
     * Hospitals show 20 rows, then 23 after load-more, and "中医" finds 5. Departments of 东城人民医院
     * come in seven letter groups indexed E F G K N W Y, with N at position 4. Clicking the last
     * letter, Y, scrolls the group list so position 6 becomes visible and the first visible
     * position moves past 0.
     */
    @Test
    public void hospitalPickerSearchesAndPagesAndDepartmentsAreIndexedByLetter() {
        ZhuanZhenActivity form = openForm();
        form.findViewById(R.id.tv_zhuan_zhen_check_hospital).performClick();
        CheckHospitalActivity hospitals = started(form, CheckHospitalActivity.class);
        RecyclerView list = hospitals.findViewById(R.id.rv_check_hospital);
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        hospitals.<SmartRefreshLayout>findViewById(R.id.srl_check_hospital).autoLoadMore();
        waitUntil(() -> list.getAdapter().getItemCount() == 23);
        hospitals.<EditText>findViewById(R.id.sv_check_hospital).setText("中医");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil(() -> list.getAdapter().getItemCount() == 5);
        assertTrue(text(rows(list).get(0)).contains("东城中医医院"));

        hospitals.findViewById(R.id.iv_search_check_hospital_clear).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        assertEquals("东城人民医院 三级甲等 医保定点 东城区人民路1号", text(rows(list).get(0)).trim());
        rows(list).get(0).performClick();
        CheckDeptListActivity depts = started(hospitals, CheckDeptListActivity.class);
        RecyclerView groups = depts.findViewById(R.id.rv_check_dept_list);
        RecyclerView letters = depts.findViewById(R.id.rv_check_dept_code_list);
        waitUntil(() -> groups.getAdapter().getItemCount() == 7);
        List<String> index = new ArrayList<>();
        for (View letter : rows(letters)) index.add(text(letter).trim());
        assertEquals("[E, F, G, K, N, W, Y]", index.toString());
        assertEquals("N", text(rows(groups).get(4)).trim());

        LinearLayoutManager layout = (LinearLayoutManager) groups.getLayoutManager();
        // Before the letter click the last group is off screen, so its becoming visible comes from
        // the click's scroll.
        assertTrue(layout.findLastVisibleItemPosition() < 6);
        rows(letters).get(6).performClick();
        waitUntil(() -> layout.findLastVisibleItemPosition() == 6);
        assertTrue(layout.findFirstVisibleItemPosition() > 0);
    }

    /**
     * 陈刚 and 赵丽 are listed for 东城人民医院 内科. Filtering by today keeps both, forenoon leaves only 赵丽,
     * and 专家号 leaves none and shows the empty view. Setting each filter back to 全部 restores 1 and
     * then 2 rows. After a pick, a filter tab is titled with the picked option, which is why the
     * resets name the tabs "专家号" and "上午".
     */
    @Test
    public void doctorFiltersRequeryAndTheDateScreenShowsSevenDays() {
        ZhuanZhenActivity form = openForm();
        pickHospital(form, "东城人民医院", "内科");
        form.findViewById(R.id.tv_zhuan_zhen_check_doctor_time).performClick();
        CheckDoctorActivity doctors = started(form, CheckDoctorActivity.class);
        RecyclerView list = doctors.findViewById(R.id.rv_check_doctor_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("陈刚 副主任医师 高血压、糖尿病", text(rows(list).get(0)).replace("预约", "").trim());

        filter(doctors, "出诊日期", day(0));
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        filter(doctors, "午别", "上午");
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(text(rows(list).get(0)).contains("赵丽"));
        filter(doctors, "号类", "专家号");
        waitUntil(() -> doctors.findViewById(R.id.rl_check_doctor_not_data).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
        filter(doctors, "专家号", "全部");
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        filter(doctors, "上午", "全部");
        waitUntil(() -> list.getAdapter().getItemCount() == 2);

        row(list, "陈刚").performClick();
        CheckDateActivity dates = started(doctors, CheckDateActivity.class);
        RecyclerView days = dates.findViewById(R.id.rv_check_date_list);
        waitUntil(() -> days.getAdapter().getItemCount() == 7);
        assertEquals("擅长：高血压、糖尿病", text(dates, R.id.tv_check_date_doctor_good));
        List<View> rows = rows(days);
        // Today's row reads the date, 今天, 无号 for the forenoon and 下午 for the afternoon. The other
        // six rows start with their date followed by 星期.
        assertEquals(day(0) + " 今天 无号 下午", text(rows.get(0)).trim());
        for (int i = 1; i < 7; i++) assertTrue(text(rows.get(i)).startsWith(day(i) + " 星期"));
        // The afternoon cell opens a popup of two times; cancel closes it.
        rows.get(0).findViewById(R.id.tv_appointment_afternoon).performClick();
        View popup = latestPopup();
        List<String> times = new ArrayList<>();
        for (View slot : rows(popup.findViewById(R.id.rv_check_time))) times.add(text(slot).trim());
        assertEquals("[14:00-15:00, 15:00-16:00]", times.toString());
        popup.findViewById(R.id.tv_check_time_cancel).performClick();
        assertNull(latestPopup());
    }

    /**
     * With 有卡 chosen and the card box empty, the form shows a please-enter-card toast at once. A
     * wrong number, H0019999, is refused with a mismatch toast and no referral is added. H0010002
     * is accepted and stored with withCard "1" and that cardNo.
     */
    @Test
    public void typedCardIsCheckedAtTheServerBeforeTheReferral() {
        ZhuanZhenActivity form = openForm();
        pickPatient(form, "张建国");
        pickHospital(form, "东城人民医院", "儿科");
        // firstOpenDay picks the first day, counting from today, on which Y002's forenoon slot has
        // a count above 0, so the test does not depend on which days the data leaves open.
        pickSlot(form, "刘芳", firstOpenDay("Y002", 0), true, "08:00-09:00");
        form.<EditText>findViewById(R.id.et_zhuanzhen_input).setText("咳嗽");
        form.findViewById(R.id.rb_have_card).performClick();
        form.findViewById(R.id.bt_referral_finish).performClick();
        assertEquals("请输入就诊卡号！", ShadowToast.getTextOfLatestToast());
        int referrals = server.data.getAsJsonArray("referrals").size();

        form.<EditText>findViewById(R.id.et_input_card_number).setText("H0019999");
        form.findViewById(R.id.bt_referral_finish).performClick();
        waitUntil(() -> "就诊卡号与患者信息不符，请核对后重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(referrals, server.data.getAsJsonArray("referrals").size());

        form.<EditText>findViewById(R.id.et_input_card_number).setText("H0010002");
        submit(form);
        assertEquals("1", lastReferral().get("withCard").getAsString());
        assertEquals("H0010002", lastReferral().get("cardNo").getAsString());
    }

    /**
     * Fetching cards needs a patient and a hospital first. For 王秀英 at 东城中医医院 the have-card radio
     * group is gone, the card box is shown, and the fetch finds no card. For 张建国 at 东城人民医院 a popup
     * lists cards; clicking the second shows its check mark, and commit fills H0010002 and closes
     * the popup.
     */
    @Test
    public void cardsOfThePatientAtTheHospitalArePickedFromThePopup() {
        ZhuanZhenActivity form = openForm();
        form.findViewById(R.id.tv_get_card).performClick();
        assertEquals("请先选择患者或者医院！", ShadowToast.getTextOfLatestToast());
        pickPatient(form, "王秀英");
        pickHospital(form, "东城中医医院", "内科");
        assertEquals(View.GONE, form.findViewById(R.id.rg_is_have_card).getVisibility());
        assertTrue(form.findViewById(R.id.et_input_card_number).isShown());
        form.findViewById(R.id.tv_get_card).performClick();
        waitUntil(() -> "未获取到该患者的就诊卡，请输入卡号".equals(ShadowToast.getTextOfLatestToast()));

        pickPatient(form, "张建国");
        pickHospital(form, "东城人民医院", "儿科");
        form.findViewById(R.id.rb_have_card).performClick();
        form.findViewById(R.id.tv_get_card).performClick();
        waitUntil(() -> latestPopup() != null);
        View popup = latestPopup();
        RecyclerView cards = popup.findViewById(R.id.rv_get_card_list);
        assertEquals("就诊卡号：H0010001", text(rows(cards).get(0)).trim());
        View second = rows(cards).get(1);
        second.performClick();
        assertEquals(View.VISIBLE, second.findViewById(R.id.iv_check_card).getVisibility());
        popup.findViewById(R.id.tv_get_card_commit).performClick();
        assertEquals("H0010002", text(form, R.id.et_input_card_number));
        assertNull(latestPopup());

        // another patient's referral does not carry this card
        pickPatient(form, "王秀英");
        assertEquals("", text(form, R.id.et_input_card_number));
    }

    /**
     * Help lists six hospital entries. The call icon on the second opens a popup with its number,
     * and the call action starts ACTION_DIAL with a tel: URI and closes the popup.
     */
    @Test
    public void helpListsHospitalPhonesAndDialsOne() {
        ZhuanZhenActivity form = openForm();
        form.findViewById(R.id.tv_referral_help).performClick();
        ReferralHelpActivity help = started(form, ReferralHelpActivity.class);
        RecyclerView list = help.findViewById(R.id.rv_referral_help_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 6);
        View row = rows(list).get(1);
        assertEquals("东城中医医院转诊服务中心", text(row).trim());
        row.findViewById(R.id.iv_referral_help_hospital_call).performClick();
        View popup = latestPopup();
        assertEquals("拨打医院电话", ((TextView) popup.findViewById(R.id.tv_call_hint)).getText().toString());
        assertEquals("13900000002", ((TextView) popup.findViewById(R.id.tv_phone_number)).getText().toString());
        popup.findViewById(R.id.tv_service_call).performClick();
        Intent dial = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000002", dial.getData().toString());
        assertNull(latestPopup());
    }

    // ---- helpers ----

    /** Home of the certified doctor "3" (status stored by an earlier start) with its upcoming patients loaded; 转诊 opens the form. */
    private ZhuanZhenActivity openForm() {
        // Stores authenticationStatus "2" through SPUtils before sign-in. The wait then requires
        // the stored value, the static MibetoApplication.authenticationStatus being 2, and loaded
        // upcoming patients, so the 转诊 entry acts for a certified doctor when clicked.
        SPUtils.commitValue("user", "authenticationStatus", "2");
        signIn("3");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView upcoming = main.findViewById(R.id.rv_home_future_patient);
        waitUntil(() -> "2".equals(SPUtils.getValue("user", "authenticationStatus")) && MibetoApplication.authenticationStatus == 2
                && upcoming.getAdapter().getItemCount() > 0);
        main.findViewById(R.id.tv_home_zhuan_zhen).performClick();
        return started(main, ZhuanZhenActivity.class);
    }

    private void pickPatient(ZhuanZhenActivity form, String name) {
        form.findViewById(R.id.tv_zhuan_zhen_check_patient).performClick();
        CheckPatientActivity picker = started(form, CheckPatientActivity.class);
        RecyclerView list = picker.findViewById(R.id.rv_check_patient_list);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // row picks the first row whose gathered text contains name as a substring.
        row(list, name).performClick();
        returnTo(form, picker);
        assertEquals(name, text(form, R.id.tv_zhuan_zhen_check_patient));
    }

    /**
     * In the department screen, every row of every letter group whose text contains dept is
     * clicked. The helper then goes back through both pickers and checks that the form shows both
     * names.
     */
    private void pickHospital(ZhuanZhenActivity form, String hospital, String dept) {
        form.findViewById(R.id.tv_zhuan_zhen_check_hospital).performClick();
        CheckHospitalActivity hospitals = started(form, CheckHospitalActivity.class);
        RecyclerView list = hospitals.findViewById(R.id.rv_check_hospital);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        row(list, hospital).performClick();
        CheckDeptListActivity depts = started(hospitals, CheckDeptListActivity.class);
        RecyclerView groups = depts.findViewById(R.id.rv_check_dept_list);
        waitUntil(() -> groups.getAdapter().getItemCount() > 0);
        for (View group : rows(groups)) {
            for (View row : rows(group.findViewById(R.id.rv_check_dept_low_list))) {
                if (text(row).contains(dept)) row.performClick();
            }
        }
        // The department screen returns to the hospital list before the hospital list returns to
        // the form, the reverse of the order they were started.
        returnTo(hospitals, depts);
        returnTo(form, hospitals);
        assertEquals(hospital, text(form, R.id.tv_zhuan_zhen_check_hospital));
        assertEquals(dept, text(form, R.id.tv_zhuan_zhen_check_department));
    }

    /**
     * day is an offset from 0 to 6 into the seven-row date list, forenoon picks which half-day
     * cell opens the time popup, and time matches a row in that popup.
     */
    private void pickSlot(ZhuanZhenActivity form, String doctor, int day, boolean forenoon, String time) {
        form.findViewById(R.id.tv_zhuan_zhen_check_doctor_time).performClick();
        CheckDoctorActivity doctors = started(form, CheckDoctorActivity.class);
        RecyclerView list = doctors.findViewById(R.id.rv_check_doctor_list);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        row(list, doctor).performClick();
        CheckDateActivity dates = started(doctors, CheckDateActivity.class);
        RecyclerView days = dates.findViewById(R.id.rv_check_date_list);
        waitUntil(() -> days.getAdapter().getItemCount() == 7);
        rows(days).get(day).findViewById(forenoon ? R.id.tv_appointment_forenoon : R.id.tv_appointment_afternoon).performClick();
        row(latestPopup().findViewById(R.id.rv_check_time), time).performClick();
        returnTo(doctors, dates);
        returnTo(form, doctors);
    }

    /** Opens the filter tab shown with the title and picks the option. */
    private static void filter(CheckDoctorActivity doctors, String tab, String option) {
        DropDownMenu menu = doctors.findViewById(R.id.dm_screen_doctor);
        // The tab is found by its currently shown title, which is the picked option once one has
        // been chosen.
        find(menu, tab).performClick();
        // The options are the first shown RecyclerView inside the menu after the tab opens.
        RecyclerView options = firstShownList(menu);
        row(options, option).performClick();
        // After the pick, a shown TextView in the menu must carry the option text as the tab's new
        // title.
        assertEquals(option, find(menu, option).getText().toString());
    }

    private static void submit(ZhuanZhenActivity form) {
        form.findViewById(R.id.bt_referral_finish).performClick();
        // Waiting for the form to finish means the referral was accepted before callers read
        // lastReferral.
        waitUntil(form::isFinishing);
    }

    /** The first day (from `from`) on which the doctor's forenoon has slots at the stand-in. */
    private int firstOpenDay(String doctorId, int from) {
        // Checks offsets from `from` up to 6. For example, firstOpenDay("Y002", 0) looks up
        // "Y002-" + day(0) + "-00" first, then the next days, returning the first offset whose
        // count is above 0.
        for (int d = from; d < 7; d++) if (slot(doctorId + "-" + day(d) + "-00").get("count").getAsInt() > 0) return d;
        throw new AssertionError("no forenoon slot");
    }

    /**
     * Walks hospitals, then depts, then doctors, then slots, matching the "piontId" key as spelled
     * in the data. It returns the object inside server.data, or null when no id matches.
     */
    private JsonObject slot(String pointId) {
        for (JsonElement h : server.data.getAsJsonArray("hospitals")) {
            for (JsonElement dept : h.getAsJsonObject().getAsJsonArray("depts")) {
                for (JsonElement d : dept.getAsJsonObject().getAsJsonArray("doctors")) {
                    for (JsonElement p : d.getAsJsonObject().getAsJsonArray("slots")) {
                        if (p.getAsJsonObject().get("piontId").getAsString().equals(pointId)) return p.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    private JsonObject lastReferral() {
        JsonArray referrals = server.data.getAsJsonArray("referrals");
        // The newest referral is taken as the array's last element; with an empty array, get(-1)
        // throws.
        return referrals.get(referrals.size() - 1).getAsJsonObject();
    }

    /**
     * The local date shifted by offset days, in yyyy-MM-dd: 0 is today, 1 is tomorrow.
     * Calendar.add rolls over month and year ends.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static int ageOf(int i) {
        // Whole years since the birth date expected for patient i: year 1950 + i, month i % 12 +
        // 1, day 15. For i = 1 that is year 1951, month 2, day 15.
        return Period.between(LocalDate.of(1950 + i, i % 12 + 1, 15), LocalDate.now()).getYears();
    }

    /** The rows of a list as its adapter binds them. */
    private static List<View> rows(View list) {
        // Creates and binds a fresh ViewHolder for each adapter position instead of reading
        // laid-out children, so off-screen items are included. These views are not attached to a
        // window, yet clicks on them still reach the listeners set while binding.
        RecyclerView recycler = (RecyclerView) list;
        // The unchecked cast lets createViewHolder and bindViewHolder accept the holders this
        // adapter produces.
        @SuppressWarnings("unchecked") RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = recycler.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    private static View row(View list, String text) {
        for (View row : rows(list)) if (text(row).contains(text)) return row;
        // Throws, naming the text, when no row's gathered text contains it.
        throw new AssertionError("no row with " + text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the visible TextViews in the view, each followed by a space. */
    private static String text(View view) {
        // Uses getVisibility, not isShown, because rows from rows() are detached and would never
        // count as shown. GONE and INVISIBLE subtrees add nothing. For example, a row with visible
        // "陈刚" and "副主任医师" yields "陈刚 副主任医师 ".
        if (view.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + " " : "");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** The first shown TextView with exactly this text. */
    private static TextView find(View root, String text) {
        // Unlike text(View), this requires isShown, so it only matches views in a visible,
        // attached hierarchy. The search is depth-first in child order and returns null when
        // nothing matches.
        if (!root.isShown()) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static RecyclerView firstShownList(View root) {
        // Depth-first over shown views, returning the first RecyclerView met, or null when none is
        // shown.
        if (!root.isShown()) return null;
        if (root instanceof RecyclerView) return (RecyclerView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = firstShownList(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
