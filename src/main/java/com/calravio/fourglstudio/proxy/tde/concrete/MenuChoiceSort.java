/*
 * Orders menu choices by position parsed as an integer, ascending, so "2" sorts before "10". A
 * null or non-numeric position throws NumberFormatException.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import java.util.Comparator;

public class MenuChoiceSort implements Comparator<MenuChoice> {

	public int compare(MenuChoice first, MenuChoice second)
	{
		String firstPositionString = first.getPosition();
		String secondPositionString = second.getPosition();

		int firstPosition = Integer.parseInt(firstPositionString);
		int secondPosition = Integer.parseInt(secondPositionString);

		if (secondPosition > firstPosition)
			return -1;
		else if (secondPosition < firstPosition)
			return 1;
		return 0;
	}
}
