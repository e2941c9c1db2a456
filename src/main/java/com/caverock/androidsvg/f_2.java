package com.caverock.androidsvg;

public class f_2
{
	/** Result of parsing the string passed to {@link #b(String)}. */
	CSSParser.Ruleset a;

	PreserveAspectRatio b;

	String c;

	SVG.Box d;

	String e;

	/** Box set through {@link #i(float, float, float, float)}. */
	SVG.Box f;


	public f_2()
	{
		a = null;
		b = null;
		c = null;
		d = null;
		e = null;
		f = null;
	}


	public static f_2 a()
	{
		return new f_2();
	}


	/**
	 * Copy constructor. Field c is not copied.
	 */
	public f_2(f_2 src)
	{
		// A null source leaves every field null, the same as the no-argument constructor.
		if (src == null)
			return;
		
		// Only references are copied, so both instances share the same parsed result and box
		// objects.
		a = src.a;
		b = src.b;
		d = src.d;
		e = src.e;
		f = src.f;
	}


	/**
	 * Parses the given string and stores the result.
	 *
	 * @return the object on which the method was called
	 */
	public f_2 b(String source)
	{
		// Each call replaces the previous result instead of adding to it.
		a = new CSSParser(CSSParser.Source.RenderOptions).parse(source);
		return this;
	}


	/**
	 * @return true if a parsed result with at least one entry is present.
	 */
	public boolean c()
	{
		return a != null && a.ruleCount() > 0;
	}


	public boolean d()
	{
		return b != null;
	}


	public boolean e()
	{
		return c != null;
	}


	public boolean f()
	{
		return e != null;
	}


	public boolean g()
	{
		return d != null;
	}


	public boolean h()
	{
		return f != null;
	}

	/**
	 * Sets the box from the four given coordinates.
	 *
	 * @return the object on which the method was called
	 */
	public f_2 i(float left, float top, float right, float bottom)
	{
		// Replaces any earlier box. The coordinates are stored exactly as given.
		f = new SVG.Box(left, top, right, bottom);
		return this;
	}
}
