/*
 * Lays a freehand drawing surface and a six-button toolbar over a PDF view, then turns the
 * finished ink into a stamp annotation on one page. The constructor loads pen color and width from
 * shared preferences, builds the SPHandwritingView and the toolbar, and installs a listener
 * through which the drawing view has each touch point converted. The first point that hits a page
 * fixes pageIndex and computes the page matrices and scroll offsets, and later points reuse them.
 * Toolbar clicks drive undo, redo, clear and the color and width dialogs. The OK button calls
 * saveStamp, which writes the strokes as a PDF content stream, then removes both children and
 * notifies okListener.
 */
package com.almetix.iapppdf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sydanor.pdf.core.SPAnnotSubtype;
import com.sydanor.pdf.core.SPAnnotation;
import com.sydanor.pdf.core.SPBoxEnum;
import com.sydanor.pdf.core.SPPage;
import com.sydanor.pdf.core.SPRect;
import com.sydanor.pdf.handwriting.SPHandwritingView;
import com.sydanor.pdf.handwriting.SPStrokeTimedPoint;
import com.sydanor.pdf.handwriting.SPTimedPoint;
import com.sydanor.pdf.viewer.SPView;
import com.almetix.iapppdf.util.SPLayoutUtil;
import com.almetix.iapppdf.util.SPStringConstant;
import com.almetix.iapppdf.util.ToastUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

/**
 * @ClassName: SPHandwritingViews
 * @Package: com.almetix.iapppdf
 * @Description: 在pdf中添加画写模块
 */
public class SPHandwritingViews extends ViewGroup {

    public static final String LOG_TAG = "SPHandwritingViews";
    private SPView pdfView;
    private Context hostContext;
    private SPHandwritingView handwritingView;
    private ImageButton penButton;
    private ImageButton undoButton;
    private ImageButton redoButton;
    private ImageButton fontButton;
    private ImageView colorButton;
    private ImageButton deleteButton;
    private RelativeLayout container;
    /**
     * Opaque black by default. The constructor replaces it with the stored "Color" preference, and
     * each color change writes it back.
     */
    private int penColor = 0xFF000000;
    /**
     * Pen width in seek bar units. It is loaded from the "Pen" preference and changes only when
     * the width dialog's OK is pressed.
     */
    private int penWidth = 3;
    private OnClickOkListener okListener;
    private SPColorPickerDialog colorDialog;
    /**
     * Seek bar and label of the width dialog. Both stay null until the font button opens the
     * dialog, and both are replaced each time it opens.
     */
    private SeekBar widthSeekBar;
    private TextView widthLabel;
    /**
     * Page that receives the ink. It is -1 until a converted touch point lands on a page, and
     * after that it is never reassigned, so every stroke of this overlay goes to that one page.
     */
    private int pageIndex = -1;

    /**
     * After updatePageTransform both matrices hold inverses. pageToDevMatrix maps top-down page
     * units back to PDF user space, and devToPageMatrix maps zoomed page pixels to unzoomed page
     * units.
     */
    private Matrix pageToDevMatrix;
    private Matrix devToPageMatrix;
    private RectF pageViewBounds;
    /**
     * Added to overlay coordinates to make them relative to the page's top-left corner. They are
     * captured together with pageIndex and not updated afterwards.
     */
    private float scrollOffsetX;
    private float scrollOffsetY;

    /**
     * Scratch buffer that transformPoint overwrites on every call.
     */
    private final float[] matrixValues = new float[9];

    public interface OnClickOkListener {
        void onClickOk();
    }

