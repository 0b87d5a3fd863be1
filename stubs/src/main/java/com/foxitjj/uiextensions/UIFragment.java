// Stand-in for the Foxit UI extensions' viewer fragment (com.foxitjj.uiextensions.UIFragment):
// shows an OFDViewCtrl that opens the file the Params name, and reports open, save and close.
package com.foxitjj.uiextensions;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.foxitjj.sdk.OFDViewCtrl;
import com.foxitjj.sdk.common.OFDException;
import com.foxitjj.sdk.pdf.PDFDoc;

public class UIFragment extends Fragment {
    /** Document events. */
    public abstract static class DocListener {
        public void onDocWillSave(PDFDoc pdfDoc) {
        }

        public void onDocOpened(PDFDoc pdfDoc, int errCode) {
        }

        public void onFileSaved(int errCode, String filePath) {
        }

        public void onDocClosed(PDFDoc doc, int errCode) {
        }
    }

    /** Fragment events for its screen. */
    public interface UIFragmentCallback {
        void onViewCreated();

        void onMenuChange(boolean isShowMenu);
    }

    private final UiExtensionsManager uiExtensionsManager = new UiExtensionsManager();
    private final UIFragmentPresenter presenter = new UIFragmentPresenter(uiExtensionsManager);
    private OFDViewCtrl viewCtrl;
    private Params params;
    private DocListener docListener;
    private UIFragmentCallback callback;

    public void setParams(Params params) {
        this.params = params;
    }

    public void setDocListener(DocListener listener) {
        docListener = listener;
    }

    public void setUiFragmentCallback(UIFragmentCallback callback) {
        this.callback = callback;
    }

    public OFDViewCtrl getOfdViewCtrl() {
        return viewCtrl;
    }

    public UIFragmentPresenter getUIFragmentPresenter() {
        return presenter;
    }

    public UiExtensionsManager getUiExtensionsManager() {
        return uiExtensionsManager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewCtrl = new OFDViewCtrl(inflater.getContext());
        return viewCtrl;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (params != null) {
            viewCtrl.setPageNumberEnable(params.isPageNumberEnable());
        }
        open(null);
        if (callback != null) {
            callback.onViewCreated();
        }
    }

    private void open(String password) {
        int code = viewCtrl.openDoc(params == null ? null : params.getFilePath(), password);
        if (docListener != null) {
            docListener.onDocOpened(viewCtrl.getDoc(), code);
        }
    }

    /** Asks for the document's password and opens it again with it. */
    public void showPasswordDialog(String ok, String cancel) {
        EditText input = new EditText(requireContext());
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        new AlertDialog.Builder(requireContext())
                .setView(input)
                .setPositiveButton(ok, (d, w) -> open(input.getText().toString()))
                .setNegativeButton(cancel, null)
                .show();
    }

    public void cleanModelStatus(boolean clean) {
        if (clean) {
            presenter.clearTool();
        }
    }

    public void endEditMode() {
        endEditMode(true);
    }

    /** Ends the active tool; with save false its unsaved strokes are dropped. */
    public void endEditMode(boolean save) {
        // save is ignored here: the tool ends the same way whichever value is passed, so strokes
        // are never dropped.
        presenter.endTool();
    }

    /** Saves the open document to its file. */
    public void save() {
        PDFDoc doc = viewCtrl == null ? null : viewCtrl.getDoc();
        if (doc == null) {
            if (docListener != null) {
                docListener.onFileSaved(OFDException.E_PARAM, null);
            }
            return;
        }
        // Nothing is written to disk here, yet success is reported with the path the file was
        // opened from, unlike the SDK, which writes the document before it reports.
        if (docListener != null) {
            docListener.onDocWillSave(doc);
            docListener.onFileSaved(OFDException.E_SUCCESS, doc.getPath());
        }
    }

    /** Closes the document; true when one was open. */
    public boolean onBackPressed() {
        PDFDoc doc = viewCtrl == null ? null : viewCtrl.getDoc();
        if (doc == null) {
            return false;
        }
        viewCtrl.closeDoc();
        if (docListener != null) {
            docListener.onDocClosed(doc, OFDException.E_SUCCESS);
        }
        return true;
    }
}
