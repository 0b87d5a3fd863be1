/*
 * Holds picker options set through chained setters, then opens the system document picker from a
 * headless PickerFragment added to a FragmentActivity. The fragment starts the picker in onCreate,
 * and when the result comes back it asks the model to resolve it. In save-as mode the chosen
 * directory tree becomes a primary-storage path; otherwise each chosen document is copied into its
 * own folder under the app cache. The callback gets the paths, or an error when none resolved. The
 * fragment then removes itself, and it does so on cancel too, where the callback gets no call at
 * all.
 */
package com.zalmevel.app.businesskit.file.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.file.bean.FileResultCallback;
import com.zalmevel.app.util.activitymanager.AppActivityManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件选择参数与发起：经系统文档选择器选择文件（另存为时选择目录），
 * 选中的文件复制到应用缓存目录后以本地路径回调
 */
public class FileManageModel {

    /**
     * Fragment-manager tag under which the headless picker fragment is added.
     */
    static final String TAG_PICKER = "FileManageModelPicker";

    private final Context context;

    /**
     * Caps the returned paths in multi mode. resolve treats values below 1 as 1, and the picker
     * offers multiple selection only when this is above 1.
     */
    private int maxSelect = 1;

    /**
     * When false, at most one path is returned and multiple selection is not offered, whatever
     * maxSelect says.
     */
    private boolean mutiMode = true;

    /**
     * Makes the picker choose a directory tree, and makes resolve return that directory instead of
     * copied files.
     */
    private boolean saveAs;

    /**
     * This flag and priorOpenFileTransfer only switch buildIntent from ACTION_OPEN_DOCUMENT to
     * ACTION_GET_CONTENT; this class uses them for nothing else.
     */
    private boolean onlyPreview;

    private boolean priorOpenFileTransfer;

    /**
     * With the defaults (maxSelect 1, mutiMode true) the picker allows one document only.
     */
    FileManageModel(Context context) {
        this.context = context;
    }

