/*
 * Builds three lookup tables that turn an enum constant's ordinal into a case number starting at
 * 1: one for SVG.Style.LineJoin, one for SVG.Style.LineCap and one for
 * PreserveAspectRatio.Alignment. Each table is sized to its enum's values() length and filled once
 * in the static initializer. Any constant not listed keeps Java's default 0.
 */
package com.caverock.androidsvg;

// Auto generated
abstract class h_2$a
{
	/**
	 * Field initializers run in textual order before the static block, so this array already
	 * exists when the LineJoin writes start.
	 */
	static final int[] $SwitchMap$com$caverock$androidsvg$g_2$e0_2$d = new int[ SVG.Style.LineJoin.values().length ];
	static final int[] $SwitchMap$com$caverock$androidsvg$g_2$e0_2$c_2;
	static final int[] $SwitchMap$com$caverock$androidsvg$e_2$a_2;

	static
	{
		// Each write has its own try, so a constant missing at run time raises NoSuchFieldError
		// for that entry only and later entries are still filled.
		try
		{
			$SwitchMap$com$caverock$androidsvg$g_2$e0_2$d[ SVG.Style.LineJoin.Miter.ordinal() ] = 1;
		}
		catch ( NoSuchFieldError e )  {}
		try
		{
			$SwitchMap$com$caverock$androidsvg$g_2$e0_2$d[ SVG.Style.LineJoin.Round.ordinal() ] = 2;
		}
		catch ( NoSuchFieldError e )  {}
		try
		{
			$SwitchMap$com$caverock$androidsvg$g_2$e0_2$d[ SVG.Style.LineJoin.Bevel.ordinal() ] = 3;
		}
		catch ( NoSuchFieldError e )  {}

		// Allocated before its writes; otherwise the first write would throw NullPointerException,
		// which the catch does not handle.
		$SwitchMap$com$caverock$androidsvg$g_2$e0_2$c_2 = new int[ SVG.Style.LineCap.values().length ];
		try
		{
			$SwitchMap$com$caverock$androidsvg$g_2$e0_2$c_2[ SVG.Style.LineCap.Butt.ordinal() ] = 1;
		}
		catch ( NoSuchFieldError e )  {}
		try
		{
			$SwitchMap$com$caverock$androidsvg$g_2$e0_2$c_2[ SVG.Style.LineCap.Round.ordinal() ] = 2;
		}
		catch ( NoSuchFieldError e )  {}
		try
		{
			$SwitchMap$com$caverock$androidsvg$g_2$e0_2$c_2[ SVG.Style.LineCap.Square.ordinal() ] = 3;
		}
		catch ( NoSuchFieldError e )  {}

		// Eight Alignment constants get numbers 1 to 8, e.g. xMaxYMid maps to 5.
		$SwitchMap$com$caverock$androidsvg$e_2$a_2 = new int[ PreserveAspectRatio.Alignment.values().length ];
		try
		{
			$SwitchMap$com$caverock$androidsvg$e_2$a_2[ PreserveAspectRatio.Alignment.xMidYMin.ordinal() ] = 1;
		}
		catch ( NoSuchFieldError e )  {}
		try
		{
			$SwitchMap$com$caverock$androidsvg$e_2$a_2[ PreserveAspectRatio.Alignment.xMidYMid.ordinal() ] = 2;
		}
		catch ( NoSuchFieldError e )  {}
		try
		{
			$SwitchMap$com$caverock$androidsvg$e_2$a_2[ PreserveAspectRatio.Alignment.xMidYMax.ordinal() ] = 3;
		}
		catch ( NoSuchFieldError e )  {}
		try
		{
			$SwitchMap$com$caverock$androidsvg$e_2$a_2[ PreserveAspectRatio.Alignment.xMaxYMin.ordinal() ] = 4;
		}
		catch ( NoSuchFieldError e )  {}
		try
		{
			$SwitchMap$com$caverock$androidsvg$e_2$a_2[ PreserveAspectRatio.Alignment.xMaxYMid.ordinal() ] = 5;
		}
		catch ( NoSuchFieldError e )  {}
		try
		{
			$SwitchMap$com$caverock$androidsvg$e_2$a_2[ PreserveAspectRatio.Alignment.xMaxYMax.ordinal() ] = 6;
		}
		catch ( NoSuchFieldError e )  {}
		try
		{
			$SwitchMap$com$caverock$androidsvg$e_2$a_2[ PreserveAspectRatio.Alignment.xMinYMid.ordinal() ] = 7;
		}
		catch ( NoSuchFieldError e )  {}
		try
		{
			$SwitchMap$com$caverock$androidsvg$e_2$a_2[ PreserveAspectRatio.Alignment.xMinYMax.ordinal() ] = 8;
		}
		catch ( NoSuchFieldError e )  {}
	}
}
