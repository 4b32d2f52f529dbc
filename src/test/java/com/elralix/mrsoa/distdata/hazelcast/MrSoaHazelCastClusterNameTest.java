/*
 * Expects getDefaultInstance to be refused with UnsupportedOperationException before
 * markConfigDone, and after it, with a blank cluster name, to fail in a class initializer whose
 * cause is IllegalStateException.
 */
package com.elralix.mrsoa.distdata.hazelcast;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elralix.launcher.TestServer;

import org.junit.Test;

public class MrSoaHazelCastClusterNameTest
{
	@Test
	public void noMemberStartsBeforeTheConfigIsDoneOrWithoutAClusterName() throws Exception
	{
		TestServer.settings("mrsoa.distdata.cluster.name", " ");
		try
		{
			MrSoaHazelCast.getDefaultInstance();
			fail();
		}
		catch (UnsupportedOperationException expected)
		{
		}
		MrSoaHazelCast.markConfigDone();
		try
		{
			MrSoaHazelCast.getDefaultInstance();
			fail();
		}
		catch (ExceptionInInitializerError expected)
		{
			assertTrue(expected.getCause() instanceof IllegalStateException);
		}
	}
}
