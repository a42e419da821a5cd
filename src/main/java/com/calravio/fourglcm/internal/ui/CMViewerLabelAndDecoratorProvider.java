/*
 * Combines the explorer's label provider with its decorator, so one viewer provider yields base
 * labels and images with their state decorations.
 */
package com.calravio.fourglcm.internal.ui;

import org.eclipse.jface.viewers.DecoratingLabelProvider;

public class CMViewerLabelAndDecoratorProvider extends DecoratingLabelProvider 
{
	public CMViewerLabelAndDecoratorProvider(CMViewerLabelProvider provider, CMViewerDecorator decorator) 
	{
		super(provider,decorator);
	
	}
}
