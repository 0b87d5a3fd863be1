/*
 * Edits one piece of text described by the argument bundle and hands the text back to whoever
 * opened the page. onViewCreated reads the bundle keys, falling back to defaults for any that are
 * missing, and sets up the field, a character counter and the top bar; updateCount keeps the
 * counter in step with the field after each edit. Confirm runs checkResult and either toasts the
 * reminder it returns, or hides the keyboard and calls returnResult. returnResult finishes
 * ContainerActivity with an activity result, or otherwise reports a fragment result through
 * AppFragmentInterfaceManager, in both cases under EXTRA_RESULT.
 */
package com.zalmevel.app.imkit.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.toast.AppToast;

/**
 * Edits one text (a group name, remark, notice or description). The bundle gives the title,
 * text, hint, maximum length, whether it may be empty (and what to say if not) and whether it can
 * be edited at all. Confirm returns the text as "EXTRA_RESULT".
 */
public class CommonEditFragment extends BaseFragment {

    /**
     * Argument keys; a missing key falls back to the default read in onViewCreated: empty strings,
     * no length limit, empty allowed and editable.
     */
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_DEFAULT_TEXT = "EXTRA_DEFAULT_TEXT";
    public static final String EXTRA_DEFAULT_HINT = "EXTRA_DEFAULT_HINT";
    public static final String EXTRA_CAN_EMPTY = "EXTRA_CAN_EMPTY";
    public static final String EXTRA_CAN_NOT_EMPTY_REMIND = "EXTRA_CAN_NOT_EMPTY_REMIND";
    public static final String EXTRA_MAX_CHARACTER = "EXTRA_MAX_CHARACTER";
    public static final String EXTRA_CAN_EDIT = "EXTRA_CAN_EDIT";
    /**
     * Key of the confirmed text in the result Intent or result Bundle.
     */
    public static final String EXTRA_RESULT = "EXTRA_RESULT";

    private EditText input;
    private TextView count;
    /**
     * Zero or less means no length filter and an empty counter.
     */
    private int maxCharacter;

    public static CommonEditFragment newInstance(Bundle bundle) {
        CommonEditFragment fragment = new CommonEditFragment();
        // The bundle's mappings are copied, so later puts or removes on the caller's bundle do not
        // reach these arguments.
        fragment.setArguments(bundle == null ? new Bundle() : new Bundle(bundle));
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.et_fragment_common_edit;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle args = getArguments() == null ? new Bundle() : getArguments();
        input = view.findViewById(R.id.et_common_edit_input);
        count = view.findViewById(R.id.et_common_edit_count);
        maxCharacter = args.getInt(EXTRA_MAX_CHARACTER, 0);
        if (maxCharacter > 0) {
            // The filter caps input at maxCharacter characters, and it also applies to the preset
            // text set just below: with a limit of 20, a 25-character default text is cut to 20.
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCharacter)});
        }
        input.setHint(args.getString(EXTRA_DEFAULT_HINT, ""));
        String text = args.getString(EXTRA_DEFAULT_TEXT, "");
        input.setText(text);
        // Puts the cursor after the preset text.
        input.setSelection(input.getText().length());
        boolean canEdit = args.getBoolean(EXTRA_CAN_EDIT, true);
        input.setEnabled(canEdit);
        // Drawn once here for the preset text, because the watcher is added after setText and so
        // never saw it.
        updateCount();
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int c, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int c) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCount();
            }
        });
        getTopBar().setTitle(args.getString(EXTRA_TITLE, ""));
        IGetBusinessKitService service = EmobileServiceLoader.load(IGetBusinessKitService.class);
        // A read-only page gets no confirm icon, and the click handler below also ignores
        // RIGHT_TYPE_1 when canEdit is false.
        if (canEdit && service != null) {
            getTopBar().setRight1Drawable(service.getConfirmIcon());
        }
        getTopBar().setToolBarClickListener((v, type) -> {
            if (type == TopBar.Type.LEFT_TYPE) {
                onBackClick();
            } else if (type == TopBar.Type.RIGHT_TYPE_1 && canEdit) {
                String result = input.getText().toString();
                String error = checkResult(result, args.getBoolean(EXTRA_CAN_EMPTY, true),
                        args.getString(EXTRA_CAN_NOT_EMPTY_REMIND, ""));
                if (error != null) {
                    AppToast.toastShort(error);
                } else {
                    hideKeyboard(input);
                    returnResult(result);
                }
            }
        });
    }

    /**
     * @return null when the text may be saved, else the reminder to show.
     */
    static String checkResult(String text, boolean canEmpty, String emptyRemind) {
        // Text made only of whitespace counts as empty too. With canEmpty false, "  " returns
        // emptyRemind, while "a" returns null; with canEmpty true every text returns null.
        // emptyRemind is returned as given, even when it is empty.
        if (!canEmpty && TextUtils.isEmpty(text == null ? null : text.trim())) {
            return emptyRemind;
        }
        return null;
    }

    private void updateCount() {
        if (maxCharacter > 0) {
            // For example, 7 characters with a limit of 20 show "7/20".
            count.setText(input.getText().length() + "/" + maxCharacter);
        } else {
            count.setText("");
        }
    }

    private void returnResult(String result) {
        Activity activity = getActivity();
        // Inside ContainerActivity the text goes back as the activity's result and the activity
        // closes; in any other host the fragment result manager delivers it.
        if (activity instanceof com.zalmevel.app.imkit.ContainerActivity) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_RESULT, result);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_RESULT, result);
            AppFragmentInterfaceManager.getInstance().setFragmentResultWithFinish(this, bundle);
        }
    }
}
