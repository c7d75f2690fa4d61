/*
 * Non-instantiable holder with a private constructor and no other members.
 */
package com.eltenix.push;

public final class PushResources
{
	private PushResources()
	{
	}
}
