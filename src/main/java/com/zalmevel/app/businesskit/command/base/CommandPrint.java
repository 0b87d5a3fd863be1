/*
 * Handles the "print" web command, sending the page's web view, a downloaded image or a downloaded
 * PDF to the Android print framework, chosen by the numeric type. execute stores the activity in a
 * field, along with a context from BaseActivity.getTempContext and the web view found by
 * R.id.webview. The three print helpers read those fields, so execute must set them first. For
 * types 2 and 3 the URL is downloaded under a timestamped name, and printing starts in the
 * download's completion callback. Requests with a non-positive type, an empty URL or a null view
 * are dropped without a reply.
 */
package com.zalmevel.app.businesskit.command.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.print.PrintHelper;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.file.download.FileDownLoadManager;
import com.zalmevel.app.util.file.download.FileDownloadlistener;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.web.R;
import com.zalmevel.app.web.adapter.MyPrintPdfAdapter;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import org.json.JSONObject;

public class CommandPrint implements WebProCommand {

    /**
     * mContext stays null unless the activity is a BaseActivity, and each print helper does
     * nothing while it is null.
     */
    private FragmentActivity mActivity;
    private CustomWebView mCustomView;
    private Context mContext;

    @Override
    public String name() {
        return "print";
    }

    @Override
    public void execute(FragmentActivity activity, View view, JSONObject webJson, CallBackFunction function) {
        try {
            final int type = webJson.optInt("type");
            final String url = webJson.optString("url");

            // optInt turns a missing or non-numeric type into 0, which fails this check; a URL is
            // required even for type 1, which does not use it.
            if (type > 0 && !TextUtils.isEmpty(url) && view != null) {

                mActivity = activity;

                if (activity instanceof BaseActivity) {
                    BaseActivity _activity = (BaseActivity) activity;
                    if (_activity != null) {
                        mContext = _activity.getTempContext();
                    }
                }

                // The passed view must contain R.id.webview, and the cast assumes that view is a
                // CustomWebView.
                mCustomView = (CustomWebView) view.findViewById(R.id.webview);
                //打印类型1-原网页;2-图片;3-PDF文档;
                switch (type) {
                    case 1:
                        printWebView();
                        break;
                    case 2:
                    case 3: {
                        // A millisecond timestamp T gives "T.png" for type 2 and "T.pdf" for type
                        // 3, so each download gets a fresh name.
                        String filename = type == 2 ? System.currentTimeMillis() + ".png" : System.currentTimeMillis() + ".pdf";
                        // The downloader is created on the current activity from
                        // AppActivityManager rather than on the activity argument.
                        FileDownLoadManager.create(AppActivityManager.getInstance().getCurrentActivity())
                                .openFileDownLoad()
                                .setFileName(filename)
                                .downLoadUrl(url)
                                .forResult(new FileDownloadlistener() {
                                    @Override
                                    public void completed(String filePath) {
                                        // An empty path from the downloader prints nothing.
                                        if (!TextUtils.isEmpty(filePath)) {
                                            if (type == 2) {
                                                printImage(filePath);
                                            } else if (type == 3) {
                                                printPdf(filePath);
                                            }
                                        }
                                    }

                                    @Override
                                    public void error(Throwable e) {
                                        e.printStackTrace();
                                        // Uses the exception's message, or its string form when
                                        // the message is empty, then reports an error to the page.
                                        AppToast.toastShort(activity, TextUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage());
                                        function.onCallBack(AppJsonUtils.getErrorObject().toString());

                                    }

                                    @Override
                                    public void progress(long progress, long max) {

                                    }
                                }, false);
                        break;
                    }
                    default:
                        // Any positive type other than 1, 2 or 3 only shows a not-supported toast.
                        AppToast.toastShort(activity, activity.getResources().getString(R.string.print_type_not_support));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the whole file into a bitmap and prints it scaled to fit the page, under the job
     * name "printImage".
     */
    private void printImage(String filePath) {
        try {
            if (mContext != null) {
                PrintHelper photoPrinter = new PrintHelper(mContext);
                photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                photoPrinter.printBitmap("printImage", bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * MyPrintPdfAdapter supplies the PDF's pages to PrintManager; passing null attributes leaves
     * the print settings to the system print dialog.
     */
    private void printPdf(String filePath) {
        try {
            if (mContext != null) {
                PrintManager manager = (PrintManager) mContext.getSystemService(Context.PRINT_SERVICE);
                PrintDocumentAdapter pda = new MyPrintPdfAdapter(filePath);
                manager.print("printPdf", pda, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints the page as the web view currently renders it, using the view's own print adapter;
     * both mCustomView and mContext must have been set by execute.
     */
    private void printWebView() {
        if (mCustomView != null && mContext != null) {
            PrintManager manager = (PrintManager) mContext.getSystemService(Context.PRINT_SERVICE);
            PrintDocumentAdapter printDocumentAdapter = mCustomView.createPrintDocumentAdapter();
            manager.print("printWebview", printDocumentAdapter, null);
        }
    }

}
