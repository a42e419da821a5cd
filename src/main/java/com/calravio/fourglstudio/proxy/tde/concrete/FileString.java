/*
 * Holds one positioned string entry of a FileContent list; both fields are plain strings that
 * default to null.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

public class FileString extends TDEParentNode
{
    public String position = null;
    public String base64EncodedString = null;
}
