package com.mibeto.village.edingdoctor.main;

import com.mibeto.village.edingdoctor.AppTestBase;
import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.main.home.HomeFragment;
import com.mibeto.village.edingdoctor.utils.DictionaryList2Map;
import com.mibeto.village.edingdoctor.widget.view.LoadingPage;

import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestBase {
    @Test
    public void startLoadsConfigAndDictionaryThenShowsHome() {
        DictionaryList2Map.HOSPITAL_GRADLE_MAP.clear();
        DictionaryList2Map.HOSPITAL_TAG_MAP.clear();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> !DictionaryList2Map.HOSPITAL_TAG_MAP.isEmpty() && !pageLoading(activity));
        assertEquals("三级甲等", DictionaryList2Map.HOSPITAL_GRADLE_MAP.get("1"));
        assertEquals("医保定点", DictionaryList2Map.HOSPITAL_TAG_MAP.get("1"));
        assertTrue(activity.<android.widget.RadioButton>findViewById(R.id.rb_home).isChecked());
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        assertFalse(home == null || home.isHidden());
    }

    /** Whether the full-page loading cover is shown over the screen. */
    static boolean pageLoading(MainActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof LoadingPage && content.getChildAt(i).isShown()) return true;
        }
        return false;
    }
}
