/*
 * Outcomes of reading one packet: OK carries 0 and each failure its own negative code in mVal.
 */
package net.fennora.carman.sdk_communication;

public enum ReadResult {
	OK(0),
	TimeOut(-1),
	ReadHeadError(-2),
	MagicError(-3),
	ReadDataError(-4),
	LengthError(-5),
	NullReference(-6)
	;

	ReadResult(int val){
		mVal = val;
	}

	int mVal;
}
