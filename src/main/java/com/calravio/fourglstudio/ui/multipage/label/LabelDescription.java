/*
 * Holds one label reference: a label code, a numeric context, the current description text, and an
 * optional widget or callback that shows that text.
 */
package com.calravio.fourglstudio.ui.multipage.label;

import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormText;

public class LabelDescription {
	private String m_labelCode = null;
	private int m_context;
	private String m_description = null;
	private DescriptionUpdater m_descriptionUpdater = null;
	private Widget m_widget = null;
	
	public String getLabelCode() {
		return m_labelCode;
	}

	public int getContext() {
		return m_context;
	}
	
	public String getDescription() {
		return m_description;
	}

	public boolean hasWidget() {
		if (m_widget != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Package-private, so only code in this package creates instances; widget and updater may each
	 * be null.
	 */
	LabelDescription(Widget widget, String labelCode, int labelContext, String labelDescription, DescriptionUpdater updater){
		m_labelCode = labelCode;
		m_context = labelContext;
		m_description = labelDescription;
		m_descriptionUpdater = updater;
		m_widget = widget;
	}

	public void updateLabelCode(String labelCode) {
		m_labelCode = labelCode;
	}
	
	/**
	 * Stores the new text, then gives it to the callback if one is set, otherwise to a Text or
	 * FormText widget. The FormText call passes false for tag parsing and URL expansion, so the
	 * text shows as written.
	 */
	public void refeshDescription(String labelDescription) {
		m_description = labelDescription;
		if (m_descriptionUpdater != null) {
			m_descriptionUpdater.updateDescription(m_description);
		} else if (m_widget != null) {
			if (m_widget instanceof Text) {
				((Text) m_widget).setText(m_description);
			}
			if (m_widget instanceof FormText) {
				FormText l_formText = (FormText) m_widget;
				l_formText.setText(m_description, false, false);
			}
		}
	}
}
