/*
 * Robolectric tests of CircularProgressBar: density scaling of stroke and text sizes, reading
 * every custom XML attribute, and one progress animation with its listener. Private paints and
 * fields are read by reflection to check colours and sizes.
 */
package de.mirarex.wififixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The circular progress view, configured from XML attributes and animated. */
@RunWith(RobolectricTestRunner.class)
public class CircularProgressBarTest {

	@Test
	@Config(qualifiers = "xhdpi")
	public void defaultStrokeAndNewTextSizesAreScaledByTheDensityOnce() {
		CircularProgressBar ring = new CircularProgressBar(Host.app());
		assertEquals(14, (int) ReflectionHelpers.getField(ring, "mStrokeWidth"));
		ring.setTitleTextSize(30);
		ring.setSubTitleTextSize(12);
		assertEquals(60, ((Paint) ReflectionHelpers.getField(ring, "mTitlePaint")).getTextSize(), 0.01);
		assertEquals(24, ((Paint) ReflectionHelpers.getField(ring, "mSubtitlePaint")).getTextSize(), 0.01);
	}

	@Test
	public void xmlAttributesReachTheViewAndTheAnimationEndsOnItsEndValue() {
		// The attributes are given as raw strings, so the view must parse the colours and sizes
		// itself.
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.cpb_hasShadow, "false").addAttribute(R.attr.cpb_progressColor, "#FF0000")
				.addAttribute(R.attr.cpb_backgroundColor, "#00FF00").addAttribute(R.attr.cpb_title, "42%").addAttribute(R.attr.cpb_titleColor, "#0000FF")
				.addAttribute(R.attr.cpb_subtitle, "Battery").addAttribute(R.attr.cpb_subtitleColor, "#FFFF00").addAttribute(R.attr.cpb_strokeWidth, "3")
				.addAttribute(R.attr.cpb_subtitleSize, "10").addAttribute(R.attr.cpb_titleSize, "20").addAttribute(android.R.attr.indeterminateOnly, "false")
				.build();
		final CircularProgressBar ring = new CircularProgressBar(Host.app(), attrs);
		float density = Host.app().getResources().getDisplayMetrics().density;
		assertFalse(ring.getHasShadow());
		assertEquals("42%", ring.getTitle());
		assertEquals("Battery", ReflectionHelpers.getField(ring, "mSubTitle"));
		assertEquals(Color.RED, ((Paint) ReflectionHelpers.getField(ring, "mProgressColorPaint")).getColor());
		assertEquals(Color.GREEN, ((Paint) ReflectionHelpers.getField(ring, "mbackgroundPaint")).getColor());
		assertEquals(Color.BLUE, ((Paint) ReflectionHelpers.getField(ring, "mTitlePaint")).getColor());
		assertEquals(Color.YELLOW, ((Paint) ReflectionHelpers.getField(ring, "mSubtitlePaint")).getColor());
		// The scaled stroke is rounded to whole pixels; at a density of 1.5 it would be 4.5,
		// rounded to 5.
		assertEquals(Math.round(3 * density), (int) ReflectionHelpers.getField(ring, "mStrokeWidth"));
		assertEquals(10 * density, ((Paint) ReflectionHelpers.getField(ring, "mSubtitlePaint")).getTextSize(), 0.01);
		assertEquals(20 * density, ((Paint) ReflectionHelpers.getField(ring, "mTitlePaint")).getTextSize(), 0.01);

		// Records the listener's start and finish calls in order; its progress callback writes the
		// title.
		final List<String> events = new ArrayList<String>();
		ring.animateProgressTo(0, 60, 500, new CircularProgressBar.ProgressAnimationListener() {
			public void onAnimationStart() {
				events.add("start");
			}

			public void onAnimationFinish() {
				events.add("finish");
			}

			public void onAnimationProgress(int progress) {
				ring.setTitle(progress + "%");
			}
		});
		// 600 ms passes the 500 ms duration, so progress and title must sit on the end value 60,
		// with exactly one start before one finish.
		Host.idle(600);
		assertEquals(60, ring.getProgress());
		assertEquals("60%", ring.getTitle());
		assertEquals("[start, finish]", events.toString());
	}
}
