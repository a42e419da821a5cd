package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

public class expression extends TDEParentNode
{
	// the CDATA section holding the 4GL source code
	public String _cdata = null;
}
