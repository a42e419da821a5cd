/*
 * Indexes label descriptions twice, by widget and by label code, and both indexes share the same
 * objects. Descriptions without a widget go only into the label-code index. Removing by widget
 * also takes each of its descriptions out of its label-code group, but the label-code keys stay,
 * so a code once cached stays relevant for file updates.
 */
package com.calravio.fourglstudio.ui.multipage.label;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.swt.widgets.Widget;

public class LabelDescriptionCache {
	
	// Hashtable for the LDs, key is the widget, value contains all LDs (for all contexts)
	private Hashtable<Widget, LabelDescriptions> m_LDs_widget = new Hashtable<Widget, LabelDescriptions>();
	
	// Hashtable for the LDs, key is the labelCode, value contains all LDs (for all context)
	private Hashtable<String, LabelDescriptions> m_LDs_labelCode = new Hashtable<String, LabelDescriptions>();
		
	/**
	 * True for any label code ever cached, even after widget removal has emptied its group.
	 */
	boolean isRelevantLabelFile(String labelReference) {
		return m_LDs_labelCode.containsKey(labelReference);
	}
	
	void putInCache(LabelDescription ld, Widget widget, String labelCode, int context) {
		if (widget != null) {
			LabelDescriptions lds_widget = m_LDs_widget.get(widget);
			if (lds_widget == null) {
				lds_widget = new LabelDescriptions();
				m_LDs_widget.put(widget, lds_widget);
			}
			lds_widget.add(ld);
		}

		LabelDescriptions lds_lcode = m_LDs_labelCode.get(labelCode);
		if (lds_lcode == null) {
			lds_lcode = new LabelDescriptions();
			m_LDs_labelCode.put(labelCode, lds_lcode);
		}
		lds_lcode.add(ld);	
	}
	
	/**
	 * Returns null when the code was never cached. Otherwise it returns a new vector, possibly
	 * empty, of the group's entries whose context equals the given one.
	 */
	Vector<LabelDescription> getLabelDescription(String labelCode, int context) {
		LabelDescriptions lds_lcode = m_LDs_labelCode.get(labelCode);
		if (lds_lcode != null) {
			return lds_lcode.getAll(context);
		}
		return null;
	}

	void removeLabelDescriptionsForWidget(Widget widget) {
		LabelDescriptions lds_widget = m_LDs_widget.get(widget);
		if (lds_widget != null) {
			LabelDescription ld;
			Enumeration<LabelDescription> _enum = lds_widget.getAll();
			while (_enum.hasMoreElements()) {

				ld = _enum.nextElement();
				
				String sLabelCode = ld.getLabelCode();
				int iContext = ld.getContext();
				
				LabelDescriptions lds_ref = m_LDs_labelCode.get(sLabelCode);
				// The group is found by the description's current code, so a code change must go
				// through removal and re-insertion to keep both indexes in step.
				lds_ref.m_LabelDescriptions.remove(ld);
			}

			m_LDs_widget.remove(widget);
		}
	}
	
	LabelDescription getLabelDescriptionforWidget(Widget widget) {
		LabelDescriptions lds_widget = m_LDs_widget.get(widget);
		// Returns the description added first for the widget; the widget must have a non-empty
		// entry.
		return lds_widget.getFirst();
	}

	Vector<LabelDescription> getAllLabelDescriptions() {
		Vector<LabelDescription> vAllLDs = new Vector<LabelDescription>();
				
		LabelDescription lD = null;
		// Walks the label-code index, so descriptions come out grouped by code, with the groups in
		// whatever order the Hashtable yields.
		Enumeration<LabelDescriptions> enumLDs = m_LDs_labelCode.elements();
		while(enumLDs.hasMoreElements()) {
			LabelDescriptions LDs = enumLDs.nextElement();
			Enumeration<LabelDescription> enumLD = LDs.getAll();
			while (enumLD.hasMoreElements()) { 
				lD = enumLD.nextElement();
				vAllLDs.addElement(lD);
			}
		}
		
		return vAllLDs;
	}

	/**
	 * Descriptions sharing one key, in insertion order.
	 */
	private class LabelDescriptions {
		private Vector<LabelDescription> m_LabelDescriptions = new Vector<LabelDescription>();
		
		public void add(LabelDescription labelDescription)
		{
			m_LabelDescriptions.add(labelDescription);
		}
		
		public Vector<LabelDescription> getAll(int context)
		{
			Vector<LabelDescription> vLds = new Vector<LabelDescription>();
			LabelDescription ld;
			Iterator<LabelDescription> iter = m_LabelDescriptions.iterator();
			while(iter.hasNext())
			{
				ld = iter.next();
				if (ld.getContext()==context)
				{
					vLds.add(ld);
				}
			}
			
			return vLds;
		}
		
		public Enumeration<LabelDescription> getAll()
		{
			return m_LabelDescriptions.elements();
		}
		
		// removes the widget-bound descriptions of the given context
		public void removeAll(int context)
		{
			LabelDescription ld;
			Vector<LabelDescription> vLds = getAll(context);
			Iterator<LabelDescription> iter = vLds.iterator();
			while(iter.hasNext())
			{
				ld = iter.next();
				if (ld.hasWidget())
				{
					m_LabelDescriptions.remove(ld);
				}
			}
		}
		
		public LabelDescription getFirst()
		{
			return m_LabelDescriptions.elements().nextElement();
		}
	}
}
