/*
 * Declares an empty public class with only the implicit default constructor.
 */
package com.calravio.fourglstudio.internal.ui;

public class LightGetController 
{
	
}
