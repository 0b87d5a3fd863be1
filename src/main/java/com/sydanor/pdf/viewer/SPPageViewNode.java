/*
 * Manages one rectangular slice of a rendered page as a node in a tree. A node splits into top and
 * bottom halves whenever its estimated bitmap area exceeds a fixed limit, so a zoomed page is
 * rendered as several smaller tiles. updateVisibility walks the tree and splits or prunes nodes
 * through adjustNode. It starts an AsyncTask render for each visible node small enough to render,
 * and releases the bitmaps of nodes that are not visible or whose children all hold bitmaps. The
 * finished render comes back on the UI thread through the static setters, and draw paints each
 * node's bitmap with its children's tiles on top.
 */
package com.sydanor.pdf.viewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.concurrent.RejectedExecutionException;

public class SPPageViewNode {

    /**
     * 64 * 1024 - 1 = 65535; isTooLarge compares the depth-scaled view area against this limit to
     * decide whether a node must split.
     */
    private static final int MAX_BITMAP_AREA = 64 * 1024 - 1;
    private static final String TAG = "SPPageViewNode";
    /**
     * getBitmap reads only this reference, so a node counts as having content only while the
     * reference still yields a bitmap; setBitmap(null) replaces it with an empty reference.
     */
    private SoftReference<Bitmap> bitmapRef;// 用于优化保存的bitmap

    private SPView documentView;
    private final SPPageView page;
    /**
     * Fractions of the page, where 0..1 on each axis covers the whole page; these are already
     * mapped into the page's frame, not the parent's.
     */
    private final RectF sliceBounds;

    private Bitmap bitmap;
    private Matrix matrix = new Matrix();
    private final Paint paint = new Paint();

    private boolean decoding;
    private boolean invalidated;
    /**
     * Doubles at each split (1, 2, 4, 8...), and isTooLarge divides the area by its square.
     */
    private final int depth;
    private SPPageViewNode[] children;
    /**
     * Cached screen rectangle, built lazily by computeScreenRect and dropped by resetBounds when
     * page bounds change.
     */
    private Rect screenRect;
    private RectF screenRectF;

    private AsyncTask<Rect, Void, Void> decodeTask;
    private SPCacheBitmapTool cacheBitmapTool = new SPCacheBitmapTool(); //缓存类

    public SPPageViewNode(SPView documentView, RectF sliceBounds, SPPageView page,
            int depth, SPPageViewNode parent, SPCacheBitmapTool cacheBitmapTool) {
        this.documentView = documentView;

        // A child's bounds arrive relative to its parent's slice and are converted here to
        // whole-page fractions before anything else reads them.
        this.sliceBounds = computeSliceBounds(sliceBounds, parent);
        this.page = page;
        this.depth = depth;
        this.cacheBitmapTool = cacheBitmapTool;
    }

    /**
     * Static accessors and setters let the anonymous decode task reach this node's state through
     * SPPageViewNode.this.
     */
    public static SPView getDocumentView(SPPageViewNode viewNode) {
        return viewNode.documentView;
    }

    public static SPPageView getPage(SPPageViewNode viewNode) {
        return viewNode.page;
    }

    public static void refreshNode(SPPageViewNode viewNode) {
        viewNode.adjustNode();
    }

    /**
     * Scales the fractional slice by the page's on-screen size, then offsets by the page's origin.
     * For example, slice (0,0.5,1,1) on page bounds (0,100,800,1100) gives (0,600,800,1100); the
     * int casts truncate any fractions.
     */
    private Rect computeScreenRect() {
        if (screenRect == null) {
            matrix.reset();
            matrix.postScale(page.bounds.width(), page.bounds.height());
            matrix.postTranslate(page.bounds.left, page.bounds.top);
            RectF r = new RectF();
            matrix.mapRect(r, sliceBounds);
            screenRect = new Rect((int) r.left, (int) r.top,
                    (int) r.right, (int) r.bottom);
        }
        return screenRect;
    }

    private RectF computeScreenRectF() {
        if (null == screenRectF) {
            screenRectF = new RectF(computeScreenRect());
        }
        return screenRectF;
    }

