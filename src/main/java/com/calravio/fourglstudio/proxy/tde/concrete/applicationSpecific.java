/*
 * Empty TDEParentNode subclass that adds no fields or methods.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

public class applicationSpecific extends TDEParentNode {
}
