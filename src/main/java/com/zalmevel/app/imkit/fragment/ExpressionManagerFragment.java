/*
 * Lists the user's collected stickers in a four-column grid, lets the user tick several of them
 * and deletes the ticked ones through the backend. loadExpressions fetches the list with EmOkHttp
 * and replaces the adapter's data with what StickerManager.parseExpressionDatas returns. The tick
 * state lives on each item's isSelected, so selected and updateDeleteView read it straight from
 * the adapter's data. deleteSelected posts the ticked ids and, on success, posts
 * NotifyUserCollectEvent and reloads the list.
 */
package com.zalmevel.app.imkit.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.emoji.StickerManager;
import com.zalmevel.app.imkit.event.NotifyUserCollectEvent;
import com.zalmevel.app.imkit.model.ExpressionDatas;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的表情: the stickers the user collected (from the backend's sticker list), in a grid; tapping
 * picks or unpicks one, and the delete button removes the picked ones on the server and reloads.
 */
public class ExpressionManagerFragment extends BaseFragment {

    private TextView mDeleteView;
    /**
     * The adapter owns the item list; each cell's checkbox shows item.isSelected.
     */
    private final BaseQuickAdapter<ExpressionDatas.ExpressionItem, BaseViewHolder> mAdapter =
            new BaseQuickAdapter<ExpressionDatas.ExpressionItem, BaseViewHolder>(R.layout.et_item_expression_manage,
                    new ArrayList<ExpressionDatas.ExpressionItem>()) {
                @Override
                protected void convert(BaseViewHolder helper, ExpressionDatas.ExpressionItem item) {
                    helper.setChecked(R.id.et_expression_check, item.isSelected);
                    ImageView image = helper.getView(R.id.et_expression_image);
                    // Without a file URL generator the image stays unloaded; otherwise the
                    // thumbnail URL comes from the item's fileId, with no extra parameters.
                    if (WeaverIMClient.getFileUrlGenerator() != null) {
                        Glide.with(image).load(WeaverIMClient.getFileUrlGenerator()
                                .getImageThumbnailUrl(item.fileId, new HashMap<String, String>())).into(image);
                    }
                }
            };

    public static ExpressionManagerFragment newInstance() {
        return new ExpressionManagerFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.et_fragment_expression_manager;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTopBar().setTitle(LanguageUtil.getTextFromId("57070", "我的表情"));
        RecyclerView list = view.findViewById(R.id.et_list_recycler);
        list.setLayoutManager(new GridLayoutManager(getContext(), 4));
        list.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            ExpressionDatas.ExpressionItem item = mAdapter.getData().get(position);
            // The tick is stored on the item itself; then the cell and the delete button's count
            // are redrawn.
            item.isSelected = !item.isSelected;
            mAdapter.notifyItemChanged(position);
            updateDeleteView();
        });
        mDeleteView = view.findViewById(R.id.et_expression_delete);
        mDeleteView.setOnClickListener(v -> deleteSelected());
        // Drawn before loading, so the button starts disabled with the plain label.
        updateDeleteView();
        loadExpressions();
    }

    private List<ExpressionDatas.ExpressionItem> selected() {
        List<ExpressionDatas.ExpressionItem> list = new ArrayList<>();
        for (ExpressionDatas.ExpressionItem item : mAdapter.getData()) {
            if (item.isSelected) {
                list.add(item);
            }
        }
        return list;
    }

    private void updateDeleteView() {
        int count = selected().size();
        String delete = LanguageUtil.getTextFromId("52171", "删除");
        // For example, 3 ticked items show the label followed by "(3)"; with none, the plain label
        // and a disabled button.
        mDeleteView.setText(count > 0 ? delete + "(" + count + ")" : delete);
        mDeleteView.setEnabled(count > 0);
    }

    private void loadExpressions() {
        EmOkHttp.get().url(NewAPIConst.getMsgExpressionUrl).build().enqueue(new JSONCallback() {
            @Override
            public void onResponse(JSONObject response, int id) {
                // A response that arrives after the fragment is detached is dropped.
                if (!isAdded()) {
                    return;
                }
                // The new data can change how many items are ticked, so the button is recounted.
                mAdapter.setNewData(StickerManager.parseExpressionDatas(response));
                updateDeleteView();
            }

            @Override
            public void onError(NetException e) {
                AppToast.toastShort(LanguageUtil.getTextFromId("57076", "加载失败"));
            }
        });
    }

    private void deleteSelected() {
        List<ExpressionDatas.ExpressionItem> items = selected();
        // Nothing is sent when no item is ticked.
        if (items.isEmpty()) {
            return;
        }
        JSONArray ids = new JSONArray();
        for (ExpressionDatas.ExpressionItem item : items) {
            ids.put(item.itemId);
        }
        String body;
        try {
            // The body has the form {"ids":[...]}, holding each ticked item's itemId, not its
            // fileId.
            body = new JSONObject().put("ids", ids).toString();
        } catch (JSONException e) {
            // If the JSON cannot be built, nothing is sent.
            return;
        }
        EmOkHttp.postJson().url(NewAPIConst.deleteMsgExpressionUrl).content(body).build().enqueue(new JSONCallback() {
            @Override
            public void onResponse(JSONObject response, int id) {
                // Only code 200 in the JSON body counts as success. Any other code shows the
                // server's msg, or the default failure text when msg is empty.
                if (response != null && response.optInt("code") == 200) {
                    // The event goes out whether or not the page is still attached; only the
                    // reload needs it attached.
                    EventBus.getDefault().post(new NotifyUserCollectEvent(true));
                    if (isAdded()) {
                        loadExpressions();
                    }
                } else {
                    String msg = response == null ? "" : response.optString("msg");
                    AppToast.toastShort(msg.isEmpty() ? LanguageUtil.getTextFromId("57077", "删除失败") : msg);
                }
            }

            @Override
            public void onError(NetException e) {
                // A network error shows the same default failure text as a refused delete.
                AppToast.toastShort(LanguageUtil.getTextFromId("57077", "删除失败"));
            }
        });
    }
}
