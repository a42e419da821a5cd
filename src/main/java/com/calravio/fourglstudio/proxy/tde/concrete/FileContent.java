/*
 * Holds an ordered list of FileString entries, which stays null until it is assigned.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

import java.util.List;

public class FileContent extends TDEParentNode
{
    
    public List<FileString> FileString = null;
}
