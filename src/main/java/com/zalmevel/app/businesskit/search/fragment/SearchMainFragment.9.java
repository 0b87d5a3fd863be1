package com.zalmevel.app.businesskit.search.fragment;

import android.view.View;
import android.widget.BaseAdapter;
import com.zalmevel.app.basekit.base.BaseFragment;
import java.util.ArrayList;
import java.util.List;

public class SearchMainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The adapter reads this list live, so its row count follows any change to the list.
     */
    List<SearchTabItem> tabItemList = new ArrayList<>();

    private class SearchAdapter extends BaseAdapter {
        private String keyWord;

        // One fewer entry than the tab list holds
        @Override
        public int getCount() {
            return tabItemList.size() - 1;
        }

        @Override
        public Object getItem(int i) {
            // Always null, so callers cannot get a row's tab through the adapter.
            return null;
        }

        @Override
        public long getItemId(int i) {
            // Ids equal row positions, so they shift when tabs are added or removed.
            return i;
        }

        public void setKey(String word) {
            this.keyWord = word;
        }
    }

    class SearchTabItem {

        String tabType;
        String name;

        public SearchTabItem(String tabType, String name) {
            this.tabType = tabType;
            this.name = name;
        }
    }
}
