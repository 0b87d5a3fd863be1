/*
 * Displays a PDF or OFD document as a scrollable, zoomable set of page views and lets the user
 * draw, erase, undo, redo and save stylus handwriting as page annotations. showDocument posts
 * loadDocumentPages, which builds one SPPageView per page with a fit ratio, lays out pixel bounds
 * for the read mode and jumps to currentPage; scrollTo then clamps scroll positions to limits
 * derived from contentWidth and contentHeight. Zoom changes from the shared SPZoomModel arrive in
 * zoomChanged and commitZoom, which relayout the pages, rescale search highlights and keep the
 * view centre in place. onTouchEvent routes each touch, by tool type and mode, to stroke erasing,
 * handwriting capture or scrolling and flinging. Strokes are kept in content coordinates divided
 * by the zoom at capture time, rasterised into a view-sized off-screen bitmap, and converted to
 * page or user space when saved.
 */
package com.sydanor.pdf.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.sydanor.pdf.core.SPAnnotSubtype;
import com.sydanor.pdf.core.SPAnnotation;
import com.sydanor.pdf.core.SPBoxEnum;
import com.sydanor.pdf.core.SPDestination;
import com.sydanor.pdf.core.SPDocument;
import com.sydanor.pdf.core.SPField;
import com.sydanor.pdf.core.SPPage;
import com.sydanor.pdf.core.SPRect;
import com.sydanor.pdf.handwriting.SPTimedPoint;
import com.sydanor.pdf.viewer.zoom.SPMultiTouchZoom;
import com.sydanor.pdf.viewer.zoom.SPZoomListener;
import com.sydanor.pdf.viewer.zoom.SPZoomModel;
import com.almetix.ireader.core.KgOfdAnnotSubType;
import com.almetix.ireader.core.KgOfdAnnotation;
import com.almetix.ireader.core.KgOfdDocument;
import com.almetix.ireader.core.KgOfdPage;
import com.almetix.sdk.handwriting.KGHandwritingFactory;
import com.almetix.sdk.handwriting.KGHandwritingListener;
import com.almetix.sdk.handwriting.KGHandwritingPoint;
import com.almetix.sdk.handwriting.KGHandwritingStroke;
import com.almetix.sdk.handwriting.AlmetixHandwriting;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Registered in each constructor as the zoom model's listener, so zoom changes reach zoomChanged
 * and commitZoom. Pages only exist after showDocument has run loadDocumentPages; until then
 * initialized is false and layout, navigation and adjustAfterLayout return early.
 */
public class SPView extends View implements SPZoomListener {
    public static final int ID_ONADDBEZIERPATH = 2;
    public static final int ID_ONADDMOVETO = 1;
    public static final int ID_ONCLOSEPATH = 3;
    public static final int ID_ONFILLPATH = 4;
    public static final int ID_ONPREPAREPATH = 0;
	private static final String LOG_TAG = "SPView";
    /**
     * Milliseconds; a second ACTION_DOWN whose event time is closer than this to the recorded
     * click time sets touchState to DBCLICK, which stops ACTION_MOVE from scrolling.
     */
    private static final int DOUBLE_CLICK_INTERVAL = 500;
    /**
     * Unscaled gap in pixels between neighbouring pages; layoutPages multiplies it by the zoom, so
     * at zoom 2 pages sit 10 px apart.
     */
    private static final int PAGE_GAP = 5;
    /**
     * Static, so it is shared by every instance; it is read only in the constructors, so
     * setScreenOn affects views created afterwards.
     */
    private static boolean keepScreenOn = true;
    private final SPZoomModel zoomModel;
    private OnPageChangeListener pageChangeListener;
    private OnSingleViewSaveListener singleViewSaveListener;
    private OnViewMovedListener viewMovedListener;
    private OnSPViewMovedListener spViewMovedListener;
    private OnPageLoadFinishListener pageLoadFinishListener;
    private boolean initialized = false;
    /**
     * Index of the page treated as current; changed by goToPage, flipPage, snapToPage,
     * scrollToRect and, in serial mode, by onScrollChanged.
     */
    private int currentPage;
    /**
     * True between goToPage and the end of scrollToPage, so the onScrollChanged raised by that
     * jump keeps the requested page instead of recomputing it from the scroll position.
     */
    private boolean pageJumpPending = false;
    private final SparseArray<SPPageView> pageViews = new SparseArray<SPPageView>();
    private TouchState touchState = TouchState.IDLE;
    private float lastX;
    private float lastY;
    /**
     * Visible area in content pixels, built lazily by getViewRect and set to null after each
     * scrollTo so the next read reflects the new position.
     */
    private RectF viewRectCache;
    /**
     * Field rectangles keyed by page index; filled during PDF initialization only when
     * isHighLightField is set, or later by reLoadFieldRects.
     */
    public TreeMap<Integer, ArrayList<SPRect>> mFieldsRect = new TreeMap<Integer, ArrayList<SPRect>>();
    public int highLightColor;
    private ReadMode readMode = ReadMode.SERIAL;
    public DocType mDocType = DocType.PDF;
    private SPDocument document;
    private boolean handwritingEnabled = false;
    private boolean eraserEnabled = false;
    private boolean canEraser = false;
    private boolean annotLock = false;
    private SPPageView activePageView;
    /**
     * Search matches per page in content pixels; refreshSearchTextRect rescales these RectF
     * objects in place when the zoom changes.
     */
    public HashMap<Integer, ArrayList<RectF>> mSearchTextRect = new HashMap<>();
    public RectF mCurrRect;
    private int currentSearchIndex;
    /**
     * All matches in page order, sharing the same RectF objects as mSearchTextRect; null after a
     * search with no hits, and currentSearchIndex indexes into it.
     */
    public ArrayList<RectF> mRectLists;
    public String timeLine;
    private SPCacheBitmapTool cacheBitmapTool = new SPCacheBitmapTool();
    /**
     * Starts at -1 so the first computed page always produces an onPageChange call; afterwards a
     * page is reported only when it differs from the last one reported.
     */
    private int lastNotifiedPage = -1;
    private int lastScrollY = 0;

    public int pageRenderCount = 0;
    public boolean isHighLightField = false;
    /**
     * Total laid-out width in pixels; getRightLimit subtracts the view width from it.
     */
    private float contentWidth;
    /**
     * Total laid-out height in pixels; in serial mode it is raised to the view height when the
     * pages are shorter, so the bottom limit becomes 0.
     */
    private float contentHeight;
    private boolean zoomEnabled = true;
    /**
     * Set by zoomChanged and cleared by commitZoom; while set, onScrollChanged returns at once and
     * does not track the current page.
     */
    private boolean zoomChanging;
    private SPMultiTouchZoom multiTouchZoom;
    public HashMap<Integer, ArrayList<RectF>> mOfdCustomtagRect = new HashMap<Integer, ArrayList<RectF>>();
    private boolean canScroll = true;
    private long lastClickTime;
    /**
     * Set on ACTION_UP and consumed by computeScroll once the scroller has finished, so the final
     * page is reported after a fling or flip settles.
     */
    private boolean scrollEndPending = false;
    /**
     * Buffer into which the save listener writes vector output while strokes are replayed; the
     * save methods reset it after each page.
     */
    private StringBuilder pdfVectorBuilder = new StringBuilder();
    /**
     * Strokes removed by undo or by erasing; redoHandwriting restores the most recently removed
     * one first.
     */
    public LinkedList<KGHandwritingStroke> mRedoStrokes = new LinkedList<KGHandwritingStroke>();
    private Paint clearPaint = new Paint();
    public AlmetixHandwriting almetixHandwriting;
    private KGHandwritingStroke currentStroke;
    /**
     * Width used by the most recent layout; adjustAfterLayout divides it by portraitWidth to
     * report the size ratio.
     */
    private int landscapeWidth;
    /**
     * Baseline width, taken from the first layout and replaced only by resetRotateParams.
     */
    private int portraitWidth;
    /**
     * Bounds of the stroke being drawn, in zoom-divided content coordinates; reset in touch_down
     * and grown point by point by expandDirtyRect.
     */
    public RectF mDirtyStrokeRect = new RectF();
    /**
     * Unsaved strokes in drawing order; their points are content coordinates divided by the zoom
     * at capture time, so they stay attached to the page when the zoom changes.
     */
    public LinkedList<KGHandwritingStroke> mKGHandwritingStrokes = new LinkedList<KGHandwritingStroke>();
    /**
     * Pen width given to the handwriting engine and to new strokes, and also used as padding
     * around dirty rectangles when redrawing and saving.
     */
    public float mMaxWidth = 10;
    public int mPenType = 0;
    public int mColor = Color.BLACK;
    /**
     * View-sized layer holding rendered strokes; onDraw draws it at the view rectangle's origin,
     * and it is recycled by clear and save and rebuilt by renderHandwriting.
     */
    private Bitmap handwritingBitmap;
    private Canvas handwritingCanvas;
    private Path handwritingPath = new Path();
    /**
     * Built by a field initializer, so it sees mColor already set to black because mColor is
     * declared above it.
     */
    private Paint penPaint = createPenPaint();
    private KGHandwritingStroke lastTouchedStroke;
    /**
     * True while a save method runs, so renderHandwriting returns without rebuilding the layer.
     */
    private boolean savingHandwriting = false;
    private KgOfdDocument ofdDocument;
    private Context context;
    public String mUserName;
    /**
     * Width ratio last computed by adjustAfterLayout and exposed through getScreenRotate.
     */
    private float screenRotate;
    /**
     * Animates fling, flip and destination scrolls; computeScroll applies its positions through
     * the clamping scrollTo.
     */
    private final Scroller scroller;
    /**
     * Obtained on the first scroll touch and recycled on ACTION_UP, so each gesture starts with
     * fresh velocity samples.
     */
    private VelocityTracker velocityTracker;

    /**
     * PDF constructor; ofdDocument stays null and mDocType keeps its PDF default, and no pages are
     * built until showDocument runs.
     */
    public SPView(Context context, SPDocument document, String mUserName) {
        super(context);
        Log.i(LOG_TAG, "====pdf new SPView");
        this.context = context;
        zoomModel = new SPZoomModel();
        this.document = document;
        this.mUserName = mUserName;
        scroller = new Scroller(getContext());
        setKeepScreenOn(keepScreenOn);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setBackgroundColor(0xffcccccc);
        // Zoom gestures stay off when the multi-touch class cannot be loaded, because
        // multiTouchZoom then remains null and onTouchEvent skips it.
        initMultiTouchZoom(zoomModel);
        zoomModel.addEventListener(this);
    }

    /**
     * OFD constructor; document stays null and mDocType is still PDF until showDocument is called
     * with DocType.OFD.
     */
    public SPView(Context context, KgOfdDocument ofdDocument, String mUserName) {
        super(context);
        Log.i(LOG_TAG, "====ofd new SPView");
        this.context = context;
        zoomModel = new SPZoomModel();
        this.ofdDocument = ofdDocument;
        this.mUserName = mUserName;
        scroller = new Scroller(getContext());
        setKeepScreenOn(keepScreenOn);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setBackgroundColor(0xffcccccc);
        initMultiTouchZoom(zoomModel);
        zoomModel.addEventListener(this);
    }

    /**
     * Single-mode fling flip: a negative X velocity (finger moving left) animates to the next page
     * and a positive one to the previous page, placing the target page's centring slot at the
     * view's left edge. With a 1080 px view and a next page 1000 px wide at left 1090, the offset
     * is 40 and the target scrollX 1050. Nothing happens at the first or last page, because
     * getPageViewBounds returns null there. The velocity tracker must still hold the computed
     * velocity when this runs.
     */
    private void flipPage() {
        RectF nextRectF = getPageViewBounds(currentPage + 1);
        RectF preRectF = getPageViewBounds(currentPage - 1);
        Point nextPoint = null;
        if (nextRectF != null)
            nextPoint = subScreenSizeOffset((int) nextRectF.width(), (int) nextRectF.height());
        Point prePoint = null;
        if (preRectF != null)
            prePoint = subScreenSizeOffset((int) preRectF.width(), (int) preRectF.height());
        if (velocityTracker.getXVelocity() < 0) {
            if (nextRectF != null) {
                int gotoX = (int) nextRectF.left - nextPoint.x;
                scroller.startScroll(getScrollX(), getScrollY(), gotoX - getScrollX(), 0);
                // currentPage changes before the animation ends; computeScroll reports it once the
                // scroller finishes.
                currentPage++;
            }
        } else if (velocityTracker.getXVelocity() > 0) {
            if (preRectF != null) {
                int gotoX = (int) preRectF.left - prePoint.x;
                scroller.startScroll(getScrollX(), getScrollY(), gotoX - getScrollX(), 0);
                currentPage--;
            }
        }
    }

    /**
     * Builds PDF page views once per reset of initialized, reading getWidth and getHeight, so the
     * view must already have its size for the fit ratio to be meaningful. After all pages have
     * sizes it lays them out, scrolls to currentPage and, if requested, loads the field
     * rectangles.
     */
    private void initPdfPages() {
        if (!initialized) {
            final int width = getWidth();
            final int height = getHeight();
            final long size = document.getPages().getCount();
            SPPageView pageView = null;
            for (int i = 0; i < size; ++i) {
                pageView = new SPPageView(this, i, cacheBitmapTool);
                pageViews.put(i, pageView);
                SPRect rect = document.getPageBounds(i, SPBoxEnum.CROP);
                // A crop box with zero width or height falls back to the media box for the page
                // size.
                if (rect.width() == 0 || rect.height() == 0) {
                    rect = document.getPageBounds(i, SPBoxEnum.MEDIA);
                }
                long rotate = document.getPageRotate(i);
                // Normalises the rotation into 0..359, e.g. -90 becomes 270 and 450 becomes 90, so
                // the 90/270 test below matches.
                if (rotate < 0)
                    rotate += 360;
                rotate %= 360;
                float pageWidth;
                float pageHeight;
                // Quarter-turned pages swap width and height so layout uses the size as displayed;
                // a 612 x 792 page rotated 90 is laid out as 792 x 612.
                if (rotate == 90 || rotate == 270) {
                    pageWidth = rect.height();
                    pageHeight = rect.width();
                } else {
                    pageWidth = rect.width();
                    pageHeight = rect.height();
                }
                pageView.setPageSize(pageWidth, pageHeight);
                // The fit ratio converts page units to pixels at zoom 1; layoutPages recomputes it
                // whenever the view size or read mode changes it.
                pageView.setAspectRatio(computeAspectRatio(width, pageWidth, height, pageHeight));
            }
            initialized = true;
            layoutPages();
            goToPage(currentPage);
            if (isHighLightField) {
                mFieldsRect = document.getFields().getFieldsRects();
            }
            // Reset on each initialization; searchText sets it again only when called with a
            // non-zero colour.
            highLightColor = 0;
        }
    }

