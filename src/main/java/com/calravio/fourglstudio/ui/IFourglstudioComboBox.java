package com.calravio.fourglstudio.ui;

/**
 * A combo box of 4GL Studio: a flat CCombo in the editors, a Combo elsewhere.
 */
public interface IFourglstudioComboBox
{
	/**
	 * @return the CCombo or Combo
	 */
	public Object getFourglStudioCombo();
}
