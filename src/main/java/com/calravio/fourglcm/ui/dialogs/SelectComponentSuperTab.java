/*
 * Shared base for tabs that list components in a table. Three inner field objects each know how to
 * read, compare and draw one column of a CMComponentProperties row: type, name and description.
 * ComponentSorter and ComponentLabelprovider both map column index 0, 1 and 2 onto those same
 * field objects, so the sort order and the displayed text come from the same getters. Except for
 * the three column fields and the flag, the protected fields start null and are left for
 * subclasses to assign. isSelection reads m_tableComponentList, so that table must be set before
 * it is called.
 */
package com.calravio.fourglcm.ui.dialogs;

import com.calravio.fourglcm.core.model.IContainer;
import com.calravio.fourglcm.proxy.CMComponentProperties;

import java.text.Collator;
import java.util.Vector;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.views.markers.internal.IField;

/**
 * Base class for Tabs that contain a list of Components for the Select Components
 * wizard.
 */
public class SelectComponentSuperTab
{

    /**
     * The three column objects are created once per tab. The sorter and label provider are inner
     * classes that reach them through the enclosing instance, so every column reads the same three
     * objects.
     */
    protected FieldComponentType m_columnComponentType = new FieldComponentType();
    protected FieldComponentName m_columnComponentName = new FieldComponentName();
    protected FieldComponentDescription m_columnComponentDescription = new FieldComponentDescription();
    /**
     * Left null here. The casts inside the field classes expect the elements to be
     * CMComponentProperties, matching this vector's element type.
     */
    protected Vector<CMComponentProperties> m_componentListData ;
    
    protected SelectComponentDialog m_parentDialog;
    protected Table m_tableComponentList;
    protected Text m_statusText;
    protected IContainer m_package;
    protected TableViewer m_viewer;
    protected boolean m_NotAllComponents = false;

    /**
     * Does nothing, so the widget, data and dialog fields stay null until a subclass assigns them.
     */
    protected SelectComponentSuperTab()
    {
    	
    }

    /**
     * Simple fuction returns true if the tables contains a
     * selection or false othersize.
     * 
     * @return - the flag indicating the table has a selection
     */
    boolean isSelection()
    {
    	// Any nonzero selection count, whether one row or several, gives true.
    	if (m_tableComponentList.getSelectionCount() != 0)
            return true;
    	return false;
    }
    
    /*======================================================================================
     | Classes to act a fields                                                              |
     *=====================================================================================*/

    protected class FieldComponentType implements IField
    {
        /**
         * Both arguments are cast, so an element of any other type throws ClassCastException.
         * Collator.getInstance() uses the default locale, so the order follows that locale's
         * collation rules rather than String.compareTo. Unlike the description column, there is no
         * null guard here.
         */
        public int compare(Object e1, Object e2)
        {
            CMComponentProperties c1 = (CMComponentProperties) e1;
            CMComponentProperties c2 = (CMComponentProperties) e2;
            String n1 = c1.getType();
            String n2 = c2.getType();
            return Collator.getInstance().compare(n1, n2);
        }

        /**
         * Only compare, getImage and getValue carry data in these field classes. The other IField
         * methods return fixed null, 0 or false values, and setShowing ignores its argument.
         */
        public Image getColumnHeaderImage()
        {
            return null;
        }

        public String getColumnHeaderText()
        {
            return null;
        }

        public String getDescription()
        {
            return null;
        }

        public Image getDescriptionImage()
        {
            return null;
        }

        public Image getImage(Object a_obj)
        {
            CMComponentProperties cp = (CMComponentProperties) a_obj;
            // The type column is the only one with an icon. The name and description fields return
            // null from getImage.
            return SelectComponentDialog.getImage(cp);
        }

        public String getValue(Object a_obj)
        {
            CMComponentProperties cp = (CMComponentProperties) a_obj;
            return cp.getType();
        }

        public int getDefaultDirection()
        {
            return 0;
        }

        public int getPreferredWidth()
        {
            return 0;
        }

        public boolean isShowing()
        {
            return false;
        }

        public void setShowing(boolean a_showing) {}
    };

    /**
     * Follows the same pattern as the type column, keyed on getName and with no icon.
     */
    protected class FieldComponentName implements IField
    {
        public int compare(Object e1, Object e2)
        {
            CMComponentProperties c1 = (CMComponentProperties) e1;
            CMComponentProperties c2 = (CMComponentProperties) e2;
            String n1 = c1.getName();
            String n2 = c2.getName();
            return Collator.getInstance().compare(n1, n2);
        }

        public Image getColumnHeaderImage()
        {
            return null;
        }

        public String getColumnHeaderText()
        {
            return null;
        }

        public String getDescription()
        {
            return null;
        }

        public Image getDescriptionImage()
        {
            return null;
        }

