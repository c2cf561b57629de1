/*
 * Declares native bindings loaded from the energysnrcheck library; Init returns a long handle that
 * every other method takes as its first argument.
 */
package com.altemex.iot;

public class EnergySnrCheckJni
{
	static
	{
		System.loadLibrary("energysnrcheck");
	}

	public native long Init(String res, int reserve);

	public native int Release(long handle);

	public native int Process(long handle, byte[] inputData, int sampleLen,
			int reserve);

	public native float GetResult(long handle, int reserve);

	public native int Reset(long handle, int reserve);

	public native int Set(long handle, float value, int reserve);
}
