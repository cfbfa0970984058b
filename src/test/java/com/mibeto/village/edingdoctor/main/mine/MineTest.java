/*
 * Tests the mine tab and the screens it leads to: the profile, points history and shop, messages,
 * settings and feedback. Each test signs a doctor in, builds MainActivity and its screens from the
 * intents they start, and passes results back with receiveResult. Some tests change server.data
 * mid-test, such as a doctor's certificationStatus or the release version, to show that a tap
 * reads fresh server state. The static helpers here are also used by AuthenticationTest, so
 * changing what they wait for changes both files.
 */
package com.mibeto.village.edingdoctor.main.mine;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mibeto.village.edingdoctor.AppTestBase;
import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.main.MainActivity;
import com.mibeto.village.edingdoctor.main.mine.integral.IntegralActivity;
import com.mibeto.village.edingdoctor.main.mine.integral.IntegralShopActivity;
import com.mibeto.village.edingdoctor.main.mine.invite.InviteActivity;
import com.mibeto.village.edingdoctor.main.mine.message.MessageActivity;
import com.mibeto.village.edingdoctor.main.mine.setting.AboutUsActivity;
import com.mibeto.village.edingdoctor.main.mine.setting.SettingActivity;
import com.mibeto.village.edingdoctor.main.mine.setting.opinion.OpinionActivity;
import com.mibeto.village.edingdoctor.main.patient.zhuanzhen.DoctorReferralHistoryDetailActivity;
import com.mibeto.village.edingdoctor.utils.DictionaryList2Map;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends AppTestBase {
    /** MainActivity for the signed-in doctor, on the mine tab once its name and status have come. */
    static MainActivity mineTab(String doctorId) {
        MainActivity activity = start(doctorId);
        activity.<RadioButton>findViewById(R.id.rb_mine).performClick();
        // All four status texts the tests expect contain the same certification word, so this wait
        // passes once any status has arrived.
        waitUntil(() -> text(activity, R.id.tv_certification_status).contains("认证"));
        return activity;
    }

    /** MainActivity for the signed-in doctor, once its start-up loads are done. */
    static MainActivity start(String doctorId) {
        signIn(doctorId);
        // The static map is emptied before the activity is built. Its becoming non-empty therefore
        // proves this MainActivity's start-up load finished, not one from an earlier test.
        DictionaryList2Map.HOSPITAL_TAG_MAP.clear();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> !DictionaryList2Map.HOSPITAL_TAG_MAP.isEmpty());
        return activity;
    }

    static String text(Activity activity, int id) {
        TextView view = shown(activity, id);
        // A null from shown becomes an empty string, so callers can compare text with equals
        // without a null check.
        return view == null ? "" : view.getText().toString();
    }

    @Test
    public void minePageShowsTheDoctorAndDialsCustomerService() {
        // Doctor "3" is the certified doctor in every test of this file.
        MainActivity activity = mineTab("3");
        waitUntil(() -> "王大夫".equals(text(activity, R.id.tv_mine_header_username)));
        assertEquals("已认证", text(activity, R.id.tv_certification_status));

        activity.findViewById(R.id.tv_mine_service).performClick();
        // The customer-service popup must close once the call is started, as the null check below
        // shows.
        View popup = latestPopup();
        popup.findViewById(R.id.tv_service_call).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01000000000", dial.getDataString());
        assertNull(latestPopup());

        activity.findViewById(R.id.tv_mine_invite).performClick();
        assertEquals(InviteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editProfileUploadsTheAvatarAndStoresTheNickname() throws Exception {
        MainActivity activity = mineTab("3");
        waitUntil(() -> "王大夫".equals(text(activity, R.id.tv_mine_header_username)));
        ImageView header = activity.findViewById(R.id.iv_mine_header_image);
        // The header starts without a fetched picture; it should only appear after the profile
        // update is reported back.
        assertFalse(loaded(header));
        activity.findViewById(R.id.iv_mine_center).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        MineCenterActivity center = Robolectric.buildActivity(MineCenterActivity.class, open).setup().get();
        assertEquals("王大夫", center.<EditText>findViewById(R.id.tv_mine_data_nick_name).getText().toString());

        center.findViewById(R.id.cl_check_header_photo).performClick();
        // The avatar picker is an ACTION_GET_CONTENT intent, answered here with a red PNG file.
        Intent picker = shadowOf(center).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File picked = image(Color.RED);
        shadowOf(center).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        center.<EditText>findViewById(R.id.tv_mine_data_nick_name).setText("王医师");
        center.findViewById(R.id.tv_mine_center_update).performClick();
        waitUntil(center::isFinishing);
        assertTrue(ShadowToast.showedToast("修改成功！"));
        // Index 2 of the doctors array is doctor "3".
        JsonObject doctor = server.data.getAsJsonArray("doctors").get(2).getAsJsonObject();
        assertEquals("王医师", doctor.get("nickName").getAsString());
        String avatar = doctor.get("avatar").getAsString();
        assertTrue(avatar, avatar.startsWith("user_header_photo"));
        // The uploads object keeps the Base64 of each upload, so decoding it must give back the
        // exact bytes of the picked file.
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Base64.getDecoder().decode(server.data.getAsJsonObject("uploads").get(avatar).getAsString()));

        // Result 139 for the profile intent makes MainActivity reload the nickname and header
        // image.
        shadowOf(activity).receiveResult(open, 139, null);
        waitUntil(() -> "王医师".equals(text(activity, R.id.tv_mine_header_username)) && loaded(header));
    }

    @Test
    public void pointsShowTheBalanceAndHistoryByMonthInPagesOf20() {
        MainActivity main = mineTab("3");
        main.findViewById(R.id.tv_mine_integral).performClick();
        IntegralActivity points = Robolectric.buildActivity(IntegralActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = points.findViewById(R.id.rv_integral_list);
        int sum = 0;
        List<String> dates = new ArrayList<>();
        // The expected balance and dates are worked out from the server's points entries for user
        // "3" only.
        for (JsonElement e : server.data.getAsJsonArray("points")) {
            JsonObject p = e.getAsJsonObject();
            if (!"3".equals(p.get("userId").getAsString())) continue;
            sum += p.get("points").getAsInt();
            dates.add(p.get("occuredTime").getAsString());
        }
        // The sum is copied into a new variable because a lambda may only capture effectively
        // final locals.
        int total = sum;
        // The first page shows 20 rows.
        waitUntil(() -> String.valueOf(total).equals(text(points, R.id.tv_integral_count)) && list.getAdapter().getItemCount() == 20);
        // One load-more is expected to bring the list up to every entry of the user.
        points.<SmartRefreshLayout>findViewById(R.id.srl_integral).autoLoadMore();
        waitUntil(() -> list.getAdapter().getItemCount() == dates.size());

        // The dates are compared as strings, so the smallest is the earliest. Its first seven
        // characters are the year and month joined by a dash.
        String month = Collections.min(dates).substring(0, 7);
        long inMonth = dates.stream().filter(d -> d.startsWith(month)).count();
        points.findViewById(R.id.iv_integral_screen_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date picker counts months from zero, so month text "03" is passed as 2. The day is
        // set to 1.
        picker.updateDate(Integer.parseInt(month.substring(0, 4)), Integer.parseInt(month.substring(5)) - 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming a month limits the list to that month's entries.
        waitUntil(() -> list.getAdapter().getItemCount() == inMonth);
        assertTrue(AuthenticationTest.row(list, "注册奖励").isShown());

        // Clearing the date filter goes back to the first page of 20.
        points.findViewById(R.id.tv_integral_screen_date_all).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
    }

    @Test
    public void pointsShopOpensForACertifiedDoctorAndBackPopsItsPages() {
        MainActivity main = mineTab("3");
        main.findViewById(R.id.tv_mine_integral).performClick();
        IntegralActivity points = Robolectric.buildActivity(IntegralActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        JsonObject doctor = server.data.getAsJsonArray("doctors").get(2).getAsJsonObject();
        // The status is changed on the server after the points screen opened, so the refusal shows
        // that tapping exchange reads the status again.
        doctor.addProperty("certificationStatus", 1);
        points.findViewById(R.id.tv_integral_conversion).performClick();
        waitUntil(() -> "您的资质还在认证中！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(points).getNextStartedActivity());

        doctor.addProperty("certificationStatus", 2);
        points.findViewById(R.id.tv_integral_conversion).performClick();
        // peekNextStartedActivity does not remove the intent, so the wait leaves it for
        // getNextStartedActivity.
        waitUntil(() -> shadowOf(points).peekNextStartedActivity() != null);
        Intent open = shadowOf(points).getNextStartedActivity();
        IntegralShopActivity shop = Robolectric.buildActivity(IntegralShopActivity.class, open).setup().get();
        ViewGroup layers = shop.findViewById(R.id.wv_integral_shop);
        // The shop view is a container that holds a stack of SDK web views, with the current page
        // as its last child. getView gives the platform WebView whose shadow records loaded URLs.
        com.tencent.smtt.sdk.WebView mall = (com.tencent.smtt.sdk.WebView) layers.getChildAt(layers.getChildCount() - 1);
        assertEquals("https://mall.example/api/pointWebService/dmcPointMall?userId=3",
                shadowOf((android.webkit.WebView) mall.getView()).getLastLoadedUrl());

        int pages = layers.getChildCount();
        // A link followed inside the mall adds a new web view layer. The first back press removes
        // that layer, and the second, with only the base page left, finishes the screen with
        // result 161.
        mall.getWebViewClient().shouldOverrideUrlLoading(mall, "https://mall.example/goods/1");
        assertEquals(pages + 1, layers.getChildCount());
        shop.onBackPressed();
        assertEquals(pages, layers.getChildCount());
        shop.onBackPressed();
        assertTrue(shop.isFinishing());
        assertEquals(161, shadowOf(shop).getResultCode());
    }

    @Test
    public void messagesPageReadOpenDeleteAndTheHomeDotFollows() {
        MainActivity main = start("3");
        // The home message icon is used without opening the mine tab. The unread dot must show
        // first so that its disappearing later means something.
        waitUntil(() -> shown(main, R.id.iv_home_message_unread) != null);
        shown(main, R.id.iv_home_message).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
        RecyclerView list = messages.findViewById(R.id.rv_message);
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        messages.<SmartRefreshLayout>findViewById(R.id.srl_message).autoLoadMore();
        JsonArray all = server.data.getAsJsonArray("messages");
        // Loading more brings the list from 20 to all 24 of the doctor's messages.
        waitUntil(() -> list.getAdapter().getItemCount() == 24);

        // This object is the server's own message, so its read flag can be polled after the
        // message is opened.
        JsonObject referral = find(all, "title", "转诊成功");
        AuthenticationTest.row(list, "转诊成功").findViewById(R.id.cl_message_body).performClick();
        Intent detail = shadowOf(messages).getNextStartedActivity();
        assertEquals(DoctorReferralHistoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A referral message opens the referral detail, carrying the referral id r1.
        assertEquals("r1", detail.getStringExtra("referralDetailId"));
        DoctorReferralHistoryDetailActivity shown = Robolectric.buildActivity(DoctorReferralHistoryDetailActivity.class, detail).setup().get();
        String patient = find(server.data.getAsJsonArray("referrals"), "id", "r1").get("patientName").getAsString();
        waitUntil(() -> shown.<TextView>findViewById(R.id.tv_referral_detail_patient_name).getText().toString().equals(patient));
        // Opening the message marks it as read on the server.
        waitUntil(() -> referral.get("read").getAsInt() == 1);

        AuthenticationTest.row(list, "系统通知1").findViewById(R.id.bt_delete_message).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 23);
        // Deleting a row removes the message from the server array as well as from the list.
        assertNull(find(all, "title", "系统通知1"));

        messages.findViewById(R.id.tv_all_read).performClick();
        // Marking all as read must leave the doctor with no message whose read flag is 0.
        waitUntil(() -> unread(all, "3") == 0);
        navigateUp(messages.findViewById(R.id.message_toolbar));
        // The message screen's result code is handed to MainActivity, which should then hide the
        // unread dot.
        shadowOf(main).receiveResult(open, shadowOf(messages).getResultCode(), null);
        waitUntil(() -> shown(main, R.id.iv_home_message_unread) == null);
    }

    @Test
    public void settingsShowAndClearTheCacheOpenAboutUsAndCheckTheVersion() throws Exception {
        MainActivity main = mineTab("3");
        File cached = new File(main.getCacheDir(), "cached.bin");
        // A 3072-byte file is 3 KB, so the cache size is expected to be shown in KB.
        Files.write(cached.toPath(), new byte[3072]);
        main.findViewById(R.id.tv_mine_setting).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(text(settings, R.id.tv_setting_cache_size).endsWith("KB"));
        settings.findViewById(R.id.tv_setting_clear_cache).performClick();
        // Clearing shows "0B" and removes the file itself.
        assertEquals("0B", text(settings, R.id.tv_setting_cache_size));
        assertFalse(cached.exists());

        settings.findViewById(R.id.tv_setting_about_us).performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("https://app.example/h5/about_us.html", shadowOf(about.<WebView>findViewById(R.id.web_about_us)).getLastLoadedUrl());

        settings.findViewById(R.id.tv_setting_version).performClick();
        waitUntil(() -> "已是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(latestPopup());
        // Raising the release version on the server turns the next version check into an update
        // popup labelled "ver." plus that version.
        server.data.getAsJsonObject("config").getAsJsonObject("release").addProperty("version", "1.1.0");
        settings.findViewById(R.id.tv_setting_version).performClick();
        waitUntil(() -> latestPopup() != null);
        assertEquals("ver.1.1.0", latestPopup().<TextView>findViewById(R.id.tv_update_version).getText().toString());
        assertEquals(View.VISIBLE, latestPopup().findViewById(R.id.tv_no_update).getVisibility());
    }

    @Test
    public void opinionIsPostedWithUploadedPicturesOrAloneButNotEmpty() throws Exception {
        MainActivity main = mineTab("3");
        main.findViewById(R.id.tv_mine_setting).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.tv_setting_opinion).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        JsonArray opinions = server.data.getAsJsonArray("opinions");

        // The controller is kept so this screen can be destroyed after it finishes, before a
        // second one is built from the same intent.
        ActivityController<OpinionActivity> controller = Robolectric.buildActivity(OpinionActivity.class, open).setup();
        OpinionActivity opinion = controller.get();
        // Empty content is refused with a toast straight after the click, before any request.
        opinion.findViewById(R.id.tv_opinion_commit).performClick();
        assertEquals("请编辑内容后再提交！", ShadowToast.getTextOfLatestToast());
        opinion.<EditText>findViewById(R.id.et_opinion).setText("列表加载太慢");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        RecyclerView photos = opinion.findViewById(R.id.rv_opinion_photo_list);
        // The first row of the photo list is the add cell that starts the picker.
        AuthenticationTest.row(photos, "").findViewById(R.id.iv_opinion_photo).performClick();
        // A multi-select result carries its URIs in ClipData: here a blue and a yellow image.
        ClipData picked = ClipData.newRawUri(null, Uri.fromFile(image(Color.BLUE)));
        picked.addItem(new ClipData.Item(Uri.fromFile(image(Color.YELLOW))));
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(opinion).receiveResult(shadowOf(opinion).getNextStartedActivity(), Activity.RESULT_OK, result);
        // The list holds the picked photos plus the add cell: 2 + 1 = 3, and 3 + 1 = 4 after the
        // next pick.
        assertEquals(3, photos.getAdapter().getItemCount());
        // a second pick adds to the first
        AuthenticationTest.row(photos, "").findViewById(R.id.iv_opinion_photo).performClick();
        Intent again = shadowOf(opinion).getNextStartedActivity();
        shadowOf(opinion).receiveResult(again, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image(Color.GREEN))));
        assertEquals(4, photos.getAdapter().getItemCount());
        opinion.findViewById(R.id.tv_opinion_commit).performClick();
        waitUntil(opinion::isFinishing);
        controller.pause().stop().destroy();
        // The opinions array holds nothing before this post, so index 0 is this post, and its
        // three pictures must each be in uploads.
        JsonObject posted = opinions.get(0).getAsJsonObject();
        assertEquals("列表加载太慢", posted.get("content").getAsString());
        assertEquals(3, posted.getAsJsonArray("pics").size());
        for (JsonElement pic : posted.getAsJsonArray("pics")) assertTrue(server.data.getAsJsonObject("uploads").has(pic.getAsString()));

        OpinionActivity textOnly = Robolectric.buildActivity(OpinionActivity.class, open).setup().get();
        textOnly.<EditText>findViewById(R.id.et_opinion).setText("希望增加夜间模式");
        textOnly.findViewById(R.id.tv_opinion_commit).performClick();
        waitUntil(textOnly::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        // The text-only post is the last one added, and its pics array is empty rather than
        // missing.
        assertEquals(0, opinions.get(opinions.size() - 1).getAsJsonObject().getAsJsonArray("pics").size());
    }

    static JsonObject find(JsonArray items, String field, String value) {
        for (JsonElement e : items) {
            // The first element whose field equals the value wins. Each element needs the field,
            // since Gson's get returns null for a missing one and getAsString would then fail.
            if (value.equals(e.getAsJsonObject().get(field).getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    static int unread(JsonArray messages, String userId) {
        int count = 0;
        for (JsonElement e : messages) {
            JsonObject m = e.getAsJsonObject();
            // Only messages of the given user whose read flag is exactly 0 are counted.
            if (userId.equals(m.get("userId").getAsString()) && m.get("read").getAsInt() == 0) count++;
        }
        return count;
    }

    /** Taps the toolbar's navigation (up) button. */
    static void navigateUp(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Every ImageButton child is clicked. The up arrow of an AppCompat Toolbar is such a
            // child.
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
    }

    /** Whether the image view shows a fetched picture (cropped to its size), not the 24px placeholder. */
    static boolean loaded(ImageView view) {
        // The width check rules out the 24px placeholder. The drawable must also be a bitmap as
        // wide as the view.
        return view.getDrawable() instanceof BitmapDrawable && view.getWidth() > 24
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == view.getWidth();
    }

    /** A PNG file of one colour, as the picker would hand back. */
    static File image(int color) throws Exception {
        // A 40×40 single-colour bitmap; different colours give files with different bytes.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 does not change the bytes written.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
