/*
 * Drives the app's health-science screens end to end under Robolectric. It covers the home page's
 * recommended list, the category tabs with their paged article lists, and the article detail with
 * its like, collect, comment, share and delete actions. It also covers title search and the user's
 * collection list. Every test starts MainActivity and clicks through to the screen under test,
 * then waits on row counts, view visibility or toast texts, because results appear only after
 * loading. Assertions check both what the views show and the JSON in server.data that the actions
 * change; helpers such as article and commentIds read that data back.
 */
package com.mibeto.village.edingdoctor.main.home.science;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mibeto.village.edingdoctor.AppTestBase;
import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.main.MainActivity;
import com.mibeto.village.edingdoctor.main.mine.collect.CollectActivity;
import com.mibeto.village.edingdoctor.main.mine.login.LoginActivity;
import com.mibeto.village.edingdoctor.main.search.SearchActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScienceTest extends AppTestBase {

    /**
     * Builds and fully sets up MainActivity, then waits until the recommended-science list has at
     * least one row, so callers can click rows at once. A setup where that list stays empty would
     * not get past this wait.
     */
    private MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> rows(main.findViewById(R.id.rv_recommend_science)) > 0);
        return main;
    }

    /**
     * The count comes from the adapter, not from laid-out children, so it includes items that are
     * not on screen.
     */
    private static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /**
     * Uses the bound ViewHolder at that adapter position. findViewHolderForAdapterPosition gives
     * null for a position with no laid-out holder, so callers must only ask for rows currently on
     * screen.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The explicit type argument makes findViewById return a TextView, so no cast is needed before
     * reading the text.
     */
    private static String text(View root, int id) {
        return root.<TextView>findViewById(id).getText().toString();
    }

    /**
     * Identifies the drawable through the resource id that Robolectric's shadow recorded when it
     * was created. The tests compare it with R.mipmap ids to tell states such as liked and not
     * liked apart.
     */
    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Linear search of server.data's "articles" array by id. It returns the JsonObject held inside
     * that data, so a kept reference sees later changes made there, and it returns null when no id
     * matches.
     */
    private JsonObject article(String id) {
        for (JsonElement e : server.data.getAsJsonArray("articles")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * Gathers, in array order, the ids of every comment in server.data whose articleId matches. An
     * article with no comments gives an empty list.
     */
    private List<String> commentIds(String articleId) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : server.data.getAsJsonArray("comments")) {
            if (e.getAsJsonObject().get("articleId").getAsString().equals(articleId)) ids.add(e.getAsJsonObject().get("id").getAsString());
        }
        return ids;
    }

    /** Home → 全部 → the article list of the category tab. */
    private ScienceActivity openScience() {
        MainActivity main = startMain();
        main.findViewById(R.id.tv_home_science).performClick();
        ScienceActivity science = started(main, ScienceActivity.class);
        // Four tabs are expected from the categories in server.data. Waiting for them means the
        // ViewPager's pages exist before page() switches to one.
        waitUntil(() -> science.<TabLayout>findViewById(R.id.tab_science).getTabCount() == 4);
        return science;
    }

    /**
     * Switches the ViewPager to the tab and idles the main looper so the pager attaches that
     * page's fragment. It then matches the fragment by its "categoryId" argument, "cat" plus the
     * one-based tab, so tab 0 is "cat1" and tab 3 is "cat4". Matching on the argument avoids
     * picking another retained page. It throws AssertionError when no fragment with a view
     * matches.
     */
    private static View page(ScienceActivity science, int tab) {
        science.<ViewPager>findViewById(R.id.vp_science).setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : science.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && ("cat" + (tab + 1)).equals(f.getArguments().getString("categoryId"))) {
                return f.getView();
            }
        }
        throw new AssertionError("no page for tab " + tab);
    }

    /** Home's recommended list (newest first: a1, a2, a4) → the article. */
    private ScienceDetailActivity openDetail(int recommendedRow) {
        MainActivity main = startMain();
        row(main.findViewById(R.id.rv_recommend_science), recommendedRow).performClick();
        ScienceDetailActivity detail = started(main, ScienceDetailActivity.class);
        // A non-empty title marks the article as loaded, so callers can read counts or click
        // actions straight away.
        waitUntil(() -> detail.<TextView>findViewById(R.id.tv_science_article_detail_title).length() > 0);
        return detail;
    }

    /**
     * The health tab (cat1) expects three rows: the first both pinned and recommended, the second
     * only recommended, the third neither. The expected date text keeps a trailing space. The
     * chronic tab shows paging: 20 rows first, 25 after one load-more, and 20 again after a
     * refresh. The policy tab has no articles and shows its empty view.
     */
    @Test
    public void categoriesShowTabsWithPagedMarkedArticlesAndAnEmptyView() {
        ScienceActivity science = openScience();
        TabLayout tabs = science.findViewById(R.id.tab_science);
        assertEquals("健康常识", tabs.getTabAt(0).getText().toString());
        assertEquals("政策解读", tabs.getTabAt(3).getText().toString());

        View health = page(science, 0);
        RecyclerView list = health.findViewById(R.id.rv_science_list);
        waitUntil(() -> rows(list) == 3);
        assertEquals("高血压患者的日常饮食", text(row(list, 0), R.id.tv_science_title));
        assertEquals("2024-06-01 ", text(row(list, 0), R.id.tv_science_date));
        assertTrue(row(list, 0).findViewById(R.id.tv_science_top).isShown() && row(list, 0).findViewById(R.id.tv_science_recommend).isShown());
        assertEquals("推荐", text(row(list, 1), R.id.tv_science_recommend));
        assertFalse(row(list, 1).findViewById(R.id.tv_science_top).isShown());
        assertFalse(row(list, 2).findViewById(R.id.tv_science_recommend).isShown());

        View chronic = page(science, 1);
        RecyclerView chronicList = chronic.findViewById(R.id.rv_science_list);
        SmartRefreshLayout refresh = chronic.findViewById(R.id.srl_science);
        waitUntil(() -> rows(chronicList) == 20);
        // Five more rows after one load-more means the second page holds the remaining 5 of 25
        // articles.
        refresh.autoLoadMore();
        waitUntil(() -> rows(chronicList) == 25);
        // Refresh must replace rather than append. The count falling back from 25 to 20 shows the
        // first page was reloaded and the second dropped.
        refresh.autoRefresh();
        waitUntil(() -> rows(chronicList) == 20);
        assertEquals("糖尿病随访要点（第25讲）", text(row(chronicList, 0), R.id.tv_science_title));

        View policy = page(science, 3);
        // The empty case is shown by the no-data view becoming visible while the list adapter has
        // zero rows.
        waitUntil(() -> policy.findViewById(R.id.rl_science_not_data).isShown());
        assertEquals(0, rows(policy.findViewById(R.id.rv_science_list)));
    }

    /**
     * The first health row opens ScienceDetailActivity for that article. Waiting for its two
     * comments ensures the detail has loaded before the checks run: title, date, category, comment
     * count 2, like count 6, the second keyword, the HTML body, and the first comment row.
     */
    @Test
    public void aRowOpensTheArticleWithItsContentKeywordsAndComments() {
        ScienceActivity science = openScience();
        RecyclerView list = page(science, 0).findViewById(R.id.rv_science_list);
        waitUntil(() -> rows(list) == 3);
        row(list, 0).performClick();
        ScienceDetailActivity detail = started(science, ScienceDetailActivity.class);
        RecyclerView comments = detail.findViewById(R.id.rv_new_comment_list);
        waitUntil(() -> rows(comments) == 2);

        assertEquals("高血压患者的日常饮食", text(detail.getWindow().getDecorView(), R.id.tv_science_article_detail_title));
        assertEquals("2024-06-01 ", text(detail.getWindow().getDecorView(), R.id.tv_science_article_detail_date));
        assertEquals("健康常识", text(detail.getWindow().getDecorView(), R.id.tv_science_article_detail_kind));
        assertEquals("2", text(detail.getWindow().getDecorView(), R.id.tv_science_comment_count));
        assertEquals("6", text(detail.getWindow().getDecorView(), R.id.tv_science_like_count));
        RecyclerView keywords = detail.findViewById(R.id.rv_science_article_detail_keyword);
        assertEquals("饮食", text(row(keywords, 1), R.id.tv_science_keyword));

        ViewGroup body = detail.findViewById(R.id.wv_science_article_detail_body);
        // The body container's first child is a com.tencent.smtt.sdk WebView. Its getView gives
        // the platform WebView, so Robolectric's shadow can report the HTML last passed to
        // loadDataWithBaseURL.
        android.webkit.WebView web = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) body.getChildAt(0)).getView();
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The HTML must carry the article text and the image sizing width="100%" height="auto".
        // Passing html as the message prints the whole body if the check fails.
        assertTrue(html, html.contains("每日食盐不超过5克") && html.contains("width=\"100%\" height=\"auto\""));

        assertEquals("建议再讲讲低钠盐。", text(row(comments, 0), R.id.tv_comment_content));
        assertEquals("小李", text(row(comments, 0), R.id.tv_comment_user_name));
        // With comments present, the no-comment placeholder stays hidden.
        assertFalse(detail.findViewById(R.id.rl_not_new_comment).isShown());
    }

    /**
     * Emptying articleCategories makes the category screen, reached here through the "more" link,
     * show its no-tab view instead of the TabLayout. Then, signed in as "99", a like click
     * finishes the detail, shows the lapsed-login toast and starts LoginActivity. The a1 praisedBy
     * list keeps its single entry.
     */
    @Test
    public void noCategoriesShowTheNoTabViewAndALapsedLoginGoesToLogin() {
        // The array is emptied in place rather than replaced, because it is the same JsonArray
        // that server.data holds.
        JsonArray categories = server.data.getAsJsonArray("articleCategories");
        while (categories.size() > 0) categories.remove(0);
        MainActivity main = startMain();
        main.findViewById(R.id.tv_home_science_more).performClick();
        ScienceActivity science = started(main, ScienceActivity.class);
        waitUntil(() -> science.findViewById(R.id.rl_science_not_tab).isShown());
        assertFalse(science.findViewById(R.id.tab_science).isShown());

        signIn("99");
        ScienceDetailActivity detail = openDetail(0);
        detail.findViewById(R.id.iv_like).performClick();
        waitUntil(detail::isFinishing);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(article("a1").getAsJsonArray("praisedBy").size() == 1);
    }

    /**
     * A guest's like click shows a please-log-in toast and starts LoginActivity. After
     * signIn("3"), a new detail shows the not-liked icon. One click moves the count from 6 to 7,
     * switches to the liked icon and adds "3" to a1's praisedBy.
     */
    @Test
    public void likeAsksForLoginThenCountsOnceAndIsRecorded() {
        ScienceDetailActivity guest = openDetail(0);
        guest.findViewById(R.id.iv_like).performClick();
        assertEquals("请您先登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        signIn("3");
        ScienceDetailActivity detail = openDetail(0);
        assertEquals(R.mipmap.ic_science_like_not, icon(detail.findViewById(R.id.iv_like)));
        detail.findViewById(R.id.iv_like).performClick();
        // The count text is polled because it changes only after the like request completes.
        waitUntil(() -> "7".equals(text(detail.getWindow().getDecorView(), R.id.tv_science_like_count)));
        assertEquals("点赞成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.ic_science_like, icon(detail.findViewById(R.id.iv_like)));
        assertTrue(article("a1").getAsJsonArray("praisedBy").contains(new JsonPrimitive("3")));
    }

    /**
     * Row 1 of the recommended list is article a2. The same icon toggles: the first click collects
     * and adds "3" to collectedBy, the second removes it, each step confirmed by its toast and
     * icon.
     */
    @Test
    public void collectAndUncollectFlipTheIconAndTheServerFlag() {
        signIn("3");
        ScienceDetailActivity detail = openDetail(1);
        ImageView collect = detail.findViewById(R.id.iv_science_collect);
        // This reference points into server.data, so the contains checks below see the changes
        // made after this line.
        JsonArray collectors = article("a2").getAsJsonArray("collectedBy");
        assertEquals(R.mipmap.ic_science_collect_not, icon(collect));

        collect.performClick();
        waitUntil(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.ic_science_collect, icon(collect));
        assertTrue(collectors.contains(new JsonPrimitive("3")));

        collect.performClick();
        waitUntil(() -> "取消收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.ic_science_collect_not, icon(collect));
        assertFalse(collectors.contains(new JsonPrimitive("3")));
    }

    /**
     * Committing an empty comment box only shows a toast and leaves a1 with two comments. With
     * text entered, the commit posts the comment, the list and the count go to 3, the new comment
     * is listed first, and the popup closes.
     */
    @Test
    public void aCommentIsPostedOnlyWithTextAndThenCountedAndListed() {
        signIn("3");
        ScienceDetailActivity detail = openDetail(0);
        detail.findViewById(R.id.tv_add_comment).performClick();
        View popup = latestPopup();
        popup.findViewById(R.id.tv_add_comment_commit).performClick();
        assertEquals("请您编辑评论内容！", ShadowToast.getTextOfLatestToast());
        assertEquals(2, commentIds("a1").size());

        popup.<EditText>findViewById(R.id.et_add_comment_text).setText("低钠盐适合大多数人");
        popup.findViewById(R.id.tv_add_comment_commit).performClick();
        waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView comments = detail.findViewById(R.id.rv_new_comment_list);
        waitUntil(() -> rows(comments) == 3);
        assertEquals("3", text(detail.getWindow().getDecorView(), R.id.tv_science_comment_count));
        assertEquals("低钠盐适合大多数人", text(row(comments, 0), R.id.tv_comment_content));
        assertEquals(3, commentIds("a1").size());
        assertEquals(null, latestPopup());
    }

    /**
     * User "2" on a2 sees six comments inline, while the all-comments popup shows 20 first and 22
     * after one load-more. Loading the popup leaves the inline list at 6, and the back icon closes
     * the popup.
     */
    @Test
    public void allCommentsPopupPagesByTwenty() {
        signIn("2");
        ScienceDetailActivity detail = openDetail(1);
        RecyclerView inline = detail.findViewById(R.id.rv_new_comment_list);
        waitUntil(() -> rows(inline) == 6);
        detail.findViewById(R.id.iv_get_comment).performClick();
        View popup = latestPopup();
        RecyclerView all = popup.findViewById(R.id.rv_all_comment);
        assertEquals(20, rows(all));
        popup.<SmartRefreshLayout>findViewById(R.id.srl_all_comment).autoLoadMore();
        waitUntil(() -> rows(all) == 22);
        assertEquals(6, rows(inline));
        popup.findViewById(R.id.iv_all_comment_back).performClick();
        assertEquals(null, latestPopup());
    }

    /**
     * Signed in as "3", only the second row of a1's comments shows a delete control. Confirming
     * the AlertDialog's positive button removes that comment from the list, the count and
     * server.data, leaving only cm2.
     */
    @Test
    public void onlyTheWriterDeletesAComment() {
        signIn("3");
        ScienceDetailActivity detail = openDetail(0);
        RecyclerView comments = detail.findViewById(R.id.rv_new_comment_list);
        waitUntil(() -> rows(comments) == 2);
        assertFalse(row(comments, 0).findViewById(R.id.tv_comment_delete).isShown());
        View own = row(comments, 1).findViewById(R.id.tv_comment_delete);
        assertTrue(own.isShown());

        own.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> rows(comments) == 1);
        assertEquals("1", text(detail.getWindow().getDecorView(), R.id.tv_science_comment_count));
        assertEquals("建议再讲讲低钠盐。", text(row(comments, 0), R.id.tv_comment_content));
        assertEquals(java.util.Collections.singletonList("cm2"), commentIds("a1"));
    }

    /**
     * The share click starts an activity for result whose intent wraps the send intent in
     * EXTRA_INTENT. That intent's EXTRA_TEXT must carry the title and an article_detail.html link
     * with id a1.
     */
    @Test
    public void shareCarriesTheArticlesTitleAndLink() {
        ScienceDetailActivity detail = openDetail(0);
        detail.findViewById(R.id.iv_science_detail_share).performClick();
        Intent send = shadowOf(detail).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("高血压患者的日常饮食") && shared.contains("article_detail.html?id=a1"));
    }

    /**
     * Search waits for a pause in typing. An unknown term shows the no-data view. For "流感", the
     * view is still shown 499 ms after typing, and the single matching title appears only after
     * one more millisecond. Clicking it starts the detail with articleId "a2".
     */
    @Test
    public void searchFindsTitlesAfterThePauseAndOpensTheArticle() {
        ScienceActivity science = openScience();
        science.findViewById(R.id.iv_search_science).performClick();
        SearchActivity search = started(science, SearchActivity.class);
        EditText input = search.findViewById(R.id.sv_search);
        assertEquals("搜索文章标题", input.getHint().toString());
        RecyclerView list = search.findViewById(R.id.rv_search_list);

        input.setText("不存在");
        // idleFor advances the paused main looper's clock and runs the tasks posted with delays up
        // to that point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil(() -> search.findViewById(R.id.rl_not_search_data).isShown());

        input.setText("流感");
        // Stopping 1 ms short must leave the earlier empty result in place, so the delay lies
        // above 499 ms and, by the next step, at most 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertTrue(search.findViewById(R.id.rl_not_search_data).isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        waitUntil(() -> rows(list) == 1);
        assertFalse(search.findViewById(R.id.rl_not_search_data).isShown());
        assertEquals("春季流感的预防", text(row(list, 0), R.id.tv_science_title));
        row(list, 0).performClick();
        assertEquals("a2", shadowOf(search).getNextStartedActivity().getStringExtra("articleId"));
    }

    /**
     * Signed in as "3", the Mine tab's collection lists two articles. Uncollecting the first from
     * its detail and pressing back sets result code 160. Delivering that result to CollectActivity
     * reloads the list to one row, and the empty view stays hidden.
     */
    @Test
    public void myCollectionDropsAnArticleUncollectedFromItsDetail() {
        signIn("3");
        MainActivity main = startMain();
        main.<RadioButton>findViewById(R.id.rb_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shown(main, R.id.tv_mine_love).performClick();
        CollectActivity collect = started(main, CollectActivity.class);
        RecyclerView list = collect.findViewById(R.id.rv_collect);
        waitUntil(() -> rows(list) == 2);
        assertEquals("高血压患者的日常饮食", text(row(list, 0), R.id.tv_science_title));
        assertEquals("秋冬养生话艾灸", text(row(list, 1), R.id.tv_science_title));

        row(list, 0).performClick();
        Intent open = shadowOf(collect).getNextStartedActivityForResult().intent;
        // Robolectric only records the started intent, so the detail is built by hand from it.
        ScienceDetailActivity detail = Robolectric.buildActivity(ScienceDetailActivity.class, open).setup().get();
        waitUntil(() -> detail.<TextView>findViewById(R.id.tv_science_article_detail_title).length() > 0);
        detail.findViewById(R.id.iv_science_collect).performClick();
        waitUntil(() -> "取消收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
        detail.onBackPressed();
        assertEquals(160, shadowOf(detail).getResultCode());

        // receiveResult hands the detail's result code to CollectActivity with the same intent, as
        // a return from the detail would.
        shadowOf(collect).receiveResult(open, 160, null);
        waitUntil(() -> rows(list) == 1);
        assertEquals("秋冬养生话艾灸", text(row(list, 0), R.id.tv_science_title));
        assertFalse(collect.findViewById(R.id.rl_collect_not_data).isShown());
    }
}
