/*
 * Carries one request's title, text and type from handleMsg to the UI-thread Handler.
 */
package com.framework;

class MsgBox
{
	String title;
	String cont;
	int type;

	public MsgBox(String title_,String cont_,int type_)
	{
		title = title_;
		cont = cont_;
		type= type_;
	}
}
