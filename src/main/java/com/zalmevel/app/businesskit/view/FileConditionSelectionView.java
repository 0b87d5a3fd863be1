/*
 * Row that shows the current secrecy level and lets the user choose another one from a dialog. At
 * construction, it reads the cached secrecy options synchronously and preselects the option with
 * the smallest numeric id. Tapping the row opens a list dialog of the option labels, and the
 * chosen item becomes the current selection. getCurrentSelectedSecretConfig exposes that selection
 * to callers.
 */
package com.zalmevel.app.businesskit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.imlib.callback.result.SecretConfigResult;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 密级内容选择
 */
public class FileConditionSelectionView extends LinearLayout {

    private LinearLayout layout_secret;
    private TextView tv_secret_title;
    private TextView tv_secret_content;
    /**
     * Stays null when no options were loaded, so callers of the getter must handle null.
     */
    private SecretConfigResult.SecretConfigData currentSelectedSecretConfig;
    /**
     * Starts as an empty list. It is replaced by the cached options only when the cache check
     * passes, and that replacement may be null, which is why it is null-checked before each use.
     */
    private List<SecretConfigResult.SecretConfigData> secretConfigList = new ArrayList<SecretConfigResult.SecretConfigData>();

    public FileConditionSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public FileConditionSelectionView(Context context) {
        this(context, null);
    }

    public FileConditionSelectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_file_condition_selection, this, true);
        layout_secret = findViewById(R.id.layout_secret);
        tv_secret_title = findViewById(R.id.tv_secret_title);
        tv_secret_content = findViewById(R.id.tv_secret_content);
        // The localized text is looked up by key, and the second argument is used as the fallback
        // label.
        tv_secret_title.setText(LanguageUtil.getTextFromId("270074", "密级"));

        SecretConfigResult secretConfigResult = CacheAPI.getSyn(SecretConfigResult.class);
        // The cached options are used only when the cached result exists, its code equals 200 and
        // its data is present. Otherwise the list stays empty, nothing is preselected and taps do
        // nothing.
        if (secretConfigResult != null && 200 == secretConfigResult.getCode() && secretConfigResult.getData() != null) {
            secretConfigList = secretConfigResult.getData().getResourceOptionInfo();
        }

        if (secretConfigList != null && secretConfigList.size() > 0) {
            // 默认选中id最小的密级
            Long parseLong = null;
            // Null entries are skipped. The strict less-than keeps the first of any tied ids. For
            // example, ids "3", "1", "2" select the entry with id "1".
            for (SecretConfigResult.SecretConfigData secretConfigData : secretConfigList) {
                if (secretConfigData == null) {
                    continue;
                }
                long id = NumberUtil.parseLong(secretConfigData.getId());
                if (parseLong == null || (parseLong != null && id < parseLong)) {
                    parseLong = id;
                    currentSelectedSecretConfig = secretConfigData;
                }
            }
            tv_secret_content.setText(currentSelectedSecretConfig.getContent());
        }

        layout_secret.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no options there is nothing to show, so the tap is ignored and no dialog
                // opens.
                if (secretConfigList == null || secretConfigList.size() == 0) {
                    return;
                }
                // Labels are added in list order for non-null entries, so the index the dialog
                // returns maps straight back to options.
                ArrayList arrayList = new ArrayList();
                final List<SecretConfigResult.SecretConfigData> options = new ArrayList<SecretConfigResult.SecretConfigData>();
                for (int i = 0; i < secretConfigList.size(); i++) {
                    if (secretConfigList.get(i) == null) {
                        continue;
                    }
                    options.add(secretConfigList.get(i));
                    arrayList.add(secretConfigList.get(i).getContent());
                }
                // The dialog shows the labels centered at item size 16 without a confirm button,
                // so tapping an item is the selection. The index it returns is mapped back through
                // options.
                new EMobileDialog(context, 8)
                        .setListData(arrayList)
                        .setListItemSize(16)
                        .setListItemGravity(Gravity.CENTER)
                        .showConfirmButton(false)
                        .setOnClickItemListener((index, data) -> {
                            currentSelectedSecretConfig = options.get(index);
                            tv_secret_content.setText(currentSelectedSecretConfig.getContent());
                        }).show();
            }
        });
    }

    /**
     * Returns the preselected or most recently chosen option, or null if the cache supplied no
     * options.
     */
    public SecretConfigResult.SecretConfigData getCurrentSelectedSecretConfig() {
        return currentSelectedSecretConfig;
    }

}