    private View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The stamp is saved before the two children are removed, while handwritingView still
            // holds the strokes. removeViewInLayout detaches the children without requesting a new
            // layout.
            saveStamp();
            removeViewInLayout(container);
            removeViewInLayout(handwritingView);
            if (okListener != null)
                okListener.onClickOk();
        }
    };

    private View.OnClickListener undoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handwritingView.doUndoHandwriteInfo();
        }
    };

    private View.OnClickListener colorClickListener = new View.OnClickListener() {
        private void applyColor(int color) {
            penColor = color;
            setPenViewColor(color);
            handwritingView.setPenColor(penColor);
        }

        @Override
        public void onClick(View v) {
            // The picker starts at the current pen color. The chosen color updates the field, the
            // toolbar swatch (which also persists it) and the drawing view.
            colorDialog = new SPColorPickerDialog(hostContext, penColor, color-> applyColor (color));
            colorDialog.show();
        }
    };

    private View.OnClickListener widthClickListener = new View.OnClickListener() {

        private void applyWidth(DialogInterface dialog, int whichButton) {
            // Runs on the dialog's OK: the seek bar value becomes the pen width and is stored
            // under "Pen". Cancel leaves penWidth unchanged.
            penWidth = widthSeekBar.getProgress();
            handwritingView.setPenWidth(penWidth);
            SharedPreferences mySharedPreferences = getContext().getSharedPreferences("com.almetix.iapppdf", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.putInt("Pen", penWidth);
            editor.commit();
        }

        private void onWidthCancelled(DialogInterface dialog, int whichButton) {

        }

        @Override
        public void onClick(View v) {
            // The dialog starts at the current penWidth, and its label shows the same value. The
            // seek bar and label are kept in fields so seekBarChangeListener and applyWidth can
            // reach them.
            SPBorderWidthDialog borderWidthDialog = new SPBorderWidthDialog(hostContext, 20, penWidth
                    , SPStringConstant.SELECT_FONT + ":" + penWidth, SPStringConstant.SWITCH_FONT);
            AlertDialog.Builder alertDialogBuilder = borderWidthDialog.getDialog();
            widthSeekBar = borderWidthDialog.getSeekBar();
            widthLabel = borderWidthDialog.getTextView();
            // 为拖动进度条设置监听事件
            widthSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
            alertDialogBuilder.setPositiveButton(SPStringConstant.OKAY, (di, i)->applyWidth(di,i));
            alertDialogBuilder.setNegativeButton(SPStringConstant.CANCEL, (di, i)->onWidthCancelled(di,i));
            alertDialogBuilder.show();
        }

    };

    private View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handwritingView.doClearHandwriteInfo();
        }
    };

    private void setPenViewColor(int color) {
        // Fills the whole color icon with the given color so the color button shows a swatch, then
        // stores the color under "Color". The decoded icon is first copied to a mutable ARGB_8888
        // bitmap, because a Canvas can only draw into a mutable bitmap.
        Bitmap myBitmap = SPLayoutUtil.getBitmap(hostContext, "icon_color");
        Bitmap newBitmap = myBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap bitmap = Bitmap.createBitmap(newBitmap);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        int width = newBitmap.getWidth();
        int height = newBitmap.getHeight();

        paint.setColor(color);
        canvas.drawRect(0, 0, width, height, paint);
        // 2 = CLIP_SAVE_FLAG
        canvas.save(2);
        canvas.restore();
        colorButton.setImageBitmap(bitmap);

        // 存储设置的信息
        SharedPreferences mySharedPreferences = getContext().getSharedPreferences("com.almetix.iapppdf", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putInt("Color", color);
        editor.commit();
    }

    // 为拖动进度条设置监听事件
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // 调用进度条拖动时调用方法
            if (seekBar.getId() == widthSeekBar.getId()) {
                // The label tracks the thumb while dragging; the width itself is applied only when
                // OK is pressed.
                widthLabel.setText(SPStringConstant.SELECT_FONT + ":" + String.valueOf(seekBar.getProgress()));
            }
        }

        /**
         * 拖动条停止拖动的时候调用
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // A drag released at 0 is moved to 1, so a width of 0 is not kept after a drag.
            if (seekBar.getProgress() == 0)
                seekBar.setProgress(1);
        }

        /**
         * 拖动条开始拖动的时候调用
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
    };

    public SPHandwritingViews(Context context, SPView view) {
        // Order matters here. Preferences are read before the drawing view gets its pen settings.
        // handwritingView is added before container, so the toolbar is drawn above the ink.
        // initView must run before addView(container) because initView creates container.
        super(context);
        this.pdfView = view;
        hostContext = context;
        SharedPreferences mySharedPreferences = context.getSharedPreferences("com.almetix.iapppdf", Activity.MODE_PRIVATE);
        penColor = mySharedPreferences.getInt("Color", 0xFF000000);
        penWidth = mySharedPreferences.getInt("Pen", 3);
        handwritingView = new SPHandwritingView(hostContext);
        addView(handwritingView);
        initView();
        addView(container);
        handwritingView.setPenColor(penColor);
        handwritingView.setPenWidth(penWidth);

        handwritingView.setOnSignedListener(new SPHandwritingView.OnSignedListener() {

            @Override
            public boolean cvtCoor(PointF point) {
                // The first point that hits a page fixes the page and its matrices. If a point
                // misses every page, pageIndex stays -1, false is returned for that point, and the
                // next point tries again.
                if (pageIndex < 0){
                    updatePageTransform(point);
                }
                if (pageIndex >= 0){
                    return coordinateViewToUser(point);
                }
                return false;
            }

            @Override
            public void onSigned() {
                // penButton is the OK button, so saving is possible once something is drawn.
                // onSigned and onClear do not touch the font and color buttons.
                penButton.setEnabled(true);
                undoButton.setEnabled(true);
                redoButton.setEnabled(true);
                deleteButton.setEnabled(true);
            }

            @Override
            public void onClear() {
                penButton.setEnabled(false);
                undoButton.setEnabled(false);
                redoButton.setEnabled(false);
                deleteButton.setEnabled(false);
            }
        });
    }

    /**
     * Static accessors let ColorChangeListener, ClearClickListener and FontSeekBarListener reach
     * the private pen state, the drawing view and the width dialog widgets. setPenColor returns
     * the color it stored.
     */
    public static int setPenColor(SPHandwritingViews views, int color) {
        views.penColor = color;
        return color;
    }

    public static void applyPenViewColor(SPHandwritingViews views, int color) {
        views.setPenViewColor(color);
    }

    public static SPHandwritingView getHandwritingView(SPHandwritingViews views) {
        return views.handwritingView;
    }

    public static int getPenColor(SPHandwritingViews views) {
        return views.penColor;
    }

    public static SeekBar getWidthSeekBar(SPHandwritingViews views) {
        return views.widthSeekBar;
    }

    public static TextView getWidthLabel(SPHandwritingViews views) {
        return views.widthLabel;
    }

   public boolean coordinateViewToUser(PointF viewPoint){
       // Converts a touch point in place from overlay pixels to PDF user space, using the state
       // captured by updatePageTransform, and always returns true. Example with scroll 0, page
       // left and top 0, zoom 2 and an unrotated 0,0,612,792 crop box: x 100 becomes 50, and y 200
       // becomes 100 page units and then 792 - 100 = 692.
       viewPoint.x += scrollOffsetX;
       viewPoint.y += scrollOffsetY;
       transformDevToPage(viewPoint);
       transformPageToUser(viewPoint);
       return true;
    }

    public void initView() {
        // Builds a 32dp toolbar strip holding six equally weighted 24dp buttons, in the order pen
        // (OK), undo, redo, width, color and clear. It then wires their click listeners and paints
        // the color button with the current pen color.
        container = new RelativeLayout(hostContext);
        container.setLayoutParams(new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        LinearLayout buttonLayout = new LinearLayout(hostContext);
        buttonLayout.setLayoutParams(new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, SPLayoutUtil.dip2px(hostContext, 32.0f)));
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setBackgroundDrawable(SPLayoutUtil.getBitmapDrawable(hostContext, "top_switcher_background"));

        int imgBtnWidthAndHeight = SPLayoutUtil.dip2px(hostContext, 24.0f);
        LinearLayout.LayoutParams imgBtnLParam;

        penButton = new ImageButton(hostContext);
        imgBtnLParam = new LinearLayout.LayoutParams(imgBtnWidthAndHeight, imgBtnWidthAndHeight);
        imgBtnLParam.weight = 1;
        imgBtnLParam.gravity = Gravity.CENTER_VERTICAL;
        penButton.setBackgroundDrawable(SPLayoutUtil.getImgBtnSelector());
        penButton.setImageDrawable(SPLayoutUtil.getBitmapDrawable(hostContext, "c_brushescheckmark"));
        penButton.setLayoutParams(imgBtnLParam);

        undoButton = new ImageButton(hostContext);
        imgBtnLParam = new LinearLayout.LayoutParams(imgBtnWidthAndHeight, imgBtnWidthAndHeight);
        imgBtnLParam.weight = 1;
        imgBtnLParam.gravity = Gravity.CENTER_VERTICAL;
        undoButton.setBackgroundDrawable(SPLayoutUtil.getImgBtnSelector());
        undoButton.setImageDrawable(SPLayoutUtil.getBitmapDrawable(hostContext, "c_undo"));
        undoButton.setLayoutParams(imgBtnLParam);

        redoButton = new ImageButton(hostContext);
        imgBtnLParam = new LinearLayout.LayoutParams(imgBtnWidthAndHeight, imgBtnWidthAndHeight);
        imgBtnLParam.weight = 1;
        imgBtnLParam.gravity = Gravity.CENTER_VERTICAL;
        redoButton.setBackgroundDrawable(SPLayoutUtil.getImgBtnSelector());
        redoButton.setImageDrawable(SPLayoutUtil.getBitmapDrawable(hostContext, "c_redo"));
        redoButton.setLayoutParams(imgBtnLParam);

        fontButton = new ImageButton(hostContext);
        imgBtnLParam = new LinearLayout.LayoutParams(imgBtnWidthAndHeight, imgBtnWidthAndHeight);
        imgBtnLParam.weight = 1;
        imgBtnLParam.gravity = Gravity.CENTER_VERTICAL;
        fontButton.setBackgroundDrawable(SPLayoutUtil.getImgBtnSelector());
        fontButton.setImageDrawable(SPLayoutUtil.getBitmapDrawable(hostContext, "icon_font"));
        fontButton.setLayoutParams(imgBtnLParam);

        colorButton = new ImageButton(hostContext);
        imgBtnLParam = new LinearLayout.LayoutParams(imgBtnWidthAndHeight, imgBtnWidthAndHeight);
        imgBtnLParam.weight = 1;
        imgBtnLParam.gravity = Gravity.CENTER_VERTICAL;
        colorButton.setBackgroundDrawable(SPLayoutUtil.getImgBtnSelector());
        colorButton.setImageDrawable(SPLayoutUtil.getBitmapDrawable(hostContext, "icon_color"));
        colorButton.setLayoutParams(imgBtnLParam);

        deleteButton = new ImageButton(hostContext);
        imgBtnLParam = new LinearLayout.LayoutParams(imgBtnWidthAndHeight, imgBtnWidthAndHeight);
        imgBtnLParam.weight = 1;
        imgBtnLParam.gravity = Gravity.CENTER_VERTICAL;
        deleteButton.setBackgroundDrawable(SPLayoutUtil.getImgBtnSelector());
        deleteButton.setImageDrawable(SPLayoutUtil.getBitmapDrawable(hostContext, "icon_delete"));
        deleteButton.setLayoutParams(imgBtnLParam);

        buttonLayout.addView(penButton);
        buttonLayout.addView(undoButton);
        buttonLayout.addView(redoButton);
        buttonLayout.addView(fontButton);
        buttonLayout.addView(colorButton);
        buttonLayout.addView(deleteButton);
        container.addView(buttonLayout);
        penButton.setOnClickListener(okClickListener);
        undoButton.setOnClickListener(undoClickListener);
        redoButton.setOnClickListener(this::onRedoClicked);
        fontButton.setOnClickListener(widthClickListener);
        colorButton.setOnClickListener(colorClickListener);
        setPenViewColor(penColor);
        deleteButton.setOnClickListener(clearClickListener);
        penButton.setOnClickListener(okClickListener);
        undoButton.setOnClickListener(undoClickListener);
        redoButton.setOnClickListener(this::onRedoPressed);
        fontButton.setOnClickListener(widthClickListener);
        colorButton.setOnClickListener(colorClickListener);
        setPenViewColor(penColor);
        deleteButton.setOnClickListener(clearClickListener);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Gives every child the full bounds of this view. The drawing surface therefore covers the
        // whole area, and the toolbar strip sits at its top edge.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Every layout pass makes each child visible again.
            child.setVisibility(View.VISIBLE);
            child.layout(0, 0, getWidth(), getHeight());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each child is measured with this view's own specs, unchanged, which matches the
        // full-size layout in onLayout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setOnClickListener(OnClickOkListener listener) {
        // Overload that takes an OnClickOkListener rather than a View.OnClickListener. The
        // listener is called after OK saves the stamp and removes the children.
        okListener = listener;
    }

    private void onRedoClicked(View v) {
        handwritingView.doRedoHandwriteInfo();
    }




    private void onRedoPressed(View v) {
        handwritingView.doRedoHandwriteInfo();
    }



    public void transformDevToPage(PointF point)
    {
        // Maps page-relative overlay pixels to unzoomed page units. The result is only meaningful
        // after updatePageTransform has inverted devToPageMatrix.
        transformPoint(devToPageMatrix, point, point.x, point.y);
    }

    public void transformPageToUser(PointF point)
    {
        // Applies the inverted pageToDevMatrix, turning top-down page units back into PDF user
        // coordinates, with y measured upward and the page rotation undone.
        transformPoint(pageToDevMatrix, point, point.x, point.y);
    }

    public void transformPoint(Matrix m, PointF point, float x, float y)
    {
        // Applies only the affine part of m; the perspective entries are ignored. x and y arrive
        // by value, so point can be both source and result: point.y is computed from the original
        // x even though point.x has already been overwritten.
        m.getValues(matrixValues);
        point.x = matrixValues[Matrix.MSCALE_X] * x + matrixValues[Matrix.MSKEW_X] * y + matrixValues[Matrix.MTRANS_X];
        point.y = matrixValues[Matrix.MSKEW_Y] * x + matrixValues[Matrix.MSCALE_Y] * y + matrixValues[Matrix.MTRANS_Y];
    }

    private void updatePageTransform(PointF point){
        // Finds the page under the point and, if there is one, builds both matrices and the scroll
        // offsets for it and passes the real zoom to the drawing view. Both matrices are inverted
        // at the end because conversion runs from the view toward user space.
        pageIndex = pdfView.pageIndexFromPoint(point.x,  point.y);
        if(pageIndex >= 0){
            RectF pageDevBox = new RectF();
            SPRect pageUserBounds = pdfView.getDocument().getPageBounds(pageIndex, SPBoxEnum.CROP);
            int pageRotate = (int)pdfView.getDocument().getPageRotate(pageIndex);
            pageDevBox.set(pageUserBounds.llx,pageUserBounds.lly,pageUserBounds.urx,pageUserBounds.ury);
            // A vdpi of -1 flips y, and the rotation is -pageRotate. For an unrotated crop box
            // 0,0,612,792 this gives y' = 792 - y, so the top edge maps to 0.
            pageToDevMatrix = createTransformMatrix(pageDevBox, 1f, -1f, -pageRotate);
            pageViewBounds = pdfView.getPageViewBounds(pageIndex);
            float zoom = pdfView.getPageRealZoom(pageIndex);
            pageDevBox.set(0f, 0f, pageViewBounds.width(), pageViewBounds.height());
            devToPageMatrix = createTransformMatrix(pageDevBox, zoom, zoom, 0);
            // Scroll position minus the page origin in the scrolled content. Adding it to an
            // overlay point gives a position relative to the page's top-left corner.
            scrollOffsetX = pdfView.getScrollX() - pageViewBounds.left;
            scrollOffsetY = pdfView.getScrollY() - pageViewBounds.top;
            pageToDevMatrix.invert(pageToDevMatrix);
            devToPageMatrix.invert(devToPageMatrix);
            handwritingView.setViewZoom(zoom);
        }
    }

    public Matrix createTransformMatrix(RectF dbox, float hdpi, float vdpi, int rotate)
    {
        // Composes a rotation, then a scale by (hdpi, vdpi), then a translation that moves the
        // transformed dbox's top-left corner to the origin. dbox is overwritten with the mapped
        // rectangle. Example: dbox 0,0,100,50 with both scales 2 and rotation 0 maps to
        // 0,0,200,100, the translation is zero, and the result is a plain 2x scale.
        Matrix m1 = new Matrix();
        Matrix m2 = new Matrix();

        m1.postRotate(rotate);
        m2.postScale(hdpi, vdpi);
        m1.postConcat(m2);

        // mapRect replaces dbox with the sorted bounds after rotation and scale. With a negative
        // vdpi, 0,0,612,792 becomes 0,-792,612,0, so the translation below shifts y by 792.
        m1.mapRect(dbox);

        m2.reset();
        m2.postTranslate(-dbox.left, -dbox.top);
        m1.postConcat(m2);

        m2.reset();
        m2.postScale(1, 1);
        m1.postConcat(m2);
        return m1;
    }

    // 将笔迹生成外观流，并作为图章注释添加到当前页
    public void saveStamp() {
        // Nothing is saved when there are no strokes, or when no touch point has fixed a page.
        LinkedList<SPStrokeTimedPoint> strokes = handwritingView.getStrokes();

        if (strokes.size() == 0)
            return;
        if (pageIndex < 0)  //pageindex undefined
            return;
        // The ink's dirty rect in overlay pixels is widened by twice the pen width on each side so
        // thick strokes are not clipped. The widened rect becomes the stamp box in user space.
        RectF pageViewBounds = handwritingView.getDirtyRect();

        String oldLineWidth = "";
        StringBuilder strAppearanceStream = new StringBuilder("");

        float adjustfWidth = handwritingView.getPenWidth() * 2f;
        PointF leftLowPoint = new PointF(pageViewBounds.left - adjustfWidth, pageViewBounds.bottom + adjustfWidth);
        PointF rightUpPoint = new PointF(pageViewBounds.right + adjustfWidth, pageViewBounds.top - adjustfWidth);
        pdfView.coordinateViewToUser(pageIndex, leftLowPoint);
        pdfView.coordinateViewToUser(pageIndex, rightUpPoint);
        // The swaps make leftLowPoint the minimum corner and rightUpPoint the maximum corner,
        // whatever flip or rotation pdfView.coordinateViewToUser applied.
        if (leftLowPoint.x > rightUpPoint.x) {
            float tmp = leftLowPoint.x;
            leftLowPoint.x = rightUpPoint.x;
            rightUpPoint.x = tmp;
        }
        if (leftLowPoint.y > rightUpPoint.y) {
            float tmp = leftLowPoint.y;
            leftLowPoint.y = rightUpPoint.y;
            rightUpPoint.y = tmp;
        }
        int penColor = handwritingView.getPenColor();
        // Channels are scaled to 0–1 and written with two decimals; for example, 128 becomes about
        // 0.50. RG sets the stroke color, rg sets the fill color, and alpha is not written.
        float red = Color.red(penColor) / 255f;
        float green = Color.green(penColor) / 255f;
        float blue = Color.blue(penColor) / 255f;

        strAppearanceStream.append("q\n");
        strAppearanceStream.append(SPTimedPoint.fastFormat(red, 2)).append(" ").append(SPTimedPoint.fastFormat(green, 2)).append(" ").append(SPTimedPoint.fastFormat(blue, 2)).append(" RG\n");
        strAppearanceStream.append(SPTimedPoint.fastFormat(red, 2)).append(" ").append(SPTimedPoint.fastFormat(green, 2)).append(" ").append(SPTimedPoint.fastFormat(blue, 2)).append(" rg\n");

        boolean fisrtPoint = true;
        // Selects round line joins and round line caps, so consecutive segments meet without
        // corners.
        strAppearanceStream.append(" 1 j 1 J\n");
        Log.d(LOG_TAG,"Save------1");
        try {
            Iterator<SPStrokeTimedPoint> it = strokes.iterator();
            while (it.hasNext()) {
                SPStrokeTimedPoint strokeTP = it.next();
                Vector<SPTimedPoint> timePoints  = new Vector<>(strokeTP.getTimedPoints());
                Iterator<SPTimedPoint> it1 = timePoints.iterator();
                while (it1.hasNext()) {
                   SPTimedPoint ts = it1.next();
                    // A down event starts a new subpath: any pending path is painted first, then
                    // the width ts.sp and a moveto at ts.scoor are written. Any other event draws
                    // a line to ts.scoor. When ts.sp differs from the current width string, that
                    // segment is painted and a new subpath starts at the same point with the new
                    // width, because w applies to the whole path that S paints.
                    if (ts.action == MotionEvent.ACTION_DOWN) {
                        if (fisrtPoint == false)
                            strAppearanceStream.append("S f\n");
                        strAppearanceStream.append(ts.sp).append(" w\n");
                        strAppearanceStream.append(ts.scoor).append(" m\n");
                        oldLineWidth = ts.sp;
                    } else {
                        if (oldLineWidth.compareTo(ts.sp) != 0) {
                           strAppearanceStream.append(ts.scoor).append(" l\n");
                            strAppearanceStream.append("S f\n");

                            strAppearanceStream.append(ts.sp).append(" w\n");
                            strAppearanceStream.append(ts.scoor).append(" m\n");
                            oldLineWidth = ts.sp;
                        } else
                           strAppearanceStream.append(ts.scoor).append(" l\n");

                    }
                    // Cleared after the first point, so only the very first down event skips
                    // painting a previous path.
                    fisrtPoint = false;
                }
            }
        } catch (OutOfMemoryError e) {
            // Running out of memory while building the stream shows a toast and adds no
            // annotation.
            ToastUtils.showToast(hostContext, SPStringConstant.OUT_OF_MEMORY);
            return;
        }
        // Paints the last pending path and restores the graphics state saved by q.
        strAppearanceStream.append("S f\n");
        strAppearanceStream.append("Q");

        Log.d(LOG_TAG,"Save------2");

        // The stamp is added only if the page loads. Its appearance is the stream built above,
        // placed in the user-space box, blended with Multiply and titled with the device model.
        // page.free() releases the page object before the document page and the view are refreshed
        // so the stamp shows.
        SPPage page = pdfView.getDocument().getPages().getPage(pageIndex);
        if (page != null) {
            SPAnnotation signatureAnnot = page.addAnnotation(SPAnnotSubtype.SP_ANNOT_STAMP);
            signatureAnnot.setBlendMode("Multiply");
            signatureAnnot.setTitle(android.os.Build.MODEL + "");
            signatureAnnot.setFormApByAbsoluteCoordinate(leftLowPoint.x, leftLowPoint.y, rightUpPoint.x, rightUpPoint.y, strAppearanceStream.toString().getBytes());

            page.free();
            pdfView.getDocument().refreshPage(pageIndex, false);
            pdfView.refresh(pageIndex);
        }
        Log.d(LOG_TAG,"Save------3");
    }
}