    public FileManageModel setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
        return this;
    }

    public FileManageModel setMutiMode(boolean mutiMode) {
        this.mutiMode = mutiMode;
        return this;
    }

    public FileManageModel setSaveAs(boolean saveAs) {
        this.saveAs = saveAs;
        return this;
    }

    public FileManageModel setOnlyPreview(boolean onlyPreview) {
        this.onlyPreview = onlyPreview;
        return this;
    }

    public FileManageModel setPriorOpenFileTransfer(boolean priorOpenFileTransfer) {
        this.priorOpenFileTransfer = priorOpenFileTransfer;
        return this;
    }

    /**
     * 打开选择器，结果经 callback 返回（callback 为空时只浏览）
     */
    public void forIntentCallBack(FileResultCallback callback) {
        // An Activity context is used directly; any other context falls back to the activity
        // AppActivityManager reports as current.
        Activity activity = context instanceof Activity ? (Activity) context : AppActivityManager.getInstance().getCurrentActivity();
        // A headless fragment needs a FragmentActivity that is not finishing. Without one the
        // callback gets an error at once and nothing opens.
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            if (callback != null) {
                callback.onFileResultError();
            }
            return;
        }
        // Model and callback go in through fields, not arguments. Committing now, with state loss
        // allowed, runs the fragment's onCreate and starts the picker during this call.
        PickerFragment fragment = new PickerFragment();
        fragment.model = this;
        fragment.callback = callback;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, TAG_PICKER).commitNowAllowingStateLoss();
    }

    /**
     * Save-as returns a bare tree intent with no type or multi-select extra. Any other mode offers
     * openable documents of any MIME type.
     */
    Intent buildIntent() {
        if (saveAs) {
            return new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        }
        Intent intent = new Intent(onlyPreview || priorOpenFileTransfer ? Intent.ACTION_GET_CONTENT : Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        // Both conditions must hold. For example, maxSelect 3 with mutiMode false still shows a
        // single-choice picker.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mutiMode && maxSelect > 1);
        return intent;
    }

    /**
     * 将选择结果转为本地路径：目录（另存为）转为存储路径，文件复制到缓存目录
     */
    List<String> resolve(Context ctx, Intent data) {
        List<String> paths = new ArrayList<>();
        // A null result gives an empty list, which PickerFragment reports as an error.
        if (data == null) {
            return paths;
        }
        // Only the tree URI counts here. A directory outside primary storage maps to no path, so
        // the list stays empty.
        if (saveAs) {
            String dir = treeToPath(data.getData());
            if (!TextUtils.isEmpty(dir)) {
                paths.add(dir);
            }
            return paths;
        }
        List<Uri> uris = new ArrayList<>();
        // A multiple pick arrives in ClipData and a single pick arrives as the data URI. ClipData
        // wins when both are present.
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        // Copying stops once the limit is reached, and failed copies don't count toward it. For
        // example, with maxSelect 3 and five documents picked, the first three that copy
        // successfully are kept.
        int limit = mutiMode ? Math.max(1, maxSelect) : 1;
        for (Uri uri : uris) {
            if (paths.size() >= limit) {
                break;
            }
            String path = copyToCache(ctx, uri);
            if (path != null) {
                paths.add(path);
            }
        }
        return paths;
    }

    private static String treeToPath(Uri treeUri) {
        if (treeUri == null) {
            return null;
        }
        // Only tree IDs starting with "primary:" map to a path: the rest is appended to the
        // external storage directory, so "primary:Download/x" becomes Download/x under that root.
        // Any other tree gives null.
        String docId = DocumentsContract.getTreeDocumentId(treeUri);
        if (docId != null && docId.startsWith("primary:")) {
            return new File(Environment.getExternalStorageDirectory(), docId.substring("primary:".length())).getPath();
        }
        return null;
    }

    private static String copyToCache(Context ctx, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file: URI already names a local file, so its path is returned without copying.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The provider's display name is preferred, then the URI's last path segment, then the
        // current time in milliseconds. A failed query is only logged and falls through to the
        // next choice.
        String name = null;
        ContentResolver resolver = ctx.getContentResolver();
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            name = String.valueOf(System.currentTimeMillis());
        }
        // A new folder named by nanoTime for each document keeps two picks with the same display
        // name from overwriting each other.
        File dir = new File(ctx.getCacheDir(), "file_select/" + System.nanoTime());
        dir.mkdirs();
        // Taking getName() strips any directory part from the provider's name, so the copy lands
        // directly in dir.
        File dest = new File(dir, new File(name).getName());
        // Streams the document in 8 KB chunks. Any exception returns null, and resolve then skips
        // that document.
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(dest)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return dest.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 无界面的 fragment，负责发起选择器并接收结果
     */
    public static class PickerFragment extends Fragment {

        private static final int REQUEST_PICK = 0x4f1;

        FileManageModel model;

        FileResultCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // model is null when the system recreated this fragment rather than forIntentCallBack
            // adding it. The fragment then removes itself without opening anything.
            if (model == null) {
                finish();
                return;
            }
            try {
                startActivityForResult(model.buildIntent(), REQUEST_PICK);
            } catch (Exception e) {
                if (callback != null) {
                    callback.onFileResultError();
                }
                finish();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Results for other request codes pass through without removing the fragment.
            if (requestCode != REQUEST_PICK) {
                return;
            }
            // A cancelled pick, or a null callback used only for browsing, skips resolving and
            // calling back; the fragment is still removed.
            if (callback != null) {
                if (resultCode == Activity.RESULT_OK) {
                    // resolve copies files on the thread delivering the result, the main thread,
                    // before the callback runs.
                    List<String> paths = model.resolve(requireContext(), data);
                    if (paths.isEmpty()) {
                        callback.onFileResultError();
                    } else {
                        callback.onFileResultSuccess(paths);
                    }
                }
            }
            finish();
        }

        private void finish() {
            // isAdded guards against removing twice or after detachment. Allowing state loss lets
            // the removal commit even after the activity saved its state.
            if (isAdded()) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
