package com.calravio.fourglcm.baanscm;

import com.calravio.fourglcm.proxy.ConfigurationMgtRequestMessage;
import com.calravio.fourglcm.proxy.FourglcmProxyPlugin;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.infor.erpln.jca.bdeclient.BdeFilter;
import com.infor.erpln.jca.connectivity.BdeManager;

import org.w3c.dom.Element;

/**
 * Browses the components of a type in the configuration management store, a page at a time
 * from the search pattern in the browse direction, narrowed by a result filter.
 */
public class CmBrowseComponents
{
	public static final int FIND = 0;
	public static final int FIRST = 1;
	public static final int NEXT = 2;
	public static final int PREVIOUS = 3;
	public static final int LAST = 4;

	private ConfigurationMgtRequestMessage m_cmMessage;
	private String m_bdeName;
	private String m_type;
	private String m_erpPackage;
	private String m_searchPattern;
	private int m_browseDirection;
	private String m_businessMethod = "GetBrowseList";
	private BdeFilter.Expression m_defaultFilterExpression = null;
	private BdeFilter.Expression m_resultFilterExpression = null;

	public CmBrowseComponents(String type, String erpPackage, String searchPattern, int browseDirection,
		BdeManager bdeManager, Element cmContext)
	{
		m_type = type;
		m_bdeName = FourglStudioFileExtensions.ComponentFileType.getBdeNameFromType(type);
		m_erpPackage = erpPackage;
		m_searchPattern = searchPattern == null ? "" : searchPattern;
		m_browseDirection = browseDirection;
		m_cmMessage = new ConfigurationMgtRequestMessage(FourglcmProxyPlugin.getDefault(), null);
		m_cmMessage.setBdeManager(bdeManager, cmContext);
	}

	/**
	 * Selects code and description, and the components from the search pattern on in the
	 * browse direction.
	 */
	public void setDefaultSelectionAndFilter()
	{
		addSelection(m_bdeName + ".name");
		addSelection(m_bdeName + ".description");
		BdeFilter filter = getFilter();
		String name = m_bdeName + ".name";
		String pattern = convertToAnsi(m_searchPattern);
		switch (m_browseDirection)
		{
			case FIND:
				if (pattern.length() > 0)
					m_defaultFilterExpression = filter.createComparisonLike(name, pattern + "%");
				break;
			case NEXT:
				m_defaultFilterExpression = filter.createComparisonGreaterOrEqual(name, pattern + "\u0001");
				break;
			case PREVIOUS:
				m_defaultFilterExpression = filter.createComparisonLess(name, pattern);
				break;
			default:
				m_defaultFilterExpression = null;
		}
	}

	public BdeFilter getFilter()
	{
		return m_cmMessage.getBdeFilter();
	}

	public BdeFilter.Expression getResultFilterExpression()
	{
		return m_resultFilterExpression;
	}

	public void setResultFilterExpression(BdeFilter.Expression expression)
	{
		m_resultFilterExpression = expression;
	}

	public void addSelection(String attribute)
	{
		m_cmMessage.addSelection(attribute);
	}

	public void addInputControllingAttribute(String attribute, String value)
	{
		m_cmMessage.addInputControllingAttribute(m_businessMethod, attribute, value);
	}

	public void setBusinessMethod(String businessMethod)
	{
		m_businessMethod = businessMethod;
	}

	/**
	 * @param includeProjectLock "yes" to include the components locked by other activities
	 */
	public void setIncludeProjectLock(String includeProjectLock)
	{
		addInputControllingAttribute("includeProjectLock", includeProjectLock);
	}

	public void setMaxNumberOfObjects(String maxNumberOfObjects)
	{
		setMaxNumberOfObjects(Integer.parseInt(maxNumberOfObjects.trim()));
	}

	public void setMaxNumberOfObjects(int maxNumberOfObjects)
	{
		m_cmMessage.setMaxNoOfObjects(maxNumberOfObjects);
	}

	/**
	 * Turns the wildcards a user types (* and ?) into those of the server (% and _).
	 */
	public String convertToAnsi(String pattern)
	{
		return pattern == null ? "" : pattern.replace('*', '%').replace('?', '_');
	}

	public ResponseMessage execute()
	{
		BdeFilter filter = getFilter();
		BdeFilter.Expression expression = filter == null ? null
			: filter.createLogicalAnd(m_defaultFilterExpression, m_resultFilterExpression);
		if (expression != null)
			m_cmMessage.addFilter(expression);
		addInputControllingAttribute("package", m_erpPackage);
		addInputControllingAttribute("type", m_type);
		ResponseMessage response = m_cmMessage.executeBrowseList(m_bdeName, m_businessMethod);
		m_cmMessage.ResetControllingAttributes();
		return response;
	}
}
