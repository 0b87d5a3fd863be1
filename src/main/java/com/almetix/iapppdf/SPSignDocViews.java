/*
 * Builds a signing panel that fills its parent: a white toolbar with confirm, color, pen-width and
 * clear buttons, a 300dp white frame holding an SPSlate, and a hint line below that frame. The
 * constructor builds the view tree, calls initSlate to create the slate with the pen color saved
 * in shared preferences, and only then wires the listeners, which all reach the slate. Color picks
 * go through SPColorPickerDialog and are written back to preferences by setPenViewColor. Width
 * picks go through SPBorderWidthDialog, whose seek bar and label are kept in fields that
 * seekBarListener reads. On confirm, the slate's vector data and used-range size go into the
 * caller's intent, which is handed to the reader view; saveDrawing can also write the slate bitmap
 * as a PNG.
 */
package com.almetix.iapppdf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sydanor.pdf.brushes.SPSlate;
import com.sydanor.pdf.viewer.SPView;
import com.almetix.iapppdf.util.SPLayoutUtil;
import com.almetix.iapppdf.util.SPStringConstant;
import com.almetix.iapppdf.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SPSignDocViews extends ViewGroup{


	 
    /**
     * classname
     */
    public static final String LOG_TAG = "SPSignDocViews";
    /**
     * Preference file that holds the last chosen pen color under the key Color; initSlate reads it
     * and setPenViewColor writes it.
     */
    private final String prefsName = "istylepdf";
	//定义画笔的粗细大小
    private int penSize = 1;
    
    //定义画笔的颜色
    private int penColor = Color.BLACK;
	/**
	 * Created by initSlate during construction; every listener below dereferences it.
	 */
	private SPSlate slate;
	/**
	 * seekBar and textView stay null until the width dialog is first opened, and each later
	 * opening replaces them with that dialog's widgets.
	 */
	private SeekBar seekBar;
	private TextView textView;
    /**
     * An empty slate gets a toast and nothing else. Otherwise the used range's width and height
     * are stored as FormWidth and FormHeight, the vector data as SignResult, and the intent goes
     * to the reader view with result code 0 and the index from arg0, or 1000 when the caller set
     * no arg0.
     */
    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
           @Override
           public void onClick(final View v) {
        	   
		        if(slate.isEmpty())
		        {
		        	ToastUtils.showToast(getParentContext(SPSignDocViews.this), SPStringConstant.NOT_DO_SIGN);
		        	return;
		        }
		        v.setEnabled(false);
		        
		        String signResult = slate.getPDFVectorData();
		        RectF signRect = slate.getUsedRange();

		        v.setEnabled(true);

		        getResultIntent(SPSignDocViews.this).putExtra("FormWidth",signRect.width());
		        getResultIntent(SPSignDocViews.this).putExtra("FormHeight",signRect.height());
		        getResultIntent(SPSignDocViews.this).putExtra("SignResult", signResult);
		        int index = getResultIntent(SPSignDocViews.this).getIntExtra("arg0", 1000);
		        getReaderViews(SPSignDocViews.this).onExecuteSignResult(index, 0, getResultIntent(SPSignDocViews.this));
           }
       };
       private FrameLayout canvasFrame;
	private Context parentContext;
	private android.widget.ImageButton confirmButton;
	private android.widget.ImageView colorButton;
	private android.widget.ImageButton fontButton;
	private android.widget.ImageButton deleteButton;
	
	private SPView sourceView;
	private RelativeLayout rootLayout;
    
	private Intent resultIntent;
	/**
	 * Copies the bar's progress into the label and into penSize while it moves; the id check
	 * ignores any bar other than the one held in seekBar.
	 */
	private android.widget.SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			if (bar.getId() == seekBar.getId()) {
				textView.setText(SPStringConstant.SELECT_FONT + ":" + bar.getProgress());
				penSize = bar.getProgress();
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			//画笔粗细最小为1
			if (bar.getProgress() == 0) {
				// A progress of 0 is pushed back to 1 when the user lets go, so 1 is the smallest
				// value that can be applied; setProgress fires onProgressChanged again, which
				// updates penSize and the label to 1.
				bar.setProgress(1);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar bar) {
		}
	};
	private SPReaderViews readerViews;
	private SPColorPickerDialog colorPickerDialog;
	private OnClickListener colorClickListener;
	private OnClickListener sizeClickListener;
	 /**
	  * Wipes everything drawn on the slate at once, with no confirmation.
	  */
	 private View.OnClickListener clearClickListener = new View.OnClickListener() {
	        @Override
	        public void onClick(final View v) {
	        	 slate.clear();
	        }
	    };


	/**
	 * The intent is stored as given and filled in place on confirm, so the extras end up on the
	 * caller's own object.
	 */
	public SPSignDocViews(final Context context, SPView view, SPReaderViews readerViews, Intent intent) {
        super(context);
        parentContext = context;
        sourceView = view;
        this.readerViews = readerViews;
        resultIntent = intent;
        rootLayout = new RelativeLayout(parentContext);
        rootLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        rootLayout.setBackgroundColor(Color.parseColor("#AAAAAA"));

        LinearLayout topRegin = new LinearLayout(parentContext);
        RelativeLayout.LayoutParams topRegionParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        topRegin.setLayoutParams(topRegionParam);
        topRegin.setOrientation(LinearLayout.HORIZONTAL);
        topRegin.setBackgroundColor(Color.WHITE);
        
        // Icon buttons are 48dp squares, and each has weight 1, so the four toolbar buttons share
        // the row's spare width evenly.
        int paramHeight = SPLayoutUtil.dip2px(parentContext, 48);
        confirmButton = new android.widget.ImageButton(parentContext);
        LinearLayout.LayoutParams confirmParam = new LinearLayout.LayoutParams(paramHeight, paramHeight);
        confirmParam.weight = 1;
        confirmButton.setLayoutParams(confirmParam);
        confirmButton.setBackgroundDrawable(SPLayoutUtil.getImgBtnSelector());
        confirmButton.setImageDrawable(SPLayoutUtil.getBitmapDrawable(parentContext, "icon_confirm"));
        
        
        // The color button is 24dp and vertically centered; it gets no drawable here because
        // setPenViewColor sets its image.
        int bitmapHeight = SPLayoutUtil.dip2px(parentContext, 24);
        colorButton = new android.widget.ImageButton(parentContext);
        LinearLayout.LayoutParams colorParams = new LinearLayout.LayoutParams(bitmapHeight, bitmapHeight);
        colorParams.weight = 1;
        colorParams.gravity=Gravity.CENTER_VERTICAL;
        colorButton.setLayoutParams(colorParams);
        colorButton.setBackgroundDrawable(SPLayoutUtil.getImgBtnSelector());

        fontButton = new android.widget.ImageButton(parentContext);
        LinearLayout.LayoutParams btnFamilyParams = new LinearLayout.LayoutParams(paramHeight, paramHeight);
        btnFamilyParams.weight = 1;
        fontButton.setLayoutParams(btnFamilyParams);
        fontButton.setBackgroundDrawable(SPLayoutUtil.getImgBtnSelector());
        fontButton.setImageDrawable(SPLayoutUtil.getBitmapDrawable(parentContext, "icon_font"));
        
        deleteButton = new android.widget.ImageButton(parentContext);
        LinearLayout.LayoutParams clearParam = new LinearLayout.LayoutParams(paramHeight ,paramHeight );
        clearParam.weight = 1.0F;
        deleteButton.setLayoutParams(clearParam);
        deleteButton.setBackgroundDrawable(SPLayoutUtil.getImgBtnSelector());
        deleteButton.setImageDrawable(SPLayoutUtil.getBitmapDrawable(parentContext, "icon_delete"));

        RelativeLayout bottomRegion = new RelativeLayout(parentContext);
        bottomRegion.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The generated id lets the hint text be placed BELOW the canvas frame within
        // bottomRegion.
        int canvasId = SPLayoutUtil.generateViewId();
        canvasFrame = new FrameLayout(parentContext);
        // Full width and 300dp tall, centered vertically inside bottomRegion.
        int canvasParamHeight = SPLayoutUtil.dip2px(parentContext, 300);
        RelativeLayout.LayoutParams canvasParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,canvasParamHeight);
        canvasParam.addRule(RelativeLayout.CENTER_VERTICAL);
        canvasFrame.setLayoutParams(canvasParam);
        canvasFrame.setId(canvasId);
        canvasFrame.setBackgroundColor(Color.WHITE);
        
        TextView tipText = new TextView(parentContext);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.BELOW,canvasId);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tipText.setLayoutParams(textParams);
        tipText.setTextColor(Color.BLACK);
        tipText.setText(SPStringConstant.SIGN_RECT_TIP);
        

        topRegin.addView(confirmButton);
        topRegin.addView(colorButton);
        topRegin.addView(fontButton);
        topRegin.addView(deleteButton);

        bottomRegion.addView(canvasFrame);
        bottomRegion.addView(tipText);

        rootLayout.addView(topRegin);
        rootLayout.addView(bottomRegion);
        
        // rootLayout is the only direct child, so onMeasure and onLayout size and place just that
        // view.
        addView(rootLayout);
        
        // initSlate adds the slate to canvasFrame, so it has to come after the frame exists and
        // before any listener that uses the slate.
        initSlate();

        confirmButton.setOnClickListener(confirmClickListener);
        // applyColor updates three places: the penColor field, the swatch image together with the
        // saved preference, and the slate's pen.
        colorClickListener = new OnClickListener() {
        	 private void applyColor(int color) {
               setPenColor(SPSignDocViews.this, color);
               setPenViewColor(color);
               slate.setPenColor(color);
         	}
			@Override
			public void onClick(View v) {
				  // A new picker is built on every click and seeded with penColor, so it opens on
				  // the last chosen color.
				  colorPickerDialog = new SPColorPickerDialog(parentContext, penColor, new SPColorPickerDialog.OnColorChangedListener() {
                      @Override
                      public void colorChanged(int color) {
                        applyColor(color);
                      }
                 });
                 colorPickerDialog.show();
			}
		};
		colorButton.setOnClickListener(colorClickListener);
		// Paints the swatch with the color initSlate loaded, which also writes that color back
		// under the same key.
		setPenViewColor(penColor);
        sizeClickListener = new OnClickListener() {
        	 private void applyPenSize(DialogInterface dialog, int which) {
                // The width sent to the slate is progress times six, e.g. progress 3 gives 18; the
                // first argument stays 1.0 as in initSlate.
                slate.setPenSize(1.0F, seekBar.getProgress()*6);
             }
			private void onCancel(DialogInterface dialog, int id) {
			}
			
			@Override
			public void onClick(View v) {
                // The dialog opens at penSize, which tracks every seek bar move, including moves
                // made in a dialog that was then cancelled.
                SPBorderWidthDialog borderWidthDialog = new SPBorderWidthDialog(parentContext, 10, penSize,SPStringConstant.SELECT_FONT+":"+penSize, SPStringConstant.SWITCH_FONT);
                AlertDialog.Builder dialogBuilder = borderWidthDialog.getDialog();
                seekBar = borderWidthDialog.getSeekBar();
                textView = borderWidthDialog.getTextView();
                // The bar is stored in seekBar before the listener is attached, because the
                // listener compares ids against that field.
                seekBar.setOnSeekBarChangeListener(seekBarListener);
                dialogBuilder.setPositiveButton(SPStringConstant.OKAY, new DialogInterface.OnClickListener() {
         	    	@Override
         	    	public void onClick(DialogInterface dialog, int id) {
         	    		applyPenSize(dialog, id);
         	        }
         	           
         	    });
                 dialogBuilder.setNegativeButton(SPStringConstant.CANCEL, new DialogInterface.OnClickListener() {
                  	    @Override
                  	    public void onClick(DialogInterface dialog, int id) {
                  	    	onCancel(dialog, id);
                      }
                });

               dialogBuilder.show();
			}
		};
        fontButton.setOnClickListener(sizeClickListener);
        slate.setPenColor(penColor);
        deleteButton.setOnClickListener(clearClickListener);
    }
    
	
	//用画笔颜色填充颜色按钮的图标，并保存该颜色
    private void setPenViewColor(int color) {
        // The icon is copied to a mutable ARGB_8888 bitmap, then a rectangle covering its full
        // width and height is drawn in the chosen color, so the swatch becomes a solid block of
        // the pen color at the icon's size.
        Bitmap b = SPLayoutUtil.getBitmap(parentContext, "icon_color").copy(Bitmap.Config.ARGB_8888, true);  
        
        Bitmap tempBitmap = Bitmap.createBitmap(b);    
        Canvas canvas = new Canvas(tempBitmap);  
        Paint paintBitmap = new Paint();
        int w=b.getWidth();
        int h=b.getHeight();
        paintBitmap.setColor(color);
        canvas.drawRect(0, 0, w, h, paintBitmap); 
        canvas.save(Canvas.CLIP_SAVE_FLAG);      
        canvas.restore(); 
        
        colorButton.setImageBitmap(tempBitmap);
        
        // commit writes synchronously, and the stored color is what initSlate loads when the panel
        // is next built.
        SharedPreferences prefs = parentContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt("Color", color);
        ed.commit();
    }
    
    /**
     * Uses the public Pictures directory on API level 8 and above, and a fixed sdcard path on
     * older releases.
     */
    public File getPicturesDirectory() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO )
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        else
            return new File("/sdcard/Pictures");
    }
    
	
    //布局根视图
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
        rootLayout.layout(l, t, r, b);
	};
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // The root is measured with AT_MOST limits taken from the incoming specs, while this view
        // reports the full spec sizes as its own.
        rootLayout.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        this.setMeasuredDimension(width, height);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public String saveDrawing(String filename) {
        return this.saveDrawing(filename, false);
    }

    public String saveDrawing(String filename, boolean temporary) {
        return this.saveDrawing(filename, temporary, false, false, false);
    }

    /**
     * Returns the written file's path, or null when the slate yields no bitmap or any IOException
     * is thrown, which is logged rather than rethrown.
     */
    public String saveDrawing(String filename, boolean temporary, boolean animate, boolean share, boolean clear) {
        String result = null;
        Bitmap bitmap = this.slate.copyBitmap(!temporary);
        if(bitmap == null) {
            return null;
        } else {
            try {
                File picturesDir = this.getPicturesDirectory();
                File dir = new File(picturesDir, "istylepdf");
                // The .nomedia marker is written only when this call creates the directory and
                // temporary is set; a directory that already exists is used as is.
                if(!dir.exists()) {
                    if(!dir.mkdirs()) {
                        throw new IOException("cannot create dirs: " + dir);
                    }

                    if(temporary) {
                        File noMedia = new File(dir, ".nomedia");
                        if(!noMedia.exists()) {
                            FileOutputStream noMediaStream = new FileOutputStream(noMedia);
                            noMediaStream.write(10);
                            noMediaStream.close();
                        }
                    }
                }

                File file = new File(dir, filename);
                OutputStream stream = new FileOutputStream(file);
                // PNG is lossless, so the quality value 0 does not lower the saved image's
                // quality.
                bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
                // The bitmap is recycled as soon as it is written and must not be touched after
                // this point.
                bitmap.recycle();
                stream.close();
                result = file.toString();
                this.slate.clearAnimation();

            } catch (IOException e) {
            	Log.e("saveDrawing:", "save: error: " + e);
            }

            return result;
        }
    }

    /**
     * The pen starts at size argument 10 no matter what penSize holds, and the color falls back to
     * black when no Color preference has been stored.
     */
    private void initSlate() {

        SharedPreferences prefs = parentContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        slate = new SPSlate(this.parentContext);
        slate.setPenSize(1.0F, 10.0F);
        penColor = prefs.getInt("Color", Color.BLACK);
        slate.setPenColor(penColor);
        
        slate.setBackgroundColor(Color.WHITE);
        
        this.canvasFrame.addView(this.slate);
    }
    
	/**
	 * These static accessors and setters expose one instance's private state to other classes;
	 * each setter returns the value it has just assigned.
	 */
	public static SPSlate getSlate(SPSignDocViews views)
	{
		return views.slate;
	}

	public static Context getParentContext(SPSignDocViews views)
	{
		return views.parentContext;
	}
	
	public static SeekBar.OnSeekBarChangeListener getSeekBarListener(SPSignDocViews views)
	{
		return views.seekBarListener;
	}
	
	public static Intent getResultIntent(SPSignDocViews views)
	{
		return views.resultIntent;
	}
	
	public static SPReaderViews getReaderViews(SPSignDocViews views)
	{
		return views.readerViews;
	}

	public static SPColorPickerDialog getColorPickerDialog(SPSignDocViews views)
	{
		return views.colorPickerDialog ;
	}
	
	public static int getPenColor(SPSignDocViews views)
	{
		return views.penColor;
	}
	
	public static SeekBar getSeekBar(SPSignDocViews views)
	{
		return views.seekBar;
	}
	
	public static TextView getTextView(SPSignDocViews views)
	{
		return views.textView;
	}
	
	public static int getPenSize(SPSignDocViews views)
	{
		return views.penSize;
	}
	
	public static int setPenSize(SPSignDocViews views,int size)
	{
		return views.penSize = size;
	}
	
	public static int setPenColor(SPSignDocViews views,int color)
	{
		return views.penColor = color;
	}
	
	public static SPColorPickerDialog setColorPickerDialog(SPSignDocViews views,SPColorPickerDialog dialog)
	{
		return views.colorPickerDialog = dialog;
	}
	
	public static SeekBar setSeekBar(SPSignDocViews views,SeekBar bar)
	{
		return views.seekBar = bar;
	}
	
	public static TextView setTextView(SPSignDocViews views,TextView text)
	{
		return views.textView = text;
	}

	/**
	 * Goes through setPenViewColor, so besides repainting the swatch it also saves the color to
	 * preferences.
	 */
	public static void applyPenViewColor(SPSignDocViews views,int color)
	{
		views.setPenViewColor(color);
	}
	
	
}
