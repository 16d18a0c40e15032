/*
 * Integer codes: JMSG values are request types given to OGLActivity.handleMsg, which maps them to
 * HANDLEMSG message kinds for its Handler, and DIALOGSEL values are dialog answers sent back
 * through resMsg.
 */
package com.framework;

public interface JConst
{
	final int HANDLEMSG_SHOW_DIALOG = 1;
	final int HANDLEMSG_OPEN_URL = 2;
	final int HANDLEMSG_PURCHASE = 3;
	final int HANDLEMSG_EXIT = 4;

	final int JMSG_SHOWDLG_OK = 0;
	final int JMSG_SHOWDLG_YESNO = 1;
	final int JMSG_SHOWDLG_YESNOCLR = 2;
	final int JMSG_SHOWDLG_EXIT = 3;
	final int JMSG_SHOWDLG_ERR = 4;
	final int JMSG_SHOWDLG_BUY = 5;
	final int JMSG_OPENURL = 6;
	final int JMSG_BUYITEM = 7;
	final int JMSG_GAMEEXIT = 8;

	final int DIALOGSEL_YES = 1;
	final int DIALOGSEL_NO = 2;
}