    /**
     * Splits a visible, oversized leaf into exactly two children and prunes children once this
     * node has its own bitmap at an acceptable size or has scrolled out of view.
     */
    private void adjustNode() {
        if (isTooLarge() && children == null && isVisible()) {
            final int childDepth = depth * 2;
            SPPageViewNode[] nodes = new SPPageViewNode[2];
            nodes[0] = new SPPageViewNode(documentView, // 只是left,top,right,bottom 而已
                    new RectF(0, 0, 1, 0.5f), page, childDepth,
                    this, cacheBitmapTool);
            nodes[1] = new SPPageViewNode(documentView, // 只是left,top,right,bottom 而已
                    new RectF(0, 0.5f, 1, 1), page, childDepth,
                    this, cacheBitmapTool);
            children = nodes; // 分成两块：上半部分和下半部分
        }
        // Runs after the split check, so a node that is still too large keeps the children just
        // created unless it is not visible.
        if ((!isTooLarge() && getBitmap() != null)
                || !isVisible()) {
            pruneChildren();
        }
    }

    /**
     * Flags the whole subtree for re-rendering and stops any in-flight render of this node, so
     * updateVisibility will start a fresh decode.
     */
    private void markInvalid() {
        invalidated = true;
        if (children != null) {
            for (SPPageViewNode tree : children) {
                tree.markInvalid();
            }
        }
        cancelDecode();
    }

    /**
     * 判断该节点是否正在解码
     */
    private boolean isDecoding() {
        return decoding;
    }

    /**
     * A leaf has no children, so this returns false for it, and needsDecode for a leaf reduces to
     * visibility alone.
     */
    private boolean hasAllChildBitmaps() {
        if (children == null) {
            return false;
        }
        for (SPPageViewNode sub : children) {
            if (sub.getBitmap() == null) {
                return false;
            }
        }
        return true;
    }

    private boolean isVisible() {
        return RectF.intersects(documentView.getViewRect(), computeScreenRectF());
    }

    private boolean needsDecode() {
        return isVisible() && !hasAllChildBitmaps();
    }

    private void clearBitmaps() {
        cancelDecode();
        setBitmap(null);
        if (children != null) {
            for (SPPageViewNode tree : children) {
                tree.clearBitmaps();
            }
        }
    }

    /**
     * Clears bitmaps throughout the subtree first, so the array is dropped only if no child still
     * reports content afterwards.
     */
    private void pruneChildren() {
        if (children == null) {
            return;
        }
        for (SPPageViewNode sub : children) {
            sub.clearBitmaps();
        }
        if (!hasRenderedChild()) {
            children = null;
        }
    }

    private void reassignBitmap() {
        Bitmap b = getBitmap();
        setBitmap(b);
    }

    // 作废ASyncTask
    private void cancelDecode() {
        // Does nothing unless a decode was started. The flag is cleared before cancelling, so
        // startDecode may run again right away.
        if (!isDecoding()) {
            return;
        }
        setDecoding(false);

        if (decodeTask != null
                && decodeTask.getStatus() != AsyncTask.Status.FINISHED) {
            // cancel(false) does not interrupt the render; the background method checks
            // isCancelled afterwards and recycles its bitmap, and AsyncTask skips onPostExecute
            // for a cancelled task.
            decodeTask.cancel(false);
        }
    }

    /**
     * Estimates the full page area from the view width times the zoomed page height, not from this
     * slice. Example: width 1080, zoom 1, page height 1500 gives 1,620,000. At depth 4 that is
     * 101,250 (> 65535, split again), and at depth 8 it is about 25,312 (small enough).
     */
    private boolean isTooLarge() {
        final float zoom = documentView.getZoom();
        final float area = documentView.getWidth() * zoom * page.getPageHeight(zoom);
        final float screenDivisor = depth * depth;
        return  area / screenDivisor  > MAX_BITMAP_AREA;
    }

    /**
     * 绘画SPPageViewNode的内容
     */
    public void draw(Canvas screen) {
        // The bitmap is stretched from its own pixel size into the cached screen rectangle.
        // Children are drawn after it, so finer tiles cover the coarser parent image.
        Bitmap b = getBitmap();

        if (b != null) {
            Rect metrics = new Rect(0, 0, b.getWidth(), b.getHeight());
            Rect screenRect = computeScreenRect();
            screen.drawBitmap(b, metrics, screenRect, paint);
        }

        if (children == null) {
            return;
        }
        for (SPPageViewNode tree : children) {
            tree.draw(screen);
        }

    }

    /**
     * Must be called when the page moves or zooms, because computeScreenRect and
     * computeScreenRectF return their cached values until these are nulled.
     */
    public void resetBounds() {
        screenRect = null;
        screenRectF = null;
        if (children != null) {
            for (SPPageViewNode tree : children) {
                tree.resetBounds();
            }
        }
    }