    /**
     * Fetches the handwriting engine singleton on the first pen-down only; compose mode and pen
     * width are set only when createHandwriting reports success. Strokes can only be created after
     * this has run, so the erase, render and save paths that need the engine run only once strokes
     * exist.
     */
    private void initHandwriting() {
        if (almetixHandwriting != null) return;
        almetixHandwriting = AlmetixHandwriting.getInstance();
        if (almetixHandwriting.createHandwriting( )) {
            almetixHandwriting.setCompose(true);
            almetixHandwriting.setPenWidth(mMaxWidth);
        }
    }

    /**
     * OFD counterpart of initPdfPages: setDpi is applied before the bounds are read, the page size
     * is taken from the third and fourth bounds values, and no rotation swap is done.
     */
    private void initOfdPages() {
        Log.i(LOG_TAG, "====ofd init start");
        if (!initialized) {
            final int width = getWidth();
            final int height = getHeight();
            final int size = ofdDocument.countPages();
            this.ofdDocument.setDpi(1, 0);
            SPPageView pageView = null;
            for (int i = 0; i < size; ++i) {
                pageView = new SPPageView(this, i, cacheBitmapTool);
                pageViews.put(i, pageView);
                float[] bounds = ofdDocument.getPageBounds(i);
                float pageWidth = bounds[2];
                float pageHeight = bounds[3];
                pageView.setPageSize(pageWidth, pageHeight);
                pageView.setAspectRatio(computeAspectRatio(width, pageWidth, height, pageHeight));
            }
            initialized = true;
            layoutPages();
            goToPage(currentPage);

        }
    }

    /**
     * Computes every page's pixel bounds for the current zoom and read mode, and returns without
     * work before initialization. Serial mode stacks full-width pages vertically with scaled gaps;
     * single mode places pages in a horizontal row, each centred in a slot at least one view wide
     * and high. It also records the widths used for the rotation ratio and updates contentWidth
     * and contentHeight.
     */
    private void layoutPages() {
        if (!initialized) {
            return;
        } else {
            SPPageView spPageView;
            RectF spRectF;
            float screenWidth;
            float screenHeight;
            float mGap;
            float currentZoom;
            final int widthSize = getWidth();
            // landscapeWidth always follows the current width, while portraitWidth keeps the first
            // non-zero width until resetRotateParams.
            landscapeWidth = widthSize;
            if (portraitWidth == 0)
                portraitWidth = widthSize;
            Log.i(LOG_TAG, "====landscapeWidth: " + landscapeWidth);
            Log.i(LOG_TAG, "====portraitWidth:" + portraitWidth);
            final int heightSize = getHeight();
            currentZoom = getZoom();
            // The gap between pages scales with the zoom
            mGap = PAGE_GAP * currentZoom;
            if (readMode == ReadMode.SERIAL) {
                contentWidth = widthSize * currentZoom;
                float pageHeight = 0.0f;
                for (int i = 0; i < pageViews.size(); ++i) {
                    spPageView = pageViews.get(i);
                    float oldAspectRatio = spPageView.getAspectRatio();
                    // The ratio is recomputed because the view size or read mode may have changed
                    // since the page was created; in serial mode a 1080 px wide view and a page
                    // 540 units wide give 2.0.
                    float newAspectRatio = computeAspectRatio(widthSize, spPageView.getPageActWidth(), heightSize,
                            spPageView.getPageActHeight());
                    if (spPageView.getAspectRatio() == 0 || oldAspectRatio != newAspectRatio) {
                        spPageView.setAspectRatio(newAspectRatio);
                    }
                    screenWidth = contentWidth;
                    screenHeight = spPageView.getPageHeight(currentZoom);
                    pageHeight += screenHeight;
                    // Pages are stacked from the running total: two pages 800 px high at zoom 1
                    // with a gap of 5 occupy 0..800 and 805..1605.
                    spPageView.setBounds(new RectF(0, pageHeight - screenHeight, screenWidth, pageHeight));
                    Log.i(LOG_TAG, "====invalidatePageSize page " + i + " bounds:" + "(" + "0" + ", " + (pageHeight - screenHeight) + ", " + screenWidth + ", " + pageHeight + ")");
                    pageHeight += mGap;
                }
                // Drops the gap added after the last page, so contentHeight ends at the last
                // page's bottom edge.
                pageHeight -= mGap;
                contentHeight = pageHeight;
                // When all pages are shorter than the view they are shifted down by half the spare
                // height; a 2000 px view and 1605 px of pages start at 197.5.
                if (heightSize > pageHeight) {
                    pageHeight = heightSize - pageHeight;
                    pageHeight /= 2f;
                    for (int i = 0; i < pageViews.size(); ++i) {
                        spPageView = pageViews.get(i);
                        screenHeight = spPageView.getPageHeight(currentZoom);
                        spRectF = new RectF(0, pageHeight, contentWidth, pageHeight + screenHeight);
                        spPageView.setBounds(spRectF);
                        pageHeight += screenHeight;
                        pageHeight += mGap;
                    }
                    // Setting contentHeight to the view height makes getBottomLimit return 0, so
                    // the short content cannot scroll vertically.
                    contentHeight = heightSize;
                }
            } else if (readMode == ReadMode.SINGLE) {
                float pageWidth = 0.0f;
                final float gap = mGap;
                for (int i = 0; i < pageViews.size(); ++i) {
                    spPageView = pageViews.get(i);
                    float oldAspectRatio = spPageView.getAspectRatio();
                    float newAspectRatio = computeAspectRatio(widthSize, spPageView.getPageActWidth(), heightSize,
                            spPageView.getPageActHeight());
                    if (spPageView.getAspectRatio() == 0 || oldAspectRatio != newAspectRatio) {
                        spPageView.setAspectRatio(newAspectRatio);
                    }
                    // Centring margins for pages smaller than the view, using integer division: a
                    // 1000 px page in a 1080 px view gets 40 px on each side.
                    int pageSeamWidth = 0;
                    int pageSeamHeight = 0;
                    screenWidth = spPageView.getPageWidth(currentZoom);
                    screenHeight = spPageView.getPageHeight(currentZoom);
                    if (screenHeight < heightSize)
                        pageSeamHeight = (heightSize - (int) screenHeight) / 2;
                    if (screenWidth < widthSize)
                        pageSeamWidth = (widthSize - (int) screenWidth) / 2;
                    // Ends as the height of the last page laid out, which getBottomLimit uses only
                    // in serial mode.
                    contentHeight = screenHeight;
                    spPageView.setBounds(new RectF(pageWidth + pageSeamWidth, pageSeamHeight, pageWidth + pageSeamWidth + screenWidth, pageSeamHeight + screenHeight));
                    System.out.println("====invalidatePageSize pageView " + i + " bounds:" + "(" + (pageWidth + pageSeamWidth) + ", " + pageSeamHeight + ", " + (pageWidth + pageSeamWidth + screenWidth) + ", " + (pageSeamHeight + screenHeight) + ")");
                    // Advances by the page width plus both margins and the gap, so a 1000 px page
                    // with 40 px margins and gap 5 puts the next slot at 1085.
                    pageWidth += screenWidth + pageSeamWidth * 2;
                    pageWidth += gap;
                }
                pageWidth -= gap;
                contentWidth = pageWidth;
            }
        }
    }

    /**
     * Runs from the task posted by showDocument; the init methods do nothing once initialized is
     * set, but visibility is refreshed and the load listener is called every time.
     */
    private void loadDocumentPages() {
        if (mDocType == DocType.PDF) {
            initPdfPages();
        } else if (mDocType == DocType.OFD) {
            initOfdPages();
        }
        updateVisiblePages();
        if (pageLoadFinishListener != null) {
            pageLoadFinishListener.onPageLoadFinish();
        }
    }

    /**
     * Captured in onLayout before relayout: the ratio between the size page 0 would get with the
     * current view size and the size it currently occupies, used by adjustAfterLayout to rescale
     * the scroll. In serial mode a page 1080 px wide now in a 1920 px view at zoom 1 gives about
     * 1.78; single mode compares heights including the vertical centring margins. It is 0 when
     * page 0 has no bounds yet, which sends the first adjusted scroll to the origin.
     */
    private float getScrollScaleRatio() {
        float oldScrollXRatio = 0;
        final SPPageView pageView = pageViews.get(0);
        if (pageView != null && pageView.bounds != null) {
            float currentZoom = zoomModel.getZoom();
            if (readMode == ReadMode.SERIAL) {
                oldScrollXRatio = getWidth() * currentZoom / pageView.bounds.width();
            } else if (readMode == ReadMode.SINGLE) {
                Point point = subScreenSizeOffset((int) pageView.bounds.width(), (int) pageView.bounds.height());
                oldScrollXRatio = getHeight() * currentZoom / (pageView.bounds.height() + point.y * 2);
            }
        }
        return oldScrollXRatio;
    }

