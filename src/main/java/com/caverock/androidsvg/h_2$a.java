package com.caverock.androidsvg;

// Auto generated
abstract class h_2$a
{
	/**
	 * Each slot maps an enum ordinal to a case number starting at 1. Any constant not listed here
	 * stays 0, which matches no case.
	 */
	static final int[] $SwitchMap$com$caverock$androidsvg$g_2$e0_2$d = new int[ g_2.e0_2.d.values().length ];
	static final int[] $SwitchMap$com$caverock$androidsvg$g_2$e0_2$c_2;
	static final int[] $SwitchMap$com$caverock$androidsvg$e_2$a_2;

	static
	{
		// Each entry is guarded separately, so a constant missing at runtime leaves its slot 0
		// instead of failing class initialisation.
		try
		{
			$SwitchMap$com$caverock$androidsvg$g_2$e0_2$d[ g_2.e0_2.d.Miter.ordinal() ] = 1;
		}
		catch ( NoSuchFieldError e )  {}
		try
		{
			$SwitchMap$com$caverock$androidsvg$g_2$e0_2$d[ g_2.e0_2.d.Round.ordinal() ] = 2;
		}
		catch ( NoSuchFieldError e )  {}
		try
		{
			$SwitchMap$com$caverock$androidsvg$g_2$e0_2$d[ g_2.e0_2.d.Bevel.ordinal() ] = 3;
		}
		catch ( NoSuchFieldError e )  {}

		// Sized from values(), so every ordinal has a slot even when it is never assigned.
		$SwitchMap$com$caverock$androidsvg$g_2$e0_2$c_2 = new int[ g_2.e0_2.c_2.values().length ];
		try
		{
			$SwitchMap$com$caverock$androidsvg$g_2$e0_2$c_2[ g_2.e0_2.c_2.Butt.ordinal() ] = 1;
		}
		catch ( NoSuchFieldError e )  {}
		try
		{
			$SwitchMap$com$caverock$androidsvg$g_2$e0_2$c_2[ g_2.e0_2.c_2.Round.ordinal() ] = 2;
		}
		catch ( NoSuchFieldError e )  {}
		try
		{
			$SwitchMap$com$caverock$androidsvg$g_2$e0_2$c_2[ g_2.e0_2.c_2.Square.ordinal() ] = 3;
		}
		catch ( NoSuchFieldError e )  {}

		$SwitchMap$com$caverock$androidsvg$e_2$a_2 = new int[ e_2.a_2.values().length ];
		try
		{
			// The case numbers follow this listing order, not the declaration order of the enum
			// constants.
			$SwitchMap$com$caverock$androidsvg$e_2$a_2[ e_2.a_2.xMidYMin.ordinal() ] = 1;
		}
		catch ( NoSuchFieldError e )  {}
		try
		{
			$SwitchMap$com$caverock$androidsvg$e_2$a_2[ e_2.a_2.xMidYMid.ordinal() ] = 2;
		}
		catch ( NoSuchFieldError e )  {}
		try
		{
			$SwitchMap$com$caverock$androidsvg$e_2$a_2[ e_2.a_2.xMidYMax.ordinal() ] = 3;
		}
		catch ( NoSuchFieldError e )  {}
		try
		{
			$SwitchMap$com$caverock$androidsvg$e_2$a_2[ e_2.a_2.xMaxYMin.ordinal() ] = 4;
		}
		catch ( NoSuchFieldError e )  {}
		try
		{
			$SwitchMap$com$caverock$androidsvg$e_2$a_2[ e_2.a_2.xMaxYMid.ordinal() ] = 5;
		}
		catch ( NoSuchFieldError e )  {}
		try
		{
			$SwitchMap$com$caverock$androidsvg$e_2$a_2[ e_2.a_2.xMaxYMax.ordinal() ] = 6;
		}
		catch ( NoSuchFieldError e )  {}
		try
		{
			$SwitchMap$com$caverock$androidsvg$e_2$a_2[ e_2.a_2.xMinYMid.ordinal() ] = 7;
		}
		catch ( NoSuchFieldError e )  {}
		try
		{
			$SwitchMap$com$caverock$androidsvg$e_2$a_2[ e_2.a_2.xMinYMax.ordinal() ] = 8;
		}
		catch ( NoSuchFieldError e )  {}
	}
}
