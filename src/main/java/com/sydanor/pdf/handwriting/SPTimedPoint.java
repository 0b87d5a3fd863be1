/*
 * Records one pen sample: its position, pressure, action, tool and time. It also stores text forms
 * of the pressure and coordinates, built by fastFormat at one decimal place. Every constructor and
 * update method sets the fields and then rebuilds those strings, so the strings stay in step with
 * the numbers. The overloads that take cvtX and cvtY build the coordinate string from those values
 * instead of from x and y.
 */
package com.sydanor.pdf.handwriting;

public class SPTimedPoint {

	public long timestamp;
	public float x;
	public float y;
	public float p;
	public float cvtX;
	public float cvtY;
	/**
	 * Every constructor and update method sets this to the same value as action.
	 */
	public int a;
	public int action;
	public int tool;
	/**
	 * Pressure p as text, kept in step with p by every constructor and update method.
	 */
	public String sp;
	public String scoor;
	public static final int precision = 1;
	/**
	 * Powers of ten indexed by digit count, so fastFormat accepts precision 0 to 6 only; any
	 * larger value runs past the end of the array.
	 */
	public static final int POW10[] = {1, 10, 100, 1000, 10000, 100000, 1000000};

	
	public SPTimedPoint(float x, float y, float p, long timestamp, int action, int tool) {
		this.x = x;
		this.y = y;
		this.p = p;
		this.a = action;
		this.action = action;
		this.tool = tool;
		this.timestamp = timestamp;
		this.sp = fastFormat(p, precision);
		this.scoor = fastFormat(x, precision)+" "+fastFormat(y, precision);
	}
	
	public SPTimedPoint(float x, float y, float p, int action, int tool) {
		this.x = x;
		this.y = y;
		this.p = p;
		this.a = action;
		this.action = action;
		this.tool = tool;
		this.timestamp = System.currentTimeMillis();
		this.sp = fastFormat(p, precision);
		this.scoor = fastFormat(x, precision)+" "+fastFormat(y, precision);
	}

	/**
	 * Here scoor is built from cvtX and cvtY rather than x and y, while distanceTo still uses the
	 * raw x and y.
	 */
	public SPTimedPoint(float x, float y, float p, float cvtX, float cvtY, int action, int tool) {
		this.x = x;
		this.y = y;
		this.p = p;
		this.cvtX = cvtX;
		this.cvtY = cvtY;
		this.a = action;
		this.action = action;
		this.tool = tool;
		this.timestamp = System.currentTimeMillis();
		this.sp = fastFormat(p, precision);
		this.scoor = fastFormat(cvtX, precision)+" "+fastFormat(cvtY, precision);
	}

	/**
	 * Result is distance per millisecond of timestamp difference; float divided by long uses float
	 * division, so equal timestamps give infinity, or NaN when the points also coincide.
	 */
	public float velocityFrom(SPTimedPoint start) {
		return this.distanceTo(start) / (this.timestamp - start.timestamp);
	}

	public float distanceTo(SPTimedPoint point) {
		return (float) Math.sqrt(Math.pow(point.x - this.x, 2) + Math.pow(point.y - this.y, 2));
	}
	
	/**
	 * Fast format a float value given a decimal precision.
	 *
	 * @param value     The float value to format.
	 * @param precision Number of digits after the decimal. Max precision is 6
	 */
	public static String fastFormat(double value, int precision) {
		StringBuilder buf = new StringBuilder();
		// The sign is written first and the magnitude is rounded, so rounding goes half away from
		// zero.
		if (value < 0) {
			buf.append('-');
			value = -value;
		}
		int exp = POW10[precision];
		// Example: 2.345 at precision 1 gives exp 10 and lval (long)(23.45 + 0.5) = 23, so the
		// output is "2.3"; -0.04 gives the sign, then lval 0, so "-0.0".
		long lval = (long) (value * exp + 0.5d);
		buf.append(lval / exp).append('.');
		long fval = lval % exp;
		// Pads the fraction with leading zeros. At precision 3 with fval 5, the loop adds "00"
		// before appending 5, giving ".005".
		for (int p = precision - 1; p > 0 && fval < POW10[p]; p--) {
			buf.append('0');
		}
		buf.append(fval);
		return buf.toString();
	}
	
	public void update(float x, float y, float p, int action, int tool) {
		this.x = x;
		this.y = y;
		this.p = p;
		this.a = action;
		this.action = action;
		this.tool = tool;
		this.timestamp = System.currentTimeMillis();
		this.sp = fastFormat(p, precision);
		this.scoor = fastFormat(x, precision)+" "+fastFormat(y, precision);
	}
	public void update(float x, float y, float p, long timestamp, int action, int tool) {
		this.x = x;
		this.y = y;
		this.p = p;
		this.a = action;
		this.action = action;
		this.tool = tool;
		this.timestamp = timestamp;
		this.sp = fastFormat(p, precision);
		this.scoor = fastFormat(x, precision)+" "+fastFormat(y, precision);
	}
	/**
	 * Same as the cvt constructor, but it refreshes an existing point in place and stamps it with
	 * the current time.
	 */
	public void update(float x, float y, float p, float cvtX, float cvtY, int action, int tool) {
		this.x = x;
		this.y = y;
		this.p = p;
		this.cvtX = cvtX;
		this.cvtY = cvtY;
		this.a = action;
		this.action = action;
		this.tool = tool;
		this.timestamp = System.currentTimeMillis();
		this.sp = fastFormat(p, precision);
		this.scoor = fastFormat(cvtX, precision)+" "+fastFormat(cvtY, precision);
	}

	
}
