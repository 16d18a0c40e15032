package com.framework;

import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * Records the lines that the app and the native stand-in print, and still shows them.
 */
public class Lines
{
	private static final ByteArrayOutputStream seen = new ByteArrayOutputStream();

	static
	{
		final PrintStream console = System.out;
		System.setOut(new PrintStream(new OutputStream()
		{
			@Override
			public void write(int b)
			{
				console.write(b);
				seen.write(b);
			}
		}, true));
	}

	public static void clear()
	{
		seen.reset();
	}

	public static boolean has(String line)
	{
		return ("\n" + seen.toString(StandardCharsets.UTF_8)).contains("\n" + line + "\n");
	}

	/** Waits up to five seconds for the line, as what runs on the GL thread arrives later. */
	public static void await(String line) throws InterruptedException
	{
		for( int i = 0; i < 100 && !has(line); ++i )
			Thread.sleep(50);
		if( !has(line) )
			fail("no line \"" + line + "\" in:\n" + seen.toString(StandardCharsets.UTF_8));
	}
}
