/*
 * Mutable holder of one email's display fields, all public, with null, zero or false defaults.
 */
package com.zj.mobile.email.emailtext;

public class EmailTextInfo {

	public String subject = null;

	public int state = 0;

	public int type = 0;

	public boolean read = false;

	public boolean flagged = false;

	public TextBubbleDrawable account = null;

	public String summary = null;

}
