/*
 * Opens a PDF whose path comes from the launching intent, shows it in the IAppPDF viewer, and lets
 * the user draw handwritten annotations and save them into the document. onCreate reads the intent
 * extras, binds the bottom toolbar and the annotation bar, then opens the document; only open
 * state 0 puts the viewer on screen. Tapping sign inflates a handwriting canvas and hands it to
 * the viewer, and the done, clear and eraser buttons act on that canvas, so they depend on sign
 * having been tapped first. Saving runs on a worker thread and reports back through the handler:
 * message 1 returns RESULT_OK and closes the screen, message 2 closes the handwriting overlay.
 */
package com.zalmevel.iapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.almetix.iapppdf.ui.viewer.IAppPDFView;
import com.almetix.iapppdf.ui.viewer.PDFHandWriteView;
import com.almetix.iapppdf.util.AlmetixConstant;
import com.sydanor.pdf.viewer.SPView;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.iapppdfedit.R;

/**
 * Serves as the click listener for every toolbar and annotation-bar button that initView
 * registers.
 */
public class IappPdfV4Activity extends FragmentActivity implements ConstantValue, AlmetixConstant, View.OnClickListener {
    /**
     * Created in openPdf and set back to null on the exit paths; the background save threads copy
     * it into a local first, so they keep working on the same viewer.
     */
    private IAppPDFView mPdfView;    //PDFView from IAppPDF
    private FrameLayout book_frame;
    private String copyright;
    private String filePath;

    private RelativeLayout rl_comment_hq;
    /**
     * Set only when sign is tapped and replaced on each later tap; the done, clear and eraser
     * handlers and handler message 2 all read these two fields.
     */
    private View handwriteView_layout;
    private PDFHandWriteView full_handWriteView;
    private ImageView img_eraser_hq;

    /**
     * Built while the activity is constructed, so it is bound to the main thread's looper; this is
     * what lets the worker threads finish the screen or close the overlay safely on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                setResult(RESULT_OK);
                finish();
            } else if (msg.what == 2) {
                // The exit paths clear mPdfView, so by the time message 2 arrives the viewer
                // reference may already be gone.
                if (mPdfView != null) {
                    mPdfView.doCloseHandwriteInfo(handwriteView_layout, full_handWriteView);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iapppdf);
        initPDFParams();
        initView();
        openPdf();
    }

    private void initView() {
        book_frame = findViewById(R.id.book_frame);

        LinearLayout layout_sign = findViewById(R.id.layout_sign);
        LinearLayout layout_submit = findViewById(R.id.layout_submit);
        LinearLayout layout_back = findViewById(R.id.layout_back);
        layout_sign.setOnClickListener(this);
        layout_submit.setOnClickListener(this);
        layout_back.setOnClickListener(this);

        // 绘制痕迹操作栏
        rl_comment_hq = findViewById(R.id.rl_comment_hq);
        ImageView iv_done_hq = findViewById(R.id.iv_done_hq);
        ImageView img_all_clear_hq = findViewById(R.id.img_all_clear_hq);
        img_eraser_hq = findViewById(R.id.img_eraser_hq);
        ImageView img_pen_color_hq = findViewById(R.id.img_pen_color_hq);
        iv_done_hq.setOnClickListener(this);
        img_all_clear_hq.setOnClickListener(this);
        img_eraser_hq.setOnClickListener(this);
        img_pen_color_hq.setOnClickListener(this);
    }


    /**
     * 打开PDF文档
     */
    private void openPdf() {
        mPdfView = new IAppPDFView(this);
        mPdfView.setCopyRight(copyright);
        // An open state of 0 draws the viewer and 3 shows the damaged-file dialog; any other value
        // leaves the frame empty with no message.
        int openState = mPdfView.openDocument(filePath);
        if (openState == 0) {
            drawView();
        } else if (openState == 3L) {
            showDocumentDamaged();
        }
    }

    /**
     * 绘制PDF视图
     */
    public void drawView() {
        //绘制pdf页面
        book_frame.addView(mPdfView);
        // ARGB 0xFF000000 is opaque black.
        mPdfView.setPenColor(0xFF000000); //设置Pen颜色
        mPdfView.setPenWidth(3.0F); //设置Pen粗细
        // The viewer takes the read mode as an int, so the ordinal of SINGLE is passed.
        mPdfView.setReadMode(SPView.ReadMode.SINGLE.ordinal()); //设置阅读模式
    }

