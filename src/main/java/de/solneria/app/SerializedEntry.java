/*
 * Newspaper entry made of text and a NewspaperScope. Newlines and semicolons are replaced by
 * tokens so that ';' stays free as the separator before the type's ordinal.
 */
package de.solneria.app;

public final class SerializedEntry {
	private String text;
	private NewspaperScope type;
	
	public void setType(int type) {
		// The index must lie within NewspaperScope.values(), or an ArrayIndexOutOfBoundsException is
		// thrown.
		this.type = NewspaperScope.values()[type];
	}
	
	public void setText(String text) {
		this.text = text.replaceAll("\\n", "_newline_");
		this.text = this.text.replaceAll(";", "_semicolon_");
	}

	public String serialize(String p) {
		return text + p.replaceAll("\\n", "_newline_").replaceAll(";", "_semicolon_") + ";" + type.ordinal();
	}
	
	public void deserialize(String p) {
		// Fewer than two parts, as in "abc", give empty text and QUOTE; "abc;2" gives the text abc
		// and values()[2].
		String[] s = p.split(";");
		if (s.length < 2) {
			text = "";
			type = NewspaperScope.QUOTE;
		} else {
			text = s[0];
			setType(Integer.parseInt(s[1]));
		}
	}
}
