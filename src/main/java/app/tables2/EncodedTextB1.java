package app.tables2;

/**
 * The text one LicenseStrings holder is set to. Its builder is not in the tree, so it gives a
 * text of its own: its class name.
 */
final class EncodedTextB1
{
	@Override
	public String toString()
	{
		return "app.tables2.EncodedTextB1";
	}
}