    // 文档损坏提示
    private void showDocumentDamaged() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(LanguageUtil.getTextFromId("209517", "损坏的文件"));
        builder.setMessage(LanguageUtil.getTextFromId("209518", "请点击确认重新打开"));
        builder.setPositiveButton(LanguageUtil.getTextFromId("40289", "确认"), new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Drops the viewer reference before closing, in the same way as the other exit
                // paths.
                mPdfView = null;
                finish();
            }
        });
        builder.create().show();
    }

    /**
     * 获取传入的参数：文件路径(filePath)、授权码(pdfAndroidOfficeSecret)
     */
    private void initPDFParams() {
        Intent intent = getIntent();
        filePath = intent.getStringExtra("filePath");
        copyright = intent.getStringExtra("pdfAndroidOfficeSecret");
        // When no license code is passed, a toast is shown and finish is requested.
        if (StringUtil.isEmpty(copyright)) {
            AppToast.toastShort(this, LanguageUtil.getTextFromId("209519", "请配置金格授权码"));
            finish();
        }
    }


    @Override
    public void finish() {
        super.finish();
        // Every close path goes through here, including the dialog, the back key and the handler,
        // so all of them get the slide-right animation.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acting only when the repeat count is 0 means a held back key closes the screen once;
        // returning true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            mPdfView = null;
            setResult(RESULT_CANCELED);
            finish();
            return true;

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_back) {//退出
            mPdfView = null;
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.layout_submit) {  //提交
            // The local copy keeps the worker on this viewer even if mPdfView is cleared while the
            // save is running.
            final IAppPDFView pdfView = mPdfView;
            new Thread(new Runnable() {
                @Override
                public void run() {
// 提交时保存痕迹和文档，完成后通知主线程关闭页面
                    pdfView.doSaveHandwriteInfo(true, false, full_handWriteView);
                    pdfView.saveDocument();
                    // Sent only after both saves have returned, so the RESULT_OK result means the
                    // document has been written.
                    handler.sendEmptyMessage(1);
                }
            }).start();

        } else if (id == R.id.layout_sign) {
            //启动绘制痕迹
            rl_comment_hq.setVisibility(View.VISIBLE);
            // A fresh canvas layout is inflated on each tap, replacing any earlier one held in the
            // fields.
            handwriteView_layout = View.inflate(this, R.layout.signature_almetix_full, null);
            full_handWriteView = handwriteView_layout.findViewById(R.id.v_canvas);
            mPdfView.openHandWriteAnnotation(handwriteView_layout, full_handWriteView);

        } else if (id == R.id.iv_done_hq) {
//结束签名,如果当前为橡皮状态，点击变为对号时候，恢复到普通状态
            if (full_handWriteView.getEarseState()) {
                full_handWriteView.cancelEarseHandwriteInfo();
                img_eraser_hq.setImageResource(R.drawable.icon_eraser_normal);
            } else if (full_handWriteView.canSave()) {//有笔迹可保存
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(LanguageUtil.getTextFromId("209520", "是否保存的笔迹"));
                builder.setNegativeButton(LanguageUtil.getTextFromId("40290", "取消"), new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setPositiveButton(LanguageUtil.getTextFromId("63661", "保存"), new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        final IAppPDFView pdfView = mPdfView;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
//手写签批结束，将笔迹保存至文档，保存完由主线程关闭手写界面
                                pdfView.doSaveHandwriteInfo(true, false, full_handWriteView);
                                // The overlay is closed only after the strokes are written;
                                // choosing cancel leaves it open.
                                handler.sendEmptyMessage(2);
                            }
                        }).start();
                    }

                });
                builder.create().show();
            }
            // Runs on every done tap, whatever branch was taken, and before the dialog is
            // answered, so the bar disappears even if the user later cancels.
            rl_comment_hq.setVisibility(View.GONE);

        } else if (id == R.id.img_all_clear_hq) {//清空绘制痕迹
            // The clear dialog is offered only when the canvas reports something it can save.
            if (full_handWriteView.canSave()) {
                showClearAllDialog();
            } else {
                Toast.makeText(this, LanguageUtil.getTextFromId("209521", "暂无可清除的笔记"), Toast.LENGTH_SHORT).show();
            }

        } else if (id == R.id.img_eraser_hq) { //橡皮
            if (full_handWriteView.getEarseState()) {//如果当前为橡皮状态，点击恢复到普通状态
                full_handWriteView.cancelEarseHandwriteInfo();
                img_eraser_hq.setImageResource(R.drawable.icon_eraser_normal);
            } else {//启动橡皮擦状态
                // The icon is swapped to match the new eraser state, so the next tap on either
                // eraser or done can switch it back.
                full_handWriteView.doEarseHandwriteInfo();
                img_eraser_hq.setImageResource(R.drawable.icon_eraser_selected);
            }

        } else if (id == R.id.img_pen_color_hq) {
            // 笔颜色按钮暂无操作
        }
    }

    //显示清空全部对话框
    private void showClearAllDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(LanguageUtil.getTextFromId("209522", "是否清空当前页笔迹"));
        builder.setNegativeButton(LanguageUtil.getTextFromId("40290", "取消"), new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(LanguageUtil.getTextFromId("40289", "确认"), new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Runs only after the user confirms; clears the strokes on the canvas, which the
                // dialog title describes as the current page.
                full_handWriteView.clear();
            }
        });
        builder.create().show();
    }
}
