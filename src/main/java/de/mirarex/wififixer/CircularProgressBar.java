package de.mirarex.wififixer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

/**
 * 	Kreisförmige Fortschrittsanzeige mit Titel und Untertitel
 *
 */
public class CircularProgressBar extends ProgressBar {
	// Logging und DEBUG
	static String TAG = "WLAN-o-Matic";
	// Initialwerte der TextViews in der Klasse
	private static int STROKE_WIDTH = 7;
	private static int TITLE_SIZE = 15;
	private static int SUB_TITLE_SIZE = 8;
	private String mTitle = "";
	private String mSubTitle = "";
	private float myTitleSize = TITLE_SIZE;
	private float mySubTitleSize = SUB_TITLE_SIZE;
	private int mStrokeWidth = STROKE_WIDTH;
	private final RectF mCircleBounds = new RectF();
	private final Paint mProgressColorPaint = new Paint();
	private final Paint mBackgroundColorPaint = new Paint();
	private final Paint mTitlePaint = new Paint();
	private final Paint mSubtitlePaint = new Paint();
	private final Paint mbackgroundPaint = new Paint();
	// Shadow Parameter Einstellungen
	private boolean mHasShadow = true;
	private int mShadowColor = 0xFF000000;

	// Konstruktoren
	public CircularProgressBar(Context context) {
		super(context);
		// Initialisieren
		init(null, 0);
	}
	public CircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Initialisieren
		init(attrs, 0);
	}
	public CircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Initialisieren
		init(attrs, defStyle);
	}
	// Konvertiert DP in Pixel
	private int px(float dips) {
		float DP = getResources().getDisplayMetrics().density;
		// Rounds to whole pixels. For example, 7 dp at density 1.5 gives 10.5, which rounds to 11.
		return Math.round(dips * DP);
	}
	// View Init
	public void init(AttributeSet attrs, int defStyle) {
		/**
		 * 	Um Schatten zu aktivieren
		 */
        // Software-Layer, damit der Schatten gezeichnet wird
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Laden der Werte (von der Config)
        final TypedArray styledAttributes = getContext().obtainStyledAttributes(
                attrs, R.styleable.CircularProgressBar, defStyle, 0);
        // Hier wird die Strokewidth hartcodiert
        STROKE_WIDTH = px(7);
        Resources res = getResources();
        // Shadow konfigurieren
        mHasShadow = styledAttributes.getBoolean(R.styleable.CircularProgressBar_cpb_hasShadow, true);
        // Hintergrundfarbe
        String color = styledAttributes.getString(R.styleable.CircularProgressBar_cpb_backgroundColor);
        // Wenn keine übergeben wird, dann die aus den Ressorcen ziehen
        if(color == null){
        	// Hintergrundfarbe
        	mbackgroundPaint.setColor(res.getColor(R.color.circular_progress_background));
        }else{
        	// Color.parseColor throws IllegalArgumentException for a string it cannot read, so a
        	// bad colour in the XML fails here.
        	mbackgroundPaint.setColor(Color.parseColor(color));
        }
        // Farbe der Progressbar abfragen
        color = styledAttributes.getString(R.styleable.CircularProgressBar_cpb_progressColor);
        // Wenn keine übergeben wird, dann die aus den Ressorcen ziehen
        if(color == null){
        	mProgressColorPaint.setColor(res.getColor(R.color.circular_progress_default_progress));
        }else{
        	mProgressColorPaint.setColor(Color.parseColor(color));
        }
        // Farbe des Rings hinter der Progressbar
        mBackgroundColorPaint.setColor(res.getColor(R.color.dark_grey));
        // Farbe des Titels abfragen
        color = styledAttributes.getString(R.styleable.CircularProgressBar_cpb_titleColor);
        // Wenn keine übergeben wird, dann die aus den Ressorcen ziehen
        if(color == null){
       		mTitlePaint.setColor(res.getColor(R.color.circular_progress_default_title));
        }else{
        	mTitlePaint.setColor(Color.parseColor(color));
        }
        // Farbe des Subtitels abfragen
        color = styledAttributes.getString(R.styleable.CircularProgressBar_cpb_subtitleColor);
        // Wenn keine übergeben wird, dann die aus den Ressorcen ziehen
        if(color == null){
        	mSubtitlePaint.setColor(res.getColor(R.color.circular_progress_default_subtitle));
        }else{
        	mSubtitlePaint.setColor(Color.parseColor(color));
        }

        /**
         * 	Für die Anzeige von Titel und Subtitel
         */
        // Abfragen, vom xml ob man was übergeben hat
        String t = styledAttributes.getString(R.styleable.CircularProgressBar_cpb_title);
        if (t != null) {
            mTitle = t;
		}
        // Subtitel abfragen
        t = styledAttributes.getString(R.styleable.CircularProgressBar_cpb_subtitle);
        if (t != null) {
            mSubTitle = t;
		}
        // Title Textgröße abfragen
        int size = styledAttributes.getInt(R.styleable.CircularProgressBar_cpb_titleSize, TITLE_SIZE);
        // Text sizes are multiplied by the display density further down. For example, 15 at
        // density 2.0 becomes 30 px.
        myTitleSize = size;
        // Subtitel Textgröße abfragen
        int sizeSub = styledAttributes.getInt(R.styleable.CircularProgressBar_cpb_subtitleSize, SUB_TITLE_SIZE);
        mySubTitleSize = sizeSub;
        // Strokewidth abfragen und in Pixel umrechnen
        mStrokeWidth = styledAttributes.getInt(R.styleable.CircularProgressBar_cpb_strokeWidth, STROKE_WIDTH);
        // The stroke width from XML is taken as dp and converted here. For example, 7 at density
        // 3.0 gives 21 px. The default STROKE_WIDTH is already in pixels.
        if (styledAttributes.hasValue(R.styleable.CircularProgressBar_cpb_strokeWidth)) {
            mStrokeWidth = px(mStrokeWidth);
        }
        // Recyclen
        styledAttributes.recycle();
        // Grauer Rand
        mbackgroundPaint.setAntiAlias(true);
        mbackgroundPaint.setStrokeWidth(mStrokeWidth);
        // Zeichnen der Progressbar mit Farbe und Größe
        mProgressColorPaint.setAntiAlias(true);
        mProgressColorPaint.setStyle(Paint.Style.STROKE);
        mProgressColorPaint.setStrokeWidth(mStrokeWidth);
        // Hintergrund der Progressbar mit Farbe und Größe
        mBackgroundColorPaint.setAntiAlias(true);
        mBackgroundColorPaint.setStyle(Paint.Style.STROKE);
        mBackgroundColorPaint.setStrokeWidth(mStrokeWidth);
        // Displaydichte
        float density = getResources().getDisplayMetrics().density;
        // Title Text initialisieren
        mTitlePaint.setTextSize(density * myTitleSize);
        mTitlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mTitlePaint.setAntiAlias(true);
        mTitlePaint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        // SubTitle Text initialisieren
        mSubtitlePaint.setTextSize(density * mySubTitleSize);
        mSubtitlePaint.setAntiAlias(true);
	}
	// View Draw
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		/**
		 * 	Das Kreisteil
		 */
		// Hintergrund zeichnen
		canvas.drawCircle((mCircleBounds.centerY()+1), 
						  (mCircleBounds.centerY()+1), 
						  (mCircleBounds.centerY() - mStrokeWidth), 
						  mbackgroundPaint);
		// The full 360 degree ring is drawn first, so the progress arc drawn next lies on top of
		// it.
		canvas.drawArc(mCircleBounds, 0, 360, false, mBackgroundColorPaint);
		int progress = getProgress();
	    // Sweep angle in degrees. The max check avoids a division by zero. For example, progress
	    // 25 of max 100 gives 90 degrees.
	    float sweepAngle = getMax() > 0 ? (float) progress / getMax() * 360 : 0;
	    if(mHasShadow){
	    	// The shadow shows because init switched the view to a software layer; hardware
	    	// drawing may skip shadow layers on shapes other than text.
	    	mProgressColorPaint.setShadowLayer(3, 0, 1, mShadowColor);
	    }else{
	    	mProgressColorPaint.clearShadowLayer();
	    }
	    // Starting at 270 degrees puts the start of the arc at the top, and the positive sweep
	    // runs clockwise.
	    canvas.drawArc(mCircleBounds, 270, sweepAngle, false, mProgressColorPaint);

		/**
		 * 	Das Textteil
		 */
		if (!TextUtils.isEmpty(mTitle)) {
			// Centres the title horizontally by subtracting half its measured width from the
			// middle of the view.
			int xPos = (int) ((getMeasuredWidth() / 2) - mTitlePaint.measureText(mTitle) / 2);
			int yPos = (getMeasuredHeight() / 2);
		    // Ascent is negative, so with ascent -28 and descent 7 this yields 21 as the text
		    // height.
		    float titleHeight = Math.abs(mTitlePaint.descent() + mTitlePaint.ascent());
			// Ohne Subtitel den Titel vertikal zentrieren
			if (TextUtils.isEmpty(mSubTitle)) {
			    // yPos is a baseline, so moving it down by half the text height centres a lone
			    // title vertically.
			    yPos = (int) (yPos + titleHeight / 2);
			}
			canvas.drawText(mTitle, xPos, yPos, mTitlePaint);
			// The subtitle sits one title height below the title baseline. It is only drawn when a
			// title exists.
			yPos = (int) (yPos + titleHeight);
			xPos = (int) ((getMeasuredWidth() / 2) - mSubtitlePaint.measureText(mSubTitle) / 2);
			canvas.drawText(mSubTitle, xPos, yPos, mSubtitlePaint);
		}
		super.onDraw(canvas);
	}
	// View onMeasure
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// The view is made square: the smaller side plus one stroke width on each side. For
		// example, 300x200 with a 14 px stroke measures 228x228, and the circle bounds run from 14
		// to 214.
		int min = Math.min(width, height);
		setMeasuredDimension(min + mStrokeWidth * 2, min + mStrokeWidth * 2);
		mCircleBounds.set(mStrokeWidth,
						  mStrokeWidth,
						  min + mStrokeWidth,
						  min + mStrokeWidth);
	}
	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// Invalidating here makes every progress change, including each animator step, repaint the
		// arc.
		invalidate();
	}
	/**
	 * 
	 * @param start Wo es anfangen wird
	 * @param end Wo das Ende sein wird
	 * @param myDuration Wielange dauert die Animation
	 * @param listener Der Animationslistener
	 */
	public void animateProgressTo(int start, 
								  final int end, 
								  int myDuration, 
								  final ProgressAnimationListener listener) {
		// Evt. Anfangswert?
		if (start != 0) {
		    // A start of 0 leaves the current progress untouched, but the animator still begins at
		    // 0.
		    setProgress(start);
		}
		// ObjectAnimator drives the property by name through setAnimateProgress(float).
		ObjectAnimator progressBarAnimator = ObjectAnimator.ofFloat(
												this, 
												"animateProgress", 	
												start, end);
		progressBarAnimator.setDuration(myDuration);
		progressBarAnimator.setInterpolator(new LinearInterpolator());
		progressBarAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(Animator animation) {
				// Not used
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				// Sets the exact end value so the bar finishes on end, whatever updates ran
				// before.
				setProgress(end);
				// Finish
				if (listener != null) {
					listener.onAnimationFinish();
				}
			}
			@Override
			public void onAnimationRepeat(Animator animation) {
				// Not used
			}
			@Override
			public void onAnimationStart(Animator animation) {
				// Init Start
				if (listener != null) {
					listener.onAnimationStart();
				}
			}
		});
		// Value Update Listener
		progressBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Truncates the float, so 41.8 becomes 41. The check below then updates the bar
				// and the listener once per whole-number step.
				int progress = ((Float)animation.getAnimatedValue()).intValue();
				// Abfragen, ob es anders als zuvor ist, wenn dem so ist, dann
				// setzen wir es also
				if(progress != getProgress()){
					// Progressbar updaten
					setProgress(progress);
					if(listener != null){
						listener.onAnimationProgress(progress);
					}
				}
			}
		});
		progressBarAnimator.start();
	}
	/**
	 * Setter of the "animateProgress" property that the ObjectAnimator in animateProgressTo drives
	 * 
	 * @param progress
	 */
	public void setAnimateProgress(float progress) {
		setProgress((int) progress);
	}
	/**
	 * Breite des Kreises
	 * 
	 * @param width
	 */
	public synchronized void setStrokeWidth(int width) {
		mStrokeWidth = px(width);
		mbackgroundPaint.setStrokeWidth(mStrokeWidth);
		mProgressColorPaint.setStrokeWidth(mStrokeWidth);
		mBackgroundColorPaint.setStrokeWidth(mStrokeWidth);
		requestLayout();
		invalidate();
	}
	/**
	 * Den Bigtext setzen über der Progressbar
	 * 
	 * @param title
	 */
	public synchronized void setTitle(String title) {
		mTitle = title;
		invalidate();
	}
	/**
	 * Den Subtext setzen. 
	 * 
	 * @param subtitle
	 */
	public synchronized void setSubTitle(String subtitle) {
		mSubTitle = subtitle;
		invalidate();
	}
	/**
	 * Farbe des Subtext in der Mitte setzen
	 * 
	 * @param color
	 */
	public synchronized void setSubTitleColor(int color) {
		mSubtitlePaint.setColor(color);
		invalidate();
	}
	/**
	 * Die Farbe des Titles in der Mitte setzen.
	 * 
	 * @param color
	 */
	public synchronized void setTitleColor(int color) {
		mTitlePaint.setColor(color);
		invalidate();
	}
	/**
	 * 
	 * @param flag
	 */
	public synchronized void setHasShadow(boolean flag){
		mHasShadow = flag;
		invalidate();
	}
	/**
	 * 
	 * @param color
	 */
	public synchronized void setShadow(int color){
		// The new colour takes effect at the next draw, and only while the shadow flag is on.
		mShadowColor = color;
		invalidate();
	}
	/**
	 * 
	 * @param size
	 */
	public synchronized void setTitleTextSize(float size){
		myTitleSize = size;
		mTitlePaint.setTextSize(getResources().getDisplayMetrics().density * myTitleSize);
		invalidate();
	}
	/**
	 * 
	 * @param size
	 */
	public synchronized void setSubTitleTextSize(float size){
		mySubTitleSize = size;
		mSubtitlePaint.setTextSize(getResources().getDisplayMetrics().density * mySubTitleSize);
		invalidate();
	}
	public String getTitle(){
		return this.mTitle;
	}
	public boolean getHasShadow(){
		return this.mHasShadow;
	}
	/**
	 * All three callbacks are optional, because animateProgressTo accepts a null listener.
	 */
	public interface ProgressAnimationListener {
	    public void onAnimationStart();
	    public void onAnimationFinish();
	    public void onAnimationProgress(int progress);
	}
}