    public Bitmap getBitmap() {
        // 使用SoftReference管理mBitmap
        return bitmapRef != null ? bitmapRef.get() : null;
    }

    /**
     * markInvalid runs before updateVisibility so that visible nodes see invalidated == true and
     * re-render even if they already hold a bitmap.
     */
    public void invalidate() {
        adjustNode();
        markInvalid();
        updateVisibility();
    }

    /**
     * 保存bitmap到文件
     */
    public boolean saveBitmap2File(String fileName, Bitmap bitmap,
            Bitmap.CompressFormat format, boolean isDeleteExistFile) {
        File saveFile = new File(fileName);
        File parentDir = new File(saveFile.getParent());

        if (!parentDir.exists()) {
            // 如果父目录不存在，则创建父目录
            parentDir.mkdirs();
        }

        if (!saveFile.exists()) {
            // 如果文件不存在，则创建文件
            try {
                saveFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        Bitmap copyBitmap = null;
        // JPEG has no alpha, so the image is drawn onto a white-filled ARGB_8888 copy to make
        // transparent areas come out white. The copy is recycled after writing.
        if (format == Bitmap.CompressFormat.JPEG) {
            copyBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(copyBitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        try {
            FileOutputStream fos = new FileOutputStream(saveFile);

            if (copyBitmap != null) {
                // Quality 75 is passed to compress; formats other than JPEG write the original
                // bitmap directly.
                copyBitmap.compress(format, 75, fos);
            } else {
                bitmap.compress(format, 75, fos);
            }
            fos.close();

            if (copyBitmap != null) {
                copyBitmap.recycle();
            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 更新Document的可见性
     */
    public void updateVisibility() {
        // Splitting or pruning happens before recursing, so newly created children are visited in
        // the same pass.
        adjustNode();
        /** 递归更新子树 */
        if (children != null) {
            for (SPPageViewNode sub : children) {
                sub.updateVisibility();
            }
        }
        /** 对可视的pages进行解码或复原 */
        if (isVisible() && !isTooLarge()) {
            // A visible node within the size limit renders when it has no bitmap or was marked
            // invalid; otherwise its existing bitmap is passed back through setBitmap.
            if (getBitmap() == null || invalidated) {
                /** 只有当pages没有解码时执行 */
                startDecode();
            } else {
                reassignBitmap();
            }
        }
        // Releases this node's own bitmap when it is off screen, or when every child already has a
        // bitmap that covers it.
        if (!needsDecode()) {
            cancelDecode();
            setBitmap(null);
        }
    }

    public static void setNodeBitmap(SPPageViewNode node, Bitmap bitmap) {
        node.setBitmap(bitmap);
    }

    public static void setNodeDecoding(SPPageViewNode node, boolean decoding) {
        node.setDecoding(decoding);
    }

    private void startDecode() {
        // The decoding flag keeps a second task from starting for the same node until
        // onPostExecute or cancelDecode clears it.
        if (isDecoding()) {
            return;
        }
        setDecoding(true);

        try {

            decodeTask = new AsyncTask<Rect, Void, Void>() {

                /** 渲染得到的页面位图 */
                public Bitmap result = null;

                @Override
                public Void doInBackground(Rect... params) {

                    Rect bbox = params[0];

                    Rect targetRect = new Rect(bbox);

                    SPView.DocType docType = getDocumentView(
                            SPPageViewNode.this).mDocType;

                    // The target rectangle and a width derived from the page's aspect ratio and
                    // zoom go to the PDF or OFD renderer. Any other document type leaves result
                    // null.
                    if (docType == SPView.DocType.PDF) {
                        // 根据页的大小生成位图
                        float pageWidth = getPage(SPPageViewNode.this)
                                .getAspectRatio()
                                * getDocumentView(SPPageViewNode.this).getZoom()
                                * 72;
                        result = getDocumentView(SPPageViewNode.this)
                                .getDocument().renderPageToBitmap(
                                        getPage(SPPageViewNode.this).pageIndex,
                                        pageWidth, targetRect);
                    } else if (docType == SPView.DocType.OFD) {
                        float pageRenderWidth = getPage(SPPageViewNode.this)
                                .getAspectRatio()
                                * getDocumentView(SPPageViewNode.this).getZoom();
                        result = getDocumentView(SPPageViewNode.this)
                                .getOFDDocument()
                                .drawPageByRect(
                                        getPage(SPPageViewNode.this).pageIndex,
                                        targetRect, pageRenderWidth);
                    }
                    // A task cancelled while rendering frees its bitmap here, since onPostExecute
                    // will not run to store it.
                    if (isCancelled()) {
                        if (result != null) {
                            result.recycle();
                            result = null;
                            System.gc();
                        }
                    }

                    return null;
                }

                @Override
                public void onPostExecute(Void v) {
                    super.onPostExecute(v);
                    // Runs on the UI thread. It stores the bitmap, clears both flags, then re-runs
                    // adjustNode so that children can be pruned now that this node has its own
                    // image.
                    setNodeBitmap(SPPageViewNode.this, result);
                    setNodeInvalidated(SPPageViewNode.this, false);
                    setNodeDecoding(SPPageViewNode.this, false);
                    refreshNode(SPPageViewNode.this);
                }
            };

            Rect bbox = new Rect();
            SPView.DocType docType = documentView.mDocType;

            // PDF slices map onto the page's on-screen bounds and OFD slices onto the page's
            // actual size. Example: slice (0,0.5,1,0.75) on a 1000x1400 PDF page gives bbox
            // (0,700,1000,1050).
            if (docType == SPView.DocType.PDF) {
                bbox.left = (int) (sliceBounds.left * page.bounds.width());
                bbox.top = (int) (sliceBounds.top * page.bounds.height());
                bbox.right = (int) (sliceBounds.right * page.bounds.width());
                bbox.bottom = (int) (sliceBounds.bottom * page.bounds.height());
            } else if (docType == SPView.DocType.OFD) {
                float pageWidth = page.getPageActWidth();
                float pageHeight = page.getPageActHeight();

                bbox.left = (int) (sliceBounds.left * pageWidth);
                bbox.top = (int) (sliceBounds.top * pageHeight);
                bbox.right = (int) (sliceBounds.right * pageWidth);
                bbox.bottom = (int) (sliceBounds.bottom * pageHeight);
            }

            decodeTask.execute(bbox);
        } catch (RejectedExecutionException rej) {
            // RejectedExecutionException is a RuntimeException, so it must be caught first to get
            // its own handler.
            Log.e(TAG, rej.getMessage());
        } catch (RuntimeException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public static boolean setNodeInvalidated(SPPageViewNode node,
            boolean flag) {
        return node.invalidated = flag;
    }

    private boolean hasContent() {
        return getBitmap() != null || hasRenderedChild();
    }

    /**
     * Maps a parent-relative rectangle into the parent's slice. For example, child (0,0,1,0.5)
     * under parent (0,0.5,1,1) becomes (0,0.5,1,0.75). A root node keeps the rectangle as given.
     */
    private RectF computeSliceBounds(RectF sliceBounds, SPPageViewNode parent) {
        if (parent == null) {
            return sliceBounds;
        }

        Matrix m = new Matrix();
        m.postScale(parent.sliceBounds.width(), parent.sliceBounds.height());
        m.postTranslate(parent.sliceBounds.left, parent.sliceBounds.top);
        RectF r = new RectF();
        m.mapRect(r, sliceBounds);
        return r;
    }

    private boolean hasRenderedChild() {
        if (children == null) {
            return false;
        }
        for (SPPageViewNode sub : children) {
            if (sub.hasContent()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设置Bitmap
     *
     * @param bitmap
     *            设置的Bitmap
     */
    private void setBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            // A -1 x -1 result leaves the previous bitmap in place.
            if (bitmap.getWidth() == -1 && bitmap.getHeight() == -1) {
                /** a -1 x -1 bitmap is not stored */
                return;
            }
        }
        if (this.bitmap != bitmap) {
            // The old bitmap is recycled, so no caller may keep using a reference obtained earlier
            // from getBitmap.
            if (this.bitmap != null) {
                /** 放弃以前的位图 */
                this.bitmap.recycle();
                this.bitmap = null;
                Log.d("recyle", "mBitmap recycle()");
                System.gc();
            }
            /**
             * 位图发生变化，需要刷新界面；postInvalidate()可以在非UI线程中调用。
             */
            bitmapRef = new SoftReference<>(bitmap);
            // postInvalidate can be called from any thread, so the view redraws after both
            // UI-thread and other callers.
            documentView.postInvalidate();
            this.bitmap = bitmap;
        }
    }

    private void setDecoding(boolean isDecoding) {
        if (decoding != isDecoding) {
            decoding = isDecoding;
        }
    }
}