        public Image getImage(Object a_obj)
        {
            return null;
        }

        public String getValue(Object a_obj)
        {
            CMComponentProperties cp = (CMComponentProperties) a_obj;
            return cp.getName();
        }

        public int getDefaultDirection()
        {
            return 0;
        }

        public int getPreferredWidth()
        {
            return 0;
        }

        public boolean isShowing()
        {
            return false;
        }

        public void setShowing(boolean a_showing) {}
    };

    /**
     * Keyed on getDescription, which may be null. Only compare guards against that.
     */
    protected class FieldComponentDescription implements IField
    {
        public int compare(Object e1, Object e2)
        {
            CMComponentProperties c1 = (CMComponentProperties) e1;
            CMComponentProperties c2 = (CMComponentProperties) e2;
            String n1 = c1.getDescription();
            // A null description is replaced by a single space before collation, so a missing
            // description compares equal to a description of one blank.
            if (n1 == null) n1 = " ";
            String n2 = c2.getDescription();
            if (n2 == null) n2 = " ";
            return Collator.getInstance().compare(n1, n2);
        }

        public Image getColumnHeaderImage()
        {
            return null;
        }

        public String getColumnHeaderText()
        {
            return null;
        }

        public String getDescription()
        {
            return null;
        }

        public Image getDescriptionImage()
        {
            return null;
        }

        public Image getImage(Object a_obj)
        {
            return null;
        }

        public String getValue(Object a_obj)
        {
            CMComponentProperties cp = (CMComponentProperties) a_obj;
            // Returns the raw description, so a null description reaches getColumnText as a null
            // cell text.
            return cp.getDescription();
        }

        public int getDefaultDirection()
        {
            return 0;
        }

        public int getPreferredWidth()
        {
            return 0;
        }

        public boolean isShowing()
        {
            return false;
        }

        public void setShowing(boolean a_showing) {}
    }

    /*======================================================================================
     | Sorter for the component viewer                                                      |
     *=====================================================================================*/

    /**
     * Sorter for the component viewer.
     *
     */
    protected class ComponentSorter extends ViewerSorter
    {
        /**
         * Using 0 and 1 lets the expression 1 - m_direction flip between the two values.
         */
        private static final int ASCENDING = 0;

        private static final int DESCENDING = 1;

        /**
         * Both ints default to 0, so a new sorter starts as ascending by type. A first doSort(0)
         * therefore flips straight to descending.
         */
        private int m_column;

        private int m_direction;

        /**
         * Sorts by the given column, toggling the direction if it is already the sort column.
         * 
         * @param a_column the column index to sort by
         */
        public void doSort(int a_column)
        {
            // Example: doSort(1) sets column 1 ascending, a second doSort(1) makes it descending,
            // and then doSort(2) switches to column 2 ascending.
            if (m_column == a_column)
            {
                // Change direction
                m_direction = 1 - m_direction;
            }
            else
            {
                // New column, start ascending
                m_column = a_column;
                m_direction = ASCENDING;
            }
        }

        /**
         * Reads the state set by doSort. doSort itself only records the column and direction.
         */
        public int compare(Viewer viewer, Object e1, Object e2)
        {
            int rc = 0;
            switch (m_column)
            {
            case 0:
                rc = m_columnComponentType.compare(e1, e2);
                break;

            case 1:
                rc = m_columnComponentName.compare(e1, e2);
                break;

            case 2:
                rc = m_columnComponentDescription.compare(e1, e2);
                break;

            // A column outside 0 to 2 leaves rc at 0, so every pair compares equal, and negation
            // keeps it 0.
            default:
                break;
            }
            if (m_direction == DESCENDING)
            {
                // Negation reverses the order. For example, types "A" and "B" give a negative
                // result ascending and a positive result descending.
                rc = -rc;
            }
            return rc;
        }
    }

    /*======================================================================================
     | Label provider for component Viewer                                                  |
     *=====================================================================================*/

    /**
     * Label provider for the component viewer.
     *
     */
    protected class ComponentLabelprovider extends LabelProvider implements ITableLabelProvider
    {
        /**
         * Uses the same 0 to 2 index mapping as ComponentSorter.compare. Any other index gives
         * null for both the image and the text.
         */
        public Image getColumnImage(Object element, int columnIndex)
        {
            switch (columnIndex)
            {
            case 0:
                return m_columnComponentType.getImage(element);
            case 1:
                return m_columnComponentName.getImage(element);
            case 2:
                return m_columnComponentDescription.getImage(element);
            }
            return null;
        }

        public String getColumnText(Object element, int columnIndex)
        {
            switch (columnIndex)
            {
            case 0:
                return m_columnComponentType.getValue(element);
            case 1:
                return m_columnComponentName.getValue(element);
            case 2:
                return m_columnComponentDescription.getValue(element);
            }
            return null;
        }
    };
  }