    /**
     * Left fling bound: only in single mode above zoom 1 is it the current page's left edge, and 0
     * when that edge lies within the first view width; a page starting at 2170 gives 2170.
     */
    private int getZoomLeftLimit() {
        if (readMode == ReadMode.SINGLE) {
            if (getZoom() > 1.0f) {
                float left = getPageViewBounds(currentPage).left;
                if (left < getWidth()) {
                    return 0;
                }
                return Math.round(left);
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Right fling bound: in single mode above zoom 1 it stops where the current page's right edge
     * meets the view's right edge, otherwise it is the whole content limit.
     */
    private int getZoomRightLimit() {
        if (readMode == ReadMode.SINGLE) {
            if (getZoom() > 1.0f) {
                float right = getPageViewBounds(currentPage).right;
                if (right < getWidth()) {
                    return 0;
                }
                return Math.round(right) - getWidth();
            } else {
                return Math.round(contentWidth) - getWidth();
            }
        } else {
            return Math.round(contentWidth) - getWidth();
        }
    }

    /**
     * Single-mode snap after a slow drag, checked in order: move to the next page, move to the
     * previous page, or pull the current page's slot back into alignment on the side it was
     * dragged past. Each move is an immediate clamped scrollTo, and currentPage changes only for
     * the first two cases.
     */
    private void snapToPage() {
        RectF nextRectF = getPageViewBounds(currentPage + 1);
        RectF preRectF = getPageViewBounds(currentPage - 1);
        RectF currentRectF = getPageViewBounds(currentPage);
        Point nextPoint = null;
        if (nextRectF != null)
            nextPoint = subScreenSizeOffset((int) nextRectF.width(), (int) nextRectF.height());
        Point prePoint = null;
        if (preRectF != null)
            prePoint = subScreenSizeOffset((int) preRectF.width(), (int) preRectF.height());
        Point currentPoint = null;
        if (currentRectF != null)
            currentPoint = subScreenSizeOffset((int) currentRectF.width(), (int) currentRectF.height());
        // Moves on when the view's right edge passes the next page's left edge by more than half a
        // view width; with width 1080 and next left 1085 that means scrollX above 545.
        if (nextRectF != null && getScrollX() + getWidth() > nextRectF.left + getWidth() / 2) {
            scrollTo(
                    Math.min(Math.max((int) nextRectF.left - nextPoint.x, getLeftLimit()), getRightLimit()),
                    Math.min(Math.max((getScrollY()), getTopLimit()), getBottomLimit())
            );
            currentPage++;
        } else if (preRectF != null && getScrollX() < preRectF.right + prePoint.x - getWidth() / 2) {
            scrollTo(
                    Math.min(Math.max((int) preRectF.left - prePoint.x, getLeftLimit()), getRightLimit()),
                    Math.min(Math.max((getScrollY()), getTopLimit()), getBottomLimit())
            );
            currentPage--;
        } else if (currentRectF != null && getScrollX() + getWidth() > currentRectF.right + currentPoint.x) {
            scrollTo(
                    Math.min(Math.max((int) currentRectF.right + currentPoint.x - getWidth(), getLeftLimit()), getRightLimit()),
                    Math.min(Math.max((getScrollY()), getTopLimit()), getBottomLimit())
            );
        } else if (currentRectF != null && getScrollX() < currentRectF.left - currentPoint.x) {
            scrollTo(
                    Math.min(Math.max((int) currentRectF.left - currentPoint.x, getLeftLimit()), getRightLimit()),
                    Math.min(Math.max((getScrollY()), getTopLimit()), getBottomLimit())
            );
        }
    }

    /**
     * Stops a running animation so its remaining positions do not override the new scroll or
     * layout.
     */
    private void abortScroll() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }

    /**
     * SRC transfer mode writes colour and alpha directly instead of blending, and round caps and
     * joins apply to stroked drawing done with this paint.
     */
    private Paint createPenPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(mColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        return paint;
    }

    /**
     * Lets each page view recompute its visibility from the current scroll; the first visible page
     * only adds a log line in serial mode.
     */
    private void updateVisiblePages() {
        boolean visible = false;
        for (int i = 0; i < pageViews.size(); ++i) {
            final SPPageView pageView = pageViews.get(i);
            if (!visible && pageView.isVisible()) {
                visible = true;
                if (readMode == ReadMode.SERIAL) {
                    Log.i(LOG_TAG, "====updateVisible mCurrentPage: " + currentPage);
                }
            }
            pageView.updateVisibility();
        }
    }

    /**
     * Stores the latest touch position, from which ACTION_MOVE computes the drag delta.
     */
    private void setLastPosition(MotionEvent ev) {
        lastX = ev.getX();
        lastY = ev.getY();
    }

    /**
     * Static entry point used by the Runnable posted from onScrollChanged.
     */
    public static void refreshVisibility(SPView spView) {
        spView.updateVisiblePages();
    }


    /**
     * Changes only the static flag, which is read in the constructors, so existing views keep
     * their current setting.
     */
    public static void setScreenOn(boolean keepOn) {
        keepScreenOn = keepOn;
    }

    /**
     * Hit-tests PDF annotations; pt is given in view coordinates and is converted in place to user
     * space, so the caller's point changes. Returns null off the pages or while the document is
     * rendering.
     */
    public SPAnnotation annotationOnTouch(PointF pt) {
        final int pageIndex = pageIndexFromPoint(pt);
        Log.d(LOG_TAG, "pageIndex is " + pageIndex);
        if (pageIndex < 0) {
            return null;
        }
        if (document.isRendering()) {
            return null;
        }
        coordinateViewToUser(pageIndex, pt);
        final SPPage page = document.getPages().getPage(pageIndex);
        return page.annotationFromPoint(pt.x, pt.y);
    }

    /**
     * True when strokes removed by undo or erasing wait to be restored.
     */
    public boolean canRedo() {
        if (mRedoStrokes.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * True when unsaved strokes exist.
     */
    public boolean canUndo() {
        if (mKGHandwritingStrokes.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Drops the handwriting layer and every unsaved stroke; the redo list is left intact, and the
     * view redraws only when isRefresh is true.
     */
    public void clearHandwriting(boolean isRefresh) {
        if (handwritingBitmap != null) {
            handwritingBitmap.recycle();
            handwritingCanvas = null;
            handwritingBitmap = null;
            System.gc();
        }
        if (mKGHandwritingStrokes.size() > 0) {
            mKGHandwritingStrokes.clear();
            mDirtyStrokeRect.setEmpty();
        }
        if (isRefresh) {
            invalidate();
        }
    }

    /**
     * Runs at the end of a zoom and from onLayout: invalidates each page's rendering, re-evaluates
     * visibility, then clears zoomChanging so onScrollChanged resumes tracking pages.
     */
    @Override
    public void commitZoom() {
        for (int i = 0; i < pageViews.size(); ++i) {
            final SPPageView pageView = pageViews.get(i);
            pageView.invalidate();
            pageView.updateVisibility();
        }
        zoomChanging = false;
        invalidate();
        Log.d(LOG_TAG, "zoomChanged - commitZoom");
    }

    /**
     * While the scroller is active, applies its position through the clamping scrollTo and
     * invalidates to keep frames coming. When it has finished and ACTION_UP set scrollEndPending,
     * reports currentPage once if it differs from the last page reported.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int newX = scroller.getCurrX();
            int newY = scroller.getCurrY();
            scrollTo(newX, newY);
            invalidate();
        } else if (scrollEndPending) {
            scrollEndPending = false;
            Log.i(LOG_TAG, "====scroll end computeScroll");
            Log.i(LOG_TAG, "====scroll end currentPage:" + currentPage);
            if (lastNotifiedPage != currentPage) {
                lastNotifiedPage = currentPage;
                if (pageChangeListener != null) {
                    pageChangeListener.onPageChange(String.valueOf(currentPage));
                }
            }
        }
    }

    /**
     * Expects pt already relative to the page's top-left in pixels, without adding scroll or
     * subtracting bounds, and converts it with the page transforms at fit ratio times zoom. pt is
     * left unchanged for an invalid index or a page that fails to load.
     */
    public void coorViewToUser(int pageIndex, PointF pt) {
        if (pageIndex < 0 || pageIndex >= pageViews.size()) {
            return;
        }

        final float snapX = pt.x;
        final float snapY = pt.y;
        final SPPageView pageView = pageViews.get(pageIndex);
        final float currentZoom = getZoom();
        final float zoom = pageView.getAspectRatio() * currentZoom;

        final float[] points = {snapX, snapY};
        final SPPage page = document.getPages().getPage(pageIndex);
        if (page.load()) {
            page.transformDevToPage(zoom, 0, points);
            page.transformPointPageToUser(points);
            pt.set(points[0], points[1]);
        }
    }

    /**
     * Page units to content pixels: scale by fit ratio times zoom, then offset by the page origin.
     * With ratio 2, zoom 1.5 and a page at (0, 805), the point (10, 20) becomes (30, 865). The
     * index is not range-checked.
     */
    public void coordinatePageToView(int pageIndex, float[] apt) {
        final SPPageView pageView = pageViews.get(pageIndex);
        final RectF rectF = pageView.getBounds();
        final float zoom = getZoom();
        final float scale = pageView.getAspectRatio() * zoom;
        apt[0] *= scale;
        apt[1] *= scale;
        apt[0] += rectF.left;
        apt[1] += rectF.top;
    }

    /**
     * User space to content pixels through the page's user-to-page and page-to-device transforms;
     * if there is no PDF document or the page fails to load, only the page origin is added.
     */
    public void coordinateUserToView(int pageIndex, float[] apt) {
        final SPPageView pageView = pageViews.get(pageIndex);
        final RectF rectF = pageView.getBounds();
        final float zoom = getZoom();
        final float scale = pageView.getAspectRatio() * zoom;
        if (document != null) {
            SPPage page = document.getPages().getPage(pageIndex);
            if (page.load()) {
                page.transformPointUserToPage(apt);
                page.transformPageToDev(scale, 0, apt);
            }
        }
        apt[0] += rectF.left;
        apt[1] += rectF.top;
    }

    /**
     * Screen point to page units: add the scroll, subtract the page origin, divide by fit ratio
     * times zoom. With scroll (0, 1000), a touch at (300, 100), page top 805 and scale 2, the
     * result is (150, 147.5).
     */
    public void coordinateViewToPage(int pageIndex, PointF pt) {
        if (pageIndex < 0 || pageIndex >= pageViews.size()) {
            return;
        }
        final float dx = getScrollX();
        final float dy = getScrollY();
        final float x = dx + pt.x;
        final float y = dy + pt.y;
        final SPPageView pageView = pageViews.get(pageIndex);
        final RectF pageBounds = pageView.getBounds();
        final float viewX = x - pageBounds.left;
        final float viewY = y - pageBounds.top;
        final float zoom = pageView.getAspectRatio() * getZoom();
        pt.set(viewX / zoom, viewY / zoom);
    }

    /**
     * Converts zoom-free coordinates, such as stored stroke points, to page units: subtracts the
     * page's get1fBounds origin and divides by the fit ratio only, without zoom or scroll.
     */
    public void coordinateViewToPageNew(int pageIndex, PointF pt) {
        if (pageIndex < 0 || pageIndex >= pageViews.size()) {
            return;
        }
        final float x = pt.x;
        final float y = pt.y;
        final SPPageView pageView = pageViews.get(pageIndex);
        final RectF pageBounds = pageView.get1fBounds();
        final float viewX = x - pageBounds.left;
        final float viewY = y - pageBounds.top;
        final float zoom = pageView.getAspectRatio();
        pt.set(viewX / zoom, viewY / zoom);
    }

    /**
     * Screen point to PDF user space: like coordinateViewToPage up to the page-relative pixels,
     * then the page transforms at fit ratio times zoom. pt is unchanged when the index is invalid
     * or the page fails to load.
     */
    public void coordinateViewToUser(int pageIndex, PointF pt) {
        if (pageIndex < 0 || pageIndex >= pageViews.size()) {
            return;
        }
        final float dx = getScrollX();
        final float dy = getScrollY();
        final float x = dx + pt.x;
        final float y = dy + pt.y;
        final SPPageView pageView = pageViews.get(pageIndex);
        final RectF pageBounds = pageView.getBounds();
        final float viewX = x - pageBounds.left;
        final float viewY = y - pageBounds.top;
        final float zoom = pageView.getAspectRatio() * getZoom();
        final float[] points = {viewX, viewY};
        SPPage page = document.getPages().getPage(pageIndex);
        if (page.load()) {
            // The two transform calls sit inside the log argument and run while the message is
            // built, so removing this log line would also remove the conversion.
            Log.d(LOG_TAG, "coordinateViewToUser::result1 = " + page.transformDevToPage(zoom, 0, points)
                    + ",  result2 = " + page.transformPointPageToUser(points));
            pt.set(points[0], points[1]);
        }
    }

    /**
     * Creates the view-sized layer only when absent; its size is fixed at creation, so a resize
     * takes effect only after the bitmap is recycled. The draw filter clears the anti-alias and
     * bitmap-filter flags on paints drawn into it, and clearPaint writes transparent pixels with
     * SRC so drawing a rectangle with it erases that area.
     */
    public void ensureSignatureBitmap() {
        if (handwritingBitmap == null) {
            handwritingBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            handwritingCanvas = new Canvas(handwritingBitmap);
            handwritingCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            clearPaint.setColor(Color.TRANSPARENT);
            clearPaint.setStyle(Paint.Style.FILL);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        }
    }

    /**
     * x and y are content coordinates. Each action first tries to erase whole unsaved strokes
     * under the point; when canEraser is set it also forwards the event to the page view chosen on
     * ACTION_DOWN, which move and up then keep using.
     */
    public void eraserEvent(MotionEvent event) {
        final int scrollX = getScrollX();
        final int scrollY = getScrollY();
        final float x = event.getX() + scrollX;
        final float y = event.getY() + scrollY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mKGHandwritingStrokes.size() > 0)
                    eraseStrokesAt(x, y, event);
                if (canEraser) {
                    // pageIndexFromPoint adds the scroll itself, so it receives the raw event
                    // position rather than x and y.
                    final int pageIndex = pageIndexFromPoint(event.getX(), event.getY());
                    Log.i(LOG_TAG, "====onTouchEvent down index:" + pageIndex);
                    if (pageIndex != -1) {
                        activePageView = pageViews.get(pageIndex);
                        activePageView.eraserTouchDown(x, y, event);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mKGHandwritingStrokes.size() > 0)
                    eraseStrokesAt(x, y, event);
                if (canEraser) {
                    if (activePageView != null) {
                        activePageView.eraserTouchMove(x, y, event, getScrollY());
                        invalidate();
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (mKGHandwritingStrokes.size() > 0)
                    eraseStrokesAt(x, y, event);
                if (canEraser) {
                    if (activePageView != null) {
                        activePageView.eraserTouchUp(x, y, event);
                        invalidate();
                    }
                }
                invalidate();
                break;
        }
    }

    /**
     * Converts pt in place to user space, then walks the field list from the root, skipping
     * invisible fields. Among fields containing the point, a later one replaces the candidate only
     * when strictly inside it, so nested fields resolve to the innermost: with outer (0,0,100,100)
     * first and inner (10,10,50,50) next, the point (20,20) returns inner. When inner comes first,
     * outer does not replace it.
     */
    public SPField fieldOnTouch(PointF pt) {
        final int pageIndex = pageIndexFromPoint(pt);
        Log.d(LOG_TAG, "pageIndex is " + pageIndex);
        if (pageIndex < 0) {
            return null;
        }
        if (document.isRendering()) {
            return null;
        }
        coordinateViewToUser(pageIndex, pt);
        SPField candidateField = null;
        SPField currentField = document.getFields().getRootField();
        SPRect candidateRect = null;
        while (null != currentField) {
            if (currentField.isInvisible()) {
                currentField = currentField.getNext();
                continue;
            }
            SPRect currentRect = currentField.getRect();
            if (pt.x >= currentRect.llx && pt.x <= currentRect.urx
                    && pt.y >= currentRect.lly && pt.y <= currentRect.ury) {
                if (null == candidateField || (currentRect.llx > candidateRect.llx && currentRect.urx < candidateRect.urx
                        && currentRect.lly > candidateRect.lly && currentRect.ury < candidateRect.ury)) {
                    candidateField = currentField;
                    candidateRect = currentRect;
                }
            }
            currentField = currentField.getNext();
        }
        return candidateField;
    }

    public boolean getAnnotLock() {
        return annotLock;
    }

    /**
     * Decodes an asset bitmap, returning null and printing the stack trace when the asset cannot
     * be opened or read.
     */
    public Bitmap getBitmapByStream(String resName) {
        Bitmap bitmap = null;
        try {
            InputStream is = context.getAssets().open(resName);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Vertical scroll limit: in single mode the current page's height minus the view height, or 0
     * when the page fits; in serial mode the content height minus the view height.
     */
    public int getBottomLimit() {
        if (readMode == ReadMode.SINGLE) {
            float pageHeight = getPageViewBounds(currentPage).height();
            if (pageHeight < getHeight()) {
                return 0;
            }
            return Math.round(pageHeight) - getHeight();
        } else {
            return Math.round(contentHeight) - getHeight();
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public SPDocument getDocument() {
        return document;
    }

    public boolean getEraserStatus() {
        return eraserEnabled;
    }

    /**
     * For each visible page, the band of screen rows it covers across the full view width, with
     * top and bottom clamped at 0; bounds 805..1605 at scrollY 1000 give (0, 0, width, 605).
     */
    public List<Rect> getHandwriteBounds() {

        List<Rect> boundsList = new ArrayList<Rect>();
        final int scrollY = getScrollY();
        final int width = getWidth();
        int pageIndex;
        Rect pageBounds;
        int count = pageViews.size();
        for (int i = 0; i < count; ++i) {
            pageIndex = i;
            final SPPageView pageView = pageViews.get(pageIndex);
            if (pageView.isVisible()) {
                final RectF bounds = pageView.getBounds();
                pageBounds = new Rect(0, (int) Math.max(bounds.top - scrollY, 0), width, (int) Math.max(bounds.bottom - scrollY, 0));
                boundsList.add(pageBounds);
            }
        }
        return boundsList;
    }

    public KgOfdDocument getOFDDocument() {
        return ofdDocument;
    }

    public int getPageCounts() {
        if (pageViews != null) {
            return pageViews.size();
        }
        return 0;
    }

    /**
     * Pixels per page unit at the current zoom; both read modes compute it the same way.
     */
    public float getPageRealZoom(int index) {
        if (readMode == ReadMode.SERIAL) {
            return pageViews.get(index).getAspectRatio() * getZoom();
        } else {
            return pageViews.get(index).getAspectRatio() * getZoom();
        }
    }

    /**
     * Returns the page view's get1fBounds rectangle, the frame used for saving strokes; the index
     * is not range-checked.
     */
    public RectF getPageView1fBounds(int pageIndex) {
        final SPPageView pageView = pageViews.get(pageIndex);
        return pageView.get1fBounds();
    }

    public float getPageViewAspectRatio(int pageIndex) {
        return pageViews.get(pageIndex).getAspectRatio();
    }

    /**
     * Returns null outside 0..count-1, which flipPage, snapToPage and gotoDestination's neighbour
     * check rely on at the ends.
     */
    public RectF getPageViewBounds(int pageIndex) {
        if (pageIndex < 0 || pageIndex >= pageViews.size()) {
            return null;
        }
        final SPPageView pageView = pageViews.get(pageIndex);
        return pageView.getBounds();
    }

    public int getPenColor() {
        return mColor;
    }

    public float getPenWidth() {
        return mMaxWidth;
    }

    /**
     * Returns the unscaled gap, not the zoomed gap used in layout.
     */
    public int getGap() {
        return PAGE_GAP;
    }

    public int getLeftLimit() {
        return 0;
    }

    public int getTopLimit() {
        return 0;
    }

    public ReadMode getReadMode() {
        return readMode;
    }

    /**
     * At zoom 1 in serial mode contentWidth equals the view width, so this is 0 and horizontal
     * scrolling is pinned.
     */
    public int getRightLimit() {
        return Math.round(contentWidth) - getWidth();
    }

    public float getScreenRotate() {
        return screenRotate;
    }

    /**
     * Returns the shared cached rectangle, so callers must not modify it; scrollTo drops it and
     * the next call rebuilds it from the new scroll.
     */
    public RectF getViewRect() {
        if (viewRectCache == null) {
            viewRectCache = new RectF(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
        }
        return viewRectCache;
    }

    public float getZoom() {
        return zoomModel.getZoom();
    }

    /**
     * Ignored before initialization or for an out-of-range page; pageJumpPending keeps
     * onScrollChanged, which runs inside the scroll, from replacing toPage.
     */
    public void goToPage(final int toPage) {
        if (initialized) {
            if (toPage >= 0 && toPage < pageViews.size()) {
                currentPage = toPage;
                pageJumpPending = true;
                scrollToPage(toPage);
            }
        }
    }

    /**
     * Stores the tag rectangles, which the next touch clears, and centres the given rectangle.
     */
    public void gotoCustomtag(HashMap<Integer, ArrayList<RectF>> mRectList, RectF currentRectF) {
        mOfdCustomtagRect = mRectList;
        scrollToRect(currentRectF);

        this.invalidate();
    }

    /**
     * Handles only GOTO destinations on existing pages. All four coordinates at the default means
     * a plain page jump. Otherwise missing values become 0 or the lower corner, negatives are
     * clamped to 0, and the top-left corner (llx, ury) is converted to content pixels. The scroll
     * then animates so that point ends at the view's top-left, pulled up when a following page
     * would otherwise reach into the upper half of the view.
     */
    public void gotoDestination(SPDestination destination) {
        if (destination == null) {
            return;
        }
        if (destination.getType() != SPDestination.ActionType.GOTO.ordinal()) {
            return;
        }
        int pageIndex = destination.getGotoPageIndex();
        SPRect gotoRect = destination.getGotoPageRect();
        if (pageIndex >= 0 && pageIndex < document.getPages().getCount()) {
            if (gotoRect.llx == SPDestination.DEST_USE_DEFAULT
                    && gotoRect.lly == SPDestination.DEST_USE_DEFAULT
                    && gotoRect.urx == SPDestination.DEST_USE_DEFAULT
                    && gotoRect.ury == SPDestination.DEST_USE_DEFAULT) {
                goToPage(pageIndex);
            } else {
                if (gotoRect.llx == SPDestination.DEST_USE_DEFAULT) {
                    gotoRect.llx = 0f;
                }
                if (gotoRect.lly == SPDestination.DEST_USE_DEFAULT) {
                    gotoRect.lly = 0f;
                }
                if (gotoRect.urx == SPDestination.DEST_USE_DEFAULT) {
                    gotoRect.urx = gotoRect.llx;
                }
                if (gotoRect.ury == SPDestination.DEST_USE_DEFAULT) {
                    gotoRect.ury = gotoRect.lly;
                }
                if (gotoRect.llx < 0) {
                    gotoRect.llx = 0;
                }
                if (gotoRect.lly < 0) {
                    gotoRect.lly = 0;
                }
                if (gotoRect.urx < 0) {
                    gotoRect.urx = 0;
                }
                if (gotoRect.ury < 0) {
                    gotoRect.ury = 0;
                }
                float[] points = new float[]{gotoRect.llx, gotoRect.ury};
                coordinateUserToView(pageIndex, points);
                // Despite its name this is half the view height, used as the allowed distance down
                // to the next page.
                final int pageGap = getHeight() / 2;
                final int nextPageIndex = pageIndex + 1;
                if (nextPageIndex < pageViews.size()) {
                    SPPageView pageView = pageViews.get(nextPageIndex);
                    RectF bounds = pageView.getBounds();
                    // With the point at y 1500, a 1000 px view and the next page at top 1605: 2000
                    // reaches past 1605, so y becomes 1500 - 398 = 1102 and the next page starts
                    // 503 px below the view top.
                    final float maxYMayBe = points[1] + pageGap;
                    if (maxYMayBe >= bounds.top) {
                        points[1] = points[1] - (maxYMayBe - bounds.top + 3);
                    }
                }
                // Starts from the origin with the point as delta, so the animation ends with the
                // scroll equal to the converted point.
                scroller.startScroll(0, 0, (int) points[0], (int) points[1]);
                invalidate();
            }
        }
    }

    public boolean isHaveHandwriting() {
        if (mKGHandwritingStrokes.size() > 0)
            return true;
        return false;
    }

    /**
     * True only when both strings parse as "yyyy-MM-dd HH:mm:ss" in the default time zone and
     * currentTime is strictly earlier than annotTime; empty or unparseable input returns false.
     */
    public boolean isTimeAfterTimeLine(String currentTime, String annotTime) {
        boolean isTimeEnough = false;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Log.i(LOG_TAG, "====isTimeAfterTimeLine timeLine:" + currentTime);
            Log.i(LOG_TAG, "====isTimeAfterTimeLine annotTime:" + annotTime);
            if (!TextUtils.isEmpty(annotTime) && !TextUtils.isEmpty(currentTime)) {
                Date date1 = df.parse(annotTime);
                Date curDate = df.parse(currentTime);
                Log.i(LOG_TAG, "====isTimeAfterTimeLine date1:" + date1);
                Log.i(LOG_TAG, "====isTimeAfterTimeLine curDate:" + curDate);
                isTimeEnough = curDate.before(date1);
                Log.i(LOG_TAG, "====isTimeAfterTimeLine first result:" + isTimeEnough);
            } else {
                Log.i(LOG_TAG, "====isTimeAfterTimeLine second result:" + isTimeEnough);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            Log.i(LOG_TAG, "====isTimeAfterTimeLine execption result:" + isTimeEnough);
        }
        return isTimeEnough;
    }

    /**
     * OFD hit test: pt becomes page units in place (not user space) and is truncated to integers
     * for the lookup; null off the pages or while rendering.
     */
    public KgOfdAnnotation ofdAnnotationOnTouch(PointF pt) {
        int pageIndex = pageIndexFromPoint(pt);
        Log.d(LOG_TAG, "pageIndex is " + pageIndex);
        if (pageIndex < 0) {
            return null;
        }
        if (ofdDocument.isRendering()) {
            return null;
        }
        coordinateViewToPage(pageIndex, pt);
        Log.d(LOG_TAG, "ofdAnnotOnTouch pt x= " + pt.x + ", y= " + pt.y);
        KgOfdPage page = ofdDocument.getPages().getPage(pageIndex);
        return page.annotationFromPoint((int) pt.x, (int) pt.y);
    }

    /**
     * Draws every page, then clips to the visible rectangle and draws the handwriting layer.
     * During ZOOM, MOVE and DBCLICK with strokes present, the layer is rebuilt each frame at the
     * current zoom and view position; in IDLE the existing bitmap is reused. The bitmap is drawn
     * at the view rectangle's origin because the canvas is already translated by the scroll.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0, size = pageViews.size(); i < size; ++i) {
            pageViews.get(i).draw(canvas);
        }
        RectF viewRectF = getViewRect();
        canvas.clipRect(viewRectF);
        switch (touchState) {
            case ZOOM:
            case MOVE:
            case DBCLICK:
                if (mKGHandwritingStrokes.size() > 0) {
                    renderHandwriting(viewRectF);
                    canvas.drawBitmap(handwritingBitmap, viewRectF.left, viewRectF.top, null);
                }
                break;
            case IDLE:
                if ( handwritingBitmap != null) {
                    canvas.drawBitmap(handwritingBitmap, viewRectF.left, viewRectF.top, null);
                }
                break;

        }
    }

    /**
     * The scroll ratio must be captured before layoutPages changes page 0's bounds; afterwards the
     * scroll is rescaled and commitZoom invalidates the pages and clears zoomChanging.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Log.i(LOG_TAG, "====onLayout called");
        super.onLayout(changed, left, top, right, bottom);
        final float oldScrollXRatio = getScrollScaleRatio();
        layoutPages();
        adjustAfterLayout(oldScrollXRatio);
        commitZoom();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * In serial mode, unless a page jump is running, the current page becomes the last page whose
     * top is at or above the view's vertical middle: with a 1000 px view at scrollY 400 the probe
     * is 900, so a page starting at 805 is current. A changed page is reported once. The
     * visibility refresh is posted so it runs after this callback, and the whole method is skipped
     * while zoomChanging.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (zoomChanging) {
            return;
        }
        if (readMode == ReadMode.SERIAL) {
            if (!pageJumpPending) {
                final int pageHeight = getHeight() / 2;
                int pageOldHeight;
                for (int i = 0; i < pageViews.size(); ++i) {
                    pageOldHeight = getScrollY() + pageHeight;
                    final SPPageView pageView = pageViews.get(i);
                    final RectF rect = pageView.getBounds();
                    if (pageOldHeight >= rect.top) {
                        currentPage = i;
                    } else {
                        break;
                    }
                }
                lastScrollY = getScrollY();
            }
            if (lastNotifiedPage != currentPage) {
                lastNotifiedPage = currentPage;
                if (pageChangeListener != null) {
                    pageChangeListener.onPageChange(String.valueOf(currentPage));
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                refreshVisibility(SPView.this);
            }
        });
    }

    /**
     * Dispatch order: clear custom-tag highlights, send eraser tools or eraser mode to
     * eraserEvent, send stylus input in handwriting mode to stroke capture, let a two-pointer
     * touch in single mode trigger a save, let the zoom handler consume pinches, then scroll,
     * fling or snap. Finger input still scrolls while handwriting is on, and every event returns
     * true.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        performClick();
        if (mOfdCustomtagRect != null) {
            mOfdCustomtagRect.clear();
            mOfdCustomtagRect = null;
        }
        // Uses the tool type of the pointer that caused the action.
        if (event.getToolType(event.getActionIndex()) == MotionEvent.TOOL_TYPE_ERASER || eraserEnabled) {
            eraserEvent(event);
            return true;
        }
        if (handwritingEnabled && event.getToolType(event.getActionIndex()) == MotionEvent.TOOL_TYPE_STYLUS) {
            handleHandwritingTouch(event);
            return true;
        } else {
            // With two pointers in single mode, a listener that reports canSave turns the gesture
            // into a save instead of a zoom.
            if (event.getPointerCount() >= 2) {
                if (singleViewSaveListener != null && readMode == ReadMode.SINGLE) {
                    if (singleViewSaveListener.canSave()) {
                        singleViewSaveListener.onSingleViewSave();
                        return true;
                    }
                }
            }
            if (multiTouchZoom != null && zoomEnabled) {
                if (multiTouchZoom.onTouchEvent(event)) {
                    touchState = TouchState.ZOOM;
                    return true;
                }
                // After a pinch the last position is reset so the next drag does not jump by the
                // distance moved during the zoom.
                if (multiTouchZoom.isResetLastPointAfterZoom()) {
                    setLastPosition(event);
                    multiTouchZoom.setResetLastPointAfterZoom(false);
                }
            }
            // With scrolling disabled the event is consumed without moving.
            if (!canScroll) {
                return true;
            }
            if (null == velocityTracker) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    abortScroll();
                    setLastPosition(event);
                    long eventTime = event.getEventTime();
                    // lastClickTime is not updated on a double click, so with a down at 1000 ms,
                    // one at 1300 ms is DBCLICK and one at 1400 ms is too.
                    if (eventTime - lastClickTime < DOUBLE_CLICK_INTERVAL) {
                        touchState = TouchState.DBCLICK;
                    } else {
                        lastClickTime = event.getEventTime();
                        touchState = TouchState.MOVE;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchState == TouchState.MOVE) {
                        // The delta is previous minus current because the content moves with the
                        // finger: dragging down 30 px reduces the scroll by 30.
                        final int dx = (int) (lastX - event.getX());
                        final int dy = (int) (lastY - event.getY());
                        scrollBy(dx, dy);
                        setLastPosition(event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    scrollEndPending = true;
                    // Velocity in pixels per second; 10 separates a fling from a plain release.
                    velocityTracker.computeCurrentVelocity(1000);
                    if (Math.abs(velocityTracker.getXVelocity()) > 10 || Math.abs(velocityTracker.getYVelocity()) > 10) {
                        if (readMode == ReadMode.SERIAL) {
                            // Velocities are negated because the scroll moves opposite to the
                            // finger; the fling is bounded by the content limits.
                            scroller.fling(getScrollX(), getScrollY(),
                                    (int) -velocityTracker.getXVelocity(),
                                    (int) -velocityTracker.getYVelocity(),
                                    getLeftLimit(), getRightLimit(),
                                    getTopLimit(), getBottomLimit());
                        } else if (readMode == ReadMode.SINGLE) {
                            // Zoomed single page: fling within the current page while there is
                            // room in the flick direction.
                            if (getZoom() > 1.0f && getScrollX() < getZoomRightLimit() && velocityTracker.getXVelocity() < 0) {
                                scroller.fling(getScrollX(), getScrollY(),
                                        (int) -velocityTracker.getXVelocity(),
                                        (int) -velocityTracker.getYVelocity(),
                                        getZoomLeftLimit(), getZoomRightLimit(),
                                        getTopLimit(), getBottomLimit());
                            } else if (getZoom() > 1.0f && getScrollX() > getZoomLeftLimit() && velocityTracker.getXVelocity() > 0) {
                                scroller.fling(getScrollX(), getScrollY(),
                                        (int) -velocityTracker.getXVelocity(),
                                        (int) -velocityTracker.getYVelocity(),
                                        getZoomLeftLimit(), getZoomRightLimit(),
                                        getTopLimit(), getBottomLimit());
                            } else if (Math.abs(velocityTracker.getXVelocity()) > 1000) {
                                flipPage();
                            } else if (Math.abs(velocityTracker.getXVelocity()) < 1000 && touchState == TouchState.MOVE) {
                                snapToPage();
                            }
                        }
                    } else {
                        // A slow release during a drag snaps to a page slot in single mode.
                        if (touchState == TouchState.MOVE ) {
                            Log.i(LOG_TAG, "====scroll end touch up ");
                            if (readMode == ReadMode.SINGLE) {
                                if (getZoom() > 1.0f && getScrollX() >= getZoomRightLimit()) {
                                    snapToPage();
                                }
                                snapToPage();
                            }
                        }
                    }
                    // Recycled after each gesture; the next scroll touch obtains a new tracker.
                    velocityTracker.recycle();
                    velocityTracker = null;
                    break;
            }
            invalidate();
        }
        return true;
    }

    /**
     * Looks up a page from content coordinates without adding the scroll. The integer fallback
     * accepts points the float test misses near fractional edges: with a page starting at 197.5, x
     * 197.2 fails RectF.contains but passes against the truncated left edge 197. Returns -1 when
     * no page matches.
     */
    public int pageIndexFromPagePoint(float x, float y) {
        for (int i = 0; i < pageViews.size(); ++i) {
            final SPPageView pageView = pageViews.get(i);
            final RectF pageBounds = pageView.getBounds();
            Rect pageRect = new Rect((int) pageBounds.left, (int) pageBounds.top, (int) pageBounds.right, (int) pageBounds.bottom);
            if (pageBounds.contains(x, y)) {
                return i;
            } else if (pageRect.contains((int) x, (int) y)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Screen point plus scroll tested against float bounds only; points in the gaps give -1.
     */
    public int pageIndexFromPoint(PointF pt) {
        final float dx = getScrollX();
        final float dy = getScrollY();
        final float x = dx + pt.x;
        final float y = dy + pt.y;
        for (int i = 0; i < pageViews.size(); ++i) {
            final SPPageView pageView = pageViews.get(i);
            final RectF pageBounds = pageView.getBounds();
            if (pageBounds.contains(x, y)) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Called from onTouchEvent on every event and always reports the click as handled.
     */
    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    /**
     * Replaces the map with a fresh one from the document's fields.
     */
    public void reLoadFieldRects() {
        mFieldsRect.clear();
        mFieldsRect = document.getFields().getFieldsRects();
    }

    /**
     * Discards all page views and resets initialized so showDocument rebuilds them; currentPage is
     * kept unless resetPageToTop, so the rebuilt layout jumps back to it.
     */
    public void reLoadView(ReadMode readMode, boolean resetPageToTop) {
        this.readMode = readMode;
        pageViews.clear();
        initialized = false;
        abortScroll();
        if (resetPageToTop) currentPage = 0;
        showDocument(this.readMode, mDocType);
    }

    /**
     * Moves the most recently removed stroke back to the end of the stroke list and rebuilds the
     * visible layer.
     */
    public void redoHandwriting() {
        if (mRedoStrokes.size() > 0) {
            KGHandwritingStroke stroke = mRedoStrokes.removeLast();
            mKGHandwritingStrokes.add(stroke);
            RectF viewBounds = getViewRect();
            renderHandwriting(viewBounds);
            invalidate();
        }
    }

    /**
     * Invalidates one page's rendering when that page view exists, then the whole view.
     */
    public void refresh(int pageIndex) {
        final SPPageView pageView = pageViews.get(pageIndex);
        if (pageView != null) {
            pageView.invalidate();
        }
        this.invalidate();
    }

    /**
     * Rescales search rectangles in place after a zoom change by scale = new/old. In serial mode
     * every coordinate scales directly: (100, 900, 200, 920) at scale 2 becomes (200, 1800, 400,
     * 1840). In single mode the old centring margins and slot widths are removed, the rest is
     * scaled, and the new margins and slot widths are added back. mCurrRect and mRectLists hold
     * the same objects, so they follow.
     */
    public void refreshSearchTextRect(float zoom, float oldZoom, float scale) {
        for (Map.Entry<Integer, ArrayList<RectF>> entry : mSearchTextRect.entrySet()) {
            int pageIndex = entry.getKey();
            ArrayList<RectF> rectFs = entry.getValue();
            for (int i = 0, size = rectFs.size(); i < size; i++) {
                RectF rectF = rectFs.get(i);
                // A scale of 1 leaves the rectangles untouched.
                if (scale != 1) {
                    float left, top, right, bottom;
                    if (getReadMode() == ReadMode.SERIAL) {
                        left = rectF.left * scale;
                        top = rectF.top * scale;
                        right = rectF.right * scale;
                        bottom = rectF.bottom * scale;
                    } else if (getReadMode() == ReadMode.SINGLE) {
                        final SPPageView pageView = pageViews.get(pageIndex);
                        Point offset0 = subScreenSizeOffset((int) pageView.getPageWidth(oldZoom), (int) pageView.getPageHeight(oldZoom));
                        int oWidth = offset0.x * 2;
                        Point offset1 = subScreenSizeOffset((int) pageView.getPageWidth(zoom), (int) pageView.getPageHeight(zoom));
                        int nWidth = offset1.x * 2;
                        if (pageIndex == 0) {
                            left = (rectF.left * scale - offset0.x * scale) + (nWidth / 2);
                        } else {
                            left = (rectF.left * scale - oWidth * pageIndex * scale - offset0.x * scale) + (nWidth * pageIndex) + (nWidth / 2);
                        }
                        top = 0 + (rectF.top * scale - offset0.y * scale + offset1.y);
                        right = left + (rectF.width() * scale);
                        bottom = top + (rectF.height() * scale);
                    } else {
                        left = rectF.left;
                        top = rectF.top;
                        right = rectF.right;
                        bottom = rectF.bottom;
                    }
                    rectF.left = left;
                    rectF.top = top;
                    rectF.right = right;
                    rectF.bottom = bottom;
                }
            }
        }
    }

    /**
     * Marks the page's unsigned area for repaint and invalidates that page; the index is not
     * range-checked.
     */
    public void refreshUnsignedRect(int pageIndex) {
        final SPPageView pageView = pageViews.get(pageIndex);
        pageView.setNeedsRepaintUnsignedRect();
        pageView.invalidate();
    }


    /**
     * Makes the latest width the baseline, so the next reported size ratio is 1 until the width
     * changes again.
     */
    public void resetRotateParams() {
        portraitWidth = landscapeWidth;
    }

    /**
     * For each page, collects the strokes whose dirty rect meets the page's get1fBounds, pads
     * their union by the pen width and converts its corners with CvtPointUtil. It then replays
     * every point through the engine with the save listener, which writes vector operators into
     * pdfVectorBuilder, and stores the result as a Multiply-blended stamp annotation on that page.
     * A stroke crossing two pages is written to both. Afterwards the layer and all strokes are
     * cleared; the return value is always null.
     */
    public ArrayList<Integer> saveHandwriting(String signer, String uniqueID, String annotInfoSubject) {
        if (mKGHandwritingStrokes.size() > 0) {
            savingHandwriting = true;
            SPPage page;
            SPPageView pageView;
            KGHandwritingStroke handwritingStroke;
            CvtPointUtil cvtUtil = new CvtPointUtil(document);
            List<KGHandwritingStroke> pageStrokes = new LinkedList<>();
            KGHandwritingListener KGHandwritingListener = KGHandwritingFactory.getInstance().getListener(KGHandwritingFactory.Type.SAVEPDF);
            Log.i(LOG_TAG, "====pdf setPDFStr ");
            KGHandwritingListener.setPDFStr(pdfVectorBuilder);
            Log.i(LOG_TAG, "====pdf setLineListener");
            almetixHandwriting.setLineListener(KGHandwritingListener);
            RectF pageBounds;
            RectF dirtyStrokeRect;
            RectF pageDirtyRectF;
            PointF dirtyMinF;
            PointF dirtyMaxF;
            PointF pointOnPage;
            for (int i = 0; i < pageViews.size(); i++) {
                Log.i(LOG_TAG, "====pdf pageviews: " + i);
                pageView = pageViews.get(i);
                pageBounds = pageView.get1fBounds();
                pageDirtyRectF = new RectF();
                pageStrokes.clear();
                for (int j = 0; j < mKGHandwritingStrokes.size(); j++) {
                    Log.i(LOG_TAG, "====pdf mKGHandwritingStrokes: " + j);
                    handwritingStroke = mKGHandwritingStrokes.get(j);
                    dirtyStrokeRect = handwritingStroke.getDirtyRect();
                    if (RectF.intersects(pageBounds, dirtyStrokeRect)) {
                        Log.i(LOG_TAG, "====pdf stroke intersects");
                        unionDirtyRect(pageDirtyRectF, dirtyStrokeRect);
                        pageStrokes.add(handwritingStroke);
                    }
                }
                if (pageStrokes.size() > 0) {
                    // The first corner takes the left and bottom edges and the second the right
                    // and top, both relative to the page origin and padded outward by the pen
                    // width, matching the order used by setRect.
                    dirtyMinF = new PointF(pageDirtyRectF.left - pageBounds.left - mMaxWidth, pageDirtyRectF.bottom - pageBounds.top + mMaxWidth);
                    dirtyMaxF = new PointF(pageDirtyRectF.right - pageBounds.left + mMaxWidth, pageDirtyRectF.top - pageBounds.top - mMaxWidth);
                    cvtUtil.setPageView(pageViews.get(i));
                    cvtUtil.cvtPoint(dirtyMinF, i);
                    cvtUtil.cvtPoint(dirtyMaxF, i);
                    // q opens a saved graphics state that the closing Q restores, so colours and
                    // line styles stay inside this page's stream.
                    pdfVectorBuilder.append("q\n");
                    for (int j = 0; j < pageStrokes.size(); ++j) {
                        KGHandwritingStroke pageStroke = pageStrokes.get(j);
                        pointOnPage = new PointF();
                        // Removes the capture zoom and the fit ratio from the pressure-based
                        // width; a stroke captured at zoom 2 on a page with ratio 1.5 uses 1/3.
                        float pdfScale = (1 / pageStroke.getStrokeZoom()) / pageView.getAspectRatio();
                        int colorStroke = pageStroke.getStrokeColor();
                        // Colour channels become fractions with two decimals, e.g. (255, 0, 128)
                        // is written as 1.00 0.00 0.50 for both stroke (RG) and fill (rg).
                        float rStroke = Color.red(colorStroke) / 255f;
                        float gStroke = Color.green(colorStroke) / 255f;
                        float bStroke = Color.blue(colorStroke) / 255f;
                        pdfVectorBuilder.append("/Handwriting BMC\n");
                        pdfVectorBuilder.append(SPTimedPoint.fastFormat(rStroke, 2)).append(" ");
                        pdfVectorBuilder.append(SPTimedPoint.fastFormat(gStroke, 2)).append(" ");
                        pdfVectorBuilder.append(SPTimedPoint.fastFormat(bStroke, 2)).append(" RG\n");
                        pdfVectorBuilder.append(SPTimedPoint.fastFormat(rStroke, 2)).append(" ");
                        pdfVectorBuilder.append(SPTimedPoint.fastFormat(gStroke, 2)).append(" ");
                        pdfVectorBuilder.append(SPTimedPoint.fastFormat(bStroke, 2)).append(" rg\n");
                        // Line join and line cap styles 1 give round joins and caps.
                        pdfVectorBuilder.append(" 1 j 1 J\n");
                        almetixHandwriting.setPenWidth(pageStroke.getPenWidth());
                        List<KGHandwritingPoint> pageStrokePoints = pageStroke.getPoints();
                        for (KGHandwritingPoint inkPoint : pageStrokePoints) {

                            // Points are made page-relative, converted, then offset by the corner
                            // chosen for the page rotation, so the content is positioned relative
                            // to the annotation rectangle.
                            pointOnPage.set(inkPoint.x - pageBounds.left, inkPoint.y - pageBounds.top);
                            cvtUtil.cvtPoint(pointOnPage, i);
                            int pageRotate = (int) document.getPageRotate(i);
                            if (pageRotate == 90) {
                                pointOnPage.set(pointOnPage.x - dirtyMaxF.x, pointOnPage.y - dirtyMinF.y);
                            } else if (pageRotate == 180) {
                                pointOnPage.set(pointOnPage.x - dirtyMaxF.x, pointOnPage.y - dirtyMaxF.y);
                            } else if (pageRotate == 270) {
                                pointOnPage.set(pointOnPage.x - dirtyMinF.x, pointOnPage.y - dirtyMaxF.y);
                            } else {
                                pointOnPage.set(pointOnPage.x - dirtyMinF.x, pointOnPage.y - dirtyMinF.y);
                            }
                            // Action codes come from capture: 0 is written by touch_down, 2 by
                            // touch_move and 1 by touch_up.
                            float actionFlag = inkPoint.action;
                            if (actionFlag == 0) {
                                almetixHandwriting.lineDown(pointOnPage.x, pointOnPage.y, inkPoint.p * pdfScale);
                            } else if (actionFlag == 2) {
                                almetixHandwriting.lineMove(pointOnPage.x, pointOnPage.y, inkPoint.p * pdfScale, false);
                            } else if (actionFlag == 1) {
                                almetixHandwriting.lineUp(pointOnPage.x, pointOnPage.y, inkPoint.p * pdfScale, true);
                            }
                        }
                        pdfVectorBuilder.append("\n");
                        pdfVectorBuilder.append("EMC\n");
                    }
                    // Ends the path operations and restores the state saved by q.
                    pdfVectorBuilder.append("S f\nQ");
                    String pdfVectorStr = pdfVectorBuilder.toString();
                    Log.i(LOG_TAG, "====pdf pdfVectorStr:: " + pdfVectorStr);
                    page = document.getPages().getPage(i);
                    if (page != null) {
                        SPAnnotation annotation = page.addAnnotation(SPAnnotSubtype.SP_ANNOT_STAMP);
                        annotation.setBlendMode("Multiply");
                        annotation.setTitle(signer);
                        annotation.setUniqueName(uniqueID);
                        annotation.setAnnotInfo(annotInfoSubject);
                        annotation.setAnnotID(null);
                        annotation.setRect(new float[]{dirtyMinF.x, dirtyMinF.y, dirtyMaxF.x, dirtyMaxF.y});
                        annotation.setVertorData(dirtyMinF.x, dirtyMinF.y, dirtyMaxF.x, dirtyMaxF.y, pdfVectorStr);
                        // The page is freed and re-rendered so the new annotation appears.
                        page.free();
                        document.refreshPage(i, false);
                    }
                    // Resetting the buffer keeps the next page's annotation from containing this
                    // page's output, and the converter's transform state is reset for the next
                    // page.
                    pdfVectorBuilder.setLength(0);
                    cvtUtil.setInitTransformState(false);
                }
            }

            if (handwritingBitmap != null) {
                handwritingBitmap.recycle();
                handwritingCanvas = null;
                handwritingBitmap = null;
                System.gc();
            }
            if (mKGHandwritingStrokes.size() > 0) {
                mKGHandwritingStrokes.clear();
                mDirtyStrokeRect.setEmpty();
            }
            savingHandwriting = false;
        }
        return null;
    }

    /**
     * OFD save: the same per-page grouping as saveHandwriting, but corners and points go through
     * coordinateViewToPageNew into page units, corners keep top-left and bottom-right order, and
     * there is no rotation handling. The OFD save listener's output becomes the annotation path;
     * colour, alpha and width come from the first stored stroke, and the creation date is the
     * current local time. The document is marked modified; strokes and layer are cleared and null
     * is returned.
     */
    public ArrayList<Integer> saveHandwritingVector(String signer) {
        if (mKGHandwritingStrokes.size() > 0) {
            savingHandwriting = true;
            KGHandwritingListener KGHandwritingListener = KGHandwritingFactory.getInstance().getListener(KGHandwritingFactory.Type.SAVEOFD);
            Log.i(LOG_TAG, "====ofd setPDFStr ");
            KGHandwritingListener.setPDFStr(pdfVectorBuilder);
            Log.i(LOG_TAG, "====ofd setLineListener");
            almetixHandwriting.setLineListener(KGHandwritingListener);
            SPPageView pageView;

            KGHandwritingStroke handwritingStroke;
            RectF dirtyStrokeRect;
            RectF pageDirtyRectF;
            PointF pointOnPage;
            List<KGHandwritingStroke> pageStrokes = new LinkedList<KGHandwritingStroke>();
            PointF dirtyMinF;
            PointF dirtyMaxF;
            RectF pageBounds;
            for (int i = 0; i < pageViews.size(); i++) {
                Log.i(LOG_TAG, "====ofd pageviews: " + i);
                pageView = pageViews.get(i);
                pageBounds = pageView.get1fBounds();
                Log.i(LOG_TAG, "===ofd pageBounds: " + pageBounds.toString());
                pageDirtyRectF = new RectF();
                pageStrokes.clear();
                for (int j = 0; j < mKGHandwritingStrokes.size(); j++) {
                    Log.i(LOG_TAG, "====ofd mKGHandwritingStrokes: " + j);
                    handwritingStroke = mKGHandwritingStrokes.get(j);
                    dirtyStrokeRect = handwritingStroke.getDirtyRect();
                    if (RectF.intersects(pageBounds, dirtyStrokeRect)) {
                        Log.i(LOG_TAG, "====ofd stroke intersects");
                        unionDirtyRect(pageDirtyRectF, dirtyStrokeRect);
                        pageStrokes.add(handwritingStroke);
                    }
                }
                if (pageStrokes.size() > 0) {
                    Log.i(LOG_TAG, "====ofd pageStroke not null");
                    dirtyMinF = new PointF(pageDirtyRectF.left - mMaxWidth, pageDirtyRectF.top - mMaxWidth);
                    dirtyMaxF = new PointF(pageDirtyRectF.right + mMaxWidth, pageDirtyRectF.bottom + mMaxWidth);
                    Log.i(LOG_TAG, "====ofd dirtyMinF before:" + dirtyMinF);
                    Log.i(LOG_TAG, "====ofd dirtyMaxF before:" + dirtyMaxF);
                    coordinateViewToPageNew(i, dirtyMinF);
                    coordinateViewToPageNew(i, dirtyMaxF);
                    float pdfScale;
                    Log.i(LOG_TAG, "====ofd dirtyMinF after:" + dirtyMinF);
                    Log.i(LOG_TAG, "====ofd dirtyMaxF after:" + dirtyMaxF);
                    for (int j = 0; j < pageStrokes.size(); ++j) {
                        KGHandwritingStroke pageStroke = pageStrokes.get(j);
                        pointOnPage = new PointF();
                        pdfScale = (1 / pageStroke.getStrokeZoom()) / pageView.getAspectRatio();
                        List<KGHandwritingPoint> pageStrokePoints = pageStroke.getPoints();
                        for (KGHandwritingPoint inkPoint : pageStrokePoints) {
                            Log.i(LOG_TAG, "====ofd point org:" + inkPoint.x + ", " + inkPoint.y + ")");
                            pointOnPage.set(inkPoint.x, inkPoint.y);
                            coordinateViewToPageNew(i, pointOnPage);
                            Log.i(LOG_TAG, "====ofd point 2:" + pointOnPage.x + ", " + pointOnPage.y + ")");
                            float p = inkPoint.p;
                            float actionFlag = inkPoint.action;
                            if (actionFlag == 0) {
                                almetixHandwriting.lineDown(pointOnPage.x, pointOnPage.y, p * pdfScale);
                            } else if (actionFlag == 2) {
                                almetixHandwriting.lineMove(pointOnPage.x, pointOnPage.y, p * pdfScale, false);
                            } else if (actionFlag == 1) {
                                almetixHandwriting.lineUp(pointOnPage.x, pointOnPage.y, p * pdfScale, true);
                            }
                        }
                    }
                    String pdfVectorStr = pdfVectorBuilder.toString();
                    Log.i(LOG_TAG, "====pdf pdfVectorStr:: " + pdfVectorStr);
                    KgOfdPage page=ofdDocument.getPages().getPage(i);
                    if (page != null) {
                        KgOfdAnnotation annotation = page.addAnnotation(KgOfdAnnotSubType.KRC_ANNOT_HANDWRITTING);
                        annotation.setAnnotRect(new float[]{dirtyMinF.x, dirtyMinF.y, dirtyMaxF.x, dirtyMaxF.y});
                        KGHandwritingStroke stroke = mKGHandwritingStrokes.get(0);
                        int colorStroke = stroke.getStrokeColor();
                        annotation.setAnnotPathColor(colorStroke);
                        annotation.setAnnotFontColor(colorStroke);
                        // Alpha goes from 0..255 to 0..1, e.g. 128 gives about 0.502.
                        annotation.setAnnotAlpha((float) Color.alpha(colorStroke) / 255);
                        annotation.setAnnotPathWidth(stroke.getPenWidth());
                        annotation.setAnnotPath(pdfVectorBuilder.toString());
                        annotation.setTitle(signer);
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String dateUpperLimit = dateFormat.format(new Date());
                        annotation.setCreationDate(dateUpperLimit);
                        ofdDocument.setModified(true);
                        page.free();
                    }
                    pdfVectorBuilder.setLength(0);
                }
            }

            if (handwritingBitmap != null) {
                handwritingBitmap.recycle();
                handwritingCanvas = null;
                handwritingBitmap = null;
                System.gc();
            }
            if (mKGHandwritingStrokes.size() > 0) {
                mKGHandwritingStrokes.clear();
                mDirtyStrokeRect.setEmpty();
            }
            savingHandwriting = false;
        }
        return null;
    }

    /**
     * Clamps x to [left, right] and y to [top, bottom] with max then min, so a negative limit wins
     * over 0; with content and view both 1080 px wide the only allowed x is 0. onSPViewMoved
     * receives the clamped delta before the scroll and onViewMoved after; the delta can be 0. The
     * view rectangle cache is dropped afterwards.
     */
    @Override
    public void scrollTo(int x, int y) {
        final int leftLimit = getLeftLimit();
        final int rightLimit = getRightLimit();
        final int topLimit = getTopLimit();
        final int bottomLimit = getBottomLimit();
        final int newX = Math.min(Math.max(x, leftLimit), rightLimit);
        final int newY = Math.min(Math.max(y, topLimit), bottomLimit);
        final int dx = newX - getScrollX();
        final int dy = newY - getScrollY();
        if (spViewMovedListener != null) {
            spViewMovedListener.onSPViewMoved(dx, dy);
        }
        super.scrollTo(newX, newY);
        if (viewMovedListener != null) {
            viewMovedListener.onViewMoved(dx, dy);
        }
        viewRectCache = null;
    }

    /**
     * Clears previous results, searches every page and converts each hit to content pixels: PDF
     * hits from user space using (llx, ury) as top-left and (urx, lly) as bottom-right, OFD hits
     * from page units. The first hit becomes current and is scrolled into view; with no hits
     * mRectLists becomes null and null is returned.
     */
    public ArrayList<RectF> searchText(String searchText, int color) {
        // Passing 0 keeps the current highlight colour.
        if (color != 0) {
            highLightColor = color;
        }
        mRectLists = new ArrayList<RectF>();
        if (mSearchTextRect.size() != 0) {
            mSearchTextRect.clear();
        }
        if (mCurrRect != null) {
            mCurrRect = null;
            currentSearchIndex = 0;
        }
        float[][] points = new float[2][2];
        if (mDocType == DocType.PDF) {
            for (int i = 0; i < document.getPages().getCount(); i++) {
                ArrayList<RectF> searchRect = new ArrayList<>();
                document.getPages().getPage(i).searchFirst(searchText, false, false);
                while (document.getPages().getPage(i).searchNext()) {
                    SPRect rect = document.getPages().getPage(i).searchResultRect();
                    points[0][0] = rect.llx;
                    points[0][1] = rect.ury;
                    points[1][0] = rect.urx;
                    points[1][1] = rect.lly;
                    coordinateUserToView(i, points[0]);
                    coordinateUserToView(i, points[1]);
                    searchRect.add(new RectF(points[0][0], points[0][1], points[1][0], points[1][1]));
                }
                if (searchRect.size() != 0) {
                    mSearchTextRect.put(i, searchRect);
                    mRectLists.addAll(searchRect);
                }
            }
        } else if (mDocType == DocType.OFD) {
            for (int i = 0; i < ofdDocument.countPages(); i++) {
                ArrayList<RectF> searchRect = new ArrayList<>();
                Log.i(LOG_TAG, "====search Text page");
                KgOfdPage page = ofdDocument.getPages().getPage(i);
                // The first OFD result is read straight after searchFirst, and searchNext then
                // supplies the rest.
                page.searchFirst(searchText, false, false,false);
                float[] findRect = page.searchResultRect();
                if (findRect != null) {
                    points[0][0] = findRect[0];
                    points[0][1] = findRect[1];
                    points[1][0] = findRect[2];
                    points[1][1] = findRect[3];
                    coordinatePageToView(i, points[0]);
                    coordinatePageToView(i, points[1]);
                    searchRect.add(new RectF(points[0][0], points[0][1], points[1][0], points[1][1]));
                    while (page.searchNext()) {
                        findRect = page.searchResultRect();
                        points[0][0] = findRect[0];
                        points[0][1] = findRect[1];
                        points[1][0] = findRect[2];
                        points[1][1] = findRect[3];
                        coordinatePageToView(i, points[0]);
                        coordinatePageToView(i, points[1]);
                        searchRect.add(new RectF(points[0][0], points[0][1], points[1][0], points[1][1]));
                    }
                }
                if (searchRect.size() != 0) {
                    mSearchTextRect.put(i, searchRect);
                    mRectLists.addAll(searchRect);
                }

            }
        }
        if (mSearchTextRect.size() == 0 || mRectLists.size() == 0) {
            mRectLists = null;
        } else {
            mCurrRect = mRectLists.get(0);
            currentSearchIndex = 0;
            scrollToRect(mCurrRect);
        }
        invalidate();
        return mRectLists;
    }

    /**
     * Advances to the next match and scrolls to it; past the last one it wraps to 0 only when
     * looping, otherwise the index stays. Returns the current index, or -1 when there are no
     * results.
     */
    public int searchTextNext(boolean isLoopSearch) {
        if (mRectLists == null || mRectLists.size() == 0) {
            return -1;
        } else {
            if (mCurrRect == null) {
                mCurrRect = new RectF();
            }
            if (currentSearchIndex + 1 < mRectLists.size()) {
                mCurrRect = mRectLists.get(++currentSearchIndex);
                scrollToRect(mCurrRect);
                invalidate();
            } else if (isLoopSearch && currentSearchIndex + 1 >= mRectLists.size()) {
                currentSearchIndex = 0;
                mCurrRect = mRectLists.get(currentSearchIndex);
                scrollToRect(mCurrRect);
                invalidate();
            }
            return currentSearchIndex;
        }
    }

    /**
     * Steps back to the previous match; before the first it wraps to the last only when looping.
     * Returns the current index, or -1 when there are no results.
     */
    public int searchTextPrevious(boolean isLoopSearch) {
        if (mRectLists == null || mRectLists.size() == 0) {
            return -1;
        } else {
            if (currentSearchIndex - 1 >= 0) {
                currentSearchIndex--;
                mCurrRect = mRectLists.get(currentSearchIndex);
                scrollToRect(mCurrRect);
                invalidate();
            } else if (isLoopSearch && currentSearchIndex - 1 < 0) {
                currentSearchIndex = mRectLists.size() - 1;
                mCurrRect = mRectLists.get(currentSearchIndex);
                scrollToRect(mCurrRect);
                invalidate();
            }
            return currentSearchIndex;
        }
    }

    public void setAnnotLock(boolean locked) {
        this.annotLock = locked;
    }

    public void setCanEraser(boolean b) {
        canEraser = b;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setDocument(SPDocument document) {
        this.document = document;
    }

    public void setEraserStatus(boolean b) {
        this.eraserEnabled = b;
    }

    public void setHandwritingStatus(boolean b) {
        this.handwritingEnabled = b;
    }

    public void setHighlightField(boolean highlightField) {
        isHighLightField = highlightField;
    }

    public void setMaxZoom(float maxZoom) {
        if (multiTouchZoom != null) {
            multiTouchZoom.setMaxZoom(maxZoom);
        }
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setOnPageLoadFinishListener(OnPageLoadFinishListener listener) {
        this.pageLoadFinishListener = listener;
    }

    /**
     * Also hands the listener to the multi-touch zoom handler.
     */
    public void setOnSingleViewSaveListener(OnSingleViewSaveListener listener) {
        this.singleViewSaveListener = listener;
        multiTouchZoom.setSingleViewSaveListener(listener);
    }

    public void setOnViewMovedListener(OnViewMovedListener listener) {
        this.viewMovedListener = listener;
    }

    /**
     * Affects strokes drawn afterwards; existing strokes keep the colour recorded with them.
     */
    public void setPenColor(int color) {
        this.mColor = color;
        if (penPaint != null)
            penPaint.setColor(mColor);
    }

    /**
     * Applied to the engine when it exists; new strokes record the width in touch_down.
     */
    public void setPenWidth(float width) {
        this.mMaxWidth = width;
        if (almetixHandwriting != null)
            almetixHandwriting.setPenWidth(mMaxWidth);
    }

    public void setSPViewMovedListener(OnSPViewMovedListener listener) {
        this.spViewMovedListener = listener;
    }

    public void setTimeLine(String timeLine) {
        this.timeLine = timeLine;
    }

    /**
     * Goes through the shared zoom model, for which this view is registered as listener, rather
     * than relaying out directly.
     */
    public void setZoom(float factor) {
        zoomModel.setZoom(factor);
    }

    public void setZoomState(boolean zoomState) {
        zoomEnabled = zoomState;
    }

    /**
     * Stores the mode and type, then posts page loading, which reads getWidth and getHeight when
     * the posted task runs.
     */
    public void showDocument(ReadMode readMode, DocType docType) {
        Log.d(LOG_TAG, "showDocument");
        this.readMode = readMode;
        mDocType = docType;
        this.post(() -> loadDocumentPages());
    }

    /**
     * Like annotationOnTouch, but looks up stamp annotations; pt is converted in place to user
     * space.
     */
    public SPAnnotation stampAnnotationOnTouch(PointF pt) {
        final int pageIndex = pageIndexFromPoint(pt);
        Log.d(LOG_TAG, "pageIndex is " + pageIndex);
        if (pageIndex < 0) {
            return null;
        }
        if (document.isRendering()) {
            return null;
        }
        coordinateViewToUser(pageIndex, pt);
        final SPPage page = document.getPages().getPage(pageIndex);
        return page.stampAnnotationFromPoint(pt.x, pt.y);
    }

    /**
     * Clearing the samples makes the next ACTION_UP compute zero velocity, so it takes the
     * no-fling branch.
     */
    public void stopVelocity() {
        if (velocityTracker != null) {
            velocityTracker.clear();
        }
    }

    /**
     * Per-axis centring margin of a page inside the view, never negative: a 1080 x 1920 view and a
     * 1000 x 2400 page give (40, 0).
     */
    public Point subScreenSizeOffset(int currntPageWidth, int currentPageeight) {
        return new Point(Math.max((getWidth() - currntPageWidth) / 2, 0), Math.max((getHeight() - currentPageeight) / 2, 0));
    }

    /**
     * x and y are content coordinates (event position plus scroll). Binds the draw listener to the
     * layer canvas, path and pen paint, resets the dirty rect and starts a stroke recording pen
     * type, colour, zoom and width. The stroke is added to the list at once, so rendering and undo
     * see it while it is drawn.
     */
    public void touch_down(MotionEvent event, float x, float y, float p, int annotType, SPTimedPoint point, int scrollX, int scrollY) {
        initHandwriting();
        ensureSignatureBitmap();
        KGHandwritingListener KGHandwritingListener = KGHandwritingFactory.getInstance().getListener(KGHandwritingFactory.Type.DRAW);
        KGHandwritingListener.setCanvas(handwritingCanvas);
        KGHandwritingListener.setPath(handwritingPath);
        KGHandwritingListener.setPaint(penPaint);
        almetixHandwriting.setLineListener(KGHandwritingListener);
        mDirtyStrokeRect.setEmpty();
        final float zoom = getZoom();
        currentStroke = new KGHandwritingStroke();
        currentStroke.setPenType(mPenType);
        currentStroke.setStrokeColor(mColor);
        currentStroke.setStrokeZoom(zoom);
        currentStroke.setPenWidth(mMaxWidth);
        Log.i(LOG_TAG, "====touchDown x&y:" + x + "," + y);
        // Dividing by the zoom stores page-anchored positions: content x 900 at zoom 1.5 is stored
        // as 600.
        final float x1 = x / zoom;
        final float y1 = y / zoom;
        KGHandwritingPoint point1 = new KGHandwritingPoint(x1, y1, p, 0);
        currentStroke.add(point1);
        expandDirtyRect(x1, y1);
        mKGHandwritingStrokes.add(currentStroke);
    }

    /**
     * Adds the batched historical samples, converted from screen to content coordinates with the
     * scroll passed in, before the current point, all divided by zoom with action 2. Only the
     * current point grows the dirty rect, which is then copied to the stroke before an incremental
     * redraw.
     */
    public void touch_move(float x, float y, float p, int annotType, SPTimedPoint point, MotionEvent event, int scrollX, int scrollY) {
        Log.i(LOG_TAG, "====touchMove called.");
        int size = event.getHistorySize();
        final float zoom = getZoom();
        for (int i = 0; i < size; i++) {
            final float historicalX = event.getHistoricalX(i) + scrollX;
            final float historicalY = event.getHistoricalY(i) + scrollY;
            final float historicalP = event.getHistoricalPressure(i);
            KGHandwritingPoint point1 = new KGHandwritingPoint(historicalX / zoom, historicalY / zoom, historicalP, 2);
            currentStroke.add(point1);
        }
        currentStroke.add(new KGHandwritingPoint(x / zoom, y / zoom, p, 2));
        Log.i(LOG_TAG, "====touchMove1");
        expandDirtyRect(x / zoom, y / zoom);
        Log.i(LOG_TAG, "====touchMove2");
        currentStroke.setDirtyRect(mDirtyStrokeRect);
        Log.i(LOG_TAG, "====touchMove3");
        redrawHandwriting();
        Log.i(LOG_TAG, "====touchMove4");
    }

    /**
     * Adds the final point with action 1, updates the stroke's dirty rect, redraws, and ends the
     * stroke so the next touch_down starts a new one.
     */
    public void touch_up(MotionEvent event, float x, float y, float p, int annotType, SPTimedPoint point, int scrollX, int scrollY) {
        final float zoom = getZoom();
        x = x / zoom;
        y = y / zoom;
        KGHandwritingPoint point1 = new KGHandwritingPoint(x, y, p, 1);
        currentStroke.add(point1);
        expandDirtyRect(x, y);
        currentStroke.setDirtyRect(mDirtyStrokeRect);
        redrawHandwriting();
        currentStroke = null;
    }

    /**
     * Moves the newest stroke to the redo list and rebuilds the visible layer without it.
     */
    public void undoHandwriting() {
        if (mKGHandwritingStrokes.size() > 0) {
            mRedoStrokes.add(mKGHandwritingStrokes.removeLast());
            renderHandwriting(getViewRect());
            invalidate();
        }
    }

    /**
     * Marks a zoom in progress, stops animation, relayouts, rescales search rectangles and
     * notifies listeners, then keeps the view centre fixed: new scroll = scale x (scroll + half
     * view) - half view. At scroll (0, 1000) in a 1080 x 1920 view, zoom 1 to 2 gives (540, 2960).
     */
    @Override
    public void zoomChanged(float newZoom, float oldZoom) {
        zoomChanging = true;
        abortScroll();
        float scale = newZoom / oldZoom;
        layoutPages();
        refreshSearchTextRect(newZoom, oldZoom, scale);
        if (spViewMovedListener != null) {
            spViewMovedListener.onSPViewZoomChanged(scale, scale);
        }
        if (this.viewMovedListener != null) {
            this.viewMovedListener.onViewZoomChanged(newZoom, oldZoom);
        }
        scrollTo((int) (scale * ((getScrollX() + getWidth() / 2)) - getWidth() / 2),
                (int) (scale * ((getScrollY() + getHeight() / 2)) - getHeight() / 2));
        // In single mode the scroll is realigned to the current page's slot and, when the page is
        // wider than the view, centred on it: a slot at 2170 with a 2160 px page in a 1080 px view
        // gives 2710.
        if (readMode == ReadMode.SINGLE) {
            RectF pageRectF = getPageViewBounds(currentPage);
            Point offset = subScreenSizeOffset((int) pageRectF.width(), (int) pageRectF.height());
            int minX = ((int) pageRectF.left) - offset.x;
            int scrollX = minX;
            if (pageRectF.width() > getWidth()) {
                scrollX += ((int) (pageRectF.width() - getWidth())) / 2;
            }
            scrollTo(Math.min(Math.max(scrollX, getLeftLimit()), getRightLimit()), Math.min(Math.max(getScrollY(), getTopLimit()), getBottomLimit()));
        }
        Log.d(LOG_TAG, "zoomChanged + " + newZoom);
    }

    /**
     * Loads the implementation by reflection, so any failure only logs and leaves multiTouchZoom
     * null, which disables pinch zoom.
     */
    private void initMultiTouchZoom(SPZoomModel zoomModel) {
        try {
            Class c = Class.forName("com.sydanor.pdf.viewer.zoom.SPMultiTouchZoomImpl");
            Constructor con = c.getConstructor(SPZoomModel.class);
            multiTouchZoom = (SPMultiTouchZoom) con.newInstance(zoomModel);
        } catch (Exception ex) {
            Log.i(LOG_TAG, "Multi touch zoom is not available: " + ex);
        }
    }

    public void setDocument(KgOfdDocument ofdDocument) {
        this.ofdDocument = ofdDocument;
    }

    /**
     * Serial mode scrolls to the page view's getTop value; single mode scrolls to the start of the
     * page's centring slot. The jump flag is cleared only after the scroll, so the onScrollChanged
     * it triggers keeps the chosen page.
     */
    private void scrollToPage(final int toPage) {
        SPPageView pageView = pageViews.get(toPage);
        if (readMode == ReadMode.SERIAL) {
            scrollTo(0, pageView.getTop());
        } else if (readMode == ReadMode.SINGLE) {
            Point point = subScreenSizeOffset((int) pageView.getBounds().width(), (int) pageView.getBounds().height());
            scrollTo(pageView.getLeft() - point.x, 0);
        }
        pageJumpPending = false;
    }


    /**
     * Screen coordinates plus scroll, with the same integer-edge fallback as
     * pageIndexFromPagePoint; -1 in the gaps.
     */
    public int pageIndexFromPoint(float x, float y) {
        final float dx = getScrollX();
        final float dy = getScrollY();
        final float x1 = dx + x;
        final float y1 = dy + y;
        for (int i = 0; i < pageViews.size(); ++i) {
            final SPPageView pageView = pageViews.get(i);
            final RectF pageBounds = pageView.getBounds();
            Rect pageRect = new Rect((int) pageBounds.left, (int) pageBounds.top, (int) pageBounds.right, (int) pageBounds.bottom);
            if (pageBounds.contains(x1, y1)) {
                return i;
            } else if (pageRect.contains((int) x1, (int) y1)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Serial mode fits the page width; single mode fits the whole page using the smaller ratio. A
     * 612 x 792 page in a 1080 x 1920 view gives about 1.765 in both modes, since the width ratio
     * is the smaller one.
     */
    private float computeAspectRatio(int parentViewWidth, float pageWidth, int parentViewHeight, float pageHeight) {
        float aspectRatio = 0.0f;
        if (readMode == ReadMode.SERIAL) {
            aspectRatio = parentViewWidth / pageWidth;
        } else if (readMode == ReadMode.SINGLE) {
            float widthRatio = parentViewWidth / pageWidth;
            float heightRatio = parentViewHeight / pageHeight;
            aspectRatio = widthRatio < heightRatio ? widthRatio : heightRatio;
        }
        return aspectRatio;
    }

    /**
     * Reports the ratio of the current width to the baseline width, storing it in screenRotate,
     * then rescales the scroll by the ratio captured before layout. In single mode it re-centres
     * on the current page as zoomChanged does. A baseline of 1080 and a new width of 1920 report
     * about 1.78.
     */
    private void adjustAfterLayout(float oldScrollXRatio) {
        if (!initialized) return;
        float sizeRatio = 1.0f;
        if (spViewMovedListener != null) {
            if (portraitWidth != 0) {
                sizeRatio = (float) landscapeWidth / portraitWidth;
                screenRotate = sizeRatio;
            }
            spViewMovedListener.onSPViewSizeChanged(sizeRatio);
        }
        abortScroll();
        final SPPageView canvasCacheView = pageViews.get(0);
        if (canvasCacheView == null || canvasCacheView.bounds == null) {
            return;
        }
        scrollTo((int) (getScrollX() * oldScrollXRatio), (int) (getScrollY() * oldScrollXRatio));
        if (readMode == ReadMode.SINGLE) {
            RectF pageRectF = getPageViewBounds(currentPage);
            Point offset = subScreenSizeOffset((int) pageRectF.width(), (int) pageRectF.height());
            int minX = ((int) pageRectF.left) - offset.x;
            int scrollX = minX;
            if (pageRectF.width() > getWidth()) {
                scrollX += (int) (pageRectF.width() - getWidth()) / 2;
            }
            scrollTo(Math.min(Math.max(scrollX, getLeftLimit()), getRightLimit()), Math.min(Math.max(getScrollY(), getTopLimit()), getBottomLimit()));
        }
    }

    /**
     * Array form of the point conversion; both values are replaced with user-space coordinates.
     */
    public void coordinateViewToUser(int pageIndex, float[] apt) {
        PointF pt = new PointF(apt[0], apt[1]);
        coordinateViewToUser(pageIndex, pt);
        apt[0] = pt.x;
        apt[1] = pt.y;
    }

    /**
     * Each corner is converted on its own and written back as given, so the result holds the
     * converted points in the same order.
     */
    public void coordinateViewToUser(int pageIndex, RectF rectF) {
        PointF pt1 = new PointF(rectF.left, rectF.top);
        PointF pt2 = new PointF(rectF.right, rectF.bottom);
        coordinateViewToUser(pageIndex, pt1);
        coordinateViewToUser(pageIndex, pt2);
        rectF.set(pt1.x, pt1.y, pt2.x, pt2.y);
    }

    /**
     * Skipped while saving. Otherwise the layer is recycled and recreated empty, and every stroke
     * is replayed at the current zoom relative to visibleRectF through a fresh draw listener. The
     * cost grows with the total number of points, and onDraw calls this on every frame during
     * gestures.
     */
    private void renderHandwriting(RectF visibleRectF) {
        if (savingHandwriting) {
            return;
        }
        Log.i(LOG_TAG, "====renderCanvas");
        {
            if (handwritingBitmap != null) {
                handwritingBitmap.recycle();
                handwritingBitmap = null;
                System.gc();
            }
            ensureSignatureBitmap();
        }
        final float p2pBitmapZoom = getZoom();
        Log.i(LOG_TAG, "====renderCanvas visibleRectF:" + visibleRectF);
        Log.i(LOG_TAG, "====renderCanvas strokes size:" + mKGHandwritingStrokes.size());
        for (KGHandwritingStroke currentStroke : mKGHandwritingStrokes) {
            KGHandwritingListener KGHandwritingListener = KGHandwritingFactory.getInstance().getListener(KGHandwritingFactory.Type.DRAW);
            KGHandwritingListener.setCanvas(handwritingCanvas);
            KGHandwritingListener.setPath(handwritingPath);
            KGHandwritingListener.setPaint(penPaint);
            almetixHandwriting.setLineListener(KGHandwritingListener);
            drawStroke(currentStroke, true, p2pBitmapZoom, visibleRectF);
        }
        Log.i(LOG_TAG, "====renderCanvas end");
    }

    /**
     * Places the rectangle's top-left at the view's centre. In serial mode the normal content
     * clamps apply; in single mode x is kept inside the page's slot and currentPage becomes that
     * page. In single mode the top-left must fall within a page, since its bounds are used without
     * a null check.
     */
    private void scrollToRect(RectF currentRect) {
        if (readMode == ReadMode.SERIAL) {
            scrollTo(
                    Math.round(currentRect.left - getWidth() / 2),
                    Math.round(currentRect.top) - getHeight() / 2
            );
        } else if (readMode == ReadMode.SINGLE) {
            int pageIndex = pageIndexFromPagePoint(currentRect.left, currentRect.top);
            RectF pageRectF = getPageViewBounds(pageIndex);
            Point offset = subScreenSizeOffset((int) pageRectF.width(), (int) pageRectF.height());
            int scrollX = Math.round(currentRect.left - getWidth() / 2);
            int minX = (int) pageRectF.left - offset.x;
            int scrollY = Math.round(currentRect.top) - getHeight() / 2;
            int maxX = ((int) pageRectF.right + offset.x) - getWidth();
            scrollTo(Math.min(Math.max(scrollX, minX), maxX), Math.min(Math.max(scrollY, getTopLimit()), getBottomLimit()));
            currentPage = pageIndex;
        }
    }

    /**
     * An all-zero rectangle counts as empty and takes the stroke rect as is; otherwise each edge
     * grows outward as needed.
     */
    private void unionDirtyRect(RectF pageDirtyRectF, RectF dirtyStrokeRect) {
        if (pageDirtyRectF.left == 0 && pageDirtyRectF.top == 0 && pageDirtyRectF.right == 0 && pageDirtyRectF.bottom == 0) {
            pageDirtyRectF.set(dirtyStrokeRect);
        } else {
            if (dirtyStrokeRect.left < pageDirtyRectF.left) {
                pageDirtyRectF.left = dirtyStrokeRect.left;
            }
            if (dirtyStrokeRect.top < pageDirtyRectF.top) {
                pageDirtyRectF.top = dirtyStrokeRect.top;
            }
            if (dirtyStrokeRect.right > pageDirtyRectF.right) {
                pageDirtyRectF.right = dirtyStrokeRect.right;
            }
            if (dirtyStrokeRect.bottom > pageDirtyRectF.bottom) {
                pageDirtyRectF.bottom = dirtyStrokeRect.bottom;
            }
        }
    }

    /**
     * Converts the event to content coordinates and dispatches down, move and up; other actions
     * only trigger a redraw.
     */
    private void handleHandwritingTouch(MotionEvent event) {
        final int scrollX = getScrollX();
        final int scrollY = getScrollY();
        final float x = event.getX() + scrollX;
        final float y = event.getY() + scrollY;
        final float p = event.getPressure();
        final int annotType = event.getToolType(event.getActionIndex());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch_down(event, x, y, p, annotType, null, scrollX, scrollY);
                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(x, y, p, annotType, null, event, scrollX, scrollY);
                break;
            case MotionEvent.ACTION_UP:
                touch_up(event, x, y, p, annotType, null, scrollX, scrollY);
                break;
        }
        invalidate();
    }

    /**
     * Incremental redraw: clips the layer canvas to the current stroke's pen-padded dirty area in
     * layer coordinates, clears it transparent, and replays only strokes whose padded area is not
     * rejected by that clip. A dirty rect (100, 200, 150, 260) at zoom 2, pen width 10 and view
     * origin (0, 300) gives the clip (190, 90, 310, 230).
     */
    private void redrawHandwriting() {
        handwritingCanvas.save();
        float zoom = getZoom();
        RectF viewRectF = getViewRect();
        RectF dirty = new RectF(currentStroke.getDirtyRect());
        float w = mMaxWidth;
        float realDirtyX = dirty.left * zoom - w - viewRectF.left;
        float realDirtyY = dirty.top * zoom - w - viewRectF.top;
        dirty.set(realDirtyX, realDirtyY, dirty.right * zoom + w - viewRectF.left, dirty.bottom * zoom + w - viewRectF.top);
        handwritingCanvas.clipRect(dirty);
        handwritingCanvas.drawRect(dirty, clearPaint);
        for (KGHandwritingStroke currentStroke : mKGHandwritingStrokes) {
            lastTouchedStroke = currentStroke;
            RectF dirtyCurTouch = new RectF(currentStroke.getDirtyRect());
            RectF dirtyRectCurTouch = new RectF(dirtyCurTouch.left * zoom - w - viewRectF.left, dirtyCurTouch.top * zoom - w - viewRectF.top,
                    dirtyCurTouch.right * zoom + w - viewRectF.left, dirtyCurTouch.bottom * zoom + w - viewRectF.top);
            if (handwritingCanvas.quickReject(dirtyRectCurTouch, Canvas.EdgeType.AA)) {
                continue;
            }
            List<KGHandwritingPoint> pageStrokePoints = currentStroke.getPoints();
            almetixHandwriting.setPenWidth(currentStroke.getPenWidth());
            for (KGHandwritingPoint inkPoint : pageStrokePoints) {
                penPaint.setColor(currentStroke.getStrokeColor());
                float touchX = inkPoint.x * zoom - viewRectF.left;
                float touchY = inkPoint.y * zoom - viewRectF.top;
                // Width scales with the zoom change since capture: a point captured at zoom 1 and
                // redrawn at zoom 2 doubles.
                float p = inkPoint.p * zoom / currentStroke.getStrokeZoom();
                float actionFlag = inkPoint.action;
                if (actionFlag == 0) {
                    almetixHandwriting.lineDown(touchX, touchY, p);
                } else if (actionFlag == 2) {
                    almetixHandwriting.lineMove(touchX, touchY, p, false);
                } else if (actionFlag == 1) {
                    almetixHandwriting.lineUp(touchX, touchY, p, false);
                }
            }
            almetixHandwriting.invalidate();
        }
        // Restores the canvas so the clip does not limit later drawing into the layer.
        handwritingCanvas.restore();
        RectF strokeDirty = new RectF(currentStroke.getDirtyRect());
        invalidate(new Rect((int) (strokeDirty.left * zoom), (int) strokeDirty.top, (int) (strokeDirty.right * zoom), (int) (strokeDirty.bottom * zoom)));
    }

    /**
     * An all-zero rectangle counts as empty and is set to the point; otherwise each axis can only
     * move the side the point lies beyond, which is enough since left stays at or below right and
     * top at or below bottom.
     */
    private void expandDirtyRect(float x, float y) {
        if (mDirtyStrokeRect.left == 0 && mDirtyStrokeRect.top == 0 && mDirtyStrokeRect.right == 0 && mDirtyStrokeRect.bottom == 0) {
            mDirtyStrokeRect.left = x;
            mDirtyStrokeRect.top = y;
            mDirtyStrokeRect.right = x;
            mDirtyStrokeRect.bottom = y;
        } else {
            if (x < mDirtyStrokeRect.left) {
                mDirtyStrokeRect.left = x;
            } else if (x > mDirtyStrokeRect.right) {
                mDirtyStrokeRect.right = x;
            }
            if (y < mDirtyStrokeRect.top) {
                mDirtyStrokeRect.top = y;
            } else if (y > mDirtyStrokeRect.bottom) {
                mDirtyStrokeRect.bottom = y;
            }
        }
    }

    /**
     * Skips strokes whose scaled bounds, without pen padding, miss the visible area; otherwise
     * replays the points at pageSpaceZoom relative to viewRectF with widths scaled from the
     * capture zoom. With appendWithAdjust the engine is then asked to invalidate.
     */
    private void drawStroke(KGHandwritingStroke handwritingStroke, boolean appendWithAdjust, float pageSpaceZoom, RectF viewRectF) {
        RectF dirty = handwritingStroke.getDirtyRect();
        float realDirtyX = dirty.left * pageSpaceZoom - viewRectF.left;
        float realDirtyY = dirty.top * pageSpaceZoom - viewRectF.top;
        RectF left = new RectF(realDirtyX, realDirtyY, dirty.right * pageSpaceZoom - viewRectF.left, dirty.bottom * pageSpaceZoom - viewRectF.top);
        if (RectF.intersects(left, new RectF(0, 0, viewRectF.width(), viewRectF.height()))) {
            float strokePageViewZoom = pageSpaceZoom / handwritingStroke.getStrokeZoom();

            penPaint.setColor(handwritingStroke.getStrokeColor());
            almetixHandwriting.setPenWidth(handwritingStroke.getPenWidth());
            List<KGHandwritingPoint> pageStrokePoints = handwritingStroke.getPoints();
            for (KGHandwritingPoint inkPoint : pageStrokePoints) {
                float x2PxF = inkPoint.x * pageSpaceZoom - viewRectF.left;
                float y2PxF = inkPoint.y * pageSpaceZoom - viewRectF.top;
                float actionFlag = inkPoint.action;
                if (actionFlag == 0) {
                    almetixHandwriting.lineDown(x2PxF, y2PxF, inkPoint.p * strokePageViewZoom);
                } else if (actionFlag == 2) {
                    almetixHandwriting.lineMove(x2PxF, y2PxF, inkPoint.p * strokePageViewZoom, false);
                } else if (actionFlag == 1) {
                    almetixHandwriting.lineUp(x2PxF, y2PxF, inkPoint.p * strokePageViewZoom, false);
                }
            }

            if (appendWithAdjust) {
                almetixHandwriting.invalidate();
            }
        }
    }

    /**
     * x and y are content coordinates. Replays each on-screen stroke, newest first, through the
     * eraser listener into handwritingPath, turns the path into a pixel region and removes the
     * stroke to the redo list when the point falls inside. Iterating downward keeps lower indices
     * valid after a removal, so several strokes can go in one call; re-rendering switches the
     * listener to drawing, so the eraser listener is set again.
     */
    private void eraseStrokesAt(float x, float y, MotionEvent ev) {
        KGHandwritingListener KGHandwritingListener = KGHandwritingFactory.getInstance().getListener(KGHandwritingFactory.Type.ERASER);
        KGHandwritingListener.setPath(handwritingPath);
        almetixHandwriting.setLineListener(KGHandwritingListener);
        if (mKGHandwritingStrokes != null && mKGHandwritingStrokes.size() > 0) {
            final RectF viewRectF = getViewRect();
            float zoom = getZoom();
            KGHandwritingStroke stroke;
            RectF dirty;
            KGHandwritingPoint point;
            for (int i = mKGHandwritingStrokes.size() - 1; i >= 0; i--) {
                Log.i(LOG_TAG, "====eraseHandwriting for i:" + i);
                stroke = mKGHandwritingStrokes.get(i);
                dirty = stroke.getDirtyRect();
                Log.i(LOG_TAG, "====eraseHandwriting for i:" + i + " diryRect：" + dirty);
                dirty = new RectF(dirty.left * zoom - viewRectF.left, dirty.top * zoom - viewRectF.top,
                        dirty.right * zoom - viewRectF.left, dirty.bottom * zoom - viewRectF.top);
                if (RectF.intersects(dirty, new RectF(0, 0, viewRectF.width(), viewRectF.height()))) {
                    Log.i(LOG_TAG, "====eraseHandwriting intersects for i:" + i);
                    float strokePageViewZoom = zoom / stroke.getStrokeZoom();
                    List<KGHandwritingPoint> pageStrokePoints = stroke.getPoints();
                    Iterator<KGHandwritingPoint> handwritingPoints = pageStrokePoints.iterator();
                    while (handwritingPoints.hasNext()) {
                        point = handwritingPoints.next();
                        float x2PxF = point.x * zoom - viewRectF.left;
                        float y2PxF = point.y * zoom - viewRectF.top;
                        float actionFlag = point.action;
                        if (actionFlag == 0) {
                            almetixHandwriting.lineDown(x2PxF, y2PxF, point.p * strokePageViewZoom);
                        } else if (actionFlag == 2) {
                            almetixHandwriting.lineMove(x2PxF, y2PxF, point.p * strokePageViewZoom, false);
                        } else if (actionFlag == 1) {
                            almetixHandwriting.lineUp(x2PxF, y2PxF, point.p * strokePageViewZoom, true);
                        }
                    }
                    Log.i(LOG_TAG, "====eraseHandwriting start contains i:" + i);
                    RectF pathRect = new RectF();
                    handwritingPath.computeBounds(pathRect, true);
                    Log.i(LOG_TAG, "====eraseHandwriting start contains path bounds:" + pathRect);
                    Region pathRegion = new Region();
                    // The path's own bounds serve as the clip region, so the region covers exactly
                    // the pixels the path encloses.
                    pathRegion.setPath(handwritingPath, new Region((int) pathRect.left, (int) pathRect.top, (int) pathRect.right, (int) pathRect.bottom));
                    if (pathRegion.contains((int) (x - viewRectF.left), (int) (y - viewRectF.top))) {
                        Log.i(LOG_TAG, "====eraseHandwriting contains i:" + i);
                        mRedoStrokes.add(mKGHandwritingStrokes.remove(i));
                        renderHandwriting(viewRectF);
                        almetixHandwriting.setLineListener(KGHandwritingFactory.getInstance().getListener(KGHandwritingFactory.Type.ERASER));
                    }
                }
            }
        }
    }

    /**
     * Selects which document, initialization and search path the view uses.
     */
    public enum DocType {
        PDF, OFD
    }

    /**
     * SERIAL stacks width-fitted pages vertically; SINGLE lays whole-page-fitted pages in a
     * horizontal row navigated by flips and snaps.
     */
    public enum ReadMode {
        SERIAL, SINGLE
    }

    /**
     * Set by onTouchEvent; onDraw rebuilds the handwriting layer each frame in ZOOM, MOVE and
     * DBCLICK, and only ACTION_DOWN in MOVE state scrolls on drag.
     */
    public enum TouchState {
        IDLE, MOVE, ZOOM, DBCLICK
    }

    /**
     * onSPViewMoved receives the clamped scroll delta before it is applied, onSPViewSizeChanged
     * the width ratio from adjustAfterLayout, and onSPViewZoomChanged the new/old zoom scale
     * passed as both arguments.
     */
    public interface OnSPViewMovedListener {
        void onSPViewMoved(int dx, int dy);

        void onSPViewSizeChanged(float screenRotate);

        void onSPViewZoomChanged(float scrollXRatio, float scrollYRatio);
    }

}
