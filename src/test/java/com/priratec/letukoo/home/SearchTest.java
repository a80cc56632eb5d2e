package com.priratec.letukoo.home;

import com.priratec.letukoo.AppTestBase;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.priratec.letukoo.R;
import com.priratec.letukoo.activity.home.SearchActivity;
import com.priratec.letukoo.activity.home.SearchImgFragment;
import com.priratec.letukoo.activity.home.SearchUserListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestBase {

    @Test
    public void imageSearchShowsMatchesOrEmptyView() throws Exception {
        login("13800000001", "letukoo1");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        settle();
        EditText input = activity.findViewById(R.id.search_content);
        input.setText("没有这样的内容");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        View images = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchImgFragment) images = f.getView();
        }
        View empty = images.findViewById(R.id.norefresh_empty);
        RecyclerView list = images.findViewById(R.id.norefresh_recyclerview);
        assertTrue(waitFor(() -> empty.getVisibility() == View.VISIBLE));

        input.setText("猫");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitFor(() -> empty.getVisibility() != View.VISIBLE && list.getAdapter().getItemCount() > 1));

        // on the users tab a nickname is found
        ((ViewPager) activity.findViewById(R.id.search_result_viewpager)).setCurrentItem(3);
        settle();
        input.setText("喵星");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView users = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchUserListFragment) users = f.getView().findViewById(R.id.norefresh_recyclerview);
        }
        RecyclerView found = users;
        assertTrue(waitFor(() -> found.getAdapter() != null && found.getAdapter().getItemCount() > 1));
    }
}
