/*
 * Binds each TopSearchHistoryData to one item_commonly_used_history row, whose only text is a name
 * taken from the item's search data.
 */
package com.zalmevel.app.businesskit.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.imlib.module.client.result.TopSearchHistoryData;
import com.zalmevel.app.imlib.utils.CommonUseSearchUtils;

/** The "commonly used" search entries, each shown by the name in its search data. */
public class CommonlyUsedHistoryAdapter extends BaseQuickAdapter<TopSearchHistoryData, BaseViewHolder> {

    public CommonlyUsedHistoryAdapter() {
        super(R.layout.item_commonly_used_history);
    }

    @Override
    protected void convert(BaseViewHolder helper, TopSearchHistoryData item) {
        // CommonUseSearchUtils turns the search data into its inner JSON, and the row shows that
        // object's "name" field.
        helper.setText(R.id.commonly_used_name, CommonUseSearchUtils.getInnerJSONData(item.getSearchData()).optString("name"));
    }
}
