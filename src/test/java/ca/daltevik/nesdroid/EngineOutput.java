package ca.daltevik.nesdroid;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.rules.ExternalResource;

/**
 * What the app told the engine during a test: the engine stand-in prints a line for each call
 * through System.err, which this rule copies while the test runs.
 */
public class EngineOutput extends ExternalResource
{
	private final ByteArrayOutputStream lines = new ByteArrayOutputStream();
	private PrintStream err;

	@Override
	protected void before()
	{
		err = System.err;
		final PrintStream copy = new PrintStream(lines, true);
		System.setErr(new PrintStream(new OutputStream()
		{
			@Override
			public void write(int b)
			{
				err.write(b);
				copy.write(b);
			}

			@Override
			public void write(byte[] b, int off, int len)
			{
				err.write(b, off, len);
				copy.write(b, off, len);
			}
		}, true));
	}

	@Override
	protected void after()
	{
		System.setErr(err);
	}

	/** The engine's lines so far, e.g. "emu: setFrameSkip(1)". */
	public String text()
	{
		return new String(lines.toByteArray(), StandardCharsets.UTF_8);
	}

	/** Forgets the lines so far. */
	public void clear()
	{
		lines.reset();
	}
}
